/*
 * Wraps two raw JSON strings and turns each into a list of CardBean. The getters keep no cache, so
 * every read of tipList or list parses its string again.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.utils.JsonUtils

data class CardDataBean(val inListData: String, val allListData: String) {
    val tipList: List<CardBean>
        get() {
            // When textIsEmpty reports no text, return an empty list and skip the parser.
            if (textIsEmpty(inListData))
                return emptyList()
            return JsonUtils.jsonToArrayList(inListData, CardBean::class.java)
        }
    val list: List<CardBean>
        get() {
            if (textIsEmpty(allListData))
                return emptyList()
            return JsonUtils.jsonToArrayList(allListData, CardBean::class.java)
        }
}
