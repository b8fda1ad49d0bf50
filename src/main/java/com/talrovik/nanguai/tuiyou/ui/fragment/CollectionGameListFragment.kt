/*
 * Shows the user's collected game machines in a one-column list, lets each row be added to or
 * removed from the collection, and asks the server whether a tapped machine's room can be entered.
 * BaseListFragment drives loading: requestLoadData builds the list request and resultLoadData
 * hands the rows to setList. A collection toggle calls addMachineCollectionToWeb or
 * deleteMachineCollectionToWeb, and both call refreshData on success, so row state always comes
 * from a fresh server list. A row tap calls enterRoomFromWeb, which opens a game activity chosen
 * by machine type, offers another room through a dialog, or shows the server's message.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Utilities.Utils
import com.bean.GameItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.game.activity.OpenFireGameActivity
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.TApp
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.updateCollectionView
import com.talrovik.nanguai.tuiyou.visible
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.loadImageFillet
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.DataBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.OtherRoomGameData
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UpdateBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.utils.GsonUtils
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.view.dialog.CommonToastWithTitleDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.prilaVo.JumpBallActivity
import com.prilaVo.PrilaVoActivity

import io.reactivex.Observable

import org.json.JSONObject

/**
 * The first type argument is the shape of the whole response payload and the second is the row
 * type. The base class supplies refreshData and setList.
 */
class CollectionGameListFragment:BaseListFragment<List<DataBean>,DataBean>(){

    companion object {
        /**
         * Takes no arguments and sets no bundle, so every instance loads the same collection list.
         */
        fun getInstance(): CollectionGameListFragment {
            val fragment = CollectionGameListFragment()
            return fragment
        }
    }

