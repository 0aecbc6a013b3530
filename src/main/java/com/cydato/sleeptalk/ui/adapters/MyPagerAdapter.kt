/*
 * Supplies ViewPager2 pages from a list of fragment classes. It creates a new instance of the
 * class at the requested position, and the page count is the list size.
 */
package com.cydato.sleeptalk.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import kotlin.reflect.KClass

class MyPagerAdapter : FragmentStateAdapter {
    val fragments: List<KClass<out Fragment>>

    constructor(activity: FragmentActivity, list: List<KClass<out Fragment>>) : super(activity) {
        fragments = list
    }

    constructor(fragment: Fragment, list: List<KClass<out Fragment>>) : super(fragment) {
        fragments = list
    }

    override fun createFragment(position: Int): Fragment {
        // Uses the class's no-argument constructor through reflection, so every listed fragment
        // class needs one.
        return fragments[position].java.newInstance()
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

}
