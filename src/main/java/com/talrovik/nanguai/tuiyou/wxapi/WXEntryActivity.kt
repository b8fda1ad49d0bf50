/*
 * handleIntent parses the intent WeChat sent and calls back onReq or onResp on this handler. If
 * the intent is not a WeChat one, it returns false and the activity just closes. The class is open
 * so that WXPayEntryActivity reuses all of this unchanged.
 */
package com.talrovik.nanguai.tuiyou.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.talrovik.nanguai.tuiyou.Constants
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The activity the WeChat SDK opens with its answer to a login or share request; it hands the
 * answer to the waiting BaseWxActivity and closes at once.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID_WECHAT, false)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest answer when this instance is reused instead
        // of recreated.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    /**
     * Requests that start from WeChat are not handled; the screen only closes.
     */
    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        resp?.let { BaseWxActivity.onWxResp(it) }
        finish()
    }
}
