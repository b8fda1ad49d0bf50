/*
 * Shows how much time a task has left and lets the user end it early through a server call.
 * setData fixes an absolute deadline on the elapsedRealtime clock, turns it into whole remaining
 * seconds in countDown, and starts a one-second Handler tick chain that lowers countDown and
 * redraws tv_time. onResume calls setData again with the same bean, so the deadline is kept and
 * the count is read again from the clock, while onDestroyView drops any pending tick. When the
 * server accepts the early end, the bean is cleared and setData switches to the empty view.
 */
package com.talrovik.nanguai.tuiyou.ui.task

import android.os.Handler
import android.os.Message
import android.os.SystemClock
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.TaskBean
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.visible
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_task_run.*
import org.json.JSONObject

class TaskRunFragment : BaseFragment() {

    var countDown = 0L
    private var endTime = 0L
    var taskBean: TaskBean? = null

    override fun getLayoutId(): Int = R.layout.fragment_task_run

    override fun lazyLoad() = Unit

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
        setData(taskBean)
    }


    fun setData(data: TaskBean?) {
        // Identity check, not equals: passing the same object again (as onResume does) keeps the
        // current endTime instead of restarting the timer.
        val sameTask = data === taskBean
        taskBean = data

        if (data == null || data.user_is_package == 0) {
            countDown = 0L
            endTime = 0L
            tv_empty.visible()
        } else {
            tv_empty.visible(false)
            if (!sameTask || endTime == 0L) {
                // Example: user_over_time 90 gives a deadline 90000 ms after now on a clock that
                // ignores wall-clock changes.
                endTime = SystemClock.elapsedRealtime() + data.user_over_time * 1000
            }
            // Integer division drops the fraction, so 89.6 s left shows 89; after the deadline the
            // result is held at 0.
            countDown = maxOf(0L, (endTime - SystemClock.elapsedRealtime()) / 1000)
            upateTimeUI()
            // drop any countdown still running so only one tick chain is active
            mHandler.removeCallbacksAndMessages(null)
            if (countDown > 0L) {
                mHandler.sendEmptyMessageDelayed(0, 1000)
            }
        }

        // The listener is set on every call, including the empty case, so the end button stays
        // wired to the confirm dialog.
        btn_receive.setOnClickListener {
            showTipDialog("是否立即结束？") {
                updateDataToWeb()
            }
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment; between
     * setData calls countDown follows these ticks, not the clock.
     */
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            countDown--
            if (countDown <= 0L) {
                upateTimeUI()
                removeCallbacksAndMessages(null)
            } else {
                //刷新
                upateTimeUI()
                sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    private fun upateTimeUI() {
        // "已到期" appears only for exactly zero.
        if (countDown == 0L) {
            tv_time.text = "已到期"
        } else
            tv_time.text = secondToTime(countDown)
    }


    /**
     * Example: 90061 s gives 1 day, 1 hour, 1 minute, 1 second.
     */
    private fun secondToTime(second: Long): String {
        val day = second / (24 * 3600)
        val hour = second % (24 * 3600) / 3600
        val minute = second % 3600 / 60
        val second = second % 60

        // Two-digit seconds are used only in the hour and minute formats.
        var sec = second.toString()
        if (second < 10) {
            sec = "0$second"
        }
        return if (0 < day) {

            //天
            "$day" + "天 $hour" + "小时 $minute" + "分 $second" + "秒"
        } else if (0 < hour) {
            //小时
            "$hour" + "小时 $minute" + "分 $sec" + "秒"

        } else {
            "$minute" + "分 $sec" + "秒"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
    }

    fun updateDataToWeb() {

        val params = HttpBody.newInstance()
        params.add("user_code", AppData.getUser()?.user_code)
        // The body map is sent as one JSON string in the mapStr query parameter of a GET.
        val mapStr = JSONObject(params).toString()
        OkGo.get<String>(UrlConstant.UPDATE_USER_OVER_TIME_URL)
            .tag(this)
            .params("mapStr", mapStr)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    hideLoadingDialog()
                    val bean = JsonUtils.fromJson(response.body(), BaseBean::class.java)

                    // Only on success is the button disabled and the view cleared; the server's
                    // info text is toasted either way.
                    if (bean.isOK()) {
                        btn_receive.isEnabled = false

                        taskBean = null
                        setData(taskBean)
                    }

                    showToast(bean.info)
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                }
            })
    }

    companion object {
        fun getInstance() = TaskRunFragment()
    }
}
