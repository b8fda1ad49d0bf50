/*
 * Activity and fragment extension helpers that run Retrofit observables for screens.
 * requestService and requestServiceCompleteBase subscribe with SchedulerUtils.ioToMain(), show and
 * hide the activity's loading dialog, send failures through ExceptionHandle, and register the
 * Disposable with addSubscription. requestFollow builds a JSON body, picks addFollow or
 * deleteFollow, and sends the call through requestService. uploadPictures instead uploads on a
 * plain background thread and posts the URL back through TApp.runOnUIThread.
 */
package com.talrovik.nanguai.tuiyou.net

import android.text.TextUtils
import android.view.View

import com.google.gson.JsonObject
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.TApp
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.checkLogin
import com.talrovik.nanguai.tuiyou.extension.vIsEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.net.exception.ExceptionHandle
import com.talrovik.nanguai.tuiyou.rx.scheduler.SchedulerUtils
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.UploadUtil

import io.reactivex.Observable

/**
 * 关注
 */
fun BaseActivity.requestFollow(
        view: View?,
        follow_id: String?,
        followUserId: String = "",
        followCircleId: Int = 0,
        successListener: ((String?) -> Unit)?
) {
    // When checkLogin(this) returns true, nothing is sent and no callback fires.
    if (checkLogin(this)) {
        return
    }
    // no existing follow id means this is a follow, otherwise an unfollow
    val add = follow_id.vIsEmpty()
    val json = JsonObject()
    json.addProperty(Constants.BUNDLE_USER_ID, AppData.userId)
    val service =
            if (add) {
                // A user id wins over a circle id. With an empty user id and circle id 0, the body
                // carries only the user id and no follow_type.
                if (!TextUtils.isEmpty(followUserId)) {
                    json.addProperty("follow_type", 1)
                    json.addProperty("follow_type_id", followUserId)
                } else if(followCircleId != 0) {
                    json.addProperty("follow_type", 2)
                    json.addProperty("follow_type_id", followCircleId)
                }
                RetrofitManager
                        .getService()
                        .addFollow(json.toString())

            } else {
                // Unfollowing needs only the existing follow record id and the current user id.
                json.addProperty("follow_id", follow_id)
                RetrofitManager
                        .getService()
                        .deleteFollow(json.toString())
            }
    // The view stays disabled until the call ends. Both callbacks re-enable it, and errorListener
    // covers both server errors and thrown exceptions.
    view?.isEnabled = false
    requestService(service, successListener = {
        view?.isEnabled = true
        if (add) {
            // A follow returns the new record's id, which callers can later pass as follow_id to
            // unfollow. An unfollow returns null.
            successListener?.invoke(it?.id)
        } else
            successListener?.invoke(null)
    }, errorListener = {_,_ ->
        view?.isEnabled = true
    })
}
fun BaseFragment.requestFollow(
        view: View?,
        follow_id: String?,
        followUserId: String = "",
        followCircleId: Int = 0,
        successListener: ((String?) -> Unit)?
) {
    // The host activity runs the request, so the dialog and subscription belong to it.
    mActivity.requestFollow(view, follow_id, followUserId, followCircleId, successListener)
}
/**
 * 请求接口，带自定义Bean正确回调，错误回调
 */
fun <Bean> BaseActivity.requestService(
        service : Observable<BaseBean<Bean>>?,
        successListener: ((Bean?) -> Unit)?,
        errorListener: ((msg: String?, code: Int) -> Unit)? = null,
        showDialog : Boolean = true,
        showError : Boolean = true
) {
    if (showDialog)
        showLoadingDialog()
    val d =
            service
                    ?.compose(SchedulerUtils.ioToMain())
                    ?.subscribe({ data ->
                        hideLoadingDialog()
                        // The success callback gets only the payload. A non-OK response passes the
                        // same info text and code to both showError and errorListener.
                        if (data.isOK()) {
                            successListener?.invoke(data.data)
                        } else {
                            if (showError)
                                showError(data.info, data.code.toInt())
                            errorListener?.invoke(data.info, data.code.toInt())
                        }

                    }, { throwable ->
                        Logger.e(throwable)
                        hideLoadingDialog()
                        if (showError)
                            // Arguments are evaluated left to right, so errorCode is read after
                            // handleException(throwable) has run.
                            showError(ExceptionHandle.handleException(throwable) , ExceptionHandle.errorCode)
                        errorListener?.invoke(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                    })

    if (d != null)
        // A null service yields no Disposable, so nothing is registered.
        addSubscription(d)
}

/**
 * Short form with no error callback, keeping the dialog and the error display on.
 */
fun <Bean> BaseActivity.requestService(service: Observable<BaseBean<Bean>>?, successListener: ((Bean?) -> Unit)?) =
        requestService(service, successListener, null)

/**
 * These Java-friendly forms take the activity explicitly. Both compile to requestServiceOf and
 * differ only in the error callback.
 */
@JvmName("requestServiceOf")
fun <Bean> requestService(activity: BaseActivity, service: Observable<BaseBean<Bean>>?, successListener: ((Bean?) -> Unit)?) =
        activity.requestService(service, successListener, null)

@JvmName("requestServiceOf")
fun <Bean> requestService(activity: BaseActivity, service: Observable<BaseBean<Bean>>?, successListener: ((Bean?) -> Unit)?,
                          errorListener: ((msg: String?, code: Int) -> Unit)?) = activity.requestService(service, successListener, errorListener)

/**
 * 请求接口,返回包含全部的bean
 */
fun <Bean> BaseActivity.requestServiceCompleteBase(
        service : Observable<BaseBean<Bean>>?,
        successListener: ((BaseBean<Bean>?) -> Unit)?,
        errorListener: ((msg: String?, code: Int) -> Unit)? = null,
        showDialog : Boolean = true,
        showError : Boolean = true
) {
    // The whole BaseBean reaches the success callback with no isOK check, so callers must inspect
    // its code themselves.
    if (showDialog)
        showLoadingDialog()
    val d =
            service
                    ?.compose(SchedulerUtils.ioToMain())
                    ?.subscribe({ data ->
                        hideLoadingDialog()
                        successListener?.invoke(data)
                    }, { throwable ->
                        Logger.e(service.toString())
                        Logger.e(throwable)
                        hideLoadingDialog()
                        if (showError)
                            showError(ExceptionHandle.handleException(throwable) , ExceptionHandle.errorCode)
                        errorListener?.invoke(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                    })

    if (d != null)
        addSubscription(d)
}

/**
 * 上传图片
 */
fun BaseActivity.uploadPictures(path: String, successListener: (String) -> Any, showDialog : Boolean = true) {
    if (showDialog)
        showLoadingDialog()
    // This thread is not added through addSubscription. The listener runs on the UI thread before
    // the dialog is hidden.
    Thread(Runnable {
        val url = UploadUtil().uploadPicToWebServer(path)
        TApp.runOnUIThread(Runnable {
            successListener(url)
            if (showDialog)
                hideLoadingDialog()
        })
    }).start()
}
