/*
 * Opens the circle type details screen for one list item, passing its type_id, circle_id,
 * circle_name and circle_img with the adapter's context.
 */
package com.talrovik.nanguai.tuiyou.ui.search

import android.view.View
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.ui.circle_type.CircleTypeDetailsActivity

internal class CircleTypeDetailsClickListener(private val mAdapter: CircleTypeAdapter, private val item: CircleTypeBean.ListBean)
    : View.OnClickListener {
    override fun onClick(v: View) {
        CircleTypeDetailsActivity.start(mAdapter.context, item.type_id, item.circle_id, item.circle_name, item.circle_img)
    }
}
