/*
 * Groups payment flags, user data and PrivilegeItem entries; only user_money can be reassigned
 * after construction.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

data class Privilege(
    val aliPay_isOpen: String,
    val applepay_isOpen: String,
    val list: List<PrivilegeItem>,
    val mapUser: UserBean,
    val pay_info: String,
    val user_id: String,

    var user_money: String,
    val wx_isOpen: String
)
