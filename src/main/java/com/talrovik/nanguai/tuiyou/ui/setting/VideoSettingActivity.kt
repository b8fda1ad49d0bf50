/*
 * Setting screen with one row that turns muting of videos played in lists on or off. Tapping the
 * row flips its switch. The switch's listener applies the new value to GSYVideoManager for the
 * running player and stores it through VideoPlayUtils. The switch reads that stored value back
 * when the screen opens.
 */
package com.talrovik.nanguai.tuiyou.ui.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Switch
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.utils.VideoPlayUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_push_setting.*

class VideoSettingActivity : BaseActivity(), View.OnClickListener {

    private var pushSwitch: Switch? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoSettingActivity::class.java))
        }
    }

    override fun initView() {
        setTitle(R.string.setting_video)
        // The row view is wrapped in a BaseViewHolder only to set its click listener and label and
        // to hide its divider.
        BaseViewHolder(layout_system_news_reminders)
                .setOnClickListener(this@VideoSettingActivity)
                .setText(R.id.tv_item, "列表视频播放静音")
                ?.setVisible(R.id.line, false)
        pushSwitch = layout_system_news_reminders.findViewById(R.id.switch_item)
        // The listener is attached before the saved state is applied, so restoring true fires it
        // and reapplies the mute setting to the player manager.
        pushSwitch!!.setOnCheckedChangeListener { buttonView, isChecked -> setNotificationSwitch(isChecked) }
        pushSwitch?.isChecked = VideoPlayUtils.isNeedMute()
    }

    override fun initData() {

    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A tap anywhere on the row toggles the switch, and that change reaches
            // setNotificationSwitch through the switch's listener.
            R.id.layout_system_news_reminders -> pushSwitch?.apply {
                isChecked = !isChecked
            }
        }
    }

    fun setNotificationSwitch(open: Boolean) {
        GSYVideoManager.instance().isNeedMute = open
        VideoPlayUtils.setVidoeNeedMute(needMute = open)
    }

    override fun layoutId(): Int {
        return R.layout.activity_push_setting
    }
}
