/*
 * Hosts the app's bottom-tab home screen, swapping one fragment per tab inside a single container
 * and putting a password fragment in front of them whenever AppData reports the password lock is
 * on. The tab list is rebuilt by initTab and holds four tabs, or five once a logged-in user's
 * profile loads and the entertainment tab is inserted at position 2. That insertion shifts the
 * follow and mine tabs up by one, so switchFragment, onShowPage and the login-gated tab check all
 * read isShowEntertainTab to map a position to a fragment. Each resume re-checks the password lock
 * and the server version, and a version reply flagged as sealed logs the user out and returns to
 * the login screen.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentTransaction
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.TApp
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.checkLogin
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.TabEntity
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.ui.circle_type.CircleTypeMainFragment
import com.talrovik.nanguai.tuiyou.ui.follow.FollowFragment
import com.talrovik.nanguai.tuiyou.ui.fragment.EntertainmentFragment
import com.talrovik.nanguai.tuiyou.ui.fragment.MineFragment
import com.talrovik.nanguai.tuiyou.ui.login.LoginActivity
import com.talrovik.nanguai.tuiyou.ui.post.PostHomeFragment
import com.talrovik.nanguai.tuiyou.ui.pwd.PasswordFragment
import com.talrovik.nanguai.tuiyou.utils.AppManager
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.SPUtils
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    // Set in onResume and cleared in onPause.
    private var mVisible = false
    // Position of the selected tab; its meaning depends on isShowEntertainTab (position 2 is
    // entertainment when true, follow when false).
    private var mIndex = 0
    // The fragment for mIndex, chosen in switchFragment; it receives visibility changes from
    // onResume/onPause and forwarded activity results.
    private var mFragment: BaseFragment? = null
    private var mCircleHomeFragment: PostHomeFragment? = null
    private var mCircleTypeFragment: CircleTypeMainFragment? = null
    private var mEntertainmentFragment: EntertainmentFragment? = null
    private var mFollwFragment: FollowFragment? = null
    private var mMineFragment: MineFragment? = null
    private val mTitles = ArrayList<String>()
    private val mIconUnSelectIds = ArrayList<Int>()
    private val mIconSelectIds = ArrayList<Int>()
    private val mTabEntities = java.util.ArrayList<CustomTabEntity>()
    // Whether the five-tab layout is active; saved and restored with mIndex so a recreated
    // activity rebuilds the same layout.
    private var isShowEntertainTab = false
    private val mFragmentList = HashMap<Int, BaseFragment>()
    private var mPasswordFragment: PasswordFragment? = null
    // True while the password fragment has been added and not yet replaced by a normal tab page;
    // showPassWordPage uses it to avoid adding the password page twice.
    private var isShowPagePage = false
    // Time of the last back press that only showed the exit toast.
    private var mExitTime: Long = 0

    // Saved state is read before super.onCreate, and an intent position extra then overrides the
    // restored index.
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt("currTabIndex")
            isShowEntertainTab = savedInstanceState.getBoolean("isShowEntertainTab")
        }
        super.onCreate(savedInstanceState)
        mIndex = intent.getIntExtra(Constants.BUNDLE_POSITION, mIndex)
        // Clamped to 3 because the tab list starts with four tabs; for example a position extra of
        // 5 becomes 3.
        if (mIndex > 3) {
            mIndex = 3
        }

        initTab()
        tab_layout.currentTab = mIndex
        switchFragment(mIndex)

        // Runs testRun 500 ms later, and only when Logger.debug is set.
        TApp.runOnUIThread({
            if (Logger.debug) {
                testRun()
            }
        }, 500)
        getUserInfo()
    }




    // Does nothing unless logged in. A non-null profile switches to the five-tab layout.
    fun getUserInfo() {
        if(!AppData.isLogin()){
            return
        }
        val params = HttpBody.newInstance()
        val call = RetrofitManager.getService().getUserPersonal(params.toJson())
        requestService(call, {
            userPersonal ->
            if (userPersonal != null) {
                // Keeps the same page selected after the insert at position 2: on the four-tab
                // layout index 2 (follow) becomes 3 (follow in the five-tab layout). The check on
                // isShowEntertainTab makes sure a later call does not shift the index again.
                if (!isShowEntertainTab && mIndex >= 2) {
                    mIndex++
                }
                isShowEntertainTab = true
                initTab()
                tab_layout.currentTab = mIndex
                showTabNewsRedCount(1)
            }
        },null,false)
    }

    fun getToken(){
    }


    // Moves to a position sent with a new intent, capped at the last current tab; an unchanged
    // position does nothing.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val index = intent!!.getIntExtra(Constants.BUNDLE_POSITION, mIndex).coerceAtMost(mTitles.size - 1)
        if (index != mIndex) {
            switchFragment(index)
        }
    }

    // Rebuilds the three parallel lists from scratch; titles, selected icons and unselected icons
    // must stay the same length and order, because each TabEntity is built from index i of all
    // three.
    private fun initTab() {
        mTitles.clear()
        mTabEntities.clear()
        mIconUnSelectIds.clear()
        mIconSelectIds.clear()
        mTitles.add("首页")
        mTitles.add("圈类")
        if(isShowEntertainTab){
            mTitles.add("娱乐")
        }
        mTitles.add("关注")
        mTitles.add("我的")

        mIconUnSelectIds.add(R.drawable.ic_tab_home_normal)
        mIconUnSelectIds.add(R.drawable.ic_tab_crcle_class_normal)
        if(isShowEntertainTab){
            mIconUnSelectIds.add(R.drawable.ic_tab_msg_normal)
        }
        mIconUnSelectIds.add(R.drawable.ic_tab_follow_normal)
        mIconUnSelectIds.add(R.drawable.ic_tab_me_normal)

        mIconSelectIds.add(R.drawable.ic_tab_home_selected)
        mIconSelectIds.add(R.drawable.ic_tab_crcle_class_selected)
        if(isShowEntertainTab){
            mIconSelectIds.add(R.drawable.ic_tab_msg_selected)
        }
        mIconSelectIds.add(R.drawable.ic_tab_follow_selected)
        mIconSelectIds.add(R.drawable.ic_tab_me_selected)

        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]))
        }
        tab_layout.setTabData(mTabEntities)

        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Positions 2 and 3 go through checkLogin; when it returns true the bar is set
                // back to the previous tab and no fragment switch happens.
                if ((position == 2 || position == 3) && checkLogin(this@MainActivity)) {
                    tab_layout.currentTab = mIndex
                    return
                }
                switchFragment(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        tab_layout.setMsgMargin(2, 5f, 5f)
        tab_layout.setMsgMargin(4, 5f, 5f)
    }

    // Records the position first, so that a later switchFragment(mIndex) call, such as the one run
    // after a correct password, opens the tab that was asked for.
    fun switchFragment(position: Int) {
        mIndex = position
        tab_layout.currentTab = mIndex
        // While the password lock is on, the password page stays in front and no tab fragment is
        // shown.
        if(showPassWordPage()){
            return
        }
        isShowPagePage = false
        // All tab fragments are hidden, then the one for mIndex is shown if it exists or else
        // created and added under its tag.
        val ft = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        when (mIndex) {
            0 -> if (null == mCircleHomeFragment || ft.show(mCircleHomeFragment!!) == null) {
                mCircleHomeFragment = PostHomeFragment.getInstance(mTitles[mIndex])
                ft.add(R.id.fl_container, mCircleHomeFragment!!,"circleHome")
            }
            1 -> if (null == mCircleTypeFragment || ft.show(mCircleTypeFragment!!) == null) {
                mCircleTypeFragment = CircleTypeMainFragment.getInstance(mTitles[mIndex])
                ft.add(R.id.fl_container, mCircleTypeFragment!!, CircleTypeMainFragment.TAG)
            }
            // With the entertainment tab, position 2 is entertainment; without it, position 2 is
            // follow.
            2 -> if (isShowEntertainTab) {
                if (null == mEntertainmentFragment || ft.show(mEntertainmentFragment!!) == null) {
                    mEntertainmentFragment = EntertainmentFragment.getInstance(mTitles[mIndex])
                    ft.add(R.id.fl_container, mEntertainmentFragment!!,"news")
                }
            } else {
                if (null == mFollwFragment || ft.show(mFollwFragment!!) == null) {
                    mFollwFragment = FollowFragment.getInstance(mTitles[mIndex])
                    ft.add(R.id.fl_container, mFollwFragment!!,"follw")
                }
            }
            // With the entertainment tab, position 3 is follow; without it, position 3 is mine.
            3 -> if (isShowEntertainTab) {
                if (null == mFollwFragment || ft.show(mFollwFragment!!) == null) {
                    mFollwFragment = FollowFragment.getInstance(mTitles[mIndex])
                    ft.add(R.id.fl_container, mFollwFragment!!,"follw")
                }
            } else {
                if (null == mMineFragment || ft.show(mMineFragment!!) == null) {
                    mMineFragment = MineFragment.getInstance(mTitles[mIndex])
                    ft.add(R.id.fl_container, mMineFragment!!,"mine")
                }
            }
            4 -> if (null == mMineFragment || ft.show(mMineFragment!!) == null) {
                mMineFragment = MineFragment.getInstance(mTitles[mIndex])
                ft.add(R.id.fl_container, mMineFragment!!,"mine")
            }
        }
        // Follows the same position mapping as the when block above.
        mFragment = when (mIndex) {
            0 -> mCircleHomeFragment
            1 -> mCircleTypeFragment
            2 -> if (isShowEntertainTab) mEntertainmentFragment else mFollwFragment
            3 -> if (isShowEntertainTab) mFollwFragment else mMineFragment
            4 -> mMineFragment
            else -> null
        }
        onShowPage()
        // commitAllowingStateLoss lets this run after onSaveInstanceState, for example from a
        // network callback, at the cost of the change not being kept in saved state.
        ft.commitAllowingStateLoss()
    }

    // Tells every created fragment whether it is now the visible one. Follow and mine use shifted
    // positions when the entertainment tab is present.
    private fun onShowPage() {
        if (mCircleHomeFragment != null) {
            mCircleHomeFragment!!.onShowPage(mIndex == 0)
        }
        if (mCircleTypeFragment != null) {
            mCircleTypeFragment!!.onShowPage(mIndex == 1)
        }
        if (mEntertainmentFragment != null) {
            mEntertainmentFragment!!.onShowPage(mIndex == 2)
        }
        if (mFollwFragment != null) {
            mFollwFragment!!.onShowPage(mIndex == if (isShowEntertainTab) 3 else 2)
        }
        if (mMineFragment != null) {
            mMineFragment!!.onShowPage(mIndex == if (isShowEntertainTab) 4 else 3)
        }

    }

    // The password fragment is hidden here as well, so opening a normal page also takes the
    // password page off screen.
    private fun hideFragments(transaction: FragmentTransaction) {
        if (mCircleHomeFragment != null) {
            transaction.hide(mCircleHomeFragment!!)
        }
        if (mCircleTypeFragment != null) {
            transaction.hide(mCircleTypeFragment!!)
        }
        if (mEntertainmentFragment != null) {
            transaction.hide(mEntertainmentFragment!!)
        }
        if (mFollwFragment != null) {
            transaction.hide(mFollwFragment!!)
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment!!)
        }
        if (mPasswordFragment != null) {
            transaction.hide(mPasswordFragment!!)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun start() {
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the keys that onCreate reads back.
        if (null != tab_layout) {
            outState.putInt("currTabIndex", mIndex)
            outState.putBoolean("isShowEntertainTab", isShowEntertainTab)
        }
    }

    fun showTabNewsRedCount(count:Int) {
    }

    // Sends the user id, the app version name and "android". A reply with isUpdate of "1" offers
    // an update from version_url, and one with isSealedNumber of "1" starts the logout.
    fun checkVersion() {
        val call = RetrofitManager.getService().checkVersion(AppData.getUserId(), TApp.VERSION_NAME, "android")

        requestService(
            call,
            { dataBean ->
                if (dataBean != null) {
                    dataBean.let {
                        // 有上传版本信息
                        if (!TextUtils.isEmpty(dataBean.isUpdate) && "1" == dataBean.isUpdate) {
                            showTipDialog("更新", "发现新版本啦，快去更新吧", {
                                startUpdateApp(dataBean.version_url)
                            })
                        }
                        if (!TextUtils.isEmpty(dataBean.isSealedNumber) && "1" == dataBean.isSealedNumber ) {
                            requestLoginout()
                        }
                    }
                }
            },
            null,
            false,
            false
        )
    }

    // Sends the field zt with value 5. Both the success and the failure callbacks call loginout,
    // so the local logout happens either way.
    internal fun requestLoginout() {
        val params = HttpBody.newInstance()
        params.add("zt", 5)

        val call = RetrofitManager.getService().updateUser(params.toJson())
        requestService(
            call,
            { loginout() },
            { _, _ -> loginout()}
        )
    }

    // Clears the stored user, closes every activity tracked by AppManager, and opens the login
    // screen. The logout request above calls this with the default false, so no toast is shown
    // there.
    private fun loginout(showToast :Boolean = false){
        if(showToast){
            showToast(this,"退出登录成功")
        }
        AppData.setUser(null,true)
        AppManager.getAppManager().finishAllActivity()
        LoginActivity.start(mContext as Context)
    }

    // An empty URL only shows a failure toast. Otherwise the URL is handed to whatever app handles
    // a VIEW intent.
    internal fun startUpdateApp(url: String) {
        if (textIsEmpty(url)) {
            showToast(this, "更新失败！")
            return
        }
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    override fun onBackPressed() {

        // On the home tab the home fragment handles back first; a true result means it took care
        // of the press.
        if(mFragment != null && mIndex == 0 && mCircleHomeFragment!!.onBackPressed()){
            return
        }
        val now = System.currentTimeMillis()
        // Exits only on a second press within 2000 ms. For example, presses at t and t+1500 exit,
        // while a press at t+2500 just shows the toast again and resets the timer.
        if (now - mExitTime <= 2000) {
            AppManager.getAppManager().finishAllActivity()
            super.onBackPressed()
        } else {
            mExitTime = now
            showToast(this, "再按一次退出程序")
        }
    }

    override fun onResume() {
        super.onResume()
        mVisible = true
        // If the lock is on, the password page is shown and the rest of resume is skipped.
        if(showPassWordPage()){
            return
        }
        // When the lock is off but showPassWordPage has just added the password page, this
        // switches back to the current tab, which hides the password page again.
        if(isShowPagePage){
            switchFragment(mIndex)
        }
        checkVersion()
        showTabNewsRedCount(1)
        if (mFragment != null) {
            mFragment!!.onShowPage(true)
        }
    }

    // Adds the password page only when isShowPagePage is false. It always returns the current lock
    // setting, even when nothing was added.
    private fun showPassWordPage():Boolean{
        val openPassWord = AppData.isOpenPassWord()
        // 先加入密码页，返回值决定是否停留在密码页
        if(!isShowPagePage){
            val ft = supportFragmentManager.beginTransaction()
            hideFragments(ft)
            // The success callback is attached only when the fragment is first created. It sets
            // APP_PASSWORD to an empty string and opens the tab in mIndex.
            if (null == mPasswordFragment || ft.show(mPasswordFragment!!) == null) {
                mPasswordFragment = PasswordFragment.getInstance()
                ft.add(R.id.fl_container, mPasswordFragment!!,"password")
                mPasswordFragment!!.onPasswordSuccess = {
                    SPUtils.setString(Constants.APP_PASSWORD, "")
                    switchFragment(mIndex)
                }
            }
            ft.commitAllowingStateLoss()
            isShowPagePage = true
        }

        return openPassWord
    }

    override fun onPause() {
        super.onPause()
        mVisible = false
        // Lets the current page know it is no longer visible.
        if (mFragment != null) {
            mFragment!!.onShowPage(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the current tab fragment, and to no other fragment.
        if (mFragment != null) {
            mFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        /**
         * The position becomes the starting tab; onCreate clamps it to 3 and onNewIntent caps it
         * at the last tab.
         */
        fun start(context: Context, position: Int) {
            context.startActivity(Intent(context, MainActivity::class.java)
                    .putExtra(Constants.BUNDLE_POSITION, position))
        }

        /** 未读消息数  */
        var sNewsUnreadCount = 0
    }

    private fun testRun() {
    }
}
