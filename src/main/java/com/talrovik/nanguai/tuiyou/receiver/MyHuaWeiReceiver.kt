/*
 * Lets the HuaWeiReceiver base class handle each token callback first, then passes the received
 * token to Logger.d.
 */
package com.talrovik.nanguai.tuiyou.receiver

import android.content.Context
import android.os.Bundle

import com.talrovik.nanguai.tuiyou.utils.Logger

import org.android.agoo.huawei.HuaWeiReceiver

class MyHuaWeiReceiver : HuaWeiReceiver() {
    override fun onToken(context: Context?, token: String?, extras: Bundle?) {
        super.onToken(context, token, extras)
        Logger.d("token=$token")

    }


}
