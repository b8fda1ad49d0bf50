/*
 * Handles callbacks from the igexin push SDK. Only onReceiveMessageData and onReceiveClientId do
 * anything beyond calls to Logger.d.
 */
package com.talrovik.nanguai.tuiyou.service

import android.content.Context

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MessageEvent
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.SPUtils
import org.greenrobot.eventbus.EventBus

/**
 * Push message callbacks: the client id is kept for login (user_push_id), a message tells the mine
 * tab to fetch its notices; the rest only logs what it receives.
 */
class TGTIntentService:GTIntentService() {

    override fun onReceiveServicePid(context: Context?, pid: Int) {
        Logger.d(pid)
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
       // msg!! makes a null message throw NullPointerException before anything is logged or
       // posted. The fields read here are used only for the log line.
       var  appid = msg!!.appid
       var  taskid = msg.taskId
       var  messageid = msg.messageId
       var  payload = msg.payload
       var  pkgName = msg.pkgName
       var  cid = msg.clientId

        Logger.d("appid=$appid, taskid=$taskid, messageid=$messageid, payload=$payload, pkg=$pkgName, cid=$cid")
        // The event is posted for every transmitted message, whatever its payload. Subscribers to
        // MessageEvent on the default bus receive only Constants.EVENT_BUS_NEW_NOTICE, not the
        // message data.
        EventBus.getDefault().post(MessageEvent(Constants.EVENT_BUS_NEW_NOTICE))

    }

    override fun onReceiveClientId(context: Context?, clientid: String) {
        Logger.d("onReceiveClientId -> clientid = " + clientid)
        // The id is stored through SPUtils under Constants.SP_GT_CID. A later callback calls
        // setString again with the same key.
        SPUtils.setString(Constants.SP_GT_CID, clientid)
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
        Logger.d("onReceiveOnlineState -> online = " + online!!)
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        Logger.d()
    }

    /**
     * As in onReceiveMessageData, msg!! throws on a null message. An arrived notification is only
     * logged and posts no EventBus event.
     */
    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
         var appid   = msg!!.appid
         var taskid  = msg?.taskId
         var messageid = msg?.messageId
         var pkg = msg?.pkgName
         var cid = msg?.clientId
         var title = msg?.title
         var content = msg?.content
        Logger.d("GTIntentService", "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content)
    }

    /**
     * A click is only logged. Nothing is posted or stored here.
     */
    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        var appid   = msg!!.appid
        var taskid  = msg?.taskId
        var messageid = msg?.messageId
        var pkg = msg?.pkgName
        var cid = msg?.clientId
        var title = msg?.title
        var content = msg?.content
        Logger.d("onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content)

    }
}
