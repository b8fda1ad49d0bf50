/*
 * Manages the user's shipping addresses through one request helper, which sends each call as a GET
 * with a JSON mapStr parameter and checks the reply's code. The list loads on start and again
 * after every add, edit, delete or default change, so rows are reloaded from the server, not
 * patched locally. Editing first fetches the address detail, then opens the same form used for
 * adding, and the form closes only when the save succeeds. In pick mode a row tap hands back the
 * choice through EventBus, not an activity result.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.event.ShopAddressEvent
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.RepeatClickUtil

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 收货地址 of the points shop: list, add, edit, delete and set the default address. Opened to pick
 * one (isSelect), a tap posts a ShopAddressEvent with its id and closes the list.
 */
class AddressListActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SELECT = "isSelect"

        @JvmStatic
        fun start(context: Context, isSelect: Boolean) {
            // Takes no request code; a picked address comes back only through the ShopAddressEvent
            // posted in pick mode.
            context.startActivity(Intent(context, AddressListActivity::class.java).putExtra(EXTRA_SELECT, isSelect))
        }
    }

    /**
     * One address as the address paths send it; is_default is "1" for the default one.
     */
    class AddressBean {
        var address_id: String? = null
        var address_person: String? = null
        var address_phone: String? = null
        var address_region: String? = null
        var address_detail: String? = null
        var is_default: String? = null
    }

    /**
     * Read once in initData; a missing extra gives false, the plain manage list.
     */
    private var isSelect = false
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var mAdapter: BaseAdapter<AddressBean>

    override fun layoutId(): Int = R.layout.activity_address_list

    override fun initData() {
        isSelect = intent.getBooleanExtra(EXTRA_SELECT, false)
    }

    override fun initView() {
        findViewById<TextView>(R.id.header_title).text = if (isSelect) "选择收货地址" else "收货地址"
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_add_address).setOnClickListener { showEditDialog(null) }
        findViewById<MaterialHeader>(R.id.material_header).setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        refreshLayout = findViewById(R.id.refreshLayout)
        // Only pull-to-refresh is used: each load replaces the whole list, so there is no paging.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setOnRefreshListener { loadAddress() }

        mAdapter = object : BaseAdapter<AddressBean>(R.layout.item_address) {
            override fun convert(holder: BaseViewHolder, item: AddressBean) {
                // Null or any value other than "1" counts as not default.
                val isDefault = "1" == item.is_default
                // A null region or detail prints as empty, joined by a space: region null and
                // detail "Room 2" give " Room 2".
                holder.setText(R.id.tv_name, item.address_person)
                    .setText(R.id.tv_phone, item.address_phone)
                    .setText(R.id.tv_address, "${item.address_region ?: ""} ${item.address_detail ?: ""}")
                    .setGone(R.id.tv_default, !isDefault)
                    .setText(R.id.btn_set_default, if (isDefault) "默认地址" else "设为默认")
                holder.getView<View>(R.id.btn_set_default).setOnClickListener {
                    // The default row's button does nothing. On any other row the server call is
                    // followed by a reload, so both rows' labels change.
                    if (!isDefault) request(UrlConstant.UPDATE_DEFAULT_ADDRESS, addressBody(item.address_id)) { loadAddress() }
                }
                holder.getView<View>(R.id.btn_edit).setOnClickListener { loadDetailAndEdit(item) }
                holder.getView<View>(R.id.btn_delete).setOnClickListener { confirmDelete(item) }
                // Outside pick mode a row tap does nothing; in pick mode it is skipped when
                // RepeatClickUtil.isDoubleClick() is true.
                holder.itemView.setOnClickListener {
                    if (isSelect && !RepeatClickUtil.isDoubleClick()) {
                        EventBus.getDefault().post(ShopAddressEvent(item.address_id))
                        finish()
                    }
                }
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.announce_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    /**
     * The first load; later loads follow refreshes and changes.
     */
    override fun start() {
        loadAddress()
    }

    /**
     * A null id is sent as an empty string rather than leaving the key out.
     */
    private fun addressBody(addressId: String?): JSONObject =
        JSONObject().put("user_id", AppData.getUserId()).put("address_id", addressId ?: "")

    private fun loadAddress() {
        // Both outcomes stop the refresh spinner; success replaces the whole list with the parsed
        // data.
        request(UrlConstant.GET_USER_ADDRESS, JSONObject().put("user_id", AppData.getUserId()), { refreshLayout.finishRefresh() }) { data ->
            refreshLayout.finishRefresh()
            mAdapter.setList(JsonUtils.jsonToArrayList(data?.toString(), AddressBean::class.java))
        }
    }

    private fun loadDetailAndEdit(item: AddressBean) {
        request(UrlConstant.GET_USER_ADDRESS_DETAILS, addressBody(item.address_id)) { data ->
            val detail = if (data is JSONObject) JsonUtils.fromJson(data.toString(), AddressBean::class.java) else null
            // Falls back to the list's own item when the reply's data is not a JSON object or
            // parses to null; a failed request opens no form.
            showEditDialog(detail ?: item)
        }
    }

    private fun confirmDelete(item: AddressBean) {
        // The delete request sits in the lambda handed to showTipDialog, and its success reloads
        // the list.
        showTipDialog("删除地址", "确定删除这个收货地址吗？", {
            request(UrlConstant.DELETE_USER_ADDRESS, addressBody(item.address_id)) { loadAddress() }
        })
    }

    /**
     * The form for a new address (item null) or for editing one.
     */
    private fun showEditDialog(item: AddressBean?) {
        val view = View.inflate(this, R.layout.layout_address_edit, null)
        val etPerson = view.findViewById<EditText>(R.id.et_person)
        val etPhone = view.findViewById<EditText>(R.id.et_phone)
        val etRegion = view.findViewById<EditText>(R.id.et_region)
        val etDetail = view.findViewById<EditText>(R.id.et_detail)
        // Edit mode fills the form from the item; a new address starts blank.
        item?.let {
            etPerson.setText(it.address_person)
            etPhone.setText(it.address_phone)
            etRegion.setText(it.address_region)
            etDetail.setText(it.address_detail)
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle(if (item == null) "新增收货地址" else "编辑收货地址")
            .setView(view)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm, null)
            .create()
        // getButton gives null before show, so show must come first.
        dialog.show()
        // The positive button is wired after show so a form with an empty field stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val person = etPerson.text.toString().trim()
            val phone = etPhone.text.toString().trim()
            val region = etRegion.text.toString().trim()
            val detail = etDetail.text.toString().trim()
            // Fields are trimmed first, so one holding only spaces counts as empty and nothing is
            // sent.
            if (person.isEmpty() || phone.isEmpty() || region.isEmpty() || detail.isEmpty()) {
                showToast("请填写完整的收货信息")
                return@setOnClickListener
            }
            val body = JSONObject().put("user_id", AppData.getUserId())
                .put("address_person", person)
                .put("address_phone", phone)
                .put("address_region", region)
                .put("address_detail", detail)
            // Only an edit carries address_id and goes to the update path; a new address goes to
            // the add path.
            if (item != null) body.put("address_id", item.address_id ?: "")
            request(if (item == null) UrlConstant.ADD_USER_ADDRESS else UrlConstant.UPDATE_USER_ADDRESS, body) {
                // The form closes only on success; on failure it stays open and the server's
                // message is shown.
                dialog.dismiss()
                showToast("保存成功")
                loadAddress()
            }
        }
    }

    /**
     * GET with the parameters in mapStr, as the shop's other paths; success gets the reply's data.
     */
    private fun request(url: String, body: JSONObject, failure: () -> Unit = {}, success: (Any?) -> Unit) {
        // The JSON body travels as one query parameter named mapStr, and the call is tagged with
        // this activity.
        OkGo.get<String>(url).tag(this).params("mapStr", body.toString()).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                try {
                    val json = JSONObject(response.body())
                    // Success needs RepeatClickUtil.isOk to accept the reply's code. Otherwise
                    // failure runs and the reply's info is shown, or 操作失败 when it has none.
                    if (RepeatClickUtil.isOk(json.optString("code"))) {
                        success(json.opt("data"))
                    } else {
                        failure()
                        showToast(json.optString("info", "操作失败"))
                    }
                } catch (e: Exception) {
                    failure()
                    showToast("数据异常")
                }
            }

            // Transport errors run failure and show the no_network string.
            override fun onError(response: Response<String>) {
                super.onError(response)
                failure()
                showToast(getString(R.string.no_network))
            }
        })
    }
}
