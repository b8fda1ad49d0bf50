/*
 * Adds optional multi-layout support to BaseQuickAdapter. Once addItemType has registered a view
 * type, each item's view type comes from its MultiItemEntity.itemType, and its holder is inflated
 * from the layout mapped to that type. Until then, both overrides fall through to the base class's
 * single-layout behaviour, so subclasses must register every type before items are bound.
 */
package com.talrovik.nanguai.tuiyou.base

import android.util.SparseIntArray
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlin.LazyThreadSafetyMode

abstract class BaseAdapter<T>(@LayoutRes layoutResId: Int = 0) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId), LoadMoreModule {

    /**
     * Created on first access without locking, which assumes all calls come from the UI thread.
     */
    private val layouts by lazy(LazyThreadSafetyMode.NONE) { SparseIntArray() }
    /**
     * Set to true by the first addItemType call and never reset, so one registration switches
     * every item to multi-layout mode.
     */
    private var isMultiItem = false
    private var layoutResId = layoutResId

    override fun getDefItemViewType(position: Int): Int {
        return if (isMultiItem) {
            // In multi-layout mode, an item that is not a MultiItemEntity makes layout fail with a
            // RuntimeException, not fall back to the default type.
            if (data[position] is MultiItemEntity) {
                (data[position] as MultiItemEntity).itemType
            } else {
                throw RuntimeException("使用多布局需要 data 需要实现 MultiItemEntity")
            }
        } else {
            super.getDefItemViewType(position)
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (isMultiItem) {
            val layoutResId: Int = layouts[viewType]
            // SparseIntArray returns 0 for a missing key, so 0 here means the type was never
            // registered. For example, itemType 3 with only types 1 and 2 added throws.
            if (layoutResId == 0) throw IllegalArgumentException(
                "ViewType: $viewType found layoutResId，please use addItemType() first!"
            )
            createBaseViewHolder(parent, layoutResId)
        } else {
            super.onCreateDefViewHolder(parent, viewType)
        }
    }

    /**
     * 多布局使用
     */
    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
        isMultiItem = true
    }
}
