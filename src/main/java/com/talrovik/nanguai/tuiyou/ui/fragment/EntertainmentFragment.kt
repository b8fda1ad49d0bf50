/*
 * Loads a carousel and a set of game groups for the current user with one HTTP GET, then builds an
 * image banner and a tabbed pager with one child fragment per group. initView wires the shortcut
 * buttons, the app bar listener and pull-to-refresh, then starts the first load. Each successful
 * response goes through setRadioGroupData for the tabs, pages and explanation text, then through
 * setBannar for the images. mFragments, tabTitle and explainList stay index-aligned with the
 * groups, and mMachineNum holds the selected tab. On a refresh, existing child fragments are
 * reused by position and sent their new group over EventBus rather than being recreated.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.checkLogin
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.mvp.model.bean.GameMsgEvent
import com.talrovik.nanguai.tuiyou.mvp.model.bean.GetGameCarouseBean
import com.talrovik.nanguai.tuiyou.ui.activity.CollectionGameActivity
import com.talrovik.nanguai.tuiyou.ui.pdd.PddActivity
import com.talrovik.nanguai.tuiyou.ui.publish.UploadMachineScreenshotActivity
import com.talrovik.nanguai.tuiyou.ui.task.RankingActivity
import com.talrovik.nanguai.tuiyou.ui.task.TaskCentreActivity
import com.talrovik.nanguai.tuiyou.utils.AppTheme
import com.talrovik.nanguai.tuiyou.utils.GsonUtils
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.RepeatClickUtil
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.view.SlidingTabLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EntertainmentFragment : BaseFragment() {
    override fun initView() {
        if (activity != null) {
            StatusBarUtil.darkMode(activity!!)
        }
        AppTheme.initRefreshLayout(requireView().findViewById<View>(R.id.toDealRefreshLayout) as SmartRefreshLayout)
        requireView().findViewById<View>(R.id.btn_new_data).setOnClickListener {
            // Posts a GameMsgEvent carrying the index of the currently selected tab, with the two
            // string arguments passed as they stand, so subscribers can act on the page the user
            // is viewing.
            EventBus.getDefault().post(
                GameMsgEvent(
                    mMachineNum,
                    "true",
                    ""
                )
            )
        }
        requireView().findViewById<View>(R.id.ll_collage).setOnClickListener {
            // If checkLogin returns true, the click stops there, before the repeat-click guard and
            // the navigation run; the other guarded shortcuts below follow the same order.
            if (checkLogin(this)) return@setOnClickListener
            if (RepeatClickUtil.isDoubleClick()) return@setOnClickListener
            PddActivity.start(mActivity)
        }
        requireView().findViewById<View>(R.id.ll_ranking).setOnClickListener {
            if (checkLogin(this)) return@setOnClickListener
            if (RepeatClickUtil.isDoubleClick()) return@setOnClickListener
            RankingActivity.start(mActivity)
        }
        requireView().findViewById<View>(R.id.ll_sign_in).setOnClickListener {
            if (checkLogin(this)) return@setOnClickListener
            if (RepeatClickUtil.isDoubleClick()) return@setOnClickListener
            TaskCentreActivity.start(mActivity, 0)
        }
        requireView().findViewById<View>(R.id.ll_up_img).setOnClickListener {
            // This entry only checks that the fragment is attached to an activity; it has no login
            // or repeat-click check.
            if (activity != null) {
                UploadMachineScreenshotActivity.start(activity!!)
            }
        }
        requireView().findViewById<View>(R.id.ll_collection).setOnClickListener {
            if (checkLogin(this)) return@setOnClickListener
            if (RepeatClickUtil.isDoubleClick()) return@setOnClickListener
            CollectionGameActivity.start(mActivity)
        }
        // The offset is 0 when the app bar is fully expanded and -totalScrollRange when it is
        // fully collapsed, so the ratio reaches 1 only at full collapse. For example, with range
        // 300, offset -300 gives 1 and shows the status spacer, while offset -150 gives 0.5 and
        // hides it.
        requireView().findViewById<AppBarLayout>(R.id.app_bar_personal).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, i: Int ->
            if (-i.toFloat() / appBarLayout.totalScrollRange == 1f) {
                requireView().findViewById<View>(R.id.view_status_height).visibility = View.VISIBLE

            } else {
                requireView().findViewById<View>(R.id.view_status_height).visibility = View.GONE
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.toDealRefreshLayout).setEnableAutoLoadMore(true)
        // A refresh re-runs the whole load. The post with delay 0 queues it on the layout's
        // message queue, so it runs after the current callback returns.
        requireView().findViewById<SmartRefreshLayout>(R.id.toDealRefreshLayout).setOnRefreshListener { refreshLayout ->
            refreshLayout.layout.postDelayed(
                {
                    postDataFromWeb()
                }, 0
            )
        }
        // Called once during setup, before the first load starts.
        requireView().findViewById<SmartRefreshLayout>(R.id.toDealRefreshLayout).finishLoadMore()
        postDataFromWeb()
    }

    fun postDataFromWeb() {
        //轮播图
        val params = HttpBody.newInstance()
        // The user id is the only parameter. The params are wrapped in a JSONObject and sent as
        // the single query value mapStr. The request is tagged with this fragment so OkGo can
        // cancel it by tag.
        params.add(Constants.BUNDLE_USER_ID, AppData.userId)
        val json = JSONObject(params)
        OkGo.get<String>(UrlConstant.MY_INDEX_UTIL_CAROUSEL_URL).tag(this)
            .params("mapStr", json.toString())
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    val getCarouselBean = JsonUtils.fromJson(
                        response.body(),
                        GetGameCarouseBean::class.java
                    ) as GetGameCarouseBean

                    //正常的情况
                    if (getCarouselBean.isOK) {
                        // The tabs are rebuilt before the banner. setRadioGroupData may reset
                        // mMachineNum to 0 while it rebuilds the pages.
                        setRadioGroupData(getCarouselBean)
                        setBannar(getCarouselBean)
                    } else {
                        showToast(this@EntertainmentFragment, getCarouselBean.info)
                    }
                    // The refresh indicator is stopped in both branches, so it ends even when the
                    // server answers with isOK false.
                    requireView().findViewById<SmartRefreshLayout>(R.id.toDealRefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.toDealRefreshLayout).resetNoMoreData()
                }

                // Any transport failure shows the no-network string and stops the refresh in the
                // same way as the success path.
                override fun onError(response: Response<String>) {
                    super.onError(response)
                    val errorMsg = getString(R.string.no_net)
                    showToast(this@EntertainmentFragment, errorMsg)
                    requireView().findViewById<SmartRefreshLayout>(R.id.toDealRefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.toDealRefreshLayout).resetNoMoreData()
                }
            }
            )
    }


    private fun setRadioGroupData(getCarouselBean: GetGameCarouseBean) {

        // A non-empty tabTitle means an earlier load has already run. Resetting the selection to
        // tab 0 keeps mMachineNum valid even if the new group list is shorter than the old one.
        if (tabTitle.size > 0) {
            mMachineNum = 0
            requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).currentTab = 0
        }
        tabTitle.clear()
        explainList.clear()
        val groupArray = JSONArray(getCarouselBean.data.groupList)
        val fragments = ArrayList<BaseFragment>()
        // Old pages are kept in a snapshot and reused by position. For example, with 3 old pages
        // and 4 new groups, positions 0 to 2 are reused and each gets a GameMsgEvent with its new
        // group_id and group_type, while position 3 is created new. With 2 new groups, the old
        // third page is dropped.
        fragments.addAll(mFragments)
        mFragments.clear()
        for (i in 0 until groupArray.length()) {
            val groupListBean = JsonUtils.fromJson(
                groupArray.getString(i),
                GetGameCarouseBean.GroupBean::class.java
            ) as GetGameCarouseBean.GroupBean
            tabTitle.add(groupListBean.group_name)
            explainList.add(groupListBean.bz)
            if (fragments.size <= i) {
                mFragments.add(EntertainmentGameFragment.getInstance(i, groupListBean.group_id, groupListBean.group_type))
            } else {
                mFragments.add(fragments[i])
                EventBus.getDefault()
                    .post(GameMsgEvent(i, groupListBean.group_id, groupListBean.group_type))
            }
        }
        // A new adapter is set on every load. The page count and the titles both come from lists
        // that were filled once per group, so their sizes match.
        requireView().findViewById<ViewPager>(R.id.vp_data).adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence {
                return tabTitle[position]
            }
        }
        requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(requireView().findViewById<ViewPager>(R.id.vp_data))
        requireView().findViewById<ViewPager>(R.id.vp_data).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Records the selected index, which the refresh button sends in its event, and shows
            // that group's bz text.
            override fun onPageSelected(position: Int) {
                mMachineNum = position
                requireView().findViewById<TextView>(R.id.tv_entertainment_explain).text = explainList[position]
            }
        })
        // After a load, mMachineNum is 0 on the first run and on any refresh that had tabs, so the
        // first group's text is shown. When there are no groups, the explanation block is hidden.
        if (explainList.size > 0) {
            requireView().findViewById<TextView>(R.id.tv_entertainment_explain).text = explainList[mMachineNum]
            requireView().findViewById<LinearLayout>(R.id.ll_explain).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_explain).visibility = View.GONE
        }
    }

    fun setBannar(getCarouselBean: GetGameCarouseBean) {
        val carouselList = getCarouselBean.data.carouselList
        val list: MutableList<GetGameCarouseBean.CarouselBean> = mutableListOf()
        try {
            // carouselList is a JSON array string that is parsed element by element. If the string
            // is malformed, the exception is caught and printed, and the banner keeps whatever
            // items were parsed before the failure.
            val carouselArray = JSONArray(carouselList)
            for (i in 0 until carouselArray.length()) {
                val string = carouselArray.getString(i)
                list.add(
                    GsonUtils.fromJson(
                        string,
                        GetGameCarouseBean.CarouselBean::class.java
                    ) as GetGameCarouseBean.CarouselBean
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The image URLs are given to the adapter in the same order as list, so onBindView can
        // read list by the same position. The banner also follows this fragment's lifecycle, shows
        // a circle indicator and uses a gallery effect with scale 0.8.
        val listImgs = mutableListOf<String>()
        for (carouselBean in list) {
            listImgs.add(carouselBean.carousel_img)
        }
        //banner
        mRootView.findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner_video_game).setAdapter(
            object : BannerImageAdapter<String>(listImgs) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: String?,
                    position: Int,
                    size: Int
                ) {
                    if (holder != null && holder.itemView != null) {
                        holder.imageView.scaleType = ImageView.ScaleType.FIT_XY
                        // Loads the image with Glide, rounded to a 30-pixel corner radius and
                        // drawn into the holder's image view.
                        Glide.with(holder.itemView)
                            .load(list[position].carousel_img)
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
                            .into(holder.imageView)
                    }
                    holder?.imageView!!.scaleType = ImageView.ScaleType.FIT_XY

                    holder!!.itemView.setOnClickListener {
                        // A carousel_way of "1" does nothing. A value of "3" opens carousel_url
                        // with an ACTION_VIEW intent when the URL is not empty. Any other value is
                        // ignored.
                        when (list[position].carousel_way) {
                            "1" -> {
                            }
                            "3" -> {
                                //跳转系统浏览器
                                if (!TextUtils.isEmpty(list[position].carousel_url)) {
                                    val intent = Intent()
                                    intent.action = "android.intent.action.VIEW"
                                    val content_url =
                                        Uri.parse(list[position].carousel_url)
                                    intent.data = content_url
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }
            }).addBannerLifecycleObserver(this@EntertainmentFragment)
                .setIndicator(CircleIndicator(mActivity as Context?))
                .setBannerGalleryEffect(10, 10, 0.8f)
        }

        /**
         * Holds the child pages in tab order. Its contents are replaced on each load, while the
         * old pages are carried over through the snapshot.
         */
        private var mFragments = ArrayList <BaseFragment>()
        private var mTitle: String? = null
        private val tabTitle = ArrayList<String>()
        /**
         * Holds the index of the selected tab. It is set by page selection and reset to 0 when a
         * refresh rebuilds existing tabs.
         */
        private var mMachineNum: Int = 0
        /**
         * Holds one bz text per group, in the same order as tabTitle.
         */
        private val explainList = mutableListOf<String>()

        companion object
        {
            // Creates the fragment with an empty arguments bundle and stores the title directly in
            // mTitle.
            fun getInstance(
                title: String
            ): EntertainmentFragment {
                val sf =
                    EntertainmentFragment()
                sf.arguments = Bundle()
                sf.mTitle = title
                return sf
            }
        }

        /**
         * Supplies the layout that BaseFragment inflates for this screen.
         */
        override fun getLayoutId(): Int {
            return R.layout.fragment_entertain
        }

        /**
         * Left empty here; the data is loaded from initView and on pull-to-refresh instead.
         */
        override fun lazyLoad() {
        }
    }
