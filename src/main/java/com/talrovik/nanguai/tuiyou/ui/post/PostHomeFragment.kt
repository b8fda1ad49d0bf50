/*
 * Hosts the home post list in a container and surrounds it with a search button, a publish button
 * and a rotating announcement banner. The PostListFragment is created in initView and reports
 * announcements back through mAnnouncementCallback. That callback fills the ViewFlipper and keeps
 * the list for the see-more screen. Page visibility changes are passed to the child fragment and
 * start or stop the banner. Back presses go to the child first, and an OK publish result refreshes
 * the child list.
 */
package com.talrovik.nanguai.tuiyou.ui.post

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageButton
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.checkLogin
import com.talrovik.nanguai.tuiyou.extension.listIsNotEmpty
import com.talrovik.nanguai.tuiyou.mvp.contract.PostHomeContract
import com.talrovik.nanguai.tuiyou.mvp.model.bean.AnnouncementBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean
import com.talrovik.nanguai.tuiyou.picture.AgreementActivity
import com.talrovik.nanguai.tuiyou.ui.activity.AnnounceDetailActivity
import com.talrovik.nanguai.tuiyou.ui.activity.AnnounceListActivity
import com.talrovik.nanguai.tuiyou.ui.publish.PublishActivity
import com.talrovik.nanguai.tuiyou.ui.search.SearchActivity
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.SPUtils
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.visible

/**
 * 帖子模块
 */
class PostHomeFragment : BaseFragment(), PostHomeContract.View {


    private lateinit var mTitle:String
    var mFragment: PostListFragment? = null
    var mAnnouncementList: List<AnnouncementBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_circle
    }

    override fun initView() {
        activity?.let { StatusBarUtil.darkMode(it) }
        mFragment= PostListFragment.getInstance(PostListFragment.TYPE_HOME)
        // Announcements reach this fragment only through this callback; the contract's own data
        // methods further down do nothing.
        mFragment?.mAnnouncementCallback = {
            setAnnouncement(it)
        }
        addFragment(R.id.fl_container, mFragment!!)

        view!!.findViewById<TextView>(R.id.btn_search).setOnClickListener {
            SearchActivity.start(context?:return@setOnClickListener)
        }

        view!!.findViewById<AppCompatImageButton>(R.id.mBtnPublish).setOnClickListener {
            val context=this.context?:return@setOnClickListener
            if (checkLogin(this))
                return@setOnClickListener
            // The flag defaults to true, so with no stored value the release agreement page opens
            // first and receives the preference key and the same request code; once the flag reads
            // false, the publish screen opens directly.
            if (SPUtils.getBoolean(Constants.SP_FIRST_RELEASE,true))
                AgreementActivity.start(Constants.SP_FIRST_RELEASE,context,"发布声明",UrlConstant.getWebUrl(UrlConstant.WEB_RELEASE_AGREEMENT),REQUESTCODE_SEND_POST)
            else
                PublishActivity.start(context, PublishActivity.POST_TYPE_HOME, 0,0, REQUESTCODE_SEND_POST)
        }

        view!!.findViewById<TextView>(R.id.btn_see_more).setOnClickListener {
            // Does nothing until setAnnouncement has stored a list; the stored list is passed on
            // cast to ArrayList.
            AnnounceListActivity.start(mActivity as Context, (mAnnouncementList?: return@setOnClickListener) as ArrayList<AnnouncementBean>)
        }
    }

    private fun setAnnouncement(beanList: List<AnnouncementBean>?) {
        Logger.d(beanList)
        mAnnouncementList = beanList
        // Drives both the notice row's visibility and whether flipping starts; a null list is
        // treated as empty in the loop, so it adds no items.
        val show = listIsNotEmpty(beanList)
        Logger.d("show="+show)
        view!!.findViewById<LinearLayout>(R.id.layout_notice).visible(show)
        for (announce in beanList?: mutableListOf()) {
            // Each announcement becomes one inflated TextView added to the flipper, whose click
            // opens that announcement's detail page.
            val flipperItem = layoutInflater.inflate(R.layout.item_flipper, null) as TextView
            flipperItem.text = announce.announcement_title
            view!!.findViewById<ViewFlipper>(R.id.mFlipper).addView(flipperItem)
            flipperItem.setOnClickListener {
                AnnounceDetailActivity.start(mActivity as Context, announce)
            }
        }
        if (show)
            startFlipping()
    }

    override fun onBackPressed(): Boolean {
        // The child list gets the back press first, and the base behaviour runs only when the
        // child does not handle it.
        if (mFragment?.onBackPressed() == true) {
            return true
        }
        return super.onBackPressed()
    }

    override fun onShowPage(isShowPage: Boolean) {
        super.onShowPage(isShowPage)
        mFragment?.onShowPage(isShowPage)

        // Keeps the banner rotating only while this page is shown.
        if (isShowPage) {
            startFlipping()
        } else {
            view!!.findViewById<ViewFlipper>(R.id.mFlipper)?.stopFlipping()
        }
    }

    private fun startFlipping() {
        // Only a flipper whose own visibility is VISIBLE is started, and it then shows each item
        // for 3000 milliseconds.
        if (view?.findViewById<ViewFlipper>(R.id.mFlipper)?.visibility == View.VISIBLE) {
            view!!.findViewById<ViewFlipper>(R.id.mFlipper).apply {
                this.flipInterval = 3000 //设置时间间隔
                this.startFlipping() //开始
            }
        }
    }

    override fun lazyLoad() {

    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun setHomeData(homeBean: PostBean) {

    }

    override fun setMoreData(itemList: List<PostBean>) {
    }

    override fun showNoMoreData() {
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun setCircleData(data: CircleTypeBean.ListBean?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored; an OK result for the publish request code,
        // from either the agreement page or the publish screen, reloads the home list.
        if (resultCode != Activity.RESULT_OK)
            return
        if (requestCode== REQUESTCODE_SEND_POST){
            mFragment?.refreshData()
        }
    }

    companion object{
        /**
         * The one request code used by both publish paths, so onActivityResult can match their
         * results; only this class can reassign it.
         */
        var REQUESTCODE_SEND_POST=1354
            private set

        /**
         * Attaches an empty arguments bundle and stores the title straight on the instance, not in
         * the bundle.
         */
        fun getInstance(title: String) : PostHomeFragment {
            val fragment =
                PostHomeFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.mTitle = title
            return fragment
        }
    }
}
