/*
 * Shows one user's profile screen: a collapsing header with avatar, blurred background and follow
 * or edit button, above a view pager with an album tab and a posts tab. initData reads the user id
 * and starting tab from the intent, initView builds the tabs and header holder, and initListener
 * wires scrolling and clicks. Profile data arrives later through setUserInfo, which fills the
 * header and stores the user for the follow, preview and destroy handlers. A successful follow
 * change sets a flag so that onDestroy broadcasts the new follow state over EventBus.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.TApp
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseFragmentAdapter
import com.talrovik.nanguai.tuiyou.extension.loadAvatar
import com.talrovik.nanguai.tuiyou.extension.loadImage
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.extension.textIsNotEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MessageEvent
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RxBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.ui.post.PostListFragment
import com.talrovik.nanguai.tuiyou.ui.setting.UserSettingActivity
import com.talrovik.nanguai.tuiyou.ui.user.UserAlbumFragment
import com.talrovik.nanguai.tuiyou.utils.FastBlurUtil
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.previewPicture
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.view.TabLayoutHelper
import com.talrovik.nanguai.tuiyou.view.dialog.QRCodeDialog
import com.talrovik.nanguai.tuiyou.load
import com.talrovik.nanguai.tuiyou.loadAvatar
import com.talrovik.nanguai.tuiyou.setDrawableRes
import com.talrovik.nanguai.tuiyou.updateFollowView
import com.talrovik.nanguai.tuiyou.visible
import com.talrovik.nanguai.tuiyou.net.requestFollow

import kotlinx.android.synthetic.main.activity_user_info.*

import org.greenrobot.eventbus.EventBus

class UserInfoActivity : BaseActivity() {

    /**
     * True only while the app bar is fully collapsed.
     */
    private var isFold: Boolean = false
    /**
     * Remembers the current toolbar icon tint, so the color filter is reapplied only when the fold
     * state changes.
     */
    private var isTitleImageBlack: Boolean = false
    /**
     * Index of the tab to show first; it comes from the intent and is 0 if the extra is missing.
     */
    private var mPageIndex: Int = 0
    private var mQrCodeDialog: QRCodeDialog? = null
    private var mUserHolder: BaseViewHolder? = null
    private var mUserInfo: UserBean? = null
    /**
     * Set after a follow request succeeds; onDestroy posts a follow change event only when it is
     * true.
     */
    private var needToRefresh = false

    companion object {
        /**
         * The default pagePosition of 1 opens the posts tab rather than the album tab.
         */
        fun start(
            context: Context,
            userId: String = "",
            pagePosition: Int = 1
        ) {
            context.startActivity(Intent(context, UserInfoActivity::class.java)
                .putExtra(Constants.BUNDLE_POSITION, pagePosition)
                .putExtra(Constants.BUNDLE_USER_ID, userId))
        }
    }

    /**
     * Returning false leaves status bar styling to initView, which calls StatusBarUtil.darkMode
     * itself.
     */
    override fun isSetStatusBar(): Boolean {
        return false
    }

    override fun initData() {
        mPageIndex = intent.getIntExtra(Constants.BUNDLE_POSITION, 0)
        mUserId = intent.getStringExtra(Constants.BUNDLE_USER_ID) ?: ""
        Logger.d("mUserId=$mUserId")
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        setSupportActionBar(toolbar)
        mCollapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT)
        toolbar_image.setColorFilter(Color.WHITE)
        toolbar_back.setColorFilter(Color.WHITE)

        // Titles and fragments are added in matching order, so index 0 is the album and index 1 is
        // the posts list; mUserId must already be set by initData.
        tabList.add("素材")
        tabList.add("动态")
        fragments.add(UserAlbumFragment.getInstance(mUserId))
        fragments.add(PostListFragment.getInstance(PostListFragment.TYPE_USER, mUserId))
        mViewPager.adapter =
            BaseFragmentAdapter(supportFragmentManager, fragments, tabList)
        mTabLayout.setupWithViewPager(mViewPager)
        TabLayoutHelper.setUpIndicatorWidth(mTabLayout)
        mViewPager.currentItem = mPageIndex

        // Wraps the header layout so its child views can be set by id through chained holder
        // calls.
        mUserHolder = BaseViewHolder(mLayoutUser)
        // Exactly one of follow and edit is visible: edit and the QR code icon only on the current
        // user's own profile.
        mUserHolder?.setVisible(R.id.btn_follow, !AppData.isMy(mUserId))
            ?.setVisible(R.id.btn_edit, AppData.isMy(mUserId))
        toolbar_image.visible(AppData.isMy(mUserId))
    }

    override fun initListener() {
        super.initListener()

        mAppBar.addOnOffsetChangedListener(object : OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset runs from 0 when expanded down to -totalScrollRange when
                // collapsed, so offset goes from 0 to 1. For example, -150 with a range of 300
                // gives 0.5, so the header and the title are both half visible.
                val offset = -verticalOffset.toFloat() / appBarLayout!!.totalScrollRange
                mLayoutUser.alpha = 1f - offset

                toolbar_title.alpha = offset
                // Exact equality means icons turn black only at full collapse and go white again
                // as soon as the bar opens slightly.
                isFold = offset == 1f
                if (isFold) {
                    if (!isTitleImageBlack) {
                        toolbar_back.setColorFilter(Color.BLACK)
                        toolbar_image.setColorFilter(Color.BLACK)
                        isTitleImageBlack = true
                    }
                } else {
                    if (isTitleImageBlack) {
                        toolbar_back.setColorFilter(Color.WHITE)
                        toolbar_image.setColorFilter(Color.WHITE)
                        isTitleImageBlack = false
                    }
                }
            }
        })

        toolbar_back.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        toolbar_image.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                showQRCodeDialog()
            }
        })

        // Does nothing until setUserInfo has stored a user. The callback receives the new follow
        // id, stores it on the user and redraws the button.
        mUserHolder?.setOnClickListener(R.id.btn_follow, object : OnClickListener {
            override fun onClick(v: View) {
                mUserInfo?.let { user ->
                    requestFollow(
                        v,
                        user.follow_id,
                        user.user_id
                    ) {
                        needToRefresh = true
                        user.follow_id = it
                        updateFollowBtn()
                    }
                }
            }
        })?.setOnClickListener(R.id.btn_edit, object : OnClickListener {
            override fun onClick(v: View) {
                UserSettingActivity.start(mContext)
            }
        })

        iv_avatar.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Previews the full avatar image, again only once user info is loaded.
                mUserInfo?.let {
                    this@UserInfoActivity.previewPicture(it.user_img)
                }
            }
        })
    }

    override fun start() {

    }

    override fun layoutId(): Int = R.layout.activity_user_info

    /**
     * These initializers run at construction, so they are set before initData and initView use
     * them.
     */
    private var mUserId: String = ""
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    private fun showQRCodeDialog() {
        // The dialog is created on the first tap and reused by later taps.
        if (mQrCodeDialog == null) {
            mQrCodeDialog = QRCodeDialog(mContext)
        }
        mQrCodeDialog!!.show()
    }

    /**
     * 动态设置用户背景图和头像
     */
    fun setUserHeadAndBackGround(url: String) {
        // Sets the avatar and plain background right away, then loads the same url as a bitmap to
        // build the blurred header background.
        Logger.d(url)
        iv_avatar.loadAvatar(url)
        bg_avatar.load(url)

        Glide.with(mContext as FragmentActivity)
            .asBitmap()
            .error(R.mipmap.default_avatar)
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Calls the private Bitmap overload, not this method again.
                    setUserHeadAndBackGround(resource)
                }
            })
    }

    /**
     * Blurs the bitmap with radius 80, hides the plain background view and uses the blurred
     * drawable as the header background.
     */
    private fun setUserHeadAndBackGround(resource: Bitmap) {
        Logger.d()
        val backDrawable =
            BitmapDrawable(
                resources,
                FastBlurUtil.doBlur(
                    resource,
                    80,
                    false
                )
            )
        if (TApp.isUIThread()) {
            bg_avatar.visible(false)
            mLayoutUser.background = backDrawable
        } else {
            bg_avatar.visible(false)
            // Off the UI thread the background assignment is posted to the view's queue, because
            // views must be changed on the UI thread.
            mLayoutUser.post {
                mLayoutUser.background = backDrawable
            }
        }
    }


    /**
     * A null argument clears the stored user and leaves the views as they are.
     */
    fun setUserInfo(data: UserBean?) {
        mUserInfo = data
        Logger.d(data)
        if (data != null) {
            toolbar_title.setText(data.user_nickname)
            setUserHeadAndBackGround(data.user_img)

            mUserHolder?.loadAvatar(
                com.talrovik.live.qisheng.R.id.iv_avatar,
                data.user_img
            )
                ?.setText(R.id.tv_name, data.user_nickname)
                ?.setText(R.id.tv_id, "ID:" + data.user_code)
                ?.setText(
                    R.id.tv_signature,
                    "签名:" + if (data.user_autograph.textIsEmpty()) "" else data.user_autograph
                )
                ?.setVisible(R.id.tv_signature, data.user_autograph.textIsNotEmpty())
                ?.loadImage(
                    R.id.iv_pay_level,
                    data.level_logo
                )
                ?.setGone(R.id.iv_pay_level, data.is_expiration != 1)

            mUserHolder?.getView<TextView>(R.id.tv_name)?.setDrawableRes(
                if (data.user_sex != null) {
                    // "2" maps to the woman icon and "1" to the man icon; any other value or null
                    // passes 0 for no icon.
                    when (data.user_sex) {
                        "2" -> R.drawable.ic_woman
                        "1" -> R.drawable.ic_man
                        else -> 0
                    }
                } else {
                    0
                },
                2
            )

            updateFollowBtn()
        }
    }

    /**
     * 更新关注按钮
     */
    fun updateFollowBtn() {
        // Draws the follow button from the current follow_id, which is null if no user is loaded.
        mUserHolder?.getView<TextView>(R.id.btn_follow)
            ?.updateFollowView(mUserInfo?.follow_id)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Broadcasts only when a follow request succeeded on this screen and a user is loaded,
        // sending that user's id and latest follow_id.
        if (needToRefresh && mUserInfo != null) {
            val rxBean = RxBean()
            rxBean.user_id = mUserInfo!!.user_id
            rxBean.follow_id = mUserInfo!!.follow_id
            EventBus.getDefault().post(
                MessageEvent(
                    Constants.EVENT_BUS_USER_FOLLOW_CHANGLE,
                    rxBean
                )
            )
        }
    }
}
