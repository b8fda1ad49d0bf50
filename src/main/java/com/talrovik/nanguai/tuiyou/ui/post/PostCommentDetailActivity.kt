/*
 * Shows the replies to one comment and lets the user post a new reply to it. The comment id comes
 * in as an intent extra from start, is read in initData and is handed to the PostReplyListFragment
 * built in initView, so initData has to run before initView. A reply goes from the keyboard's send
 * action through requestSendReply, and the success callback clears the input and asks that same
 * fragment to reload.
 */
package com.talrovik.nanguai.tuiyou.ui.post

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import com.google.gson.JsonObject
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.checkLogin
import com.talrovik.nanguai.tuiyou.mvp.model.bean.IdBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast
import kotlinx.android.synthetic.main.activity_circle_dynamic_comment_detail.*

/**
 * 动态评论详情
 */
@SuppressLint("SimpleDateFormat")
class PostCommentDetailActivity : BaseActivity() {

    var mCommentId=0
    var mFragment: PostReplyListFragment?=null
    override fun layoutId(): Int {
       return R.layout.activity_circle_dynamic_comment_detail
    }


    override fun initData() {
        // Falls back to 0 when the extra is missing, and that 0 is then used both to load the
        // reply list and as the comment_id of new replies.
        mCommentId= intent.getIntExtra(Constants.BUNDLE_ID,0)
    }

    override fun initView() {
        setTitle("评论详情")
        mFragment= PostReplyListFragment.getInstance(mCommentId)
        addFragment(R.id.fl_container, mFragment!!)
    }

    override fun initListener() {
        super.initListener()
        // Every path of this listener returns false, so the editor action is never reported as
        // consumed.
        mCommentEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                closeKeyBord(mCommentEdit)
                val content = mCommentEdit.text.toString().trim()
                if (content.isEmpty()) {
                    showToast(this, "请输入你要回复的内容")
                    return@setOnEditorActionListener false
                }
                // A true result from checkLogin stops the send before any request is built.
                if (checkLogin(this))
                    return@setOnEditorActionListener false
                requestSendReply(content)
            }
            false
        }
    }

    private fun requestSendReply(content: String) {
        val params = JsonObject()
        params.addProperty("user_id", AppData.getUserId())
        params.addProperty("comment_id", mCommentId)
        params.addProperty("reply_content", content)
        // The body is the JSON object serialized to a string; the success callback empties the
        // input and reloads the reply list held in mFragment.
        requestService(this, RetrofitManager.service.addPostReply(params.toString()), { _: IdBean? ->
            mCommentEdit.setText("")
            mFragment?.refreshData()
        })
    }


    override fun start() {

    }

    companion object {
        fun start(context: Context, commentId: Int) {
            val starter = Intent(context, PostCommentDetailActivity::class.java)
                .putExtra(Constants.BUNDLE_ID, commentId)
            context.startActivity(starter)
        }
    }
}
