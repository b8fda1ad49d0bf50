/*
 * Lists the signed-in user's machine stay records. requestLoadData adds the user's code to the
 * request body and calls getUserMachineLog, and resultLoadData passes the response's list to
 * setList. The adapter renders each record with its entry and exit times, a status label, the
 * difference between its two log counts, and two images that open a preview when tapped.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.loadImageFillet
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.IntegralRecordBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ListBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.twoTimeNum
import com.talrovik.nanguai.tuiyou.utils.previewPicture
import io.reactivex.Observable

/**
 * Description:停留记录
 */
class RoomRecordFragment : BaseListFragment<ListBean<IntegralRecordBean.RoomRecordBean>, IntegralRecordBean.RoomRecordBean>() {

    companion object {

        fun getInstance(): RoomRecordFragment {
            return RoomRecordFragment()
        }
    }

    override fun initAdapter(): BaseAdapter<IntegralRecordBean.RoomRecordBean> {
        return object : BaseAdapter<IntegralRecordBean.RoomRecordBean>(R.layout.item_room_record) {
            override fun convert(holder: BaseViewHolder, item: IntegralRecordBean.RoomRecordBean) {
                // The status text is one label when zt is exactly "0" and the other for any other
                // value, null included. The amount shown is log_num2 minus log_num1, so 25 and 10
                // give "15". The stay time comes from twoTimeNum given lrsj and gxsj.
                holder.setText(R.id.tv_title,item.machine_name)
                        .setText(R.id.tv_stare,if (item.zt=="0")"正常" else "异常")
                        .setText(R.id.tv_time_in,"进入时间："+item.lrsj)
                        .setText(R.id.tv_time_out,"退出时间："+item.gxsj)
                        .setText(R.id.tv_time_stay,"停留时间："+twoTimeNum(item.lrsj,item.gxsj))
                        .setText(R.id.tv_money,(item.log_num2-item.log_num1).toString())
                        .loadImageFillet(R.id.tv_img_in,item.log_img_in,0)
                        .loadImageFillet(R.id.tv_img_out,item.log_img,0)

                // Taps on an image with a null or empty URL do nothing. The entry image uses
                // log_img_in and the exit image uses log_img.
                holder.getView<ImageView>(R.id.tv_img_in).setOnClickListener {
                    val topic = item.log_img_in
                    if (!topic.isNullOrEmpty()) mActivity.previewPicture(topic)
                }
                holder.getView<ImageView>(R.id.tv_img_out).setOnClickListener {
                    val topic = item.log_img
                    if (!topic.isNullOrEmpty()) mActivity.previewPicture(topic)
                }
            }
        }
    }

    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<ListBean<IntegralRecordBean.RoomRecordBean>>>? {
        // If AppData returns no user, the user_code value passed here is null.
        httpBody.add("user_code",AppData.getUser()?.user_code)
        return RetrofitManager.service.getUserMachineLog(httpBody.toJson())
    }

    override fun resultLoadData(data: ListBean<IntegralRecordBean.RoomRecordBean>) {
        setList(data.list)
    }
}
