/*
 * Shows a menu of circle types beside a CircleTypeListFragment in TYPE_QUERY mode.
 * setCircleTypeList fills the menu once and marks the first entry selected. Tapping an entry moves
 * the isSelect flag onto it, redraws the menu and makes the list fragment load that type's id.
 * initView must run before setCircleTypeList, because setCircleTypeList uses the lateinit adapter.
 */
package com.talrovik.nanguai.tuiyou.ui.circle_type

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.extension.listIsNotEmpty
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.utils.Logger

class CircleTypeFragment : BaseFragment() {

    companion object {
        fun getInstance():CircleTypeFragment = CircleTypeFragment()
    }

    lateinit var mAdapter:BaseQuickAdapter<CircleTypeBean.TypeListBean,BaseViewHolder>
    var mCircleTypeListFragment:CircleTypeListFragment? = null
    var mTypeListBean:List<CircleTypeBean.TypeListBean>? = null

    override fun getLayoutId(): Int = R.layout.fragment_circle_type

    override fun lazyLoad() {
    }

    override fun initView() {
        // context!! throws if the fragment is not attached; the three colours are resolved once
        // and captured by the adapter.
        val color:Int = ContextCompat.getColor(context!!,R.color.colorAccent)
        val colorF8f8f8:Int = ContextCompat.getColor(context!!,R.color.color_f8f8f8)
        val colorTextContent:Int = ContextCompat.getColor(context!!,R.color.text_content)

        mAdapter = object:BaseQuickAdapter<CircleTypeBean.TypeListBean,BaseViewHolder>(R.layout.item_circle_type_menu){
            override fun convert( holder: BaseViewHolder,  item: CircleTypeBean.TypeListBean) {
                // A selected entry gets a white background with accent text; the others get the
                // f8f8f8 background with content-coloured text.
                holder.setText(R.id.mTvTag,item.type_name)
                    .setBackgroundColor(R.id.mTvTag,if(item.isSelect) Color.WHITE else colorF8f8f8 )
                    .setTextColor(R.id.mTvTag,if(item.isSelect) color else colorTextContent )

                holder.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(view: View) {
                        // map is used only for its side effect of clearing every entry, so exactly
                        // one stays selected after the next line.
                        data.map { it.isSelect = false }
                        item.isSelect = true
                        // Rebinding every row repaints both the old and the new selection.
                        notifyDataSetChanged()

                        setType(item)
                    }
                })
            }
        }

        var mRecyclerView:RecyclerView = requireView().findViewById(R.id.mRecyclerView_menu)
        mRecyclerView.adapter = mAdapter

        mCircleTypeListFragment = CircleTypeListFragment.getInstance(CircleTypeListFragment.TYPE_QUERY  );

        addFragment(R.id.fl_container, mCircleTypeListFragment!! )
    }

    fun setType(item: CircleTypeBean.TypeListBean){
        // Does nothing if the list fragment is not yet created; the id is sent as a string, e.g.
        // type_id 7 loads "7".
        mCircleTypeListFragment?.load(item.type_id.toString());
    }

    fun setCircleTypeList(list:List<CircleTypeBean.TypeListBean>?){

        Logger.d(list )
        if(list == null){
            Logger.e("mTypeListBean is null" )
            return
        }
        // Only the first non-null list is kept; later calls are logged and ignored, so the user's
        // selection is not reset.
        if(mTypeListBean != null){
            Logger.d("已设置圈子分类" )
            return
        }
        mTypeListBean = list

        // Index 0 is preselected only when the list has entries; an empty list shows an empty menu
        // with nothing selected.
        if(listIsNotEmpty(mTypeListBean) ){
            mTypeListBean?.get(0)?.isSelect = true
        }
        mAdapter.setList(mTypeListBean)
    }


}
