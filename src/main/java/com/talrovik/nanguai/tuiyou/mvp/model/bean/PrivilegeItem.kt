/*
 * Holds one privilege entry as read-only values; Serializable lets instances go through Java
 * object serialization, and as a data class its equality compares all seventeen properties.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

import java.io.Serializable

data class PrivilegeItem(
    val bz: String,
    val gxsj: String,
    val lrsj: String,
    val lrzh: String,
    val privilege_exchange: Int,
    val privilege_data_num: Int,
    val privilege_get_num: Int,
    val privilege_id: Int,
    val privilege_img: String,
    val privilege_ios_id: String,
    val privilege_logo: String,
    val privilege_money: Double,
    val privilege_name: String,
    val privilege_sort: Int,
    val privilege_type: Int,
    val is_opening_privilege: Int,
    val zt: Int
) : Serializable
