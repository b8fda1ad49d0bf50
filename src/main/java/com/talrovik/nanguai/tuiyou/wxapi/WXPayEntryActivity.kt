package com.talrovik.nanguai.tuiyou.wxapi

/**
 * The activity the WeChat SDK opens with the result of a payment; handled like the other answers.
 */
class WXPayEntryActivity : WXEntryActivity()
