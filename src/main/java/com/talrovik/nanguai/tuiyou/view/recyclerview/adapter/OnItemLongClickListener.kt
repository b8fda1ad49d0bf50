/*
 * Long-press callback; the view's long-click listener returns this method's Boolean result.
 */
package com.talrovik.nanguai.tuiyou.view.recyclerview.adapter

interface OnItemLongClickListener {
    fun onItemLongClick(obj: Any?, position: Int): Boolean
}
