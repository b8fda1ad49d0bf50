/*
 * Shows a paged list of posts whose server endpoint, header and event handling depend on the list
 * type held in mType. requestLoadData picks the endpoint and resultLoadData parses image JSON
 * before handing the page to the base list, feeding header content only on the first page. Item
 * actions from PostAdapter (like, follow, delete, report, preview, filter menu) send requests,
 * then change the adapter's data in place and redraw it. EventBus messages keep follow, like and
 * comment state in step with other screens; registration in initView is undone in onDestroyView.
 * Video playback is released on first-page loads and view teardown, and paused or resumed with
 * page visibility.
 */
package com.talrovik.nanguai.tuiyou.ui.post

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.loadAvatar
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.extension.textIsNotEmpty
import com.talrovik.nanguai.tuiyou.extension.vIsEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.AnnouncementBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean.ListBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.IdBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MessageEvent
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostListBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RxBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.exception.ExceptionHandle
import com.talrovik.nanguai.tuiyou.net.requestFollow
import com.talrovik.nanguai.tuiyou.rx.scheduler.SchedulerUtils
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity
import com.talrovik.nanguai.tuiyou.ui.adapter.PostAdapter
import com.talrovik.nanguai.tuiyou.ui.circle_type.CircleTypeDetailsActivity
import com.talrovik.nanguai.tuiyou.ui.pay.PayRecommendPositionActivity
import com.talrovik.nanguai.tuiyou.ui.publish.EditCircleActivity
import com.talrovik.nanguai.tuiyou.ui.report.ReportActivity
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity
import com.talrovik.nanguai.tuiyou.utils.DisplayManager
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.previewPicturePhotoInfo
import com.talrovik.nanguai.tuiyou.view.video.ScrollCalculatorHelper
import com.talrovik.nanguai.tuiyou.checkLogin
import com.talrovik.nanguai.tuiyou.dp2px
import com.talrovik.nanguai.tuiyou.fromJsonImgToList
import com.talrovik.nanguai.tuiyou.loadXY
import com.talrovik.nanguai.tuiyou.startBrowser
import com.talrovik.nanguai.tuiyou.updateFollowView
import com.talrovik.nanguai.tuiyou.updateFollowViewFrame
import com.shuyu.gsyvideoplayer.GSYVideoManager
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostListFragment : BaseListFragment<PostListBean, PostBean>() {


    /**
     * The type codes choose the endpoint in requestLoadData, the header inflated in initView and
     * which EventBus messages this list acts on.
     */
    companion object {
        val TYPE_HOME = 0
        var TYPE_USER = 1
        var TYPE_CIRLE = 2
        var TYPE_LIKE = 3
        var TYPE_BROWSE = 4
        var TYPE_COLLECTION = 5
        var TYPE_COMMENT = 6

        /**
         * The type and request id are set on fields and also kept in the arguments Bundle, from
         * which initView reads them again when the fragment is recreated.
         */
        fun getInstance(type: Int = TYPE_HOME, requestId: String = ""): PostListFragment {
            val fragment = PostListFragment()
            fragment.arguments = Bundle().apply { putInt(Constants.BUNDLE_TYPE, type); putString(Constants.BUNDLE_ID, requestId) }
            fragment.mType = type
            fragment.mRequestId = requestId
            return fragment
        }
    }

    /**
     * Sent as circle_id for the circle list and as toUser_id for the user list; the other types do
     * not read it.
     */
    var mRequestId: String? = ""
    /**
     * Holder for the circle detail header; it is created in initView only for TYPE_CIRLE and
     * filled by setCircleData.
     */
    var mCircleDetailsHeaderViewHolder: BaseViewHolder? = null
    /**
     * Holder for the home header with the recommended-circle grid; it is created in initView only
     * for TYPE_HOME.
     */
    var mCircleListHeaderViewHolder: BaseViewHolder? = null
    /**
     * Adapter for the six-column recommended-circle grid in the home header; it is filled from
     * circleList on the first home page.
     */
    var mCircleLisAdapter: BaseAdapter<ListBean>? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var scrollCalculatorHelper: ScrollCalculatorHelper? = null

    /**
     * 是否圈主本人
     */
    var isCircleAdmin = false
    /**
     * Set by the host to receive the announcements of the first home page; if it is null they are
     * dropped.
     */
    var mAnnouncementCallback: ((List<AnnouncementBean>) -> Unit)? = null

    /**
     * The same instance initAdapter returns, kept as PostAdapter so the operation listener and
     * isCircleAdmin can be set on it.
     */
    private var mHomeAdapter: PostAdapter? = null

    override fun initAdapter(): BaseAdapter<PostBean>? {
        mHomeAdapter = PostAdapter()
        mHomeAdapter?.apply {
            // Copies whatever mType holds when the adapter is built, so the adapter follows the
            // fragment's list type.
            this.mType = this@PostListFragment.mType
        }
        return mHomeAdapter
    }

    override fun requestLoadData(requestBody: HttpBody): Observable<BaseBean<PostListBean>>? {
        // Page 0 means a fresh load, so any playing video from items about to be replaced is
        // released first.
        if (mPage == 0) {
            GSYVideoManager.releaseAllVideos()
        }
        // TYPE_LIKE, TYPE_COMMENT and any other unmatched type get null instead of a request.
        return when (mType) {
            TYPE_HOME -> {
                RetrofitManager.service.getHomeList(requestBody.toJson())
            }
            TYPE_CIRLE -> {
                RetrofitManager.service.getCircleList(
                    requestBody.add("circle_id", mRequestId).toJson()
                )
            }
            TYPE_BROWSE -> {
                RetrofitManager.service.getPostLooksList(requestBody.toJson())
            }
            TYPE_COLLECTION -> {
                // Collection lists are always requested with collection_type 1.
                RetrofitManager.service.getPostCollectionList(
                    requestBody.add(
                        "collection_type",
                        1
                    ).toJson()
                )
            }
            TYPE_USER -> {
                // The user-profile endpoint, asked with type 1; its result also carries userMap,
                // which resultLoadData passes to the host activity.
                RetrofitManager.service.getOtherUserInfo(
                    requestBody.add("toUser_id", mRequestId).add("type", 1).toJson()
                )
            }
            else -> {
                null
            }
        }
    }

    override fun resultLoadData(data: PostListBean) {
        Logger.d("mPage=${mPage}  mType=${mType}")
        // Header data is applied only on the first page, so loading later pages leaves the headers
        // as they are.
        if (mPage == 0) {
            when (mType) {
                TYPE_HOME -> {
                    setNoticeData(data.announcementList)
                    setCircleListeData(data.circleList)
                }
                TYPE_CIRLE -> {
                    setCircleData(data.circleMap)
                }
                // Because of the as? cast, a host other than UserInfoActivity gets no user info.
                TYPE_USER ->{
                    (activity as? UserInfoActivity)?.setUserInfo(data.userMap)
                }
            }
        }

        // Only items with itemType 1 have post_imgs parsed into dynamict_imgList, the list that
        // onPreviewPicture reads URLs from.
        data.postList?.forEach {
            if (it.itemType == 1) {
                it.dynamict_imgList = fromJsonImgToList(it.post_imgs)
            }
        }
        // Runs after the image lists are filled, so the adapter binds items with their parsed
        // images.
        setList(data.postList)
        Logger.d("mPage=${mPage}  list=${data.postList?.size}")
    }

    private fun setCircleListeData(circleList: MutableList<ListBean>?) {
        // Has an effect only on the home list, since mCircleLisAdapter is created only with the
        // home header.
        mCircleLisAdapter?.setList(circleList)
    }

    private fun setNoticeData(announcementList: MutableList<AnnouncementBean>) {
        Logger.d(announcementList)
        mAnnouncementCallback?.invoke(announcementList)
    }

    /**
     * Delivered on the main thread because every branch changes adapter data or reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent?) {
        Logger.d(messageEvent)
        when (messageEvent?.tag) {
            // Only a PostBean payload is used; the matching item's like, comment and follow state
            // is copied from it.
            Constants.EVENT_BUS_POST_ITEM_REFRESH -> {
                val mPostBean = messageEvent?.obj
                if (mPostBean is PostBean) {
                    refreshPostItem(mPostBean)
                }
            }
            Constants.EVENT_BUS_USER_FOLLOW_CHANGLE -> {
                // The payload is passed on untyped; refreshPostFollow ignores anything that is not
                // an RxBean.
                if (mType != TYPE_USER) {
                    val rxBean = messageEvent?.obj
                    if (rxBean != null) {
                        refreshPostFollow(rxBean)
                    }
                }
            }
            Constants.EVENT_BUS_EDIT_CIRCLE_CHANGE -> {
                if (mType == TYPE_CIRLE) {
                    // A circle edit reloads the circle list, so the header gets fresh circleMap
                    // data on page 0.
                    refreshData()
                }
            }
            Constants.EVENT_BUS_POST_REFRESH_HOIME -> {
                if (mType == TYPE_HOME) {
                    refreshData()
                }
            }
        }
    }

    /**
     * Called from onScrolled on every scroll step with the raw dx and dy; null means nothing
     * listens.
     */
    var onRecyclerViewScrolled: ((recyclerView: RecyclerView, dx: Int, dy: Int) -> Unit)? = null

    override fun initView() {
        // Arguments take priority over the fields, so the values survive recreation; if the
        // arguments exist but lack the key, getInt yields 0, which is TYPE_HOME.
        mType = arguments?.getInt(Constants.BUNDLE_TYPE) ?: mType
        mRequestId = arguments?.getString(Constants.BUNDLE_ID) ?: mRequestId
        // Type and id are restored before the base setup runs, so anything it calls sees the
        // restored values.
        super.initView()
        //注册事件
        EventBus.getDefault().register(this)

        val screenHeight = DisplayManager.getScreenHeight()!!
        dp2px(220f)
        val keyBoardPh = screenHeight / 2

        // The scroll listener below queries this local manager for visible positions.
        val linearLayoutManager = LinearLayoutManager(mActivity)
        // view!! assumes the fragment view already exists at this point.
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = linearLayoutManager

        mHomeAdapter?.setOnItemOperationListener(object : PostAdapter.OnItemOperationListener {
            override fun onLikeListener(view: View, postBean: PostBean, position: Int) {
                // requestLike decides between adding and removing a like from whether likes_id is
                // empty.
                requestLike(view, postBean.likes_id, postBean, position)
            }

            override fun onDeleteListener(view: View, postBean: PostBean, position: Int) {
                requestDelete(view, postBean.post_id, postBean, position)
            }

            override fun onReportListener(view: View, postBean: PostBean, position: Int) {
                requestReport(view, postBean.post_id, postBean, position)
            }

            override fun onFollowListener(view: View, postBean: PostBean, position: Int) {
                requestFollow(view, postBean.follow_id, postBean, position)
            }

            override fun onPreviewPicture(view: View, postBean: PostBean, position: Int) {
                // URLs are collected in image order, and position is passed on as the preview's
                // starting index.
                val list = mutableListOf<String>().apply {
                    postBean.dynamict_imgList.forEach {
                        add(it.url)
                    }
                }
                mActivity.previewPicturePhotoInfo(list, position)
            }

            override fun onShowMenu(view: View, postBean: PostBean, position: Int) {
                // The arrow points up while the menu is open and is set back down both when an
                // item is chosen and when the menu is dismissed.
                val ivArrows = view as ImageView
                ivArrows.setImageResource(R.drawable.ic_arrow_up)
                showMenu(view, R.menu.menu_post_list, { menuItem ->
                    ivArrows.setImageResource(R.drawable.ic_arrow_down)
                    when (menuItem.itemId) {
                        R.id.menu_uninterested_post -> {
                            // block_type 1 hides a single post by its id; the post id is an Int,
                            // so it is sent as a string.
                            filterPost(1, postBean.post_id.toString())
                        }
                        R.id.menu_blocking_authors -> {
                            // block_type 2 blocks the author, and filterPost then removes every
                            // post with that user_id.
                            filterPost(2, postBean.user_id)
                        }
                    }

                }, {
                    ivArrows.setImageResource(R.drawable.ic_arrow_down)
                })

            }

        })

        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem = 0
            var lastVisibleItem = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onRecyclerViewScrolled?.invoke(recyclerView, dx, dy)

                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
            }
        })
        when (mType) {
            TYPE_CIRLE -> {
                // The circle detail header is inflated empty here and filled later by
                // setCircleData.
                val convertView = View.inflate(context, R.layout.head_circle_type_detail, null)
                mCircleDetailsHeaderViewHolder = BaseViewHolder(convertView)
                addHeaderView(convertView)
            }
            TYPE_HOME -> {
                val convertView = View.inflate(context, R.layout.head_circle_list, null)
                mCircleListHeaderViewHolder = BaseViewHolder(convertView)
                mCircleListHeaderViewHolder!!.setOnClickListener(R.id.btn_explain) {
                    WebActivity.start(mActivity, "说明", UrlConstant.getWebUrl(UrlConstant.WEB_RECOMMEND_EXPLAIN_CIRCLE))
                }
                val rlvList = mCircleListHeaderViewHolder!!.getView<RecyclerView>(R.id.rlv_list)
                // Six columns, so recommended circles are laid out six per row.
                rlvList.layoutManager = GridLayoutManager(mActivity, 6)
                mCircleLisAdapter = object : BaseAdapter<ListBean>(R.layout.item_circle_recommend) {
                    override fun convert(holder: BaseViewHolder, item: ListBean) {
                        holder.loadAvatar(R.id.iv_avatar, item.circle_img).setText(R.id.tv_name, item.circle_name)
                        val tvFollow = holder.getView<TextView>(R.id.follow)
                        // isMy is true when the signed-in user owns the recommendation slot.
                        val isMy = AppData.userId.equals(item.user_id)
                        // circle_id 0 marks a slot with no circle in it. Example: circle_id 0 and
                        // not mine shows 占位 and opens the payment screen; circle_id 12 and not
                        // mine shows follow state and opens the circle.
                        val isSuccess = item.circle_id != 0
                        if (isSuccess && !isMy) {
                            //已占位并且不是自己
                            tvFollow.updateFollowView(item.follow_id)
                            holder.setOnClickListener {
                                toCirCleDetlils(item)
                            }.setOnClickListener(R.id.follow) {
                                // layoutPosition is captured at click time so setFollow redraws
                                // only the cell that was tapped.
                                setFollow(it, item.follow_id, item, holder.layoutPosition)
                            }
                        } else {
                            //已占位并且是自己
                            if (isMy) {
                                tvFollow.text = "已占位"
                                tvFollow.setTextColor(ContextCompat.getColor(tvFollow.context, R.color.text_content))
                                tvFollow.setBackgroundResource(R.drawable.shape_bg_recommend_seize_n)
                            } else {
                                tvFollow.text = "占位"
                                tvFollow.setTextColor(ContextCompat.getColor(tvFollow.context, R.color.text_title))
                                tvFollow.setBackgroundResource(R.drawable.shape_bg_recommend_seize_s)
                            }

                            // One listener serves both the whole cell and the follow button, so
                            // both go to the same place: the circle for the owner, payment for
                            // anyone else.
                            val onClickListener = View.OnClickListener {
                                if (isMy) {
                                    //占位中，进入圈子
                                    toCirCleDetlils(item)
                                } else {
                                    //付款占位圈子
                                    toPayReCommend(item)
                                }
                            }
                            holder.setOnClickListener(onClickListener).setOnClickListener(R.id.follow, onClickListener)
                        }

                    }

                }
                rlvList.adapter = mCircleLisAdapter
                addHeaderView(convertView)
            }
        }

    }

    private fun toCirCleDetlils(item: ListBean) {
        // Passes type, id, name and image so the detail screen can open with this data.
        CircleTypeDetailsActivity.start(mActivity, item.type_id, item.circle_id, item.circle_name, item.circle_img)
    }

    private fun toPayReCommend(item: ListBean) {
        // The payment screen is keyed by recommend_id with the circle type.
        PayRecommendPositionActivity.start(mActivity, PayRecommendPositionActivity.TYPE_CIRCLE, item.recommend_id)
    }

    /**
     * 设置关注/取消
     */
    private fun setFollow(view: View, follow_id: String?, item: ListBean, position: Int) {
        // The callback receives the new follow id; it is stored on the item and only that grid
        // cell is redrawn.
        requestFollow(view, follow_id, followCircleId = item.circle_id) {
            item.follow_id = it
            mCircleLisAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * Finds the post with the same post_id and copies its follow, like, like-count and
     * comment-count fields; a follow change then spreads to every post by the same author.
     */
    private fun refreshPostItem(mPostBean: PostBean) {
        var isFollowChange = false
        var index = -1
        mAdapter?.apply {
            for ((_index, value) in data.withIndex()) {
                if (value.post_id == mPostBean.post_id) {
                    // Example: a stored follow_id of null and an incoming "8" makes isFollowChange
                    // true, so the author's other posts are also set to "8".
                    isFollowChange = value.follow_id != mPostBean.follow_id
                    value.follow_id = mPostBean.follow_id
                    value.likes_id = mPostBean.likes_id
                    value.post_likes = mPostBean.post_likes
                    value.comment_num = mPostBean.comment_num
                    index = _index
                    break
                }
            }
            if (isFollowChange) {
                data.forEach {
                    if (it.user_id == mPostBean.user_id) {
                        it.follow_id = mPostBean.follow_id
                    }
                }
            }
        }
        // isFollowChange can only be true when a match was found, so this redraws only when some
        // item was updated.
        if (isFollowChange || index != -1) {
            mAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Every post by the user in the RxBean takes the new follow_id; the list is redrawn even if no
     * post matched.
     */
    private fun refreshPostFollow(rxBean: Any?) {
        if (rxBean is RxBean) {
            mAdapter?.data?.forEach {
                if (it.user_id.equals(rxBean.user_id)) {
                    it.follow_id = rxBean.follow_id
                }
            }
            mAdapter?.notifyDataSetChanged()
        }

    }

    /**
     *
     * @param block_type    屏蔽类型  1文章 2用户
     * @param join_id    文章id或用户id
     */
    fun filterPost(block_type: Int, join_id: String) {
        val params = HttpBody.newInstance().add("block_type", block_type).add("join_id", join_id)
        // The list is pruned locally inside the callback passed to requestService, not before the
        // request is sent.
        requestService(RetrofitManager.service.filterPost(params.toJson())) {
            if (block_type == 1) {
                deleteListFromPostId(join_id)
            } else {
                deleteListFromUserId(join_id)
            }

        }
    }


    /**
     * Removal goes through the iterator so the list can shrink while it is being walked; every
     * post whose id matches as a string is removed, not just the first.
     */
    fun deleteListFromPostId(post_id: String) {
        val iterator = mAdapter?.data?.iterator()
        while (iterator?.hasNext() == true) {
            if (post_id == iterator.next().post_id.toString()) {
                iterator.remove()
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Compares user ids as strings and removes all posts by that author, then redraws once.
     */
    fun deleteListFromUserId(userId: String) {
        val iterator = mAdapter?.data?.iterator()
        while (iterator?.hasNext() == true) {
            if (userId == iterator.next().user_id.toString()) {
                iterator.remove()
            }
        }
        mAdapter?.notifyDataSetChanged()
    }


    fun setCircleData(data: ListBean?) {
        // Only the circle list has a detail header, so calls for any other type are ignored.
        if (mType != TYPE_CIRLE) return
        mCircleDetailsHeaderViewHolder?.apply {
            data?.let {
                // Admin only when the current user owns the circle and zt equals "2"; any other zt
                // value leaves the user a normal viewer.
                isCircleAdmin = AppData.isMy(data.user_id) && "2".equals(data.zt)
                getView<ImageView>(R.id.iv_image).loadXY(data.circle_ggimg)
                setText(R.id.tv_name, data.circle_name)
                // The synopsis is shown only when there is text; admins see the edit button in
                // place of follow, and everyone else sees follow.
                setText(R.id.synopsis, data.bz)
                    .setVisible(R.id.synopsis, data.bz.textIsNotEmpty())
                    .setGone(R.id.follow, isCircleAdmin)
                    .setGone(R.id.btn_edit, !isCircleAdmin)
                    .setOnClickListener(R.id.follow) {
                        // After the follow toggle, the header is redrawn from the updated bean and
                        // the new circle follow state is broadcast to other screens.
                        requestFollowCircle(it, data.follow_id, data) { circleBean ->
                            setCircleData(circleBean)

                            circleBean?.apply {
                                val rxBean = RxBean()
                                rxBean.circle_id = circle_id
                                rxBean.follow_id = follow_id
                                EventBus.getDefault().post(MessageEvent(Constants.EVENT_BUS_CIRCLE_FOLLOW_CHANGLE, rxBean))
                            }

                        }
                    }
                    .setOnClickListener(R.id.iv_image) {
                        mActivity.startBrowser(data.circle_link)
                    }
                    .setOnClickListener(R.id.btn_edit) {
                        EditCircleActivity.start(mActivity, data)
                    }
            }
            // Runs even when data is null, so the follow view is then drawn with a null follow id.
            updateFollowViewFrame(getView<TextView>(R.id.follow), data?.follow_id)

            // Passes the admin flag to the adapter so item binding can depend on it.
            mHomeAdapter?.isCircleAdmin = isCircleAdmin
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    fun getColor(colorId: Int): Int {
        return resources.getColor(colorId)
    }

    /**
     * 点赞相关处理
     */
    private fun requestLike(view: View, likes_id: String?, mPostBean: PostBean?, position: Int) {
        // An empty likes_id means the post is not liked yet, so the tap adds a like; otherwise it
        // removes the existing one.
        val addLike = likes_id.vIsEmpty()

        if (mPostBean == null) {
            Logger.e("mPostBean is null")
            return
        }
        // A true result from checkLogin ends the action before any request is built.
        if (this.checkLogin()) {
            return
        }

        val jb = JsonObject()
        jb.addProperty("user_id", AppData.userId)

        var mObservable: Observable<BaseBean<IdBean>>? = null
        if (addLike) {
            jb.addProperty("likes_type", 2)//文章
            jb.addProperty("likes_type_id", mPostBean.post_id)//文章id
            mObservable = RetrofitManager.service.addLikes(jb.toString()).compose(SchedulerUtils.ioToMain())
        } else {
            // Only a removal sends likes_id; an addition sends the like type 2 and the post id.
            jb.addProperty("likes_id", mPostBean.likes_id)//点赞id 取消赞需要 其余不需要
            mObservable = RetrofitManager.service.deleteLikes(jb.toString()).compose(SchedulerUtils.ioToMain())
        }

        showLoadingDialog()
        // The button stays disabled until the response or error arrives, so repeated taps cannot
        // send duplicate requests.
        view.isEnabled = false
        val mDisposable = mObservable?.subscribe({
            hideLoadingDialog()
            view.isEnabled = true
            if (it.isOK) {
                if (addLike) {
                    // The server's new id becomes likes_id and the count goes up by one, for
                    // example 5 to 6; a removal clears likes_id and counts down.
                    mPostBean?.likes_id = it.data.id
                    mPostBean?.post_likes = mPostBean?.post_likes!! + 1
                } else {
                    mPostBean?.likes_id = null
                    mPostBean?.post_likes = mPostBean?.post_likes!! - 1
                }
                mHomeAdapter?.notifyItemChanged(position)
            } else {
                // The response code arrives as a string and is converted to Int for showError.
                showError(it.info, it.code.toInt())
            }
        },
            {
                view.isEnabled = true
                hideLoadingDialog()
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        //Disposable需要add在CompositeDisposable中
        mDisposable?.let {
            // Added to the base subscriptions so the request can be disposed together with them.
            addSubscription(mDisposable)
        }

    }

    /**
     * 关注相关
     */
    private fun requestFollow(view: View, follow_id: String?, mPostBean: PostBean?, position: Int) {

        if (this.checkLogin()) {
            return
        }
        // The view is disabled before the call; this method does not re-enable it.
        view.isEnabled = false
        mPostBean?.apply {
            // The String user id and the trailing lambda make this call the imported
            // requestFollow, not this four-parameter method.
            requestFollow(view, follow_id, mPostBean.user_id) {
                mPostBean.follow_id = it
                // Every listed post by the same author takes the new follow id, so all of them
                // show the same state.
                mHomeAdapter?.data?.forEach {
                    if (mPostBean.user_id == it.user_id) {
                        it.follow_id = mPostBean.follow_id
                    }
                }
                mHomeAdapter?.notifyDataSetChanged()
            }
        }

    }

    /**
     * 关注相关
     * 1、圈子关注
     */
    private fun requestFollowCircle(view: View, follow_id: String?, data: ListBean?, listener: (data: ListBean?) -> Unit) {

        if (this.checkLogin()) {
            return
        }
        data?.apply {
            // Uses the same imported requestFollow with followCircleId, then hands the updated
            // bean to the caller's listener.
            requestFollow(view, follow_id, followCircleId = data.circle_id) {
                data.follow_id = it
                listener(data)
            }
        }
    }

    /**
     * 删除相关处理
     */
    private fun requestDelete(view: View, post_id: Int, mPostBean: PostBean?, position: Int) {
        // type is "2" when deleting from a circle list and "1" everywhere else.
        val params =
            HttpBody.newInstance().add("post_id", post_id).add("type", if (mType == TYPE_CIRLE) "2" else "1")
        requestService(RetrofitManager.service.deletePost(params.toJson())) {
            mHomeAdapter?.apply {
                Logger.d("开始查询删除")
                var indexed: Int = -1
                // Only the first post with the same post_id is removed, and only after the server
                // call succeeds.
                for ((index, value) in data.withIndex()) {
                    Logger.d("index=${index} , post_id=${post_id}   value.post_id = ${value.post_id}")
                    if (value.post_id == post_id) {
                        indexed = index
                        break
                    }
                }
                Logger.d(indexed)
                if (indexed != -1) {
                    data.removeAt(indexed)
                    notifyDataSetChanged()
                }
            }

        }

    }

    /**
     * 举报相关处理
     */
    private fun requestReport(view: View, post_id: Int, mPostBean: PostBean?, position: Int) {
        // Only the post id is passed to the report screen; the other arguments are unused.
        ReportActivity.start(mActivity, post_id)
    }

    override fun onBackPressed(): Boolean {
        // True means a fullscreen video was closed, so the back press is consumed here.
        val result = GSYVideoManager.backFromWindowFull(mActivity)
        Logger.d("backFromWindowFull=${result}")
        return if (result) {
            true
        } else {
            false
        }
    }


    /**
     * Playback follows page visibility: it resumes when the page is shown and pauses when it is
     * hidden.
     */
    override fun onShowPage(show: Boolean) {
        if (show) {
            //恢复播放
            GSYVideoManager.onResume();
        } else {
            //暂停播放
            GSYVideoManager.onPause();
        }
    }

    /**
     * Releases videos and removes the EventBus registration made in initView, so events stop
     * reaching a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        GSYVideoManager.releaseAllVideos()
        //解绑
        EventBus.getDefault().unregister(this)
    }
}
