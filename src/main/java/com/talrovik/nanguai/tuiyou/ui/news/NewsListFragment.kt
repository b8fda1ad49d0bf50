/*
 * Lists one kind of notice, system, like or comment, chosen by mType. Each list request carries
 * mType as notice_type, the returned list goes to setList, and the adapter binds each NoticeBean
 * to an item_user row. Taps open a post detail for like and comment notices and a web page for
 * system notices, where a notice with non-zero zt is first marked through updateMsgState.
 */
package com.talrovik.nanguai.tuiyou.ui.news

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ListBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.NoticeBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.timeLrsjFormat
import com.talrovik.nanguai.tuiyou.ui.activity.PostDynamicDetailActivity
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity
import com.talrovik.nanguai.tuiyou.view.AvatarView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import io.reactivex.Observable

import org.json.JSONObject

/**
 * 消息列表页
 */
class NewsListFragment : BaseListFragment<ListBean<NoticeBean>, NoticeBean>() {

    companion object {
        // 系统消息
        val TYPE_SYSTEM = 0
        // 点赞消息
        val TYPE_LIKE = 1
        // 评论消息
        val TYPE_COMMENT = 2

        /**
         * Sets mType before the fragment is attached; it decides both the request filter and the
         * click target. It is also kept in the arguments, from which initView reads it again when
         * the fragment is recreated.
         */
        fun getInstance(type: Int): NewsListFragment {
            val fragment = NewsListFragment()
            fragment.mType = type
            fragment.arguments = Bundle().apply { putInt(Constants.BUNDLE_TYPE, type) }
            return fragment
        }
    }

    override fun initView() {
        // On recreation the arguments restore the type; a bundle without the key yields 0
        // (TYPE_SYSTEM), and only null arguments keep the current mType.
        mType = arguments?.getInt(Constants.BUNDLE_TYPE) ?: mType
        super.initView()
    }

    override fun initAdapter(): BaseAdapter<NoticeBean>? {
        return object : BaseAdapter<NoticeBean>(R.layout.item_user) {
            override fun convert(holder: BaseViewHolder, item: NoticeBean) {
                holder.getView<AvatarView>(R.id.iv_avatar)
                        .load(item.user_img, item.is_expiration == 1, item.privilege_logo)

                holder.setVisible(R.id.tv_time, true)
                        .setText(R.id.tv_time, timeLrsjFormat(item.lrsj))
                        .setText(R.id.tv_name, item.user_nickname)
                        .setText(R.id.tv_signature, item.notice_content)
                        .setVisible(R.id.iv_dot, mType == TYPE_SYSTEM && item.zt == 2)

                holder.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (mType) {
                            // Any non-zero zt is marked first; zt == 0 opens the page at once,
                            // without a request.
                            TYPE_SYSTEM -> if (item.zt != 0) {
                                updateMsgState(item, holder.layoutPosition)
                            } else
                                WebActivity.start(mActivity, item.notice_title, item.url)
                            // Comment notices also pass comment_id; like notices pass only
                            // post_id.
                            TYPE_COMMENT -> PostDynamicDetailActivity.start(mActivity, item.post_id, item.comment_id)
                            TYPE_LIKE -> PostDynamicDetailActivity.start(mActivity, item.post_id)
                        }
                    }
                })
            }
        }
    }

    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<ListBean<NoticeBean>>>? {
        // Added on every load, so each page request stays filtered to this tab's type.
        httpBody.add("notice_type", mType)
        return RetrofitManager.getService()
                .getNewsList(httpBody.toJson())
    }

    override fun resultLoadData(data: ListBean<NoticeBean>) {
        setList(data.list)
    }

    fun updateMsgState(notice: NoticeBean, position: Int) {
        val body = HttpBody.newInstance()
        body.add("notice_id", notice.notice_id)

        // The body's JSON text travels as the single mapStr query parameter of a GET; the tag ties
        // the request to this fragment so OkGo can cancel it by tag.
        OkGo.get<String>(UrlConstant.BASE_URL + "notice_updateUser_noticeMap.do")
                .tag(this)
                .params("mapStr",JSONObject(body).toString())
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        WebActivity.start(mActivity, notice.notice_title, notice.url)
                        // Resetting zt hides the dot after the redraw and makes the next tap open
                        // the page directly.
                        notice.zt = 0
                        mAdapter?.notifyItemChanged(position)
                    }

                    // On failure the page is not opened and zt stays as it was, so a later tap
                    // sends the request again.
                    override fun onError(response: Response<String>) {
                        super.onError(response)
                        Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show()
                    }
                })

    }
}
