/*
 * initData reads the type extra into mType, and that one value then picks both the fragment's list
 * type and the screen title. This relies on initData running before getFragment and initView,
 * which would otherwise both see the default TYPE_LIKE.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.ui.fragment.LikeDynamicFragment

/**
 * The posts the user liked (TYPE_LIKE) or commented on (TYPE_COMMENT), by the BUNDLE_TYPE extra.
 */
class LikeActivity : BaseFragmentActivity<LikeDynamicFragment>() {

    companion object {
        const val TYPE_LIKE = 1
        const val TYPE_COMMENT = 2

        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, LikeActivity::class.java).putExtra(Constants.BUNDLE_TYPE, type))
        }
    }

    var mType = TYPE_LIKE

    override fun layoutId(): Int = R.layout.activity_like

    override fun initData() {
        // A missing extra falls back to TYPE_LIKE. Any value other than TYPE_COMMENT gets the
        // liked-posts title: a 3 shows 我赞过的动态 yet is still passed as 3 to the fragment.
        mType = intent.getIntExtra(Constants.BUNDLE_TYPE, TYPE_LIKE)
    }

    override fun getFragment(): LikeDynamicFragment = LikeDynamicFragment.getInstance(mType)

    override fun initView() {
        super.initView()
        setTitle(if (mType == TYPE_COMMENT) "我评论的动态" else "我赞过的动态")
    }

    override fun start() {
    }
}
