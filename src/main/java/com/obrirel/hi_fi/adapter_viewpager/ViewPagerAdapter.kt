/*
 * Pager adapter that serves fragments and tab titles from two parallel lists filled by
 * addFragment, so index i in one list always matches index i in the other.
 */
package com.obrirel.hi_fi.adapter_viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Throws if fm is null; with this behavior only the visible page reaches the resumed state.
 */
class ViewPagerAdapter(fm: FragmentManager?, val shop_id: String = "") : FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    private val mFragmentTitleList = ArrayList<String>()

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }

    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }
}
