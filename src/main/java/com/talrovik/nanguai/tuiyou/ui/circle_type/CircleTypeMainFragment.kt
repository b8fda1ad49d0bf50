/*
 * Hosts two tabs in a ViewPager, one for followed circles and one for categories, along with a
 * banner that the list fragment fills through setBannerList. Selecting a page records mPosition
 * and tells each child whether it is now the visible one. When this fragment is itself shown or
 * hidden, only the child at mPosition can be told it is visible. isStartBanner records whether the
 * banner should autoplay, so onResume can restart it after onPause has stopped it. setBannerList
 * touches mBanner, so this fragment's view must already exist when it is called.
 */
package com.talrovik.nanguai.tuiyou.ui.circle_type

import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.base.BaseFragmentAdapter
import com.talrovik.nanguai.tuiyou.extension.listIsEmpty
import com.talrovik.nanguai.tuiyou.extension.listIsNotEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.startBrowser
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.view.BGABanner
import com.talrovik.nanguai.tuiyou.view.TabLayoutHelper
import kotlinx.android.synthetic.main.fragment_circle_type_main.*

class CircleTypeMainFragment : BaseFragment() {
    companion object {
        /**
         * The list fragment reaches setBannerList through findFragmentByTag with this value, so
         * banners arrive only if this fragment was added under this tag.
         */
        var TAG = "CircleTypeMain"
            private set
        fun getInstance(title: String): CircleTypeMainFragment {
            val fragment = CircleTypeMainFragment()
            fragment.arguments = Bundle()
            // The title is kept only on the instance, and the arguments bundle stays empty.
            fragment.mTitle = title
            return fragment
        }
    }

    private var mTitle: String? = null
    // tabList and fragments are index-aligned, with 0 for follow and 1 for category, and mPosition
    // indexes into fragments.
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<BaseFragment>()

    var mCircleTypeFollowFragment: CircleTypeFollowFragment?=null //关注
    var mCarouselListBean: List<CircleTypeBean.CarouselListBean>? = null
    var mPosition: Int=0
    var isStartBanner: Boolean = false


    override fun getLayoutId(): Int = R.layout.fragment_circle_type_main

    override fun lazyLoad() {
    }


    override fun initView() {
        activity?.let { StatusBarUtil.darkMode(it) }
        tabList.add("关注")
        tabList.add("分类")
        // The follow tab is kept in mCircleTypeFollowFragment as well as in the fragments list.
        mCircleTypeFollowFragment = CircleTypeFollowFragment.getInstance()
        fragments.add(mCircleTypeFollowFragment!!)  //关注
        fragments.add(CircleTypeFragment.getInstance())   //分类

        //设置Adapter
        mViewPager.adapter = BaseFragmentAdapter(
            childFragmentManager,
            fragments,
            tabList
        )
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, pixels: Int) {

            }

            // Example: selecting position 1 calls onShowPage(false) on the follow tab and
            // onShowPage(true) on the category tab.
            override fun onPageSelected(position: Int) {
                 mPosition = position
                fragments.forEachIndexed { index, baseFragment ->
                    fragments[index].onShowPage(position==index)
                }

            }
        })
        // setupWithViewPager builds the tabs from the pager adapter's pages, so the adapter must
        // be set before this call.
        mTabLayout.setupWithViewPager(mViewPager)
        TabLayoutHelper.setUpIndicatorWidth(mTabLayout)
    }

    // A null list leaves the earlier banner data and autoplay state unchanged. Only each entry's
    // image is shown, but the full list is kept so that clicks can read way and url by position.
    fun setBannerList(list: List<CircleTypeBean.CarouselListBean>?) {
        if (list==null) {
            Logger.e("mCarouselListBean is null")
            return
        }
        this.mCarouselListBean = list
        val listImg= ArrayList<String>()
        list.forEach {
            listImg.add(it.carousel_img)
        }
        // Autoplay is turned off for zero or one image; with exactly one image, the check further
        // down also stops playback.
        if (listImg.listIsEmpty()|| (listImg.size==1)){
            mBanner.setAutoPlayAble(false)
        }
        mBanner.setData(listImg, null)
        mBanner.setAdapter(BannerImageAdapter)
        mBanner.setDelegate(object : BGABanner.Delegate<ImageView, String> {
            override fun onBannerItemClick(
                banner: BGABanner?,
                itemView: ImageView?,
                model: String?,
                position: Int
            ) {
                // Only carousel_way "3" opens carousel_url in a browser; any other value does
                // nothing on click.
                mCarouselListBean?.let {
                    when(it[position].carousel_way){
                        "3" ->{//跳转浏览器
                            mActivity?.startBrowser(it[position].carousel_url)
                        }
                        else -> {}
                    }
                }
            }

        })
        // Two or more images start autoplay and set isStartBanner so that onResume resumes it;
        // otherwise playback stops and stays off after a resume.
        if (listImg.size>1){
            isStartBanner=true
            mBanner.startAutoPlay()
        }else{
            isStartBanner=false
            mBanner.stopAutoPlay()
        }
    }

    override fun onResume() {
        super.onResume()
        // Autoplay is restarted only when the last banner data had more than one image.
        if (isStartBanner) mBanner.startAutoPlay()
        Logger.d()
    }

    override fun onPause() {
        super.onPause()
        mBanner.stopAutoPlay()
        Logger.d()
    }

    // Passes visibility down: when shown, only the child at mPosition is told it is visible, and
    // when hidden every child gets false. The empty check skips this before initView has filled
    // the list.
    override fun onShowPage(show: Boolean) {
        super.onShowPage(show)
        if (fragments.listIsNotEmpty()){
            fragments.forEachIndexed { index, baseFragment ->
              fragments[index].onShowPage(show&&index==mPosition)
            }
        }

    }


}
