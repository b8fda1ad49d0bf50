/*
 * Invoked with the follow id returned after a follow change, it stores that id on the bean and
 * redraws only the row at the given position.
 */
package com.talrovik.nanguai.tuiyou.ui.user

import android.view.View
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean

/**
 *user 设置关注之后的回调 修改列表数据 并 且刷新列表
 */
class SetFollowCallback(private val bean: UserBean, private val adapter: UserAdapter, private val activity: BaseActivity, private val view: View, private val position: Int)  :(String?) -> Unit {

    override fun invoke(id: String?) {
        bean.follow_id = id
        adapter.notifyItemChanged(position)
    }

}
