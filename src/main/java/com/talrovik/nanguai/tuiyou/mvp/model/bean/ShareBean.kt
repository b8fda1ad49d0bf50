/*
 * Holds six immutable values with generated equality, copy and string form.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

data class ShareBean(
    val log_num: Double,
    val share_num: Int,
    val user_code: Int,
    val is_up: Int,
    val qrCode: String,
    val copywriting: String)
