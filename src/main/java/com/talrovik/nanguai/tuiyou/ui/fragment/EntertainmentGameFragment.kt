/*
 * Shows a two-column, paged grid of machines for one group, loaded from a server, and lets the
 * user enter a machine or follow and unfollow it. getInstance stores the group, type and index and
 * sets newBool, so the first initView asks for page 0; a later initView re-shows dataBeanList
 * instead. postDataFromWeb fills dataBeanList and the adapter for mIndexPage, which load-more
 * raises and a failed request lowers. Row taps go to enterRoomFromWeb and to the add or delete
 * collection calls, which patch collection_id in dataBeanList at the bound position and redraw
 * that row. A GameMsgEvent whose index matches either reloads page 0 at once or stores a new group
 * for the next initView.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Utilities.Utils
import com.bean.GameItem
import com.bumptech.glide.Glide
import com.game.activity.OpenFireGameActivity
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.TApp
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.mvp.model.bean.DataBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.GameListBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.GameMsgEvent
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UpdateBean
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.updateCollectionView
import com.talrovik.nanguai.tuiyou.utils.GsonUtils
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.RepeatClickUtil
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.view.BaseRecyclerAdapter
import com.talrovik.nanguai.tuiyou.view.SmartViewHolder
import com.talrovik.nanguai.tuiyou.view.dialog.CommonToastWithTitleDialog
import com.talrovik.nanguai.tuiyou.visible
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.prilaVo.JumpBallActivity
import com.prilaVo.PrilaVoActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.layout_refresh_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 娱乐模式游戏列表
 */
class EntertainmentGameFragment : BaseFragment() {
    var gridLayoutManager: GridLayoutManager? = null
    /**
     * Zero-based page index sent as page. It is reset to 0 for a fresh load, raised by load-more
     * and lowered when a request fails.
     */
    private var mIndexPage = 0
    /**
     * Every row fetched so far, in page order, and page 0 clears it first. The collection calls
     * index it by adapter position, so its order must match the adapter's rows.
     */
    var dataBeanList = ArrayList<DataBean>()
    var mAdapter: BaseRecyclerAdapter<DataBean>? = null
    var recyclerView: RecyclerView? = null
    /**
     * Sent as group_id, and groupType as type. Both are set by getInstance or by a group-switch
     * event.
     */
    private var groupId: String? = null
    private var groupType: String? = null
    /**
     * True while a page 0 load waits for the next initView. getInstance and a group-switch event
     * set it, and initView clears it when it starts the load.
     */
    private var newBool = false
    /**
     * Compared with GameMsgEvent.index, so only events meant for this fragment act.
     */
    private var fragmentIndex = 0

    /**
     * Registers with EventBus while supplying the layout, and onDestroy unregisters.
     */
    override fun getLayoutId(): Int {
        EventBus.getDefault().register(this)
        return R.layout.layout_refresh_list
    }

    override fun lazyLoad() {

    }

