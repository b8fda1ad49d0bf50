/*
 * List item with no fields of its own that always reports item type 0.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MyLikeBean : MultiItemEntity {

    override val itemType: Int get() {
        return 0
    }
}
