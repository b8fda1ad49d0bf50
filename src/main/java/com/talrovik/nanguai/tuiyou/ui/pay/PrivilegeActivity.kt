/*
 * Shows the user's purchasable privilege tiers as tabs in a ViewPager and lets them pay for the
 * selected one by balance, WeChat or Alipay. On every resume the list is fetched again, tabs and
 * fragments are rebuilt, and the page saved in mPageIndex is restored. mPageIndex is shared by the
 * launch intent, the page listener, the button state and the click handler, so the button always
 * acts on the visible tab. The three payment paths all start from PayDialog. Balance and Alipay
 * success close the screen through paymentSuccessful.
 */
package com.talrovik.nanguai.tuiyou.ui.pay

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cc.shinichi.library.tool.ui.ToastUtil

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.visible
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseFragmentAdapter
import com.talrovik.nanguai.tuiyou.mvp.model.bean.Privilege
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PrivilegeItem
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.PayResult
import com.talrovik.nanguai.tuiyou.view.TabLayoutHelper
import com.talrovik.nanguai.tuiyou.view.dialog.PayDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_privilege.*

import org.json.JSONException
import org.json.JSONObject

class PrivilegeActivity : BaseActivity() {

    /**
     * Last list returned by getPrivilegeList. It stays null until the first refresh succeeds, so
     * before then setBtn leaves the button disabled and clicks do nothing.
     */
    var mPrivilege:Privilege? = null

    override fun layoutId(): Int {
        return R.layout.activity_privilege
    }

    override fun initData() {
        // Starting tab comes from the launch extra, default 0. Page changes overwrite it later,
        // and refreshes reuse it.
        mPageIndex = intent.getIntExtra(Constants.BUNDLE_POSITION, 0)
        mUserId = AppData.userId
    }

    override fun initView() {
        // weixinPay dereferences api with !!, so this setup must run before any WeChat payment.
        api = WXAPIFactory.createWXAPI(mContext, null)
        api?.registerApp("YOUR_WECHAT_APP_ID")
        title = "南瓜特权"
    }

    override fun start() {
    }

    override fun initListener() {
        super.initListener()
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Keeps mPageIndex on the visible page, so the button text and the item paid for
            // follow the tab the user sees.
            override fun onPageSelected(position: Int) {
                mPageIndex = position
                setBtn()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        btnOk.setOnClickListener {
            Logger.d()
            // The item is looked up by the current page index. If no list has loaded yet, the
            // chain yields null and no dialog opens.
            val privilegeItem = mPrivilege?.list?.get(mPageIndex)
            privilegeItem?.let t@{
                onShowPay(it)
            }
        }
    }

    /**
     * The button is first reset to disabled and set to "立即获取", so it stays disabled when there is
     * no data. Example: with is_opening_privilege == 1 it reads "已获取" plus the privilege name and
     * stays disabled; any other value enables it.
     */
    private fun setBtn() {
        btnOk.text = "立即获取"
        btnOk.isEnabled = false
        val privilegeItem = mPrivilege?.list?.get(mPageIndex)
        privilegeItem?.let t@{
            btnOk.text = if (it.is_opening_privilege == 1) "已获取${it.privilege_name}特权" else "立即获取"
            btnOk.isEnabled = it.is_opening_privilege != 1
        }
    }

    /**
     * The dialog needs the whole Privilege plus the chosen item. The selected type is mapped to
     * one payment call with privilege_id as a string, and an unknown type only dismisses the
     * dialog.
     */
    fun onShowPay(privilegeItem: PrivilegeItem){
        mPrivilege?.let {
            val dialog = PayDialog(mContext)
            dialog.onSelectListener = {
                when(it){
                    PayDialog.TYPE_BALANCE ->payBalance(privilegeItem.privilege_id.toString())
                    PayDialog.TYPE_WECHAT ->weixinPay(privilegeItem.privilege_id.toString())
                    PayDialog.TYPE_ALI -> payV2(privilegeItem.privilege_id.toString())
                    else -> {}
                }
                dialog.dismiss()
            }
            dialog.show(it,privilegeItem)
        }
    }

    /**
     * Refreshing on every resume reloads which privileges are opened, for example after returning
     * from an external payment app.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    internal fun payBalance(privilege_id:String){
        val body = HttpBody.newInstance()
            .add("privilege_id",privilege_id)
        // The block runs with the server result. It shows a toast and then closes the screen.
        requestService(this,RetrofitManager.service.payPrivilegeFromBalance(body.toJson() )){
            showToast("兑换成功")
            paymentSuccessful();
        }
    }

    /**
     * Both lists are cleared before they are refilled, so repeated resumes do not duplicate tabs.
     * A new adapter is built each time, and the saved page index is reapplied so the user stays on
     * the same tab.
     */
    private fun onRefresh() {
        val body =HttpBody.newInstance()
            .add("privilege_type","1")
        requestService(this,RetrofitManager.service.getPrivilegeList(body.toJson())){
            tabList.clear()
            fragments.clear()
            mPrivilege = it
            it?.let { privilege->
                privilege.list?.forEach { p ->
                    tabList.add(p.privilege_name)
                    val fragment = PrivilegeFragment.getInstance(p)
                    fragments.add(fragment)
                }
            }
            mViewPager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments, tabList)
            mTabLayout.setupWithViewPager(mViewPager)
            TabLayoutHelper.setUpIndicatorWidth(mTabLayout)
            mViewPager.currentItem = mPageIndex

            Logger.d()
            layout_btn.visible()
            // The button is updated only after the adapter and the current page are set, so it
            // reflects the restored tab.
            setBtn()
        }
    }

