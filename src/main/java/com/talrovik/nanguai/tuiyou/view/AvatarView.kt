/*
 * A FrameLayout that stacks a full-size avatar ImageView under a 16 dp badge ImageView; load
 * fetches both through Glide.
 */
package com.talrovik.nanguai.tuiyou.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talrovik.nanguai.tuiyou.R

/**
 * A round avatar with the privilege badge in its lower right corner; the badge shows only for a
 * member whose privilege has a logo.
 */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val ivAvatar = ImageView(context)
    private val ivVip = ImageView(context)

    init {
        ivAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(ivAvatar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // This is 16 dp in pixels, so at density 3 the badge is 48 px square.
        val size = (resources.displayMetrics.density * 16).toInt()
        addView(ivVip, LayoutParams(size, size, Gravity.END or Gravity.BOTTOM))
        // The badge stays hidden until load decides to show it.
        ivVip.visibility = GONE
    }

    fun load(url: String?, isVip: Boolean, vipLogo: String?) {
        // Glide applies the circle crop, and ic_default shows while loading and when loading
        // fails.
        Glide.with(this).load(url)
            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_default).error(R.drawable.ic_default))
            .into(ivAvatar)
        val showVip = isVip && !TextUtils.isEmpty(vipLogo)
        ivVip.visibility = if (showVip) VISIBLE else GONE
        // A hidden badge isn't loaded, so only a shown badge costs a request.
        if (showVip) Glide.with(this).load(vipLogo).into(ivVip)
    }
}
