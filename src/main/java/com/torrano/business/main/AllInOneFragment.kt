/*
 * Builds a vertical LinearLayout in code and adds one button per entry through the local add
 * helper; each button launches its screen when tapped.
 */
package com.torrano.business.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.torrano.activity.BlankActivity
import com.torrano.activity.SignAgreementActivity
import com.torrano.business.drama.view.DramaApiActivity
import com.torrano.business.drama.view.DrawDramaActivity

/**
 * The dev-only "更多功能" tab: a button for each screen that no other screen opens.
 */
class AllInOneFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        // Creates a button with the label, wires its click to open and appends it, so the buttons
        // appear in the order add is called.
        fun add(text: String, open: () -> Unit) {
            val button = Button(requireContext())
            button.text = text
            button.setOnClickListener { open() }
            layout.addView(button)
        }
        add("短剧接口") { startActivity(Intent(activity, DramaApiActivity::class.java)) }
        // Passes fixed arguments straight through; the "common" mode string matches the detail
        // screen's default mode.
        add("短剧滑滑流") { DrawDramaActivity.start(requireActivity(), 1, 4, "common", false, false, 1, -1, -1) }
        add("签约协议") { startActivity(Intent(activity, SignAgreementActivity::class.java)) }
        add("协议页") { startActivity(Intent(activity, BlankActivity::class.java)) }
        return layout
    }
}
