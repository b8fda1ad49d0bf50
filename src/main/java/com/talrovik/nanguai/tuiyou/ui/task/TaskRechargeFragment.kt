/*
 * Shows the type 2 task list and claims its rewards through the same endpoint the type 3 list
 * uses. On resume, `refreshData` makes the base list class send the body from `requestLoadData`
 * and pass the parsed list to `resultLoadData`, which sets the adapter's data. Rows show capped
 * progress, the task label and a button whose state follows `task_zt`. Claiming a row posts the
 * user, the type and `task_id`. On success, the row is marked claimed in memory and the adapter is
 * rebound.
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

class TaskRechargeFragment : BaseListFragment<ListBean<TaskBean.RechargeBean>, TaskBean.RechargeBean>(){

    override fun initAdapter(): BaseAdapter<TaskBean.RechargeBean>? {
        return object : BaseAdapter<TaskBean.RechargeBean>(R.layout.item_task_reward) {
            override fun convert(holder: BaseViewHolder, item: TaskBean.RechargeBean) {
                // Shows at most the target count. `task_press` 9 with `task_type_num` 6 displays
                // 6/6, and 4 displays 4/6.
                val press = if (item.task_press >= item.task_type_num)
                    item.task_type_num
                else
                    item.task_press.toInt()
                val task_name = item.task_name
                val task_lable = item.task_lable
                holder.setText(R.id.tvTitle, "$task_name（$press/${item.task_type_num}）")
                holder.setText(R.id.tvDesc, "$task_lable")
                val tvReceive = holder.getView<TextView>(R.id.tvReceive)
                // Only status 2 is claimable and enabled. Status 1 reads "claimed", and every
                // other value reads "not finished" with the button disabled.
                tvReceive.isEnabled = item.task_zt == 2
                when (item.task_zt) {
                    2 -> tvReceive.text = "领取"
                    1 -> tvReceive.text = "已领取"
                    else -> tvReceive.text = "未完成"
                }
                tvReceive.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        // Because the listener is set again on each bind, it checks the current
                        // status and skips the request for any row that is not claimable.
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
        httpBody.add("user_code", AppData.getUser()?.user_code)
        httpBody.add("user_id", AppData.getUserId())
        // Type 2 selects this task group. The claim request below repeats the same type.
        httpBody.add("type", "2")
        return RetrofitManager.getService().getTaskList(httpBody.toJson())
    }



    override fun resultLoadData(data: ListBean<TaskBean.RechargeBean>) {
        setList(data.list)
    }

    fun receiveTaskReward(item: TaskBean.RechargeBean) {
        val httpBody = HttpBody.newInstance()
        httpBody.add("user_id", AppData.getUserId())
        httpBody.add("type", "2")
        // `task_id`, together with the user and type, identifies which reward to claim.
        httpBody.add("task_id", item.task_id)
        requestService(
            RetrofitManager.getService().tasAddLingTask(httpBody.toJson()),
        ) {
            // Updating the item in place and rebinding shows "claimed" at once. The server state
            // is fetched again on the next resume.
            item.task_zt = 1
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume so the list reflects claims and progress made elsewhere.
        refreshData()
    }

    companion object {
        fun getInstance(type: Int = 0): TaskRechargeFragment {
            val fragment = TaskRechargeFragment()
            val bundle = Bundle()
            // Saves `type` in the arguments under `Constants.BUNDLE_DATA`; it is 0 when omitted.
            bundle.putInt(Constants.BUNDLE_DATA, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
