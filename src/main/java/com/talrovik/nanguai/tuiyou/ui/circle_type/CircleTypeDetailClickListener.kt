/*
 * Opens the circle details screen for one list item, passing the adapter's context, the fixed
 * value 1, and the item's circle id, name and image.
 */
package com.talrovik.nanguai.tuiyou.ui.circle_type

import android.view.View
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean

class CircleTypeDetailClickListener(private val adapter: CircleTypeAdapter, private val item: CircleTypeBean.ListBean) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        CircleTypeDetailsActivity.start(adapter.context,1,  item.circle_id, item.circle_name, item.circle_img)
    }

}
