/*
 * Adapts an ArrayList to a RecyclerView and inflates either one fixed layout or, when a
 * MultipleType is given, a layout chosen per item. Filling each row is left to subclasses through
 * bindData. getItemViewType returns the chosen layout id, and RecyclerView passes that id back to
 * onCreateViewHolder as viewType, which keeps choosing and inflating in step.
 */
package com.talrovik.nanguai.tuiyou.view.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talrovik.nanguai.tuiyou.view.recyclerview.MultipleType
import com.talrovik.nanguai.tuiyou.view.recyclerview.ViewHolder

import java.util.ArrayList

/**
 * 功能描述:RecyclerView通用适配器
 *
 * 适配器作用:尽可能地的减少adapter中的代码
 */

abstract class CommonAdapter<T>(
    /**
     * 上下文对象
     */
    var mContext: Context,
    /**
     * 数据集合
     */
    var mData: ArrayList<T>,
    /**
     * 布局ID
     */
    private var mLayoutId: Int
) : RecyclerView.Adapter<ViewHolder>()
{
    /**
     * 加载器
     */
    protected var mInflater: LayoutInflater? = null
    /**
     * Set only by the secondary constructor; when it is non-null, item view types are layout ids.
     */
    private var mTypeSupport: MultipleType<T>? = null

    /**
     * 子项点击事件
     */
    private var mItemClickListener: OnItemClickListener? = null

    /**
     * 子项长点击事件
     */
    private var mItemLongClickListener: OnItemLongClickListener? = null

    /**
     * Listeners are attached in onBindViewHolder, so a listener set after a row was bound reaches
     * that row only once the row is bound again.
     */
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        mItemClickListener = itemClickListener
    }

    fun setOnItemLongClickListener(itemLongClickListener: OnItemLongClickListener) {
        mItemLongClickListener = itemLongClickListener
    }

    /**
     * Passes -1 as the fixed layout id; onCreateViewHolder overwrites that value with viewType
     * because mTypeSupport is set here.
     */
    constructor(
        context: Context,
        data: ArrayList<T>,
        typeSupport: MultipleType<T>
    ) : this(context, data, -1) {
        mTypeSupport = typeSupport
    }

    /**
     * Runs as part of the primary constructor, before any secondary constructor body, so mInflater
     * is ready before the first onCreateViewHolder and its !! holds.
     */
    init {
        this.mInflater = LayoutInflater.from(mContext)
    }

    /**
     * With a type support, viewType already holds a layout id. For example, an item mapped to
     * layout L by getLayoutId arrives here as viewType L, and L is inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (mTypeSupport != null) {
            mLayoutId = viewType
        }
        return ViewHolder(mInflater!!.inflate(mLayoutId, parent, false))
    }

    /**
     * Without a type support, this falls back to RecyclerView's default type, so every row uses
     * mLayoutId.
     */
    override fun getItemViewType(position: Int): Int {
        return mTypeSupport?.getLayoutId(mData[position], position)
            ?: super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindData(holder, mData[position], position)
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener { mItemClickListener!!.onItemClick(mData[position], position) }
        }
        if (mItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener { mItemLongClickListener!!.onItemLongClick(mData[position], position) }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * 绑定界面数据
     *
     * @param holder     通用ViewHolder
     * @param data       数据
     * @param position   位置
     */
    protected abstract fun bindData(holder: ViewHolder, data: T, position: Int)

}
