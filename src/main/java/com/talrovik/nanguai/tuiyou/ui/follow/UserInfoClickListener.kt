/*
 * Opens the profile of the item's user_id when a recommended user's avatar is tapped, starting it
 * from the adapter's context.
 */
package com.talrovik.nanguai.tuiyou.ui.follow

import android.view.View

import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity

internal class UserInfoClickListener(val adapter: RecommendUserAdapter, val item: UserBean) : View.OnClickListener {
    override fun onClick(v: View) {
        UserInfoActivity.start(adapter.context, item.user_id)
    }
}
