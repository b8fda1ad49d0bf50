/*
 * Shows a task centre: four task tabs in a ViewPager beneath a collapsing app bar, with a check-in
 * panel at the top. initData reads the starting tab from the intent, and initView builds the tabs
 * and selects that page. initListener fades the user panel and recolours the toolbar as the bar
 * collapses. start fetches the task data, fills the check-in panel and hands the same bean to the
 * in-progress fragment. A successful sign-in calls start again, so the panel reloads from the
 * server.
 */
package com.talrovik.nanguai.tuiyou.ui.task

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseFragmentAdapter
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.TaskBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.view.TabLayoutHelper
import kotlinx.android.synthetic.main.activity_task_centre.*

class TaskCentreActivity : BaseActivity() {
    // True only while the app bar is fully collapsed, that is when collapse progress is exactly 1.
    private var isFold = false//是否折叠
    // Records the toolbar's current tint, so colours are set only when the collapsed state
    // changes, not on every offset callback.
    private var isTitleImageBlack = false
    // Tab index to select first; 0 (the first tab) when the intent has no extra.
    private var mPageIndex = 0
    private var mTaskListFragment: TaskListFragment? = null
    // Holds the same instance that is placed in fragments, so start() can pass fetched data to it.
    internal var mTaskRunFragment: TaskRunFragment? = null
    private var mTaskRechargeFragment: TaskRechargeFragment? = null
    private var mTaskCollageFragment: TaskCollageFragment? = null
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    private var mUserId = ""
    private var mTaskHolder: BaseViewHolder? = null

    override fun isSetStatusBar(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.activity_task_centre
    }

    override fun initData() {
        mPageIndex = intent.getIntExtra(Constants.BUNDLE_POSITION, 0)
        mUserId = AppData.userId
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        setSupportActionBar(toolbar)
        mCollapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT)
        toolbar_back.setColorFilter(Color.WHITE) // 返回箭头的颜色
        toolbar_title.setTextColor(Color.WHITE)
        // Titles and fragments are added in the same order, so title i labels fragment i; the
        // companion's pagePosition indexes this order, 0 to 3.
        tabList.add("今日任务")
        tabList.add("进行中")
        tabList.add("南瓜任务")
        tabList.add("拼团任务")
        mTaskListFragment = TaskListFragment.getInstance()
        fragments.add(mTaskListFragment!!)
        mTaskRunFragment = TaskRunFragment.getInstance()
        fragments.add(mTaskRunFragment!!)
        mTaskRechargeFragment = TaskRechargeFragment.getInstance()
        fragments.add(mTaskRechargeFragment!!)
        mTaskCollageFragment = TaskCollageFragment.getInstance()
        fragments.add(mTaskCollageFragment!!)
        mViewPager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments, tabList)
        mTabLayout.setupWithViewPager(mViewPager)
        TabLayoutHelper.setUpIndicatorWidth(mTabLayout)
        // Set after the adapter is attached, because the pager can only select a page it has.
        mViewPager.currentItem = mPageIndex
        mTaskHolder = BaseViewHolder(mLayoutCentreTop)
    }

    override fun initListener() {
        super.initListener()
        //滑动监听
        mAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // 折叠进度：0 为完全展开，1 为完全折叠
            val y = (-verticalOffset.toFloat() / appBarLayout.totalScrollRange).toDouble()
            // The user panel fades as the bar collapses: offset -150 with a scroll range of 300
            // gives y = 0.5, so alpha is 0.5.
            mLayoutUser.alpha = (1 - y).toFloat()
            // Uses exact equality, so even y = 0.99 still counts as unfolded and the toolbar stays
            // white.
            isFold = y.toFloat() == 1.0f
            if (isFold) {
                if (!isTitleImageBlack) {
                    toolbar_back.setColorFilter(Color.BLACK) // 返回箭头的颜色
                    toolbar_title.setTextColor(Color.BLACK)
                    isTitleImageBlack = true
                }
            } else {
                if (isTitleImageBlack) {
                    toolbar_back.setColorFilter(Color.WHITE) // 返回箭头的颜色
                    toolbar_title.setTextColor(Color.WHITE)
                    isTitleImageBlack = false
                }
            }
        })
        // Check-in starts disabled; start() later enables the button from the fetched is_signin.
        seekbar.isEnabled = false
        btn_check_in.isEnabled = false
        toolbar_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun start() {
        requestService(RetrofitManager.service.getTask(HttpBody.newInstance().toJson())) {
            val bean = it
            val holder = BaseViewHolder(mLayoutUser)
            holder.setText(R.id.tv_check_time, "已连续签到 ${bean?.user_days} 天")
                .setText(R.id.tv_check_description, bean?.tips)
                .setText(R.id.tv_add_integral, "+${bean?.rewardMap?.reward_num}")
            val mSeekBar = holder.getView<SeekBar>(R.id.seekbar)
            // Progress is reward_time minus one, e.g. a reward_time of 3 gives progress 2.
            mSeekBar.progress = bean?.rewardMap?.reward_time!! - 1
            mSeekBar.isEnabled = false
            // The label shows signed only for is_signin == 1, and the button is enabled only for
            // 0; any other value shows "点击签到" but leaves it disabled.
            holder.setText(R.id.btn_check_in, if (bean.is_signin == 1) "已签到" else "点击签到")
                .setEnabled(R.id.btn_check_in, bean.is_signin == 0)
                .setOnClickListener(R.id.btn_check_in, View.OnClickListener {
                    taskSignIn(bean)
                })
            tv_describe.text = bean?.copywriting
            // Does nothing if the running-task fragment is null.
            mTaskRunFragment?.setData(bean)
        }

    }

    internal fun taskSignIn(data: TaskBean) {
        // On success the button is marked signed at once, then start() refetches the data to
        // update the streak and reward.
        requestService(RetrofitManager.service.taskSingin(HttpBody.newInstance().toJson())) {
            showToast("签到成功")
            btn_check_in.isEnabled = false
            btn_check_in.text = "已签到"
            start()
        }
    }

    companion object {
        /**
         * pagePosition picks the tab opened first, following the order set in initView.
         */
        fun start(context: Context, pagePosition: Int = 0) {
            context.startActivity(Intent(context, TaskCentreActivity::class.java)
                    .putExtra(Constants.BUNDLE_POSITION, pagePosition))
        }
    }
}
