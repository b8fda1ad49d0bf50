/*
 * Menu entry for a multi-type list adapter; every instance reports item type 0.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MenuBean(var icon: Int, var name: String) : MultiItemEntity {

    override val itemType: Int get() {
        return 0
    }
}
