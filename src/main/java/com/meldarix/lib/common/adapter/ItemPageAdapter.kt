/*
 * ViewPager2 adapter backed by a fixed list of title and fragment pairs: the page count is the
 * list size, and each position returns the fragment stored at that index.
 */
package com.meldarix.lib.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ItemPageAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private var tabItems: List<TabItem>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    class TabItem(var tabTitle: String, var fragment: Fragment)

    override fun getItemCount(): Int {
        return tabItems.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        return tabItems[position].fragment ?: Fragment()
    }
}
