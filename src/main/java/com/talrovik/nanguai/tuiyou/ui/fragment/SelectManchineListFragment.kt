/*
 * Shows all games from getAllGameList in a single-column list so one can be picked and returned to
 * the calling activity. Each row shows the logo, name and price, with the status icon and the t
 * view hidden. A tap puts the item, serialized to JSON, in the "data" extra with RESULT_OK and
 * finishes the activity, so the caller must parse that extra back into a DataBean. load lets a
 * host trigger a reload.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.loadImageFillet
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.DataBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.visible
import io.reactivex.Observable

class SelectManchineListFragment : BaseListFragment<List<DataBean>, DataBean>() {


    companion object {
        fun getInstance(): SelectManchineListFragment {
            return SelectManchineListFragment()
        }
    }

    override fun initAdapter(): BaseAdapter<DataBean>? {
        // Setting the layout manager here needs the fragment's view to exist already, or view!!
        // throws. A GridLayoutManager with a span of 1 places one item per row, like a vertical
        // list.
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(context, 1, RecyclerView.VERTICAL, false)
        return object : BaseAdapter<DataBean>(R.layout.game_item1) {
            override fun convert(holder: BaseViewHolder, item: DataBean) {
                holder       //封面
                        .loadImageFillet(R.id.game_img, item.machine_logo, 5)
                        .setText(R.id.item_name, item.machine_name)
                        .setText(R.id.item_tv_price, item.machine_price.toString())
                holder.getView<ImageView>(R.id.item_iv_status).visibility=View.GONE
                holder.getView<TextView>(R.id.t).visible(false)
                //点击事件

                holder.setOnClickListener {
                    val intent = Intent()
                    intent.putExtra("data",JsonUtils.toJson(item))
                    activity?.setResult(Activity.RESULT_OK,intent)
                    activity?.finish()
                }
            }

        }
    }

    /**
     * Callable by a host to reload the list through refreshData, after logging circleTypeId.
     */
    fun load(circleTypeId: String) {
        Logger.d(circleTypeId)
        refreshData()
    }

    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<List<DataBean>>>? {
        return RetrofitManager.service.getAllGameList(httpBody.toJson())
    }

    override fun resultLoadData(data: List<DataBean>) {
        setList(data)
    }
}