    @SuppressLint("WrongConstant")
    override fun initView() {
        super.initView()
    }
    @SuppressLint("SetTextI18n", "WrongConstant")
    override fun initAdapter() = requireView().findViewById<RecyclerView>(R.id.mRecyclerView).run {
        layoutManager =
                GridLayoutManager(this@CollectionGameListFragment.context, 1, RecyclerView.VERTICAL, false)
        object : BaseAdapter<DataBean>(R.layout.game_item1) {

            // Runs for every bound or recycled row, so click listeners are set again each time and
            // capture the current item.
            override fun convert(holder: BaseViewHolder, item: DataBean) {
                holder.loadImageFillet(R.id.game_img, item.machine_logo, 5)
                    .setText(R.id.item_name, item.machine_name)
                val item_tv_price = holder.itemView.findViewById<TextView>(R.id.item_tv_price)
                val item_iv_status = holder.itemView.findViewById<ImageView>(R.id.item_iv_status)
                // Only the status icon depends on zt: "2" and "5" give green, "1" gives red and
                // "0" gives gray. Any other value sets no icon and leaves the ImageView as it was.
                if (item.zt.equals("2")) {
                    val back = "状态：" + "空闲中"
                    item_iv_status.setImageResource(R.drawable.ic_game_green)
                } else if (item.zt.equals("1")) {
                    val back = "状态：" + "游戏中"
                    item_iv_status.setImageResource(R.drawable.ic_game_red)
                } else if (item.zt.equals("0")) {
                    val back = "状态：" + "维护中"
                    item_iv_status.setImageResource(R.drawable.ic_game_gray)
                } else if (item.zt.equals("5")) {
                    val back = "状态：" + "下架"
                    item_iv_status.setImageResource(R.drawable.ic_game_green)
                }
                item_tv_price.setText(item.machine_price.toString())
                val mCollectionTv = holder.getView<TextView>(R.id.mCollectionTv)
                // collection_id drives both the label and the click below. An empty id means the
                // machine is not collected yet, so the click adds it by machine_id; otherwise it
                // deletes by collection_id.
                updateCollectionView(mCollectionTv, item.collection_id)
                mCollectionTv.visible(true)
                mCollectionTv.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View) {
                        if (TextUtils.isEmpty(item.collection_id)){
                            addMachineCollectionToWeb(item.machine_id)
                        }else{
                            deleteMachineCollectionToWeb(item.collection_id)
                        }
                    }

                })
                // The whole row opens the room, while the collection label handles its own click.
                holder.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View) {
                        enterRoomFromWeb(item.machine_id)
                    }
                })
            }

        }
    }

    /**
     * The argument is only logged. The method always reloads the full collection list.
     */
    fun load(circleTypeId: String) {
        Logger.d(circleTypeId)
        refreshData()
    }

    /**
     * collection_type 2 matches the value that addMachineCollectionToWeb sends, so machines added
     * there appear in this list on the next refresh.
     */
    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<List<DataBean>>>? {
        httpBody.add("collection_type", 2)
        return RetrofitManager.getService().getGameCollectionList(httpBody.toJson())
    }

    /**
     * Replaces the rows with the latest page instead of appending to them.
     */
    override fun resultLoadData(data: List<DataBean>) {
        setList(data)
    }


    /**
     * Sends the machine id and the current user_code. When no user is logged in, a null user_code
     * is added.
     */
    private fun enterRoomFromWeb(machineId:String) {
        val body = HttpBody()
            .add("machine_id", machineId)
            .add("user_code", AppData.getUser()?.user_code)
        // The app version and platform go in the query string, and the JSON body goes in the
        // mapStr parameter. Tagging with the fragment lets OkGo requests be cancelled by that tag.
        OkGo.get<String>(UrlConstant.CHECK_NUM_URL + "?version_num=" + TApp.VERSION_NAME + "&phoneSys=android")
                .tag(this)
            .params("mapStr",body.toJson())
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {

                        // A base-level failure is handled first. If the payload names a
                        // machine_id, the user is offered that room; otherwise the server's info
                        // text is shown as a toast.
                        if (!Utils.isBaseBeanOk(response.body())) {
                            if (isOtherRoomGame(response.body())) {
                                showOtherRoomGameDialog(response.body())
                            } else {
                                showToast(this@CollectionGameListFragment, Utils.getBaseBeanInfo(response.body()))
                            }
                            return
                        }
                        // The same body is parsed again as GameItem, and its own isOK decides
                        // between starting a game and showing the update dialog.
                        val data = GsonUtils.fromJson(
                            response.body(),
                            GameItem::class.java
                        )
                        if (data.isOK()) {
                            // Machine type "2" opens PrilaVoActivity, "3" opens
                            // OpenFireGameActivity and "1" opens JumpBallActivity. Each receives
                            // the raw response JSON, and any other type does nothing.
                            if (data.data.getMachine_type()
                                    .equals("2")
                            ) {
                                PrilaVoActivity.newInstance(
                                    context,
                                    response.body()
                                )
                            } else if (data.data.getMachine_type()
                                    .equals("3")
                            ) {
                                val intent = Intent(context, OpenFireGameActivity::class.java)
                                intent.putExtra("json_data", response.body())
                                // context!! throws if the fragment is no longer attached when the
                                // response arrives.
                                context!!.startActivity(intent)
                            } else if (data.data.getMachine_type()
                                    .equals("1")
                            ) {
                                JumpBallActivity.newInstance(
                                    context,
                                    response.body()
                                )
                            }
                        } else {
                            // The body is read as UpdateBean, and its info text fills the dialog.
                            // Confirming opens brck_url with ACTION_VIEW only when that URL is
                            // non-null.
                            val bean = JsonUtils.fromJson(
                                response.body(), UpdateBean::class.java
                            )
                            val dialog = CommonToastWithTitleDialog(
                                context,
                                bean.info
                            )
                            dialog.setCancelable(true)
                            dialog.show()
                            dialog.setNoCancel()
                            dialog.setOnOkclickListener(object : CommonToastWithTitleDialog.onOkclickListener {
                                override fun onClick(isYes: Boolean) {
                                    if (isYes) {
                                        if (bean.brck_url != null) {
                                            val intent = Intent()
                                            intent.action = Intent.ACTION_VIEW
                                            intent.data = Uri.parse(bean.brck_url)
                                            startActivity(intent)
                                        }
                                    }
                                }

                            })
                        }
                    }

                    // Only the default OkGo error handling runs, so a network failure shows
                    // nothing to the user.
                    override fun onError(response: Response<String>) {
                        super.onError(response)
                    }
                })

    }

    /**
     * Confirming calls enterRoomFromWeb with the machine_id from the response, not the tapped one.
     * That room goes through the same server check, so this dialog can appear again.
     */
    private fun showOtherRoomGameDialog(body: String) {
        val bean =
                JsonUtils.fromJson(
                    body, OtherRoomGameData::class.java
                )
        // bean!! throws a NullPointerException if JsonUtils returns null for the body.
        val dialog = CommonToastWithTitleDialog(context, bean!!.info)
        dialog.setCancelable(true)
        dialog.show()
        dialog.setNoCancel()
        dialog.setOkText("进入房间")
        dialog.setOnOkclickListener(object : CommonToastWithTitleDialog.onOkclickListener {
            override fun onClick(z: Boolean) {
                if(z){
                    enterRoomFromWeb(bean.machine_id)
                }
            }

        })
    }


    /**
     * Checks only the top-level machine_id string. For example, {"machine_id":"12"} gives true and
     * {"machine_id":""} gives false. A missing key or invalid JSON makes getString or the
     * JSONObject constructor throw, which is caught and returns false.
     */
    private fun isOtherRoomGame(json: String): Boolean {
        try {
            val jsonObject = JSONObject(json)
            val machine_id = jsonObject.getString("machine_id")
            return !TextUtils.isEmpty(machine_id)
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * The machine id travels as collection_type_id, with collection_type 2 and the logged-in
     * user's id.
     */
    private fun addMachineCollectionToWeb(machineId: String) {
        val body = HttpBody()
            .add("collection_type_id", machineId)
            .add("collection_type", 2)
            .add("user_id", AppData.getUserId())
        OkGo.get<String>(UrlConstant.ADD_MACHINE_COLLECTION_URL)
                .tag(this)
            .params("mapStr",body.toJson())
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        if (!Utils.isBaseBeanOk(response.body())) {
                            showToast(
                                this@CollectionGameListFragment,
                                Utils.getBaseBeanInfo(response.body())
                            )
                            return
                        }
                        // Reloads the whole list so the new collection_id reaches the row, and the
                        // next tap on that row deletes instead of adding.
                        refreshData()
                    }

                    override fun onError(response: Response<String>) {
                        super.onError(response)
                    }
                })
    }

    /**
     * Only the collection_id is sent, with no user or type fields, so the server identifies the
     * record by that id alone.
     */
    private fun deleteMachineCollectionToWeb(collectionId: String) {
        val body = HttpBody()
            .add("collection_id", collectionId)
        OkGo.get<String>(UrlConstant.DELETE_MACHINE_COLLECTION_URL)
                .tag(this)
            .params("mapStr",body.toJson())
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        if (!Utils.isBaseBeanOk(response.body())) {
                            showToast(
                                this@CollectionGameListFragment,
                                Utils.getBaseBeanInfo(response.body())
                            )
                            return
                        }
                        // After a successful delete the reloaded list no longer contains this
                        // machine, since the list shows only collected items.
                        refreshData()
                    }

                    override fun onError(response: Response<String>) {
                        super.onError(response)
                    }
                })
    }
}
