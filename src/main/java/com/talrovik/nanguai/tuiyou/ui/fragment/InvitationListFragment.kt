/*
 * Lists share records, with a search box in the list header that filters them locally.
 * resultLoadData puts each server response into the adapter and keeps a full copy in items.
 * onQueryTextChange filters a snapshot of that copy on a background AsyncTask and swaps the result
 * into the adapter's data. Filtering rewrites the adapter's list in place, so items is the only
 * place the unfiltered set survives between queries.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.InvitationListBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity
import com.talrovik.nanguai.tuiyou.view.AvatarView
import io.reactivex.Observable

/**
 * 分享记录
 */
class InvitationListFragment : BaseListFragment<List<InvitationListBean.DataBean>, InvitationListBean.DataBean>(),
    SearchView.OnQueryTextListener {
    /**
     * Unfiltered copy of the last loaded list; every search runs against it.
     */
    val items = ArrayList<InvitationListBean.DataBean>()

    override fun initView() {
        super.initView()
    }

    override fun initAdapter(): BaseAdapter<InvitationListBean.DataBean> {
        val adapter = object : BaseAdapter<InvitationListBean.DataBean>(R.layout.item_invitation) {

            // Binds the avatar, the nickname and user_code as text, plus a click listener that
            // opens UserInfoActivity for the row's user_id.
            override fun convert(helper: BaseViewHolder, item: InvitationListBean.DataBean) {
                helper.getView<AvatarView>(R.id.iv_avatar).run {
                    load(item.user_img, true, item.privilege_logo)
                }
                helper.setText(R.id.tv_name,item.user_nickname)
                    .setText(R.id.tv_id,item.user_code.toString())
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                UserInfoActivity.start(mActivity as Context, item.user_id)
                            }
                        })
            }
        }

        // The header holds the SearchView; it is inflated here and attached with setHeaderView on
        // the same adapter as the rows.
        val headerView = View.inflate(context, R.layout.head_invitationl, null)

        val searchView: SearchView = headerView.findViewById(R.id.action_search);
        setUnderLinetransparent(searchView)
        val searchText: TextView = searchView.findViewById(R.id.search_src_text)
        // search_src_text is the SearchView's inner text field; its size is set to 15sp.
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        // This fragment receives every text change, and each change drives the filtering.
        searchView.setOnQueryTextListener(this)

        adapter.setHeaderView(headerView)

        return adapter
    }

    override fun requestLoadData(requestBody: HttpBody): Observable<BaseBean<List<InvitationListBean.DataBean>>>? {
        return RetrofitManager.service.getShareListData(requestBody.toJson())
    }

    override fun resultLoadData(data: List<InvitationListBean.DataBean>) {
        setList(data)

        // Rebuilt from the adapter's data right after setList, so items matches the list that was
        // just loaded.
        items.clear()
        mAdapter?.data?.run { items.addAll(this) }
    }


    /**
     * Reads SearchView's private mSearchPlate field by reflection and makes its background
     * transparent. If the field is missing or can't be accessed, the exception is printed and the
     * plate keeps its own background.
     */
    private fun setUnderLinetransparent(searchView: SearchView) {
        try {
            val argClass: Class<*> = searchView.javaClass
            // mSearchPlate是SearchView父布局的名字
            val ownField = argClass.getDeclaredField("mSearchPlate")
            ownField.isAccessible = true
            val mView = ownField.get(searchView) as View
            //设置透明背景
            mView.setBackgroundColor(Color.TRANSPARENT)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Copied on the main thread, so the background loop iterates a list that a later
        // resultLoadData cannot clear while the loop runs.
        val source = ArrayList(items)
        @SuppressLint("StaticFieldLeak")
        val filterTask = object : AsyncTask<Void, Void, List<InvitationListBean.DataBean>?>() {
            override fun doInBackground(vararg voids: Void): List<InvitationListBean.DataBean>? {
                val result = ArrayList<InvitationListBean.DataBean>()
                for (item in source) {
                    // Case-sensitive substring match on the nickname or on user_code as text;
                    // query "12" matches code 3124. An empty query matches every item, since any
                    // string contains "".
                    if (item.user_nickname.contains(newText!!) || item.user_code.toString().contains(newText)) {
                        result.add(item)
                    }
                }
                return result
            }

            override fun onPostExecute(accountList: List<InvitationListBean.DataBean>?) {
                // Runs on the main thread: the adapter's own list is cleared and refilled, then
                // notifyDataSetChanged redraws all rows.
                accountList?.let { list -> mAdapter?.data?.run { clear(); addAll(list) } }
                mAdapter?.notifyDataSetChanged()
            }
        }
        filterTask.execute()
        return true

    }

    /**
     * Returning false leaves submit handling to the SearchView; filtering already happened as the
     * text changed.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    companion object {
        fun getInstance(): InvitationListFragment {
            return InvitationListFragment()
        }
    }
}
