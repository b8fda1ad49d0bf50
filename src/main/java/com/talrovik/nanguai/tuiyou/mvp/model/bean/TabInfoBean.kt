/*
 * Wraps a list of tabs, each an id, name and apiUrl.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

import java.util.ArrayList

data class TabInfoBean(val tabInfo: TabInfo) {
    /**
     * The list is a mutable ArrayList.
     */
    data class TabInfo(val tabList: ArrayList<Tab>)

    data class Tab(
        val id: Long,
        val name: String,
        val apiUrl: String
    )
}
