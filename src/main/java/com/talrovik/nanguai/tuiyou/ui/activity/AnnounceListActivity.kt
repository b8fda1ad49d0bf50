/*
 * Takes a serialized list of announcements from the intent, shows each row's title and lrsj, and
 * opens the detail screen with the tapped item; the list is set once.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.content.Context
import android.content.Intent

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.mvp.model.bean.AnnouncementBean

import kotlinx.android.synthetic.main.activity_announce_list.*

/**
 * 公告列表: the announcements the home feed brought, handed over in the BUNDLE_DATA extra; a tap
 * opens one.
 */
class AnnounceListActivity : BaseActivity() {

    companion object {
        fun start(context: Context, list: ArrayList<AnnouncementBean>) {
            // ArrayList is Serializable, so the whole list travels in the extra; its elements must
            // be serializable too.
            context.startActivity(Intent(context, AnnounceListActivity::class.java).putExtra(Constants.BUNDLE_DATA, list))
        }
    }

    private var mList: ArrayList<AnnouncementBean> = ArrayList()

    override fun layoutId(): Int = R.layout.activity_announce_list

    // The cast checks only that the extra is an ArrayList, not its element type; a missing extra
    // keeps the empty list.
    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        (intent.getSerializableExtra(Constants.BUNDLE_DATA) as? ArrayList<AnnouncementBean>)?.let { mList = it }
    }

    override fun initView() {
        setTitle("公告")
        val adapter = object : BaseAdapter<AnnouncementBean>(R.layout.item_announce) {
            override fun convert(holder: BaseViewHolder, item: AnnouncementBean) {
                holder.setText(R.id.tv_title, item.announcement_title)
                    .setText(R.id.tv_time, item.lrsj)
            }
        }
        // Takes the tapped item from the adapter's own data at that position.
        adapter.setOnItemClickListener { _, _, position ->
            AnnounceDetailActivity.start(mContext, adapter.data[position])
        }
        mRecyclerView.adapter = adapter
        adapter.setList(mList)
        // Decided once from the handed list, which is never reloaded here.
        tv_empty.visibility = if (mList.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    }

    override fun start() {
    }
}