    override fun initView() {
        activity?.let {
            StatusBarUtil.darkMode(it)
        }
        gridLayoutManager = GridLayoutManager(context, 2)
        mRecyclerView.layoutManager = gridLayoutManager
        // Each row shows the logo, name, price with a unit, status from zt and a follow button.
        mAdapter = object : BaseRecyclerAdapter<DataBean>(R.layout.game_item) {
            override fun onBindViewHolder(holder: SmartViewHolder?, item: DataBean?, position: Int) {
                item?.let {
                    val imageView = holder!!.itemView.findViewById<ImageView>(R.id.game_img)
                    Glide.with(this@EntertainmentGameFragment).load(item.machine_logo).into(imageView)
                    holder.text(R.id.item_name, item.machine_name)
                    // machine_type_cost 2 picks the first unit label, and any other value picks
                    // the second. For example, price 10 with cost type 2 shows " 10 推点/次".
                    if (item.machine_type_cost == 2) {
                        holder.text(R.id.item_tv_price, " " + item.machine_price + " 推点/次")
                    } else {
                        holder.text(R.id.item_tv_price, " " + item.machine_price + " 南瓜/次")
                    }
                    val imageViewStatus = holder.itemView.findViewById<ImageView>(R.id.item_iv_status)
                    val imageViewText = holder.itemView.findViewById<TextView>(R.id.item_status_txt)
                    // zt picks a label, colour and icon. A value other than 2, 1, 0 or 5 sets none
                    // of them, so a reused holder keeps what its previous row set.
                    when {
                        item.zt.equals("2") -> {
                            imageViewText.text = "空闲中"
                            imageViewText.setTextColor(Color.parseColor("#02d9a0"))
                            imageViewStatus.setImageResource(R.drawable.ic_game_green)
                        }
                        item.zt.equals("1") -> {
                            imageViewText.text = "游戏中"
                            imageViewText.setTextColor(Color.parseColor("#ff0000"))
                            imageViewStatus.setImageResource(R.drawable.ic_game_red)
                        }
                        item.zt.equals("0") -> {
                            imageViewText.text = "维护中"
                            imageViewText.setTextColor(Color.parseColor("#cccccc"))
                            imageViewStatus.setImageResource(R.drawable.ic_game_gray)
                        }
                        // Code 5 has its own label but reuses the colour and icon of code 2.
                        item.zt.equals("5") -> {
                            imageViewText.text = "下架"
                            imageViewText.setTextColor(Color.parseColor("#02d9a0"))
                            imageViewStatus.setImageResource(R.drawable.ic_game_green)
                        }
                    }
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Taps for which isDoubleClick returns true are dropped, so quick
                            // repeats send no extra requests.
                            if (RepeatClickUtil.isDoubleClick()) return
                            enterRoomFromWeb(item.machine_id)
                        }
                    })
                    val textView = holder.itemView.findViewById<TextView>(R.id.btn_follow)
                    textView.updateCollectionView(item.collection_id)
                    textView.visible(true)
                    textView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (RepeatClickUtil.isDoubleClick()) return
                            // TextUtils.isEmpty is true for null or "", meaning not followed, so
                            // the tap adds. Otherwise the stored id is sent for deletion. position
                            // is the adapter position at bind time and later indexes dataBeanList.
                            if (TextUtils.isEmpty(item.collection_id)) {
                                addMachineCollectionToWeb(position, item.machine_id)
                            } else {
                                deleteMachineCollectionToWeb(position, item.collection_id)
                            }
                        }
                    })
                }
            }
        }
        mRecyclerView.adapter = mAdapter
        // Pull-to-refresh is off, so only load-more at the bottom fetches data after the first
        // load.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A zero delay runs the page step as a posted message on the layout's queue, not
                // inside the listener call.
                refreshLayout.layout.postDelayed(object : Runnable {
                    override fun run() {
                        // The page index is raised before the request, so the request asks for the
                        // next page.
                        mIndexPage++
                        postDataFromWeb()
                    }
                }, 0)
            }
        })
        mRefreshLayout.finishLoadMore()

        // A pending first load wins. For example, after getInstance or a group switch, page 0 is
        // fetched and the cached rows are replaced when it arrives.
        if (newBool) {
            newBool = false
            mIndexPage = 0
            postDataFromWeb()
        } else {
            // Otherwise the new view is filled from the rows kept in dataBeanList, with no
            // request.
            mAdapter?.let {
                mAdapter!!.refresh(dataBeanList)
            }
        }

    }

    /**
     * 分页获取当前分组的机器列表
     */
    internal fun postDataFromWeb() {
        // The query goes as one JSON string in mapStr. For example, page 2 sends group_id,
        // user_id, type, page 2 and phoneSys android, which is the third page.
        val jsonObject = JSONObject()
        jsonObject.put("group_id", groupId)
        jsonObject.put("user_id", AppData.getUserId())
        jsonObject.put("type", groupType)
        jsonObject.put("page", mIndexPage)
        jsonObject.put("phoneSys", "android")
        // tag(this) files the request under this fragment in OkGo, so the requests can be
        // cancelled by that tag.
        OkGo.get<String>(UrlConstant.MY_INDEX_GET_MACHINE_LIST).tag(this).params("mapStr", jsonObject.toString())
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    val gameListBean = JsonUtils.fromJson(response.body(), GameListBean::class.java)
                    // Page 0 replaces the list and later pages append to it. Page 0 must be
                    // cleared before the addAll below.
                    if (mIndexPage == 0) {
                        dataBeanList.clear()
                    }
                    if (gameListBean.data.size > 0) {
                        dataBeanList.addAll(gameListBean.data)
                        mAdapter?.let {
                            // The adapter gets only this page's rows plus the page index, while
                            // dataBeanList holds all rows.
                            mAdapter!!.loadMore(gameListBean.data, mIndexPage)
                        }
                        // Both finish calls are made because this success path serves both the
                        // first load and load-more.
                        mRefreshLayout.finishRefresh()
                        mRefreshLayout.finishLoadMore()
                    } else {
                        // An empty page ends paging. mIndexPage keeps its incremented value, and
                        // the footer stops offering more. An empty page 0 empties the shown rows
                        // too, as it emptied dataBeanList.
                        mAdapter?.loadMore(gameListBean.data, mIndexPage)
                        mRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    // The page that failed is asked for again by the next load-more.
                    mIndexPage--
                    mRefreshLayout.finishLoadMore()
                }
            })
    }

    /*跳转到游戏页面*/
    internal fun enterRoomFromWeb(machineId: String) {
        // The check request sends machine_id and user_code in mapStr, with the app version and
        // platform in the query string.
        val httpBody = HttpBody().add("machine_id", machineId).add("user_code", AppData.getUser()?.getUser_code());
        OkGo.get<String>(UrlConstant.CHECK_NUM_URL + "?version_num=" + TApp.VERSION_NAME + "&phoneSys=android")
            .tag(this).params("mapStr", httpBody.toJson())
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    // A failed base reply shows its info text, and nothing opens.
                    if (!Utils.isBaseBeanOk(response.body())) {
                        showToast(Utils.getBaseBeanInfo(response.body()))
                        return
                    }

                    val gameItem = GsonUtils.fromJson(response.body(), GameItem::class.java)
                    // When isOK, machine_type picks the screen, and the raw reply body is passed
                    // on to it. Type 2 opens PrilaVoActivity, 3 opens OpenFireGameActivity under
                    // json_data and 1 opens JumpBallActivity. Any other type opens nothing.
                    if (gameItem.isOK) {
                        if (gameItem.data.machine_type.equals("2")) {
                            PrilaVoActivity.newInstance(context, response.body())
                        } else if (gameItem.data.machine_type.equals("3")) {
                            val intent = Intent(context, OpenFireGameActivity::class.java)
                            intent.putExtra("json_data", response.body())
                            context!!.startActivity(intent)
                        } else if (gameItem.data.machine_type.equals("1")) {
                            JumpBallActivity.newInstance(context, response.body())
                        }
                    } else {
                        // Otherwise the reply is read as an UpdateBean, and its info fills a
                        // dialog. Confirming opens brck_url with ACTION_VIEW, and a null brck_url
                        // closes with no action.
                        val updateBean = JsonUtils.fromJson(response.body(), UpdateBean::class.java)
                        val commonToastDialog = CommonToastWithTitleDialog(context, updateBean.info)
                        commonToastDialog.setCancelable(true)
                        commonToastDialog.show()
                        commonToastDialog.setNoCancel()
                        commonToastDialog.setOnOkclickListener(object :
                            CommonToastWithTitleDialog.onOkclickListener {
                            override fun onClick(isOk: Boolean) {
                                if (isOk) {
                                    if (updateBean.brck_url == null) {
                                        return
                                    }
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.data = Uri.parse(updateBean.brck_url)
                                    startActivity(intent)
                                }
                            }
                        })
                    }

                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                }

            })
    }

    /*添加游戏收藏 ，提交到后台*/
    internal fun addMachineCollectionToWeb(position: Int, machineId: String) {
        // The machine id goes as collection_type_id, with collection_type 2 and the user id.
        val httpBody = HttpBody().add("collection_type_id", machineId).add("collection_type", 2)
            .add("user_id", AppData.getUserId())
        OkGo.get<String>(UrlConstant.ADD_MACHINE_COLLECTION_URL).tag(this).params("mapStr", httpBody.toJson())
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    val collectionBean =
                        JsonUtils.fromJson(response.body(), GameListBean.CollectionBean::class.java)
                    // The reply is parsed above before this check, and on failure its info is
                    // shown and the row stays as it was.
                    if (!Utils.isBaseBeanOk(response.body())) {
                        showToast(Utils.getBaseBeanInfo(response.body()))
                        return
                    }
                    // The reply's new id is stored in the row, so the next bind shows it followed
                    // and a second tap deletes by this id.
                    dataBeanList[position].collection_id = collectionBean.data.id
                    mAdapter?.let {
                        mAdapter!!.notifyItemChanged(position)
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                }
            })
    }

    /*取消收藏机器*/
    internal fun deleteMachineCollectionToWeb(position: Int, collectionId: String) {
        val httpBody = HttpBody().add("collection_id", collectionId)
        OkGo.get<String>(UrlConstant.DELETE_MACHINE_COLLECTION_URL).tag(this)
            .params("mapStr", httpBody.toJson())
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    if (!Utils.isBaseBeanOk(response.body())) {
                        showToast(Utils.getBaseBeanInfo(response.body()))
                        return
                    }
                    // Clearing collection_id makes the row show as not followed, so the next tap
                    // adds again.
                    val dataBean = dataBeanList[position]
                    dataBean.collection_id = null
                    mAdapter?.let {
                        mAdapter!!.notifyItemChanged(position)
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                }
            })
    }

    companion object {
        /**
         * The group, type and index are set on the new instance, not in a Bundle. newBool makes
         * its first initView load page 0.
         */
        fun getInstance(index: Int, groupId: String, groupType: String): EntertainmentGameFragment {
            val gameFragment = EntertainmentGameFragment()
            gameFragment.groupId = groupId
            gameFragment.groupType = groupType
            gameFragment.fragmentIndex = index
            gameFragment.newBool = true
            return gameFragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in getLayoutId, so no events arrive after destruction.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 分组切换与刷新事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msgEvent: GameMsgEvent?) {
        msgEvent?.let {
            if (msgEvent.index == fragmentIndex) {
                // A groupId of "true" is a reload signal, and page 0 is fetched now for the stored
                // group. Any other value is a switch: the new group and type are kept, newBool is
                // set and the fetch waits for the next initView.
                if (msgEvent.groupId.equals("true")) {
                    mIndexPage = 0
                    postDataFromWeb()
                } else {
                    groupId = msgEvent.groupId
                    groupType = msgEvent.groupType
                    newBool = true
                }

            }
        }
    }

}
