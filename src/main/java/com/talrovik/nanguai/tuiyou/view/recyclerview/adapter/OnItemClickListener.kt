/*
 * Callback that receives the clicked item and its adapter position.
 */
package com.talrovik.nanguai.tuiyou.view.recyclerview.adapter

interface OnItemClickListener {
    fun onItemClick(obj: Any?, position: Int)
}