    /**
     * Shared exit for the balance path and the Alipay "9000" path.
     */
    fun paymentSuccessful() {
        finish()
    }

    private var api: IWXAPI? = null

    /**
     * 调用微信支付
     */
    internal fun weixinPay(privilege_id: String) {
        // user_id and privilege_id travel in the query string. The mapStr parameter is sent empty.
        val url = UrlConstant.BASE_URL + "wx_payApp_privilege.do"
        OkGo.get<String>(url + "?user_id="+ AppData.userId+"&privilege_id=" +privilege_id)
            .tag(this)
            .params(
                "mapStr",
                "",
                *booleanArrayOf()
            )
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {

                    try {
                        // The body must be JSON with all seven fields. A missing key throws a
                        // JSONException, which is only logged, so no request reaches WeChat.
                        val `object` = JSONObject(response.body())

                        val req = PayReq()
                        req.appId = `object`.getString("appid")
                        req.partnerId = `object`.getString("partnerid")
                        req.prepayId = `object`.getString("prepayid")
                        req.packageValue = `object`.getString("package")
                        req.nonceStr = `object`.getString("noncestr")
                        req.timeStamp = `object`.getString("timestamp")
                        req.sign = `object`.getString("sign")

                        // Hands the signed order to WeChat. No result is handled in this class;
                        // the next onResume refresh shows the new state.
                        api!!.sendReq(req)


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    // Every request failure shows the same no_network message.
                    ToastUtil.getInstance()._short(this@PrivilegeActivity.mContext, this@PrivilegeActivity.resources.getString(R.string.no_network))
                }
            })
    }

    //支付宝支付
    fun payV2(privilege_id: String) {

        val url = UrlConstant.BASE_URL + "ali_pay_privilege.do"
        OkGo.post<String>(url + "?user_id="+ AppData.userId+"&privilege_id=" +privilege_id)
            .tag(this)
            .params(
                "mapStr",
                "",
                *booleanArrayOf()
            )
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {

                    // PayTask.payV2 blocks until the user finishes, so it runs on a new thread.
                    // Its result map goes back to the main thread through mHandler.
                    val payRunnable = Runnable {
                        val alipay =
                            PayTask(this@PrivilegeActivity)
                        val result = alipay.payV2(response.body(), true)

                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    // 必须异步调用
                    val payThread = Thread(payRunnable)
                    payThread.start()

                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    ToastUtil.getInstance()._short(this@PrivilegeActivity.mContext, this@PrivilegeActivity.resources.getString(R.string.no_network))
                }
            })
    }

    /**
     * Message code that marks an Alipay result for mHandler.
     */
    internal val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult =
                        PayResult(msg.obj as Map<String?, String?>)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.getInstance()._short(this@PrivilegeActivity.mContext, "支付成功")
                        paymentSuccessful()
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.getInstance()._short(this@PrivilegeActivity.mContext, "支付失败")
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Index of the selected tab, shared by the intent, the page listener, setBtn and the click
     * handler.
     */
    private var mPageIndex = 0
    /**
     * Tab titles and fragments are kept index-aligned with mPrivilege.list, because onRefresh
     * fills them in the same loop.
     */
    private val tabList = arrayListOf<String>()
    private val fragments = arrayListOf<Fragment>()

    private var mUserId = ""


    override fun isSetStatusBar(): Boolean {
        return true
    }

    companion object {
        /**
         * Launches the screen. pagePosition picks the first tab shown and defaults to 0.
         */
        fun start(context: Context,pagePosition:Int = 0) {
            context.startActivity(Intent(context, PrivilegeActivity::class.java)
                .putExtra(Constants.BUNDLE_POSITION,pagePosition))
        }
    }

}
