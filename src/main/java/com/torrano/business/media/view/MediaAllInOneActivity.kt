/*
 * Hosts AllInOneFragment in a container with a generated id; the fragment is added only on a fresh
 * start, because after recreation the fragment manager restores it.
 */
package com.torrano.business.media.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.torrano.business.main.AllInOneFragment

/** Shows the "更多功能" buttons as a screen of its own. */
class MediaAllInOneActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = View.generateViewId()
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(container.id, AllInOneFragment()).commit()
        }
    }
}
