/*
 * Shows recreation entries as rows of an icon image and a name. BaseListFragment calls
 * requestLoadData with an HttpBody, which is serialized to JSON and sent through
 * getRecreationList, and the list that reaches resultLoadData replaces the adapter contents via
 * setList.
 */
package com.talrovik.nanguai.tuiyou.ui.recreation

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.extension.loadAvatar
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RecreationBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager

import io.reactivex.Observable

class RecreationListFragment : BaseListFragment<List<RecreationBean>, RecreationBean>() {
    override fun initAdapter(): BaseAdapter<RecreationBean>? {
        return object : BaseAdapter<RecreationBean>(R.layout.item_recreation){
            override fun convert(holder: BaseViewHolder, item: RecreationBean) {
                // Each row loads icon_img into iv_avatar through loadAvatar, whose result is
                // chained straight into setting icon_name on tv_name.
                holder.loadAvatar(R.id.iv_avatar,item.icon_img)
                    .setText(R.id.tv_name,item.icon_name)
            }
        }

    }

    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<List<RecreationBean>>>? {
        return RetrofitManager.service.getRecreationList(httpBody.toJson())
    }

    override fun resultLoadData(data: List<RecreationBean>) {
        setList(data)
    }

    companion object {

        fun getInstance(): RecreationListFragment {
            return RecreationListFragment()
        }

    }
}
