/*
 * Shows a two-tab pager of the user's own follow and fan lists. getTitles and getFragments return
 * lists of the same length in the same order, so the first title pairs with the follow list and
 * the second with the fans list.
 */
package com.talrovik.nanguai.tuiyou.ui.follow

import android.os.Bundle
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.base.BaseViewPageFragment

/**
 * @description 关注 和 粉丝
 */
class FollowAndFansFragment : BaseViewPageFragment() {


    companion object {
        /**
         * Takes no parameters and attaches an empty Bundle as arguments.
         */
        fun getInstance(): FollowAndFansFragment {
            return FollowAndFansFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

    override fun getTitles(): List<String> {
        return listOf("我的关注", "我的粉丝")
    }

    /**
     * Creates new FollowListFragment instances on every call.
     */
    override fun getFragments(): List<BaseFragment> {
        return listOf(
            FollowListFragment.getInstance(FollowListFragment.TYPE_FOLLOW),
            FollowListFragment.getInstance(FollowListFragment.TYPE_FANS)
        )
    }

    override fun initView() {
        super.initView()
    }

    override fun getTitle(): CharSequence? {
        return null
    }


}
