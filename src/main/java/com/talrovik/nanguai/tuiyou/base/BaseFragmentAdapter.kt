/*
 * Pager adapter over a list of fragments, with optional page titles. The titled constructor goes
 * through setFragments, which removes the previous list's fragments from the FragmentManager and
 * runs that transaction immediately. It then swaps in the new list and notifies the pager.
 */
package com.talrovik.nanguai.tuiyou.base

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction

/**
 * @describe FragmentPagerAdapter
 */
class BaseFragmentAdapter : FragmentPagerAdapter {

    /**
     * Starts as an empty list, so the setFragments call from the constructor commits a transaction
     * that removes nothing.
     */
    private var fragmentList: List<Fragment>? = ArrayList()
    private var mTitles: List<String>? = null

    constructor(fm: FragmentManager, fragmentList: List<Fragment>) : super(fm) {
        this.fragmentList = fragmentList
    }

    constructor(
        fm: FragmentManager,
        fragmentList: List<Fragment>,
        mTitles: List<String>
    ) : super(fm) {
        this.mTitles = mTitles
        setFragments(fm, fragmentList, mTitles)
    }

    @SuppressLint("CommitTransaction")
    private fun setFragments(
        fm: FragmentManager,
        fragments: List<Fragment>,
        mTitles: List<String>
    ) {
        this.mTitles = mTitles
        if (this.fragmentList != null) {
            val ft: FragmentTransaction = fm.beginTransaction()
            for (f in fragmentList!!) {
                ft.remove(f)
            }
            // commitAllowingStateLoss allows the commit even after state is saved.
            // executePendingTransactions then applies the removals before the new list is set.
            ft.commitAllowingStateLoss()
            fm.executePendingTransactions()
        }
        fragmentList = fragments
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence {
        // An untitled adapter shows an empty title, but a title list shorter than the fragment
        // list throws for the missing positions.
        return mTitles?.get(position) ?: ""
    }

    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls this only when it has no existing fragment for the position.
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }

}
