/*
 * Shows the type 1 daily task list and claims each task's reward. Every resume calls
 * `refreshData`. The base list class sends the body built in `requestLoadData` and gives the
 * result to `resultLoadData`, which fills the adapter. Each row picks its title, counter and
 * description from `reward_type` and shows progress against `reward_achieve` along with the reward
 * amount. Claiming goes through a different endpoint than the other task lists, keyed only by
 * `reward_id`. On success, the item is marked claimed locally and the list is rebound.
 */
package com.talrovik.nanguai.tuiyou.ui.task

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ListBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.TaskBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import io.reactivex.Observable

 class TaskListFragment : BaseListFragment<ListBean<TaskBean.RechargeBean>, TaskBean.RechargeBean>(){

    override fun initAdapter(): BaseAdapter<TaskBean.RechargeBean>? {
        return object : BaseAdapter<TaskBean.RechargeBean>(R.layout.item_task_reward) {
            override fun convert(holder: BaseViewHolder, item: TaskBean.RechargeBean) {
                // These defaults stay in place when `reward_type` is outside 1 to 5. The title
                // then reads as just "（0/N）" and the description holds only the reward text.
                var desc = ""
                var title = ""
                var value = 0
                // Each type reads its own counter field. Types 4 and 5 both read `post_num`.
                when(item.reward_type) {
                    1 ->{
                        title = "动态点赞"
                        value = item.likes_num
                        desc = "每天点赞动态"
                    }
                    2 ->{
                        title = "动态评论"
                        value = item.comment_num
                        desc = "每天评论动态"
                    }
                    3 ->{
                        title = "排行榜助力"
                        value = item.helps_num
                        desc = "每天在排行榜助力"
                    }
                    4 ->{
                        title = "发布帖子"
                        value = item.post_num
                        desc = "每天发布动态"
                    }
                    5 -> {
                        title = "充值奖励"
                        value = item.post_num
                        desc = "每天首次充值"
                    }
                }
                // The counter is not capped here, so `likes_num` 12 with `reward_achieve` 10 shows
                // 12/10.
                val format = "$title（$value/${item.reward_achieve}）"
                holder.setText(R.id.tvTitle, format)
                // Appends the reward amount to the type description, e.g. `reward_num` 5 gives
                // "…可以获得5个南瓜".
                holder.setText(R.id.tvDesc, "$desc" + "可以获得${item.reward_num}个南瓜")
                val tvReceive = holder.getView<TextView>(R.id.tvReceive)
                // Only `task_zt` 2 enables the button and labels it "claim". Status 1 shows
                // "claimed", and any other value shows "not finished".
                tvReceive.isEnabled = item.task_zt == 2
                when (item.task_zt) {
                    2 -> tvReceive.text = "领取"
                    1 -> tvReceive.text = "已领取"
                    else -> tvReceive.text = "未完成"
                }
                tvReceive.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        // The listener is reassigned on each bind and reads the item's current
                        // status, so a row that is not claimable sends nothing.
                        if (item.task_zt != 2) {
                            return
                        }
                        receiveTaskReward(item)
                    }
                })
            }
        }
    }

    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<ListBean<TaskBean.RechargeBean>>>? {
        httpBody.add("user_code",AppData.getUser()?.user_code)
        httpBody.add("user_id", AppData.getUserId())
        // Type 1 selects this task group. `user_code` is null when no user is stored.
        httpBody.add("type","1")
        return RetrofitManager.getService().getTaskList(httpBody.toJson())
    }



    override fun resultLoadData(data: ListBean<TaskBean.RechargeBean>) {
        setList(data.list)
    }


    fun receiveTaskReward(item: TaskBean.RechargeBean) {
        val httpBody = HttpBody.newInstance()
        // Only `reward_id` is sent; this request carries no user or type fields.
        httpBody.add("reward_id",item.reward_id)
        requestService(
            RetrofitManager.getService().taskRewardReceive(httpBody.toJson())
        ){
            // Marking the bound item claimed and rebinding updates the button immediately, without
            // another list request.
            item.task_zt = 1
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume so the counters and statuses match the server.
        refreshData()
    }

    companion object {
        fun getInstance(type: Int = 0): TaskListFragment {
            val fragment = TaskListFragment()
            val bundle = Bundle()
            // Puts `type` into the arguments under `Constants.BUNDLE_DATA`, 0 by default.
            bundle.putInt(Constants.BUNDLE_DATA, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
