/*
 * Demo screen that drives the DPSdk drama API from buttons. Each handler reads its inputs from
 * EditTexts and CheckBoxes, calls one factory request, and reports the outcome through a Toast and
 * Log output. The detail button fetches dramas by id and opens DramaApiDetailActivity with the
 * first result. That drama and its entry source travel through the target's companion fields,
 * which must be set before startActivity; the remaining options travel as Intent extras. A saved
 * drama history is kept as JSON in SharedPreferences; getHistory parses it, onResume shows it, and
 * the history button reopens it.
 */
package com.torrano.business.drama.view

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.torrano.R
import com.torrano.common.utility.BaseApplication

import org.json.JSONObject

/**
 * 本文件为短剧api入口类代码示例
 * 主类：DramaApiActivity
 */
class DramaApiActivity : AppCompatActivity() {

    private var isInited = false

    /**
     * Taken from the application instance rather than this activity, so it can be built in a field
     * initializer before onCreate runs; getHistory reads the history JSON under KEY_DRAMA_HISTORY
     * from it.
     */
    private var sp: SharedPreferences = BaseApplication.getInstance().getSharedPreferences("alralin_demo", MODE_PRIVATE)

    /**
     * Assigned in onCreate and written in onResume, which runs after onCreate; the safe calls skip
     * the update while it is still null.
     */
    private var historyTv: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drama_activity_api)

        // Only reacts to check changes, so the grid's visibility before the first toggle comes
        // from the layout; checking common mode shows gl_mn and unchecking it hides it.
        findViewById<RadioButton>(R.id.rb_mode_common)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                findViewById<GridLayout>(R.id.gl_mn).visibility = if (isChecked) View.VISIBLE else View.GONE
            }

        findViewById<Button>(R.id.btn_request_category_feed).setOnClickListener {

            // Asks for page 1 with 20 recommended dramas; this handler calls the factory without
            // checking DPSdk.isStartSuccess first.
            DPSdk.factory().requestAllDramaByRecommend(1, 20, object :
                IDPWidgetFactory.DramaCallback {

                override fun onSuccess(dramaList: List<DPDrama>?, extra: Map<String?, Any?>?) {
                    Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                    Log.d(TAG, "request success, drama size = ${dramaList?.size}")
                    // A null list logs "drama size = null" and then nothing, while an empty list
                    // logs size 0.
                    dramaList?.forEach {
                        Log.d(TAG, "drama:$it")
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                    Log.d(TAG, "request failed, code = $code, msg = $msg")
                }
            })

        }

        findViewById<Button>(R.id.btn_request_all_drama).setOnClickListener {
            if (DPSdk.isStartSuccess()) {

                // Passing Integer.MAX_VALUE as the count asks for every drama in a single page;
                // the cb_order state is read at click time and sent as the ordering flag.
                DPSdk.factory().requestAllDrama(1, Integer.MAX_VALUE, findViewById<CheckBox>(R.id.cb_order).isChecked, object :
                    IDPWidgetFactory.DramaCallback {

                    override fun onSuccess(dramaList: List<DPDrama>?, extra: Map<String?, Any?>?) {
                        Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                        Log.d(TAG, "request success, drama size = ${dramaList?.size}")
                        dramaList?.forEach {
                            Log.d(TAG, "drama:$it")
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                        Log.d(TAG, "request failed, code = $code, msg = $msg")
                    }
                })

            } else {
                Toast.makeText(this, "sdk还未初始化", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<Button>(R.id.btn_request_category_list).setOnClickListener {
            // This branch has no else, so when the SDK has not started, the click does nothing
            // visible.
            if (DPSdk.isStartSuccess()) {

                DPSdk.factory().requestDramaCategoryList(object :
                    IDPWidgetFactory.DramaCategoryCallback {

                    override fun onSuccess(categoryList: List<String>?) {
                        // nextIndex is read before next advances, which gives zero-based
                        // positions; ["a","b"] logs "Index: 0, Category: a" then "Index: 1,
                        // Category: b". Success shows no Toast, only logs.
                        categoryList?.listIterator()?.let { iterator ->
                            while (iterator.hasNext()) {
                                Log.d(TAG, "Index: ${iterator.nextIndex()}, Category: ${iterator.next()}")
                            }
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                        Log.d(TAG, "request failed, code = $code, msg = $msg")
                    }
                })
            }
        }

        val dramaIdsEt = findViewById<EditText>(R.id.et_drama_ids)

        findViewById<Button>(R.id.btn_request_id_drama).setOnClickListener {
            if (DPSdk.isStartSuccess()) {

                val dramaIds = mutableListOf<Long>()
                try {
                    // Parsing stops at the first token toLong rejects, and ids parsed before it
                    // are kept: "12,ab,34" gives [12], and "12, 34" also gives [12] because the
                    // space is not trimmed. Blank input splits to [""], so the list stays empty
                    // and requestDrama is still called with it.
                    dramaIdsEt.editableText.toString().split(",").forEach {
                        dramaIds.add(it.toLong())
                    }
                } catch (e: Exception) {
                }
                DPSdk.factory().requestDrama(dramaIds, object  :
                    IDPWidgetFactory.DramaCallback {

                    override fun onSuccess(dramaList: List<DPDrama>?, extra: Map<String?, Any?>?) {
                        Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                        Log.d(TAG, "request success, drama size = ${dramaList?.size}")
                        dramaList?.forEach {
                            Log.d(TAG, "drama:$it")
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                        Log.d(TAG, "request failed, code = $code, msg = $msg")
                    }
                })
            } else {
                Toast.makeText(this, "sdk还未初始化", Toast.LENGTH_SHORT).show()
            }
        }

        val dramaCategoryEt = findViewById<EditText>(R.id.et_drama_category)

        findViewById<Button>(R.id.btn_request_category_drama).setOnClickListener {
            if (DPSdk.isStartSuccess()) {

                // The raw text, including an empty string, is sent as the category, with page 1
                // and 20 items.
                val category = dramaCategoryEt.editableText.toString()
                DPSdk.factory().requestDramaByCategory(
                    category,
                    1,
                    20,
                    object : IDPWidgetFactory.DramaCallback {
                        override fun onSuccess(dramaList: List<DPDrama>?, extra: Map<String?, Any?>?) {
                            Toast.makeText(this@DramaApiActivity, "按分类查询短剧成功", Toast.LENGTH_SHORT).show()
                            Log.d(TAG, "request success, drama size = ${dramaList?.size}")
                            dramaList?.forEach {
                                Log.d(TAG, "drama category: $it")
                            }
                        }

                        override fun onError(code: Int, msg: String?) {
                            Toast.makeText(this@DramaApiActivity, "按分类查询短剧失败", Toast.LENGTH_SHORT).show()
                            Log.d(TAG, "drama category: request failed, code = $code, msg = $msg")
                        }
                    }
                )
            } else {
                Toast.makeText(this, "sdk还未初始化", Toast.LENGTH_SHORT).show()
            }
        }

        val dramaSearchEt = findViewById<EditText>(R.id.et_drama_search)
        val cbSearchFuzzy = findViewById<CheckBox>(R.id.cb_search_fuzzy)

        findViewById<Button>(R.id.btn_search_drama).setOnClickListener {
            if (DPSdk.isStartSuccess()) {
                // 搜索内容
                val searchContent = dramaSearchEt.editableText.toString()
                // Sends the text as typed, with the fuzzy flag from cb_search_fuzzy, page 1, and
                // 20 items.
                DPSdk.factory().searchDrama(
                    searchContent,
                    cbSearchFuzzy.isChecked,
                    1,
                    20,
                    object : IDPWidgetFactory.DramaCallback {
                        override fun onSuccess(dramaList: List<DPDrama>?, extra: Map<String?, Any?>?) {
                            Toast.makeText(this@DramaApiActivity, "搜索短剧成功", Toast.LENGTH_SHORT).show()
                            Log.d(TAG, "request success, drama size = ${dramaList?.size}")
                            dramaList?.forEach {
                                Log.d(TAG, "drama search: $it")
                            }
                        }

                        override fun onError(code: Int, msg: String?) {
                            Toast.makeText(this@DramaApiActivity, "搜索短剧失败", Toast.LENGTH_SHORT).show()
                            Log.d(TAG, "drama search: request failed, code = $code, msg = $msg")
                        }
                    }
                )
            } else {
                Toast.makeText(this, "sdk还未初始化", Toast.LENGTH_SHORT).show()
            }
        }

        val dramaDetailDramaId = findViewById<EditText>(R.id.et_drama_detail_id)
        val dramaDetailDramaIndex = findViewById<EditText>(R.id.et_drama_detail_index)
        val dramaDetailUnlockIndex = findViewById<EditText>(R.id.et_drama_detail_unlock_index)
        findViewById<Button>(R.id.btn_enter_detail).setOnClickListener {
            if (DPSdk.isStartSuccess()) {

                // These defaults hold for any field left blank or not a number; the ids parse
                // first, so a bad id leaves every field at its default.
                var dramaIds: MutableList<Long> = ArrayList()
                var dramaIndex = 1
                var unlockIndex = 1
                var currDuration = 0
                var freeSet = -1
                var lockSet = -1
                try {
                    dramaDetailDramaId.editableText.toString().split(",").forEach {
                        dramaIds.add(it.toLong())
                    }
                    // toIntOrNull never throws, so a blank or non-numeric field just keeps the
                    // default above; only the id parsing can reach the catch.
                    dramaIndex = dramaDetailDramaIndex.editableText.toString().toIntOrNull() ?: dramaIndex
                    unlockIndex = dramaDetailUnlockIndex.editableText.toString().toIntOrNull() ?: unlockIndex
                    // These three fields are looked up by id on each click rather than captured
                    // once like the fields above.
                    currDuration = findViewById<EditText>(R.id.et_drama_detail_duration).text.toString().toIntOrNull() ?: currDuration
                    freeSet = findViewById<EditText>(R.id.et_drama_free_set).text.toString().toIntOrNull() ?: freeSet
                    lockSet = findViewById<EditText>(R.id.et_drama_lock_set).text.toString().toIntOrNull() ?: lockSet
                } catch (e: Exception) {
                }
                // The same comma-split rules as the id query apply, so an empty or partly parsed
                // id list is sent as-is.
                DPSdk.factory().requestDrama(dramaIds, object  :
                    IDPWidgetFactory.DramaCallback {

                    override fun onSuccess(dramaList: List<DPDrama>?, extra: Map<String?, Any?>?) {
                        Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                        // Only the first drama returned is opened; a null or empty list shows the
                        // success Toast but starts nothing.
                        dramaList?.takeIf { it.isNotEmpty() }?.first()?.let {
                            Log.d(TAG, "request success, $it")
                            // 为了演示方便，案例以集数形式跳转。
                            it.index = dramaIndex
                            val intent = Intent(this@DramaApiActivity, DramaApiDetailActivity::class.java)
                            // The drama object goes through this static field instead of the
                            // Intent, so both fields are set before startActivity.
                            DramaApiDetailActivity.outerDrama = it
                            DramaApiDetailActivity.enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
                            intent.putExtra(KEY_DRAMA_UNLOCK_INDEX, unlockIndex)
                            // "specific" is sent only when rb_mode_specific is checked; any other
                            // state sends "common".
                            intent.putExtra(
                                KEY_DRAMA_MODE,
                                if (findViewById<RadioButton>(R.id.rb_mode_specific).isChecked) "specific" else "common"
                            )
                            intent.putExtra(KEY_DRAMA_FREE_SET, freeSet)
                            intent.putExtra(KEY_DRAMA_LOCK_SET, lockSet)
                            intent.putExtra(KEY_DRAMA_CURRENT_DURATION, currDuration)
                            intent.putExtra(KEY_DRAMA_INFINITE_SCROLL_ENABLED, findViewById<CheckBox>(R.id.cb_enable_infinite_scroll).isChecked)
                            intent.putExtra(KEY_DRAMA_CUSTOM_REPORT_ENABLED, findViewById<CheckBox>(R.id.cb_enable_custom_report).isChecked)
                            intent.putExtra(KEY_DRAMA_HIDE_LEFT_TOP_TIPS, findViewById<CheckBox>(R.id.cb_hide_left_top_tips).isChecked)
                            startActivity(intent)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                        Log.d(TAG, "request failed, code = $code, msg = $msg")
                    }
                })
            } else {
                Toast.makeText(this, "sdk还未初始化", Toast.LENGTH_SHORT).show()
            }
        }

        historyTv = findViewById(R.id.tv_history)
        findViewById<Button>(R.id.btn_enter_history).setOnClickListener {
            // With no valid history, getHistory returns null and the click does nothing.
            val drama = getHistory() ?: return@setOnClickListener
            var unlockIndex = 1
            try {
                // toInt throws on blank or non-numeric text, which leaves the unlock index at 1;
                // this path sends only that extra, not the mode, sets, duration, or flags used by
                // the detail button.
                unlockIndex = dramaDetailUnlockIndex.editableText.toString().toInt()
            } catch (e: Exception) {
            }
            val intent = Intent(this@DramaApiActivity, DramaApiDetailActivity::class.java)
            DramaApiDetailActivity.outerDrama = drama
            DramaApiDetailActivity.enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
            intent.putExtra(KEY_DRAMA_UNLOCK_INDEX, unlockIndex)
            startActivity(intent)
        }
    }

    /**
     * History is re-read on every resume rather than once in onCreate, so the label tracks what
     * the prefs hold each time this screen returns to the front.
     */
    override fun onResume() {
        super.onResume()
        val drama = getHistory()
        if (drama != null) {
            // A drama titled "Foo" at index 3 shows "Title:Foo CurrentIndex:3".
            historyTv?.text = String.format("Title:%s CurrentIndex:%d", drama.title, drama.index)
        } else {
            historyTv?.text = "无历史记录"
        }
    }

    private fun getHistory(): DPDrama? {
        // A missing key and an empty string both return null before any JSON parsing is attempted.
        val dramaJson = sp.getString(KEY_DRAMA_HISTORY, null)?.takeIf { it.isNotEmpty() } ?: return null
        val jsonObject = JSONObject(dramaJson)
        val drama = DPDrama()
        // opt getters fall back to 0 or "" for absent keys, so a JSON without "id" or "total" ends
        // up rejected by the check below.
        drama.id = jsonObject.optLong("id")
        drama.status = jsonObject.optInt("status")
        drama.total = jsonObject.optInt("total")
        drama.title = jsonObject.optString("title")
        drama.coverImage = jsonObject.optString("cover_image")
        // A missing "index" defaults to episode 1 rather than 0.
        drama.index = jsonObject.optInt("index", 1)
        // The drama type is stored under the JSON key "class".
        drama.type = jsonObject.optString("class")
        drama.desc = jsonObject.optString("desc")
        drama.scriptAuthor = jsonObject.optString("script_author")
        drama.scriptName = jsonObject.optString("script_name")
        // Only a drama with a positive id and a positive total counts as history:
        // {"id":5,"total":0} yields null, while {"id":5,"total":40} yields a drama.
        if (drama.id > 0 && drama.total > 0) {
            return drama
        }
        return null
    }

    companion object {

        private const val TAG = "DramaApiActivity"

        /**
         * SharedPreferences key under which the history JSON read by getHistory is stored.
         */
        const val KEY_DRAMA_HISTORY = "drama_history"
        /**
         * Extra names put on the Intent for DramaApiDetailActivity; the detail button sets all but
         * KEY_DRAMA_MSEC, and the history button sets only the unlock index.
         */
        const val KEY_DRAMA_UNLOCK_INDEX = "key_drama_unlock_index"
        const val KEY_DRAMA_MODE = "key_drama_mode"
        const val KEY_DRAMA_FREE_SET = "key_drama_free_set"
        const val KEY_DRAMA_LOCK_SET = "key_drama_lock_set"
        const val KEY_DRAMA_MSEC = "key_drama_msec"
        const val KEY_DRAMA_CURRENT_DURATION = "drama_current_duration"
        const val KEY_DRAMA_INFINITE_SCROLL_ENABLED = "key_drama_infinite_scroll_enabled"
        const val KEY_DRAMA_CUSTOM_REPORT_ENABLED = "key_drama_custom_report_enabled"
        const val KEY_DRAMA_HIDE_LEFT_TOP_TIPS = "key_drama_hide_left_top_tips"
    }
}
