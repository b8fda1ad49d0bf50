/*
 * Reads one serialized announcement from the intent and fills the title, time and content views
 * from its fields; nothing is fetched.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.mvp.model.bean.AnnouncementBean

import kotlinx.android.synthetic.main.activity_announce_detail.*

/**
 * 公告详情: the announcement handed over in the BUNDLE_DATA extra.
 */
class AnnounceDetailActivity : BaseActivity() {

    companion object {
        /**
         * The bean goes in as a Serializable extra, matching the getSerializableExtra read in
         * initData.
         */
        fun start(context: Context, announce: AnnouncementBean) {
            context.startActivity(Intent(context, AnnounceDetailActivity::class.java).putExtra(Constants.BUNDLE_DATA, announce))
        }
    }

    private var mAnnounce: AnnouncementBean? = null

    override fun layoutId(): Int = R.layout.activity_announce_detail

    override fun initData() {
        // The safe cast yields null for a missing or different extra, and then all three views get
        // null text.
        mAnnounce = intent.getSerializableExtra(Constants.BUNDLE_DATA) as? AnnouncementBean
    }

    override fun initView() {
        setTitle("公告详情")
        tv_title.text = mAnnounce?.announcement_title
        tv_time.text = mAnnounce?.lrsj
        tv_content.text = mAnnounce?.announcement_content
    }

    override fun start() {
    }
}
