/*
 * Binds each banner page by loading the model, turned into a string, into the banner's own image
 * view at that position; the passed item view is not used.
 */
package com.talrovik.nanguai.tuiyou.ui.circle_type

import android.view.View
import android.widget.ImageView
import com.talrovik.nanguai.tuiyou.load
import com.talrovik.nanguai.tuiyou.view.BGABanner

object BannerImageAdapter : BGABanner.Adapter<View, Any> {
    override fun fillBannerItem(
        banner: BGABanner?,
        itemView: View?,
        model: Any?,
        position: Int
    ) {
        val ivImg = banner!!.getItemImageView(position) as ImageView
        ivImg.load(""+model)
    }
}
