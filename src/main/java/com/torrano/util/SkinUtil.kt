/*
 * Applies channel-specific skinning to views by joining a base key, an underscore and the channel
 * string from AndroidUtil.getChannelString, then resolving that name through DdUtil. Both intiSkin
 * overloads work through the setImg, setImgHide and setBackgroundImg helpers. Each helper rebuilds
 * the name the same way and leaves the view unchanged when DdUtil returns no drawable. Screens are
 * recognised by probing for a marker view (tab_layout, rl_agreement or rl_mon) before touching
 * related views. The CHANNEL_DUODUO channel also gets white labels and its own panel visibility.
 */
package com.torrano.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.torrano.ad.AppConst

import framework.util.AndroidUtil

import tcht.yuewan.app.R

class SkinUtil {
    companion object{
        /**
         * Skins a whole activity; the tab bar and the agreement rows are handled only when their
         * marker views exist in the current layout.
         */
        @SuppressLint("ResourceType")
        @JvmStatic
        fun intiSkin(mthis:Activity){
            var channel_str=AndroidUtil.getChannelString(mthis)
            if(mthis.findViewById<View>(R.id.tab_layout)!=null) {
                mthis.findViewById<TabLayout>(R.id.tab_layout)?.apply {
                    // For a channel string "abc" the key becomes "home_tab_back_abc", so every
                    // channel needs its own suffixed colour entry.
                    setBackgroundColor(DdUtil.findColorById("home_tab_back"+"_"+channel_str))
                    setTabTextColors(
                        DdUtil.findColorById("home_tab_color"+"_"+channel_str),
                        DdUtil.findColorById("home_tab_color_sel"+"_"+channel_str)
                    )
                }
            }
            // The app background is applied on every screen, with no marker check.
            setBackgroundImg(mthis,mthis.findViewById(com.torrano.R.id.main_container),"app_back")
            if(mthis.findViewById<View>(com.torrano.R.id.rl_agreement)!=null){
                // Only this channel gets the card backgrounds and white text; other channels keep
                // the layout's own styling here.
                if(AppConst.CHANNEL_DUODUO==channel_str) {
                    setBackgroundImg(mthis, mthis.findViewById(com.torrano.R.id.rl_agreement), "shape_col")
                    setBackgroundImg(mthis, mthis.findViewById(com.torrano.R.id.rl_privacy), "shape_col")
                    setBackgroundImg(mthis, mthis.findViewById(com.torrano.R.id.rl_aboutus), "shape_col")
                    mthis.findViewById<TextView>(com.torrano.R.id.txt_agreement)?.apply {
                        setTextColor(Color.WHITE);
                    }
                    mthis.findViewById<TextView>(com.torrano.R.id.txt_privacy)?.apply {
                        setTextColor(Color.WHITE);
                    }
                    mthis.findViewById<TextView>(com.torrano.R.id.txt_aboutus)?.apply {
                        setTextColor(Color.WHITE);
                    }
                }
            }
        }

        /**
         * Skins a separately inflated view tree, probing inside mview rather than the activity;
         * the activity supplies only the channel string.
         */
        @SuppressLint("ResourceType")
        @JvmStatic
        fun intiSkin(mthis:Activity,mview:View){
            val channel_str = AndroidUtil.getChannelString(mthis)
            setBackgroundImg(mthis,mview.findViewById(com.torrano.R.id.main_container),"app_back")
            var rl_mon: View? = mview.findViewById(com.torrano.R.id.rl_mon)
            if(rl_mon!=null){
                var rl_vip = mview.findViewById<View>(com.torrano.R.id.rl_vip)
                // The rl_mon and rl_vip panels are toggled as a pair, so exactly one of them shows
                // for a given channel.
                if (AppConst.CHANNEL_DUODUO == channel_str) {
                    rl_mon.visibility = View.GONE
                    rl_vip.visibility = View.VISIBLE
                    mview.findViewById<TextView>(com.torrano.R.id.txt_setting)?.apply {
                        setTextColor(Color.WHITE);
                    }
                    mview.findViewById<TextView>(com.torrano.R.id.txt_agreement)?.apply {
                        setTextColor(Color.WHITE);
                    }
                    mview.findViewById<TextView>(com.torrano.R.id.txt_privacy)?.apply {
                        setTextColor(Color.WHITE);
                    }
                    mview.findViewById<TextView>(com.torrano.R.id.txt_aboutus)?.apply {
                        setTextColor(Color.WHITE);
                    }
                } else {
                    rl_mon.visibility = View.VISIBLE
                    rl_vip.visibility = View.GONE
                }
                // setImg keeps the layout's image when no channel drawable exists, while
                // setImgHide removes the border view entirely in that case.
                setImg(mthis,mview.findViewById(com.torrano.R.id.img_mine_back),"mine_back")
                setImgHide(mthis,mview.findViewById(com.torrano.R.id.img_mine_border),"mine_border")
                setBackgroundImg(mthis,mview.findViewById(com.torrano.R.id.rl_setting),"shape_col")
                setBackgroundImg(mthis,mview.findViewById(com.torrano.R.id.rl_agreement),"shape_col")
                setBackgroundImg(mthis,mview.findViewById(com.torrano.R.id.rl_privacy),"shape_col")
                setBackgroundImg(mthis,mview.findViewById(com.torrano.R.id.rl_aboutus),"shape_col")
            }
        }

        /**
         * Expects view to be an ImageView; the cast happens only after a drawable was found, so a
         * null view or a missing drawable returns before it.
         */
        @SuppressLint("ResourceType")
        fun setImg(mthis: Activity,view: View?,imgStr:String){
            if(view!=null) {
                DdUtil.findDrawableById(imgStr+"_"+AndroidUtil.getChannelString(mthis))?.let{ drawable->
                    var iv = view as ImageView
                    iv.setImageDrawable(drawable)
                }
            }
        }

        /**
         * Same lookup and cast as setImg, but a missing drawable sets the view to GONE instead of
         * leaving it as laid out.
         */
        @SuppressLint("ResourceType")
        fun setImgHide(mthis: Activity,view: View?,imgStr:String){
            if(view!=null) {
                DdUtil.findDrawableById(imgStr+"_"+AndroidUtil.getChannelString(mthis))?.let { drawable ->
                    var iv = view as ImageView
                    iv.setImageDrawable(drawable)
                } ?: kotlin.run {
                    view.visibility = View.GONE
                }
            }
        }

        /**
         * Replaces the background only when a suffixed drawable exists; a null view or a missing
         * drawable is ignored.
         */
        @SuppressLint("ResourceType")
        fun setBackgroundImg(mthis: Activity,view: View?,imgStr:String){
            if(view!=null) {
                DdUtil.findDrawableById(imgStr+"_"+AndroidUtil.getChannelString(mthis))?.let { drawable ->
                    view.apply {
                        setBackgroundDrawable(drawable)
                    }
                }
            }
        }

        //获取tab的icon
        @SuppressLint("ResourceType")
        fun getTabIcon(mthis: Activity,iconStr:String):Int{
            // Returns the resource id instead of a drawable, using the same "<key>_<channel>"
            // naming.
            return DdUtil.findDrawableIdById(iconStr+"_"+AndroidUtil.getChannelString(mthis))
        }
    }
}
