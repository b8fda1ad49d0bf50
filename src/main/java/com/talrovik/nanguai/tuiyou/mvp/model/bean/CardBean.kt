/*
 * Mutable record for one card, which CardDataBean's getters decode from JSON.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

data class CardBean(
    var card_id: Int,
    var card_logo: String,
    var card_name: String,
    var card_type: String,
    var card_url: String,
    var user_num: Int
)
