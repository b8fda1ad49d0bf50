/*
 * Displays one PrivilegeItem: its logo goes into the avatar view and its cover image into a view
 * whose height is resized to match the image's proportions. getInstance hands the item over both
 * by setting the field and by storing it in the arguments, and initView reads it back from the
 * arguments. onResume starts both image loads again each time the fragment resumes, and
 * loadIntoUseFitWidth adjusts the cover's layout once Glide has decoded the image.
 */
package com.talrovik.nanguai.tuiyou.ui.pay

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.glide.GlideApp
import com.talrovik.nanguai.tuiyou.load
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PrivilegeItem
import com.talrovik.nanguai.tuiyou.utils.Logger
import kotlinx.android.synthetic.main.fragment_privilege.view.*

class PrivilegeFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_privilege

    override fun initView() {
        // The item is kept in the arguments, so a fragment the system recreates still has it.
        privilegeItem = arguments?.getSerializable(Constants.BUNDLE_DATA) as? PrivilegeItem
    }


    var privilegeItem: PrivilegeItem? = null



    companion object {
        /**
         * Setting the field here makes the item available even before initView runs; the bundle
         * copy is what initView restores from.
         */
        fun getInstance(privilegeItem: PrivilegeItem): PrivilegeFragment {
            val desFragment = PrivilegeFragment()
            val bundle = Bundle()
            desFragment.privilegeItem = privilegeItem
            bundle.putSerializable(Constants.BUNDLE_DATA, privilegeItem)
            desFragment.arguments = bundle
            return desFragment
        }
    }

    override fun onResume() {
        super.onResume()
        view!!.iv_avatar.load(privilegeItem?.privilege_logo)
        // The cover is only requested when privilege_img is non-null; otherwise the cover view
        // keeps whatever size the layout gives it.
        privilegeItem?.privilege_img?.let { loadIntoUseFitWidth(view!!.iv_cover, it) }
    }
    // Loads the URL with Glide and, when the drawable is ready, sets the view height so the image
    // fills the view's content width at its own aspect ratio.
    fun loadIntoUseFitWidth(imageView: ImageView, imageUrl: String) {
        GlideApp.with(mActivity).load(imageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.e("加载图片失败")
                    // Returning false lets Glide carry on with its normal failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resource == null) {
                        Logger.d("resource is null")
                        return false
                    }
                    Logger.d("加载图片完成")
                    //缩放
                    if (imageView.scaleType != ImageView.ScaleType.FIT_XY) {
                        // FIT_XY stretches the drawable to the view bounds, which keeps the
                        // proportions because the height set below matches the image's ratio.
                        imageView.scaleType = ImageView.ScaleType.FIT_XY
                    }
                    //按宽度调整view的高度
                    val layoutParams = imageView.layoutParams
                    val vw =
                        imageView.width - imageView.paddingLeft - imageView.paddingRight
                    // Example: a content width of 1080 and a 540x300 image give scale 2.0 and vh
                    // 600, so the height becomes 600 plus the vertical padding.
                    val scale = vw.toFloat() / resource.intrinsicWidth
                    val vh = Math.round(resource.intrinsicHeight * scale)
                    layoutParams.height =
                        vh + imageView.paddingTop + imageView.paddingBottom
                    // Assigning layoutParams again makes the view lay itself out with the new
                    // height.
                    imageView.layoutParams = layoutParams


                    // Returning false lets Glide still put the drawable into imageView through
                    // into().
                    return false
                }

            })
            .into(imageView)
    }

    override fun lazyLoad() {

    }
}
