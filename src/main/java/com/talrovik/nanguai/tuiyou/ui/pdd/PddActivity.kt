/*
 * Runs a group-buy screen. It loads a summary and a list of open groups from the server, and lets
 * the user start or join a group after entering a code. It then takes payment through a WeChat or
 * an Alipay flow and opens the share screen when payment succeeds. The join path goes from onPt,
 * which sends the code and an optional log_id, to onPtRes, which shows an info dialog and then the
 * pay dialog, and on to onPay. The fields log_id, user_code and user_id are filled along that path
 * and reused by both payment requests and by startShare, so payment relies on a join having run
 * first. A countdown to the next local midnight reloads the details when it ends.
 */
package com.talrovik.nanguai.tuiyou.ui.pdd

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.tool.ui.ToastUtil
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.extension.listIsEmpty
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.extension.textIsNotEmpty
import com.talrovik.nanguai.tuiyou.loadAvatar
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PTLogBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.utils.PayResult
import com.talrovik.nanguai.tuiyou.view.dialog.pdd.PddIdDialog
import com.talrovik.nanguai.tuiyou.view.dialog.pdd.PddInfoDialog
import com.talrovik.nanguai.tuiyou.view.dialog.pdd.PddPayDialog
import com.talrovik.nanguai.tuiyou.wxapi.BaseWxActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.android.synthetic.main.activity_pdd.*
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PddActivity : BaseWxActivity(), View.OnLayoutChangeListener {
    /**
     * Root view found in initView; onResume registers this activity as its layout-change listener
     * each time the screen resumes.
     */
    var activityRootView: View? = null

    var pddUserAdapter: BaseAdapter<PTLogBean>? = null
    lateinit var pddIdDialog: PddIdDialog
    lateinit var pddInfoDialog: PddInfoDialog
    /**
     * Built once, on the first payment prompt, with the pay flags held at that moment; later
     * getDetails replies do not reach an existing dialog.
     */
    internal var pddPayDialog: PddPayDialog? = null

    var screenHeight = 0//屏幕高度
    /**
     * A third of the screen height, so a 1920-pixel display gives 640.
     */
    var keyHeight = 0
    var countDownTimer: CountDownTimer? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PddActivity::class.java))
        }

        /**
         * Message code that carries the Alipay result from the worker thread to mHandler; both
         * sides read the same companion field.
         */
        var SDK_PAY_FLAG = 0x01
    }

    /**
     * Payment-channel flags that start as "1" and are replaced by each getDetails reply before
     * being handed to PddPayDialog.
     */
    var wx_isOpen = "1"
    var aliPay_isOpen = "1"
    override fun initView() {
        setStatusBarTransparentColor()
        activityRootView = findViewById(R.id.root_layout)
        // 获取屏幕高度
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        screenHeight = display.height
        keyHeight = screenHeight / 3 //弹起高度为屏幕高度的1/3
        title_bar_btn_back.setOnClickListener { finish() }
        title_bar_btn_back.setColorFilter(Color.WHITE)
        pddIdDialog = PddIdDialog(mContext)
        pddInfoDialog = PddInfoDialog(mContext)
        btn_confirm.text = "我要开团"
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // Each row is one open group: its number, a join button that runs onPt with that row's
        // log_id, and a share button that uses the row's own ids instead of the activity fields.
        pddUserAdapter = object : BaseAdapter<PTLogBean>(R.layout.item_pdd_user) {
            override fun convert(helper: BaseViewHolder, item: PTLogBean) {
                helper.apply {
                    setText(R.id.mTvTitle, item.log_num)
                    setOnClickListener(R.id.mBtnPt) {
                        onPt(item.log_id)
                    }
                    setVisible(R.id.mBtnShare, true)
                    setOnClickListener(R.id.mBtnShare) {
                        startShare(item.log_id, item.user_code, item.user_id)
                    }
                    val mLayoutUser = getView<LinearLayout>(R.id.mLayoutUser)

                    // Avatar slots are filled when the member list is non-empty. Otherwise every
                    // slot is reset to a visible placeholder.
                    if (!item.userList.listIsEmpty()) {
                        val childCount = mLayoutUser.childCount
                        for (i in 0 until childCount) {
                            val childAt = mLayoutUser.getChildAt(i) as ImageView
                            // Slots at index subUserNum + userListNum and above are hidden, so
                            // with 5 slots, subUserNum 1 and userListNum 2, slots 0 to 2 show and
                            // slots 3 and 4 go GONE.
                            if (i >= item.subUserNum + item.userListNum) {
                                childAt.visibility = View.GONE
                            } else {
                                childAt.visibility = View.VISIBLE
                            }
                            // Shown slots past the real members get the placeholder; with 2
                            // members, slot 2 in the example above shows the placeholder.
                            if (i < item.userList.size) {
                                childAt.loadAvatar(item.userList[i].user_img)
                            } else {
                                childAt.loadAvatar(R.drawable.ic_pdd_avatar)
                            }
                        }
                    } else {
                        for (i in 0 until mLayoutUser.childCount) {
                            val childAt = mLayoutUser.getChildAt(i) as ImageView
                            childAt.visibility = View.VISIBLE
                            childAt.loadAvatar(R.drawable.ic_pdd_avatar)
                        }
                    }
                }
            }
        }

        mRecyclerView.adapter = pddUserAdapter
    }

    override fun initData() {

    }

    override fun start() {
        // Starts the countdown to the next local midnight and loads the details; onStart also
        // calls getDetails on each return to the foreground.
        startTime(tomorrow?.time ?: 0L)
        getDetails()
    }

    override fun onStart() {
        super.onStart()
        getDetails()
    }

    override fun onResume() {
        super.onResume()
        if (activityRootView != null) {
            activityRootView!!.addOnLayoutChangeListener(this)
        }
    }

    fun getDetails() {
        // Sends a fresh HttpBody with no added fields. A null result leaves the whole screen
        // unchanged, including the pay flags.
        requestService(RetrofitManager.service.getJoinKaituan(HttpBody.newInstance().toJson()), {
            if (it != null) {
                tv_title_tip.text = it.title
                tv_rule.text = it.guize
                wx_isOpen = it.wx_isOpen
                aliPay_isOpen = it.aliPay_isOpen

                Log.e("zlll", "getDetails: it.wx_isOpen===${it.wx_isOpen}")
                Log.e("zlll", "getDetails: it.aliPay_isOpen===${it.aliPay_isOpen}")
                val mLayoutUser = findViewById<LinearLayout>(R.id.layout_user)
                val childCount = mLayoutUser.childCount
                for (i in 0 until childCount) {
                    val childAt = mLayoutUser.getChildAt(i) as ImageView
                    // Top-row slots at index userNum and above are hidden, and this loop never
                    // makes a slot visible again; with userNum 3, slots 3 and up go GONE.
                    if (i >= it.userNum) {
                        childAt.visibility = View.GONE
                    }
                }

                pddUserAdapter?.setList(it.otherLogList)
            }
        })
    }

    private fun startTime(tomorrow: Long) {
        val currentTimeMillis = System.currentTimeMillis()
        // The length is the gap from now to the target, ticking once a second, so at 23:00:00 it
        // is 3,600,000 ms. onFinish reloads the details but does not start a new countdown.
        countDownTimer = object : CountDownTimer(tomorrow - currentTimeMillis, 1000) {
            override fun onFinish() {
                getDetails()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Splits the remaining seconds into hours, minutes and seconds. For example,
                // 3,725,000 ms gives 3725 s, then 62 min and 5 s, then 1 h and 2 min, shown as 01,
                // 02 and 05.
                var millisUntilFinished = millisUntilFinished / 1000
                var hours = 0.toLong()
                var min = 0
                if (millisUntilFinished >= 60) {
                    min = (millisUntilFinished / 60).toInt()
                    millisUntilFinished %= 60
                }
                if (min >= 60) {
                    hours = (min / 60).toLong()
                    min %= 60
                }
                val strHours: String
                // Each part is padded to two digits, so 7 becomes "07" and 12 stays "12".
                if (hours < 10) {
                    strHours = "0$hours"
                } else {
                    strHours = "" + hours
                }

                val strMin: String
                if(min<10){
                    strMin="0$min"
                }else{
                    strMin=""+min
                }
                val strMillisUntilFinished: String
                if(millisUntilFinished>=10){
                    strMillisUntilFinished=""+millisUntilFinished
                }else{
                    strMillisUntilFinished="0$millisUntilFinished"
                }
                tv_time_hour.text = strHours
                tv_time_minute.text = strMin
                tv_time_second.text = strMillisUntilFinished
            }
        }
        countDownTimer?.start()
    }

    override fun initListener() {
        super.initListener()

        btn_confirm.setOnClickListener {
            // An empty log_id sends no group id, so this button starts a new group instead of
            // joining one.
            onPt("")
        }
    }

    /**
     * The defaults read the activity fields, so the call with no arguments after a payment shares
     * the group set up in onPt and onPtRes. Rows pass their own values instead.
     */
    fun startShare(log_id: String? = this.log_id, user_code: String? = this.user_code, user_id: String? = this.user_id) {
        PddShareActivity.start(mContext, log_id ?: "", user_code ?: "", user_id!!)
    }


    var user_id: String? = null

    var log_id: String? = null
    private var user_code: String? = null

    /**
     * Stores log_id and then shows the code dialog. The confirm listener is replaced on every
     * call, so it captures only the latest log_id.
     */
    fun onPt(log_id: String? = null) {
        this.log_id = log_id
        pddIdDialog.show()
        pddIdDialog.onConfirmClickListener = {
            user_code = it
            val httpBody = HttpBody.newInstance().add("user_code", it)
            if (log_id.textIsNotEmpty()) {
                httpBody.add("log_id", log_id)
            }
            requestService(RetrofitManager.service.joinKaituan(httpBody.toJson()), {
                if (it != null) {
                    pddIdDialog.dismiss()
                    if (this.log_id.textIsEmpty()) {
                        this.log_id = it.log_id
                    }
                    onPtRes(it)

                }
            })
        }
    }


    //拼团
    fun onPtRes(bean: PTLogBean) {
        // A non-empty alertinfo ends the flow at a tip dialog, and no payment is offered.
        if (bean.alertinfo.textIsNotEmpty()) {
            showTipDialog("提示", bean.alertinfo, {}, false)
        } else {
            val user_img = bean.usetInfo.user_img
            val user_nickname = bean.usetInfo.user_nickname
            // user_id is set only in this branch, so weixinPay, payV2 and the default startShare
            // depend on it having run.
            this.user_id = bean.usetInfo.user_id
            val money = bean.money
            pddInfoDialog.show(user_img, user_nickname, money) {
                pddInfoDialog.dismiss()
                if (pddPayDialog == null) {
                    pddPayDialog = PddPayDialog(mContext,wx_isOpen,aliPay_isOpen)
                }
                // The pay dialog reports a type that onPay maps: 1 goes to the WeChat flow and 0
                // to the Alipay flow. Any other value does nothing.
                pddPayDialog!!.show(money) { type: Int ->
                    pddPayDialog!!.dismiss()
                    onPay(type)
                }
            }
        }
    }

    fun onPay(type: Int) {
        when (type) {
            1 -> {
                weixinPay()
            }
            0 -> {
                payV2(null)
            }
        }
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
    }

    /**
     * Adds one day to now, formats that day with the time fixed to 00:00:00, and parses the text
     * back, which gives the next local midnight.
     */
    private val tomorrow: Date?
        get() {
            val c = Calendar.getInstance()
            c.add(Calendar.DATE, 1)
            val d = c.time
            val format = SimpleDateFormat("yyyy-MM-dd 00:00:00")
            val strDate = format.format(d)
            val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format1.parse(strDate)
        }

    override fun layoutId() = R.layout.activity_pdd

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer so its onFinish cannot call getDetails after the activity is
        // destroyed.
        countDownTimer?.cancel()
    }

    private fun weixinPay() {
        val url = UrlConstant.BASE_URL + "wx_payAppTuan.do"
        // user_id, user_code and log_id go into the query string as they are, and a null field is
        // written as the text null.
        OkGo.get<String>("$url?user_id=$user_id&user_code=$user_code&log_id=$log_id")
                .tag(this)
                .params("mapStr", "")
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            // The reply must be JSON with all seven signing fields. A missing key
                            // throws JSONException, which is only printed, so no pay request is
                            // sent. The outcome arrives later through onWxPaySuccess.
                            val result = JSONObject(response.body())

                            val req = PayReq()
                            req.appId = result.getString("appid")
                            req.partnerId = result.getString("partnerid")
                            req.prepayId = result.getString("prepayid")
                            req.packageValue = result.getString("package")
                            req.nonceStr = result.getString("noncestr")
                            req.timeStamp = result.getString("timestamp")
                            req.sign = result.getString("sign")
                            weChatApi!!.sendReq(req)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                    override fun onError(response: Response<String>) {
                        super.onError(response)
                        // A network error shows a toast, and the request is not retried.
                        ToastUtil.getInstance()._short(mContext, resources.getString(R.string.no_network))
                    }

                })

    }

    fun payV2(v: View?) {
        val url = UrlConstant.BASE_URL + "ali_payAppTuan.do"
        OkGo.post<String>("$url?user_id=$user_id&user_code=$user_code&log_id=$log_id")
                .tag(this)
                .params("mapStr", "")
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        // PayTask.payV2 blocks while the pay flow runs, so it runs on a new
                        // thread. Its result map is posted to mHandler, which handles it on the
                        // thread that created the activity.
                        val payRunnable = Runnable {
                            val alipay = PayTask(this@PddActivity)
                            val result = alipay.payV2(response.body(), true)
                            val msg = Message()
                            msg.what = SDK_PAY_FLAG
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                        val payThread = Thread(payRunnable)
                        payThread.start()

                    }

                    override fun onError(response: Response<String>) {
                        super.onError(response)
                        ToastUtil.getInstance()._short(mContext, resources.getString(R.string.no_network))
                    }

                })

    }


    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // Wraps the map returned by payV2 in PayResult. Only a resultStatus of exactly
                    // "9000" counts as success and opens sharing with the stored ids.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.getInstance()._short(mContext, "支付成功")
                        startShare()
                    } else {
                        ToastUtil.getInstance()._short(mContext, "支付失败")
                    }
                }
            }
        }
    }


    override fun onWxPaySuccess(code: Int) {
        // Only code 0 opens sharing, and every other code is ignored here.
        if (code == 0) {//微信支付成功
            startShare()
        }
    }


}
