/*
 * Lists users whose ID matches a search, through BaseListFragment's load hooks. querySearchData
 * stores the keyword, adds it to the base request body as user_code and calls refreshData.
 * requestLoadData adds the type and returns the getUserFromId call. resultLoadData passes the
 * returned list to setList. The type comes from the arguments Bundle that getInstance writes.
 */
package com.talrovik.nanguai.tuiyou.ui.friends

import android.os.Bundle

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ListBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.ui.user.UserAdapter

import io.reactivex.Observable

class AddFriendsFragment : BaseListFragment<ListBean<UserBean>, UserBean>() {

    companion object {
        fun getInstance(type: Int): AddFriendsFragment {
            val fragment = AddFriendsFragment()
            fragment.arguments = Bundle().apply { putInt(Constants.BUNDLE_TYPE, type) }
            // mType is set on the instance and kept in the Bundle, from which initView reads it
            // again when the fragment is recreated.
            fragment.mType = type
            return fragment
        }
    }

    var keyWords: String? = ""//用户输入关键词唯一搜索
    override fun initView() {
        // Arguments win whenever they exist. If the key were absent, Bundle.getInt would yield 0
        // rather than keep the field's value.
        mType = arguments?.getInt(Constants.BUNDLE_TYPE) ?: mType
        super.initView()
        dismissLoading()
    }

    override fun initAdapter(): BaseAdapter<UserBean>? {
        return UserAdapter(UserAdapter.TYPE_SEARCH);
    }

    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<ListBean<UserBean>>>? {
        // The type is put on every load, so each request carries the current mType.
        httpBody.put("type", mType)
        // A request is built only when keyWords is non-null. The initial empty string still counts
        // as non-null.
        return keyWords?.let { RetrofitManager.service.getUserFromId(httpBody.toJson()) }
    }

    override fun resultLoadData(data: ListBean<UserBean>) {
        setList(data.list);
    }

    fun querySearchData(keyWords: String) {
        this.keyWords = keyWords
        // The keyword is sent under the user_code key. It is placed on the base class's request
        // body before the refresh is triggered.
        getRequestBody().add("user_code", keyWords)
        refreshData()
    }
}
