/*
 * Maps an item and its position to the layout id an adapter inflates for that item.
 */
package com.talrovik.nanguai.tuiyou.view.recyclerview

interface MultipleType<in T> {
     fun getLayoutId(item: T, position: Int): Int
}
