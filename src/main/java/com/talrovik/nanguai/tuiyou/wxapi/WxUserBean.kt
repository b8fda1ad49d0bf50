/*
 * The property names match the keys of the user info answer, which Gson fills by name.
 */
package com.talrovik.nanguai.tuiyou.wxapi

/**
 * The WeChat user info of a login (sex 1 male, 2 female, 0 unknown).
 */
class WxUserBean {
    var openid: String? = null
    var unionid: String? = null
    var nickname: String? = null
    var headimgurl: String? = null
    var sex: Int = 0
}
