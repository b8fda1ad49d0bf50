/*
 * Runs a user search screen. An edit field's keyboard search action reveals the embedded
 * AddFriendsFragment, hides the keyboard and passes the trimmed text to the fragment's
 * querySearchData. initData reads the type extra into mType. That value picks the screen title and
 * is passed to the fragment in getFragment.
 */
package com.talrovik.nanguai.tuiyou.ui.friends

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.hideKeyboard
import com.talrovik.nanguai.tuiyou.showToast

import kotlinx.android.synthetic.main.activity_add_friends.*

class AddFriendsActivity : BaseFragmentActivity<AddFriendsFragment>() {

    companion object {

        /**
         * TYPE_FOLLOW is also the fallback when the intent has no type extra; any other value
         * selects the add-friends title.
         */
        val TYPE_FOLLOW = 0//关注
        var TYPE_ADD_FRIENDS = 1
            private set

        /**
         * The type travels as an intent extra under Constants.BUNDLE_TYPE, which initData reads
         * back.
         */
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, AddFriendsActivity::class.java)
                    .putExtra(Constants.BUNDLE_TYPE, type))
        }
    }

    var mType = 0


    private fun querySearchData(keyWords: String) {
        mFragment?.querySearchData(keyWords)
    }

    override fun layoutId(): Int = R.layout.activity_add_friends

    override fun start() {}

    override fun initData() {
        mType = intent.getIntExtra(Constants.BUNDLE_TYPE, TYPE_FOLLOW)
    }

    override fun initView() {
        super.initView()
        setTitle(if (mType == TYPE_FOLLOW) R.string.search_friends else R.string.add_friends)
        // The result list stays hidden until the first search action shows it.
        mFragment?.let { hideFragment(it) }
        mContentEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mFragment?.let { showFragment(it) }
                mContext?.hideKeyboard(mContentEdit)
                val trim = mContentEdit.text.toString().trim()
                // Blank or whitespace-only input shows a toast and sends no query, although the
                // fragment has already been shown by then.
                if (trim.isEmpty()) {
                    showToast("请输入ID")
                } else {
                    querySearchData(trim)
                }
            }
            // Returning false marks the action as not consumed, so the field's default editor
            // handling still runs.
            false
        }
    }

    override fun getFragment(): AddFriendsFragment {
        // This reads mType, so the fragment receives the intent's type only if it is created after
        // initData has run.
        return AddFriendsFragment.getInstance(mType)
    }
}
