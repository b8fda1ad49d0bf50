/*
 * Shows the user's profile page: avatar, name, ID, signature, balances, activity counts and
 * privilege status, with a grid of menu shortcuts and fixed entry rows that open other screens.
 * initView wires the click handlers and the pull-to-refresh. lazyLoad and onShowPage call
 * showUserUI, which either fetches the profile from the server or draws the guest state.
 * getUserInfo stores the returned user in mUserInfo and AppData before calling updateUserUI, which
 * reads only that field, so the fetch must complete before the logged-in fields change. The
 * EventBus subscription, registered in initView and removed in onDetach, refreshes the
 * unread-notice dot only while mVisible is true. Nearly every navigation first checks checkLogin
 * and a double-click guard.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.checkLogin
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.extension.textIsNotEmpty
import com.talrovik.nanguai.tuiyou.gone
import com.talrovik.nanguai.tuiyou.load
import com.talrovik.nanguai.tuiyou.loadAvatar
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MenuBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MessageEvent
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.setDrawableRes
import com.talrovik.nanguai.tuiyou.ui.activity.AddressListActivity
import com.talrovik.nanguai.tuiyou.ui.activity.FollowActivity
import com.talrovik.nanguai.tuiyou.ui.activity.IntegralShopActivity
import com.talrovik.nanguai.tuiyou.ui.activity.LikeActivity
import com.talrovik.nanguai.tuiyou.ui.activity.RechargeNewActivity
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity
import com.talrovik.nanguai.tuiyou.ui.card.CardActivity
import com.talrovik.nanguai.tuiyou.ui.news.NewsActivity
import com.talrovik.nanguai.tuiyou.ui.pay.PrivilegeActivity
import com.talrovik.nanguai.tuiyou.ui.post.PostListActivity
import com.talrovik.nanguai.tuiyou.ui.post.PostListFragment
import com.talrovik.nanguai.tuiyou.ui.publish.FeedbackActivity
import com.talrovik.nanguai.tuiyou.ui.qrcode.ScanQRActivity
import com.talrovik.nanguai.tuiyou.ui.setting.AboutLIstActivity
import com.talrovik.nanguai.tuiyou.ui.setting.AboutUsActivity
import com.talrovik.nanguai.tuiyou.ui.setting.SettingActivity
import com.talrovik.nanguai.tuiyou.ui.setting.UserSettingActivity
import com.talrovik.nanguai.tuiyou.ui.share.ShareActivity
import com.talrovik.nanguai.tuiyou.ui.task.IntegralRecordActivity
import com.talrovik.nanguai.tuiyou.ui.task.RankingActivity
import com.talrovik.nanguai.tuiyou.ui.task.RoomRecordActivity
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity
import com.talrovik.nanguai.tuiyou.utils.AppTheme
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.RepeatClickUtil
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.view.dialog.QRCodeDialog
import com.talrovik.nanguai.tuiyou.visible
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment(), View.OnClickListener {

    private var mTitle: String? = null
    /**
     * Latest user for the logged-in view, seeded from AppData in lazyLoad and replaced by each
     * successful getUserInfo reply; while it is null, updateUserUI leaves the logged-in fields as
     * they are.
     */
    private var mUserInfo: UserBean? = null
    /**
     * True only between onResume and onPause; onMessageEvent checks it so notice broadcasts
     * trigger a request only while the page is in the foreground.
     */
    private var mVisible = false

    /**
     * Created on the first QR menu tap and reused on every later tap.
     */
    private var mQrCodeDialog: QRCodeDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {
        activity?.let {
            // Dark status bar mode is applied only when the fragment currently has an activity.
            StatusBarUtil.darkMode(activity!!)
        }

        // Paired with the unregister call in onDetach; onMessageEvent is delivered on the main
        // thread.
        EventBus.getDefault().register(this)

        AppTheme.initRefreshLayout(findViewById<SmartRefreshLayout>(R.id.mRefreshLayout))

        // A pull refreshes both profile and notice count; getUserInfo ends the spinner on success,
        // on failure and for guests, while getNewsList never touches it.
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            getUserInfo()
            // 获取通知
            getNewsList()
        }

        val layoutBtn: LinearLayout = findViewById(R.id.layout_btn)
        // Every direct child of layout_btn is routed to onClick, which matches ids such as
        // btn_dynamic and btn_zan; a child with any other id does nothing when tapped.
        for (i in 0 until layoutBtn.childCount) {
            layoutBtn.getChildAt(i).setOnClickListener(this)
        }
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_id).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_signature).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_privilege).setOnClickListener(this)

        // Only calls checkLogin and ignores its result, so this view opens no screen itself.
        findViewById<LinearLayout>(R.id.layout_login).setOnClickListener { checkLogin(this) }

        findViewById<RelativeLayout>(R.id.layout_news).setOnClickListener(this)

        // Each entry row shares a layout with tv_title and icon; wrapping it in a BaseViewHolder
        // lets the holder helpers fill both views, and the click reaches onClick keyed by the
        // row's own id.
        BaseViewHolder(findViewById<View>(R.id.layout_shop)).setOnClickListener(this)
            .setText(R.id.tv_title, "积分商城")?.setImageResource(R.id.icon, R.drawable.ic_me_shop)
        BaseViewHolder(findViewById<View>(R.id.layout_room)).setOnClickListener(this)
            .setText(R.id.tv_title, "房间记录")?.setImageResource(R.id.icon, R.drawable.ic_me_room)

        BaseViewHolder(findViewById<View>(R.id.layout_address)).setOnClickListener(this)
            .setText(R.id.tv_title, "收货地址")
            ?.setImageResource(R.id.icon, R.drawable.ic_me_address)
        // This title is rewritten by getUserInfo according to the reply's isVipDay flag.
        BaseViewHolder(findViewById<View>(R.id.layout_recharge)).setOnClickListener(this)
            .setText(R.id.tv_title, "获得南瓜")
            ?.setImageResource(R.id.icon, R.drawable.ic_me_card)
        BaseViewHolder(findViewById<View>(R.id.layout_privilege)).setOnClickListener(this)
            .setText(R.id.tv_title, "南瓜特权")
            ?.setImageResource(R.id.icon, R.drawable.ic_me_privilege)
        BaseViewHolder(findViewById<View>(R.id.layout_card)).setOnClickListener(this)
            .setText(R.id.tv_title, "我的卡券")
            ?.setImageResource(R.id.icon, R.drawable.ic_me_about_get_nangua)
        // This row also contains iv_dot, which showTabNewsRedCount shows or hides.
        BaseViewHolder(findViewById<View>(R.id.layout_msg)).setOnClickListener(this)
            .setText(R.id.tv_title, "消息中心")
            ?.setImageResource(R.id.icon, R.drawable.ic_me_news)

        findViewById<TextView>(R.id.tv_integral).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_tui_dian).setOnClickListener(this)

        // Four columns with vertical scrolling disabled, so the eight menu items below lay out as
        // two fixed rows of four.
        findViewById<RecyclerView>(R.id.mRecyclerView_menu).layoutManager =
            object : GridLayoutManager(mActivity, 4) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        // Each cell passes its MenuBean to onMenuClick, which dispatches on the icon resource, so
        // the icon doubles as the item's key.
        val menuAdapter = object : BaseAdapter<MenuBean>(R.layout.item_me_menu) {
            override fun convert(holder: BaseViewHolder, item: MenuBean) {
                holder.setImageResource(R.id.icon, item.icon).setText(R.id.tv_name, item.name)
                    .setOnClickListener {
                        onMenuClick(item)
                    }
            }
        }
        findViewById<RecyclerView>(R.id.mRecyclerView_menu).adapter = menuAdapter
        // List order is grid order; icons must stay distinct and match the cases in onMenuClick,
        // or a tap opens the wrong screen or nothing.
        val menus = arrayListOf<MenuBean>()
        menus.add(MenuBean(R.drawable.ic_me_share, "好友邀请"))
        menus.add(MenuBean(R.drawable.ic_me_feedback, getString(R.string.me_feedback)))
        menus.add(MenuBean(R.drawable.ic_me_qrcode, getString(R.string.my_qr_code)))
        menus.add(MenuBean(R.drawable.ic_me_sao, getString(R.string.me_sao)))
        menus.add(MenuBean(R.drawable.ic_me_problem, getString(R.string.setting_usual_problem)))
        menus.add(MenuBean(R.drawable.ic_me_about, getString(R.string.setting_about)))
        menus.add(MenuBean(R.drawable.ic_me_setting, getString(R.string.me_setting)))
        menus.add(MenuBean(R.drawable.ic_me_version, getString(R.string.me_about)))
        menuAdapter.setList(menus)
    }

    private fun onMenuClick(item: MenuBean) {
        // Matches on drawable id; the problem, about, setting and version entries skip checkLogin,
        // so guests can open them.
        when (item.icon) {
            R.drawable.ic_me_ranking -> {
                // When checkLogin returns true the tap is dropped, and because || short-circuits,
                // the double-click check runs only when checkLogin returns false.
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                RankingActivity.start(mActivity)
            }
            R.drawable.ic_me_qrcode -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                showQRCodeDialog()
            }
            R.drawable.ic_me_sao -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                ScanQRActivity.start(mActivity)
            }
            R.drawable.ic_me_share -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                ShareActivity.start(mActivity)
            }
            R.drawable.ic_me_feedback -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                FeedbackActivity.start(mActivity)
            }
            R.drawable.ic_me_problem -> {
                if (RepeatClickUtil.isDoubleClick()) return
                WebActivity.start(mActivity, "常见问题", UrlConstant.getWebUrl(UrlConstant.WEB_COMMON_PROBLEM))
            }
            R.drawable.ic_me_about -> {
                if (RepeatClickUtil.isDoubleClick()) return
                AboutLIstActivity.start(mActivity)
            }
            R.drawable.ic_me_setting -> {
                if (RepeatClickUtil.isDoubleClick()) return
                SettingActivity.start(mActivity)
            }
            R.drawable.ic_me_version -> {
                if (RepeatClickUtil.isDoubleClick()) return
                AboutUsActivity.start(mActivity, AboutUsActivity.TYPE_VERVSION_CODE)
            }
        }
    }

    companion object {
        /**
         * The attached Bundle stays empty; the title is kept only in the mTitle field.
         */
        fun getInstance(title: String): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            return fragment
        }
    }

    /**
     * Seeds mUserInfo from the cached user so updateUserUI has data before any reply, and shows
     * the dot with a count of 1 until a getNewsList reply sets the real count.
     */
    override fun lazyLoad() {
        mUserInfo = AppData.getUser()
        showUserUI()
        showTabNewsRedCount(1)
    }

    /**
     * Only EVENT_BUS_NEW_NOTICE is handled; any other tag, or a null event whose tag is therefore
     * null, is logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?) {
        Logger.d(event)
        val msg = event?.tag
        when (msg) {
            Constants.EVENT_BUS_NEW_NOTICE -> {
                if (mVisible) {
                    // 获取通知
                    getNewsList()
                }
            }
        }
    }

    /**
     * Requests notices with notice_type 0 and passes the reply's noticeNum to showTabNewsRedCount;
     * the success callback asserts the reply is non-null.
     */
    fun getNewsList() {
        val body = HttpBody.newInstance()
            .add("notice_type", 0)
        requestService(RetrofitManager.service.getNewsList(body.toJson()), {
            showTabNewsRedCount(it!!.noticeNum)
        })
    }

    /**
     * hasLoadData comes from BaseFragment; after the first load, each time the page is shown the
     * profile is redrawn, while the first showing goes through lazyLoad.
     */
    override fun onShowPage(show: Boolean) {
        super.onShowPage(show)
        if (hasLoadData && show) {
            showUserUI()
        }
    }

    /**
     * Logged in leads to a network fetch whose success redraws through updateUserUI; a guest is
     * drawn at once with no request.
     */
    private fun showUserUI() {
        if (AppData.isLogin()) {
            getUserInfo()
        } else {
            updateUserUI()
        }
    }

    override fun onResume() {
        super.onResume()
        mVisible = true
        // The notice count is re-requested on every resume, in addition to event-driven refreshes.
        getNewsList()
    }

    override fun onPause() {
        super.onPause()
        mVisible = false
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping any of the four header views opens the user settings screen.
            R.id.iv_avatar, R.id.tv_name, R.id.tv_id, R.id.tv_signature -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                UserSettingActivity.start(mActivity)
            }
            R.id.btn_dynamic -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                UserInfoActivity.start(mActivity, AppData.getUserId(), 1)
            }
            R.id.btn_zan -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                LikeActivity.start(mActivity, LikeActivity.TYPE_LIKE)
            }
            R.id.btn_comment -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                LikeActivity.start(mActivity, LikeActivity.TYPE_COMMENT)
            }
            R.id.btn_follow -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                FollowActivity.start(mActivity)
            }
            R.id.btn_browse -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                PostListActivity.start(mActivity, PostListFragment.TYPE_BROWSE)
            }
            R.id.btn_collection -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                PostListActivity.start(mActivity, PostListFragment.TYPE_COLLECTION)
            }

            R.id.layout_shop -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                IntegralShopActivity.start(mActivity)
            }

            R.id.layout_room -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                RoomRecordActivity.start(mActivity, "房间记录")
            }
            R.id.layout_address -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                AddressListActivity.start(mActivity, false)
            }
            R.id.layout_recharge -> {
                // Unlike the other entries, only checkLogin gates this one, with no double-click
                // check.
                if (checkLogin(this)) return
                RechargeNewActivity.start(mActivity)
            }
            // Both the entry row and the privilege status line open the same screen.
            R.id.layout_privilege, R.id.tv_privilege -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                PrivilegeActivity.start(mActivity)
            }
            R.id.layout_card -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                CardActivity.start(mActivity)
            }
            // The header notice block and the message row open the same screen.
            R.id.layout_news, R.id.layout_msg -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                NewsActivity.start(mActivity)
            }
            // The same record screen serves both balances: type 1 with the integral title here,
            // type 2 with the tui dian title below.
            R.id.tv_integral -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                IntegralRecordActivity.start(
                    mActivity,
                    1,
                    getString(R.string.integral_record)
                )
            }
            R.id.tv_tui_dian -> {
                if (checkLogin(this) || RepeatClickUtil.isDoubleClick()) return
                IntegralRecordActivity.start(
                    mActivity,
                    2, getString(R.string.tui_dian_record)
                )
            }
        }
    }

    private fun showQRCodeDialog() {
        if (mQrCodeDialog == null) {
            mQrCodeDialog = QRCodeDialog(mActivity)
        }
        mQrCodeDialog?.show()
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        // Guests get no request; the refresh spinner is still stopped so a pull does not hang.
        if (!AppData.isLogin()) {
            finishRefresh()
            return
        }
        val body = HttpBody.newInstance()
        Logger.d(mActivity)
        // The request runs through the activity's requestService, and the success callback
        // receives the reply as it, which may be null.
        mActivity.requestService(RetrofitManager.service.getUserPersonal(body.toJson()), {
            finishRefresh()

            showPdd(it?.tuanImg)

            // Runs only when the reply carries userMap; the user is cached in AppData and stored
            // in mUserInfo before updateUserUI reads that field.
            it?.userMap?.run {
                mUserInfo = this
                AppData.setUser(this, true)
                updateUserUI()
            }

            // isVipDay true appends the member-day suffix; false or null with a non-null reply
            // restores the plain label; a null reply leaves the label unchanged.
            if (it?.isVipDay == true) {
                findViewById<View>(R.id.layout_recharge).findViewById<TextView>(R.id.tv_title).text =
                    "获得南瓜（会员日）"
            } else if (it != null) {
                findViewById<View>(R.id.layout_recharge).findViewById<TextView>(R.id.tv_title).text =
                    "获得南瓜"
            }
        }, { _, _ ->
            finishRefresh()
        }, false)
    }

    private fun finishRefresh() {
        // Called on every outcome of getUserInfo so the pull-to-refresh animation always ends.
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
    }

    private fun showPdd(img: String?) {
    }

    /**
     * Any count above 0 shows the dot, and 0 or a negative value hides it; for example, lazyLoad's
     * 1 shows it.
     */
    fun showTabNewsRedCount(count: Int) {
        BaseViewHolder(findViewById<View>(R.id.layout_msg)).itemView.findViewById<View>(R.id.iv_dot).visible(count > 0)
    }

    /**
     * 根据user刷新UI
     */
    fun updateUserUI() {
        // Guest view: default avatar, tourist name with drawable 0, and hidden ID, signature and
        // privilege badge; tv_privilege text is not reset here.
        if (!AppData.isLogin()) {
            findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.mipmap.default_avatar)

            findViewById<TextView>(R.id.tv_name).setText(R.string.nickname_tourist)
            findViewById<TextView>(R.id.tv_name)?.setDrawableRes(0, 2)

            findViewById<TextView>(R.id.tv_id).visible(false)
            findViewById<TextView>(R.id.tv_signature)?.visible(false)
            findViewById<ImageView>(R.id.iv_lv_privilege)?.visible(false)

            // A fresh UserBean supplies default values, so balances and counts show that bean's
            // defaults; tui dian is hidden only if its default equals "0".
            val data = UserBean()
            findViewById<TextView>(R.id.tv_integral).text = "南瓜：" + data.user_money
            if (data.user_money_tuidian == "0") {
                findViewById<TextView>(R.id.tv_tui_dian).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_tui_dian).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_tui_dian).text = "推点：" + data.user_money_tuidian
            }
            findViewById<TextView>(R.id.tv_dynamic_count).text = data.post_num.toString()
            findViewById<TextView>(R.id.tv_zan_count).text = data.likes_num.toString()
            findViewById<TextView>(R.id.tv_comment_count).text = data.comment_num.toString()
            findViewById<TextView>(R.id.tv_follow_count).text = data.follow_num.toString()
            findViewById<TextView>(R.id.tv_browse_count).text = data.looks_num.toString()
            findViewById<TextView>(R.id.tv_collection_count).text = data.collection_num.toString()

            return
        }
        // Logged in but with mUserInfo still null, this block is skipped and nothing is redrawn.
        mUserInfo?.let { data ->
            findViewById<ImageView>(R.id.iv_avatar).loadAvatar(data.user_img)
            findViewById<TextView>(R.id.tv_name).text = data.user_nickname
            // user_sex "1" gives the man icon, "2" the woman icon, and anything else 0, the same
            // value the guest view passes; the second argument is 2 in both views.
            findViewById<TextView>(R.id.tv_name)?.setDrawableRes(
                when (data.user_sex) {
                    "1" -> R.drawable.ic_man
                    "2" -> R.drawable.ic_woman
                    else -> 0
                }, 2
            )

            findViewById<TextView>(R.id.tv_id).text = "ID:" + data.user_code
            // With no signature the text becomes just the prefix, and the next line hides the view
            // in that case.
            findViewById<TextView>(R.id.tv_signature).text =
                "签名:" + if (data.user_autograph.textIsEmpty()) "" else data.user_autograph
            findViewById<TextView>(R.id.tv_signature)?.visible(data.user_autograph.textIsNotEmpty())

            findViewById<TextView>(R.id.tv_integral).text = "南瓜：" + data.user_money
            // An exact string comparison, so only the literal "0" hides the line; for example,
            // "15" shows as 推点：15, while "0.0" would still be shown.
            if (data.user_money_tuidian == "0") {
                findViewById<TextView>(R.id.tv_tui_dian).gone()
            } else {
                findViewById<TextView>(R.id.tv_tui_dian).visible(true)
                findViewById<TextView>(R.id.tv_tui_dian).text = "推点：" + data.user_money_tuidian
            }
            findViewById<TextView>(R.id.tv_dynamic_count).text = data.post_num.toString()
            findViewById<TextView>(R.id.tv_zan_count).text = data.likes_num.toString()
            findViewById<TextView>(R.id.tv_comment_count).text = data.comment_num.toString()
            findViewById<TextView>(R.id.tv_follow_count).text = data.follow_num.toString()
            findViewById<TextView>(R.id.tv_browse_count).text = data.looks_num.toString()
            findViewById<TextView>(R.id.tv_collection_count).text = data.collection_num.toString()

            // When is_expiration equals 1, the line shows the privilege name and end date; any
            // other value shows the offer text with a link-coloured tail.
            if (data.is_expiration == 1) {
                val applyDate = data.expiration_date
                if (applyDate?.isNotEmpty() == true) {
                    // The stored timestamp is parsed with the full pattern and re-formatted to its
                    // yyyy-MM-dd part only; a string whose start does not match the pattern makes
                    // parse throw ParseException.
                    val applySf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val sf = SimpleDateFormat("yyyy-MM-dd")
                    findViewById<TextView>(R.id.tv_privilege).text =
                        "${data.privilege_name}特权倒计时：${sf.format(applySf.parse(applyDate))}截止"
                } else {
                    findViewById<TextView>(R.id.tv_privilege).text = "特权倒计时未知截止"
                }
            } else {
                val str = "暂无特权，去开通"
                val spanStr = SpannableString(str)
                // "暂无特权，去开通" is 8 characters, so the span from index 5 to 8 colours the last three
                // characters, 去开通, blue.
                spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#0000ff")), 5, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_privilege).text = spanStr
            }
            // The level badge is loaded from level_logo and shown for every logged-in user,
            // whatever the is_expiration value.
            findViewById<ImageView>(R.id.iv_lv_privilege).load(data.level_logo)
            findViewById<ImageView>(R.id.iv_lv_privilege).visible(true)
        }
    }

}
