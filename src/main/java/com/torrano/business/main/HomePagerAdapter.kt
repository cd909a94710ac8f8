/*
 * Serves the given fragment list to the pager by position; with BEHAVIOR_SET_USER_VISIBLE_HINT,
 * pages learn they are visible through setUserVisibleHint.
 */
package com.torrano.business.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of the home screen, one fragment a tab. */
class HomePagerAdapter(private val fragments: List<Fragment>, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
