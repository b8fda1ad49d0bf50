/*
 * Handles a tap on a recommended slot. A taken slot opens the occupying user's profile. An empty
 * slot opens the purchase screen for a user recommend position, using the slot's recommend_id.
 */
package com.talrovik.nanguai.tuiyou.ui.follow

import android.view.View

import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity
import com.talrovik.nanguai.tuiyou.ui.pay.PayRecommendPositionActivity

 internal class RecommendClickListener(val adapter: RecommendUserAdapter, val isSeize: Boolean, val item: UserBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (isSeize) {
            UserInfoActivity.start(adapter.context, item.user_id)
        } else {
            PayRecommendPositionActivity.start(adapter.fragment.mActivity,
                    PayRecommendPositionActivity.TYPE_USER, item.recommend_id)
        }
    }
}
