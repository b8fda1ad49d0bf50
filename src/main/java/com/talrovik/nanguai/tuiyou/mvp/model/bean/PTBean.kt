/*
 * Mutable record with two open-status strings, guize text, PTLogBean entries, a title and userNum.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

data class PTBean(
    var wx_isOpen: String,
    var aliPay_isOpen: String,
    var guize: String,
    var otherLogList: List<PTLogBean>,
    var title: String,
    var userNum: Int)
