/*
 * Shows a recharge screen that loads purchasable packages, the user's balance and which payment
 * channels are open, then pays for the chosen package through WeChat or Alipay. onResume calls
 * onRefresh, whose response fills the text views, hides closed channels and refills the shared
 * payItemList that the adapter renders. Taps in the list store the chosen package in item, and
 * taps on the channel frames set mType; the commit button reads both to choose weixinPay or payV2.
 * Each payment first asks the server for order data, then hands it to that SDK, and Alipay results
 * return through mHandler.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import com.Utilities.HostSetting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.tool.ui.ToastUtil

import com.alipay.sdk.app.PayTask
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.gone
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RechargeBean
import com.talrovik.nanguai.tuiyou.ui.adapter.RechargeAdapter
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.PayResult
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONException
import org.json.JSONObject

class RechargeActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Puts userId into the intent under Constants.BUNDLE_USER_ID; callers that omit it send an
         * empty string.
         */
        fun start(context: Context, userId: String = "") {
            context.startActivity(
                Intent(context, RechargeActivity::class.java)
                    .putExtra(Constants.BUNDLE_USER_ID, userId)
            )
        }
    }

    /**
     * Currently selected package; it is null until the first list loads or the user taps one, and
     * btn_commit does nothing while it is null.
     */
    private var item: RechargeBean.DataBean.ListBean? = null
    /**
     * Backing list shared with rechargeAdapter; onRefresh clears and refills it in place, so it
     * must be created in initView before any response arrives.
     */
    private var payItemList: ArrayList<RechargeBean.DataBean.ListBean>? = null
    /**
     * Created and registered in initView; weixinPay sends its pay request through it with a
     * non-null assertion.
     */
    private var api: IWXAPI? = null
    /**
     * 支付方式
     * 0-微信
     * 1-支付宝
     */
    private var mType = 0

    /**
     * Adapter over payItemList; its click listener is the only place the user changes item.
     */
    var rechargeAdapter: RechargeAdapter? = null


    /**
     * Tags Alipay results posted to mHandler so handleMessage can tell them apart from other
     * messages.
     */
    val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The message object is the map returned by PayTask.payV2, wrapped in
                    // PayResult to read its status.
                    val result = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = result.result// 同步返回需要验证的信息
                    val resultStatus = result.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.getInstance()._short(mContext, "支付成功")
                    } else {
                        ToastUtil.getInstance()._short(mContext, "支付失败")
                    }
                }
            }
        }
    }


    override fun start() {}

    override fun layoutId() = R.layout.activity_recharge

    override fun initData() {}

    override fun initView() {
        // Must run before any pay request, because weixinPay relies on api being set.
        api = WXAPIFactory.createWXAPI(mContext, null)
        api?.registerApp("YOUR_WX_APP_ID")

        setTitle("获得南瓜")

        payItemList = ArrayList<RechargeBean.DataBean.ListBean>()
        val viewRv: RecyclerView = findViewById(R.id.view_rv)
        // A single-column grid, so packages appear one per row.
        viewRv.layoutManager = GridLayoutManager(mContext, 1)
        rechargeAdapter = RechargeAdapter(mContext, payItemList)
        rechargeAdapter?.setOnItemClickListener(object : RechargeAdapter.OnItemClickListener {
            override fun itemClick(rechargeItem: RechargeBean.DataBean.ListBean) {
                item = rechargeItem
            }
        })
        viewRv.adapter = rechargeAdapter


        // All four controls route through this activity's onClick.
        findViewById<FrameLayout>(R.id.pay_wx).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.pay_ali).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_commit).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_agreement_privacy).setOnClickListener(this)


    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the balance and packages, for example after coming
        // back from a payment app.
        onRefresh()
    }

    @SuppressLint("SetTextI18n")
    fun onRefresh() {
        // The parameters are sent as one JSON string in the mapStr query parameter.
        val httpBody = HttpBody.newInstance()
        httpBody.add("user_id", AppData.getUserId())
        httpBody.add("list_type", 1)
        val jsonObject = JSONObject(httpBody)

        OkGo.get<String>(UrlConstant.BASE_URL + "userIndex_getutil_recharge_list.do")
            .tag(this)
            .params("mapStr", jsonObject.toString())
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    Log.e("RechargeActivity", response.body())
                    // An empty body leaves the screen unchanged; otherwise it is parsed into
                    // RechargeBean.
                    if (!TextUtils.isEmpty(response.body())) {
                        val base = JsonUtils.fromJson(response.body(), RechargeBean::class.java)
                        val data = base.data
                        val pay_info = data.pay_info
                        val copywriting = data.copywriting
                        val firstCopywriting = data.firstCopywriting
                        val user_money = data.mapUser.user_money
                        val wx_isOpen = data.wx_isOpen
                        val aliPay_isOpen = data.aliPay_isOpen
                        // Each optional text is shown when non-empty, and its view is hidden
                        // otherwise.
                        if (pay_info != null && pay_info.isNotEmpty()) {
                            findViewById<TextView>(R.id.tv_content).text = pay_info
                        } else {
                            findViewById<TextView>(R.id.tv_content).gone()
                        }
                        if (copywriting != null && copywriting.isNotEmpty()) {
                            findViewById<TextView>(R.id.tv_privilege).text = copywriting
                        } else {
                            findViewById<TextView>(R.id.tv_privilege).gone()
                        }
                        if (firstCopywriting != null && firstCopywriting.isNotEmpty()) {
                            findViewById<TextView>(R.id.tv_recharge_desc).text = firstCopywriting
                        } else {
                            findViewById<TextView>(R.id.tv_recharge_desc).gone()
                        }

                        findViewById<TextView>(R.id.tv_amount).text = "$user_money 南瓜"

                        // A channel counts as open only when its flag is the string "1". When
                        // WeChat is closed, Alipay is preselected through setPayType(1); a closed
                        // Alipay does not change mType.
                        if ("1" == wx_isOpen) {
                            findViewById<FrameLayout>(R.id.pay_wx).visibility = View.VISIBLE
                        } else {
                            findViewById<FrameLayout>(R.id.pay_wx).visibility = View.GONE
                            setPayType(1)
                        }
                        if ("1" == aliPay_isOpen) {
                            findViewById<FrameLayout>(R.id.pay_ali).visibility = View.VISIBLE
                        } else {
                            findViewById<FrameLayout>(R.id.pay_ali).visibility = View.GONE
                        }


                        // Refilled in place so the adapter keeps the same list reference.
                        payItemList!!.clear()
                        payItemList!!.addAll(data.list)
                        if (payItemList!!.size > 0) {
                            // On the first load the first package is selected, e.g. packages [A,
                            // B] with no prior choice marks A checked. Later loads find the
                            // earlier choice again by list_id and swap item to the new object; if
                            // no id matches, item keeps the old object.
                            if (item == null) {
                                payItemList!![0].check = true
                                item = payItemList!![0]
                            } else {
                                for (bean in payItemList!!) {
                                    if (bean.list_id == item!!.list_id) {
                                        bean.check = true
                                        item = bean
                                    }
                                }
                            }
                        }
                        rechargeAdapter?.setList(payItemList)
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    // A network failure only shows a toast, and the previous content stays on
                    // screen.
                    Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.btn_agreement_privacy -> {
                WebActivity.start(
                    mContext,
                    "充值服务协议",
                    UrlConstant.getWebUrl(UrlConstant.WEB_RECHARGE_AGREEMENT)
                )
            }


            R.id.pay_wx -> {
                setPayType(0)
            }
            R.id.pay_ali -> {
                setPayType(1)
            }
            R.id.btn_commit -> {
                // Nothing happens until a package is selected; mType 0 goes to WeChat and any
                // other value goes to Alipay.
                if (item == null) return
                if (mType == 0) {
                    weixinPay()
                } else {
                    payV2(v)
                }
            }
        }
    }

    /**
     * Records the channel and swaps the two checkbox images so only the chosen one shows the
     * checked drawable; values other than 0 or 1 change mType without touching the images.
     */
    fun setPayType(type: Int) {
        mType = type
        when (mType) {
            0 -> {
                findViewById<ImageView>(R.id.wechat_recharge_chackbox)
                    .setImageResource(R.drawable.ic_login_checked_s)
                findViewById<ImageView>(R.id.alipay_recharge_chackbox)
                    .setImageResource(R.drawable.ic_login_checked_n)
            }
            1 -> {
                findViewById<ImageView>(R.id.wechat_recharge_chackbox)
                    .setImageResource(R.drawable.ic_login_checked_n)
                findViewById<ImageView>(R.id.alipay_recharge_chackbox)
                    .setImageResource(R.drawable.ic_login_checked_s)
            }
        }
    }


    /**
     * 微信
     */
    private fun weixinPay() {
        // The server builds the WeChat order from user_id and list_id in the query string; mapStr
        // is sent empty.
        OkGo.get<String>(UrlConstant.BASE_URL + "wx_payApp_pumpkin.do" + "?user_id=" + AppData.getUserId() + "&list_id=" + item?.list_id)
            .tag(this)
            .params("mapStr", "")
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    try {
                        // The response must carry all seven fields; a missing one throws
                        // JSONException, which is only printed, so no request reaches WeChat.
                        val jsonObject = JSONObject(response.body())
                        val req = PayReq()
                        req.appId = jsonObject.getString("appid")
                        req.partnerId = jsonObject.getString("partnerid")
                        req.prepayId = jsonObject.getString("prepayid")
                        req.packageValue = jsonObject.getString("package")
                        req.nonceStr = jsonObject.getString("noncestr")
                        req.timeStamp = jsonObject.getString("timestamp")
                        req.sign = jsonObject.getString("sign")
                        // Hands the signed request to WeChat; this class does not receive its
                        // result.
                        api!!.sendReq(req)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    ToastUtil.getInstance()._short(
                        mContext,
                        resources.getString(R.string.no_network)
                    )
                }
            })
    }

    /**
     * 调用支付宝支付
     */
    fun payV2(v: View?) {
        // The response body is used as the Alipay order string.
        OkGo.post<String>(HostSetting.url("https://api.example/TuiYou_Web/ali_pay_pumpkin.do") + "?user_id=" + AppData.getUserId() + "&list_id=" + item?.list_id)
            .tag(this)
            .params("mapStr", "")
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    // PayTask.payV2 blocks until the user finishes in Alipay, so it runs on a new
                    // thread and posts the result map to mHandler instead of touching views.
                    val thread = Thread {
                        val alipay = PayTask(this@RechargeActivity)
                        val result: Map<String, String> = alipay.payV2(response.body(), true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    thread.start()
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    ToastUtil.getInstance()._short(
                        mContext,
                        resources.getString(R.string.no_network)
                    )
                }
            })
    }

}
