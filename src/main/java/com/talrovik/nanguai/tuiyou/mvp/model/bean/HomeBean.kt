/*
 * The nested data classes give value equality and copy. Only Item is Serializable, so single
 * items, not whole pages, can be passed along.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

import java.io.Serializable

/**
 * A page of the video feed and the URL of the next one.
 */
data class HomeBean(val issueList: ArrayList<Issue>, val nextPageUrl: String?) {

    data class Issue(val itemList: ArrayList<Item>, val nextPageUrl: String?) {

        data class Item(val type: String, val id: Long) : Serializable
    }
}
