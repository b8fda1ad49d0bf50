/*
 * Chainable extensions on the adapter library's BaseViewHolder that find a child view by id and
 * then load an image into it, set its text, change its visibility or attach click handlers. Every
 * function returns the same holder, so several calls can be chained in one expression. Image
 * loading goes to ImageView extensions imported from the app's root package. Text, visibility and
 * listener changes are applied directly to the found view or to itemView.
 */
package com.talrovik.nanguai.tuiyou.extension

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.load
import com.talrovik.nanguai.tuiyou.loadAvatar
import com.talrovik.nanguai.tuiyou.loadFillet

fun BaseViewHolder.loadAvatar(@IdRes viewId: Int, @DrawableRes drawableRes: Int): BaseViewHolder {
    getView<ImageView>(viewId).loadAvatar(drawableRes)
    return this
}

fun BaseViewHolder.loadAvatar(@IdRes viewId: Int, url: String?): BaseViewHolder {
    getView<ImageView>(viewId).loadAvatar(url)
    return this
}

fun BaseViewHolder.loadImage(@IdRes viewId: Int, @DrawableRes drawableRes: Int): BaseViewHolder {
    getView<ImageView>(viewId).load(drawableRes)
    return this
}

fun BaseViewHolder.loadImage(@IdRes viewId: Int, url: String?): BaseViewHolder {
    getView<ImageView>(viewId).load(url)
    return this
}
/**
 *@used 可添加圆角图片
 */
fun BaseViewHolder.loadImageFillet(@IdRes viewId: Int, url: String?, radius: Int): BaseViewHolder {
    getView<ImageView>(viewId).loadFillet(url, radius)
    return this
}

/**
 * When autoGone is true, a null or empty value hides the view with GONE, and any non-empty value
 * makes it VISIBLE again, which matters when holders are recycled. When autoGone is false, the
 * current visibility is left as it is.
 */
fun BaseViewHolder.setText(@IdRes viewId: Int, value: CharSequence?, autoGone: Boolean): BaseViewHolder {
    val tv = getView<TextView>(viewId)
    tv.text = value
    if (autoGone) {
        tv.visibility = if (TextUtils.isEmpty(value)) View.GONE else View.VISIBLE
    }
    return this
}

/**
 * This overload and the long-click one without an id act on the whole row through itemView. The id
 * overloads act on a single child view.
 */
fun BaseViewHolder.setOnClickListener(listener: View.OnClickListener): BaseViewHolder {
    itemView.setOnClickListener(listener)
    return this
}

fun BaseViewHolder.setOnClickListener(@IdRes viewId: Int, listener: View.OnClickListener): BaseViewHolder {
    getView<View>(viewId).setOnClickListener(listener)
    return this
}

fun BaseViewHolder.setOnLongClickListener(listener: View.OnLongClickListener): BaseViewHolder {
    itemView.setOnLongClickListener(listener)
    return this
}

fun BaseViewHolder.setOnLongClickListener(@IdRes viewId: Int, listener: View.OnLongClickListener): BaseViewHolder {
    getView<View>(viewId).setOnLongClickListener(listener)
    return this
}

/**
 * False gives GONE, which removes the view from layout. Use setInvisible to keep its space.
 */
fun BaseViewHolder.setVisible(viewId: Int, isVisible: Boolean): BaseViewHolder {
    getView<View>(viewId).visibility = if (isVisible) View.VISIBLE else View.GONE
    return this
}

/**
 * True gives INVISIBLE, so the view is hidden but still takes up its space in the layout.
 */
fun BaseViewHolder.setInvisible(viewId: Int, isInvisible: Boolean): BaseViewHolder {
    getView<View>(viewId).visibility = if (isInvisible) View.INVISIBLE else View.VISIBLE
    return this
}
