/*
 * Shows one post's detail screen. It reads the post id, an optional comment id and a keyword flag
 * from the launching Intent, asks the presenter for the detail, and renders it as an image banner
 * or a muted, looping video above a list of comments. The presenter calls back into setDetailData,
 * setVideo or setBanner, setMoreData and showNoMoreData. setDetailData builds the media and header
 * views once, and updateUI repaints names, counts and icons from mPostBean on every call. Like,
 * collect, follow and comment actions change mPostBean after a successful request and set
 * needToRefresh, so onDestroy posts the changed bean on EventBus.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build.VERSION_CODES
import android.text.TextUtils
import android.transition.Transition
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.TApp
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.extension.vIsEmpty
import com.talrovik.nanguai.tuiyou.mvp.contract.PostDynamicDetailContract
import com.talrovik.nanguai.tuiyou.mvp.model.bean.HomeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MessageEvent
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostCommentBean
import com.talrovik.nanguai.tuiyou.mvp.presenter.PostDynamicDetailPresenter
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestFollow
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.ui.adapter.PostCommentAdapter
import com.talrovik.nanguai.tuiyou.ui.post.PostCommentDetailActivity
import com.talrovik.nanguai.tuiyou.utils.AppTheme
import com.talrovik.nanguai.tuiyou.utils.CleanLeakUtils
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.WatchHistoryUtils
import com.talrovik.nanguai.tuiyou.utils.previewPicturePhotoInfo
import com.talrovik.nanguai.tuiyou.view.AvatarView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import kotlinx.android.synthetic.main.activity_circle_dynamic_detail.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import com.talrovik.nanguai.tuiyou.hideKeyboard
import com.talrovik.nanguai.tuiyou.showKeyboard
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.checkLogin
import com.talrovik.nanguai.tuiyou.timeLrsjFormat
import com.talrovik.nanguai.tuiyou.updateFollowView
import com.talrovik.nanguai.tuiyou.visible
import com.talrovik.nanguai.tuiyou.load
import com.talrovik.nanguai.tuiyou.loadXY

/**
 * 帖子详情
 */
@SuppressLint("SimpleDateFormat")
class PostDynamicDetailActivity : BaseActivity(), PostDynamicDetailContract.View {
    companion object {
        //圈子详情跳转动画
        const val TRANSITION = "TRANSITION"

        const val IMG_TRANSITION = "IMG_TRANSITION"
        /**
         * commentId defaults to 0 and showKeywords to false. A non-zero commentId makes initView
         * open the comment detail screen on top at once, and makes setVideo skip autoplay. The
         * TRANSITION extra is not put here, so isTransition stays false for screens opened this
         * way.
         */
        fun start(context: Context, postId: Int, commentId: Int = 0, showKeywords: Boolean = false) {
            context.startActivity(Intent(context, PostDynamicDetailActivity::class.java).apply {
                putExtra(Constants.BUNDLE_ID, postId)
                putExtra(Constants.BUNDLE_COMMENT_ID, commentId)
                putExtra(Constants.BUNDLE_SHOW_KEYWORDS, showKeywords)
            })
        }
    }

    private var isPlay: Boolean = false
    private var isPause: Boolean = false
    private var orientationUtils: OrientationUtils? = null
    private val mPresenter by lazy { PostDynamicDetailPresenter() }
    private var mPostId = 0
    private var mCommentId = 0
    private var mShowKeywords = false
    private var mPostBean: PostBean? = null
    private val mAdapter by lazy { PostCommentAdapter() }
    /**
     * Read from the TRANSITION extra in initData and false when that extra is absent.
     */
    private var isTransition = false//是否是以共享view形式进入
    /**
     * Formats the current time as a 14-character yyyyMMddHHmmss string. saveWatchVideoHistoryInfo
     * stores the watched item under this key.
     */
    private val mFormat by lazy { SimpleDateFormat("yyyyMMddHHmmss") }//观看视频记录时间戳
    private var loadingMore = false
    private var isRefreshComment: Boolean = false//刷新评论
    private var transition: Transition? = null
    /**
     * Set on the first setDetailData call, so the media view and the list header are set up once
     * even when pull-to-refresh delivers the detail again.
     */
    var isInit = false
    /**
     * Set by every successful comment, like, collection or follow change. onDestroy posts the
     * refresh event only when it is true.
     */
    private var needToRefresh = false
    override fun layoutId() = R.layout.activity_circle_dynamic_detail

    /**
     * The id extras default to 0 when missing. mCommentId of 0 means "no comment to open" in
     * initView and setVideo.
     */
    override fun initData() {
        mPostId = intent.getIntExtra(Constants.BUNDLE_ID, 0)
        mCommentId = intent.getIntExtra(Constants.BUNDLE_COMMENT_ID, 0)
        mShowKeywords = intent.getBooleanExtra(Constants.BUNDLE_SHOW_KEYWORDS, false)
        isTransition = intent.getBooleanExtra(TRANSITION, false)
    }

    override fun initView() {
        setTitle(R.string.detail)
        mPresenter.attachView(this)
        val manager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = mAdapter

        AppTheme.initRefreshLayout(mRefreshLayout)
        // Opens the comment detail screen above this one before any detail data has loaded.
        if (mCommentId != 0) PostCommentDetailActivity.start(mContext, mCommentId)
    }

    override fun initListener() {
        super.initListener()
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is true once the list has moved off its top. The head
                // line is then shown; at the top it is made INVISIBLE, which keeps its layout
                // space. The visibility checks skip setting a value the view already has.
                if (mRecyclerView.canScrollVertically(-1)) {
                    if (mLayoutHeadLine.visibility != View.VISIBLE) mLayoutHeadLine.visibility = View.VISIBLE
                } else {
                    if (mLayoutHeadLine.visibility != View.INVISIBLE) mLayoutHeadLine.visibility = View.INVISIBLE
                }

            }
        })
        // Pull-to-refresh repeats the detail request. The presenter's dismissLoading callback ends
        // the refresh animation.
        mRefreshLayout.setOnRefreshListener {
            loadDynamicInfo()
        }

        // Only the IME send action is handled, and the listener returns false in every case. Empty
        // trimmed text shows a toast. When checkLogin() returns true the comment is not sent.
        mCommentEdit.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                closeKeyBord(mCommentEdit)
                var content = mCommentEdit.text.toString().trim()
                if (content.isEmpty()) this.showToast("\u8bf7\u8f93\u5165\u4f60\u8981\u56de\u590d\u7684\u5185\u5bb9")
                else {
                    if (checkLogin()) return@OnEditorActionListener false
                    requestSendComment(content)
                }
            }
            false
        })
        btn_comment.setOnClickListener {
            showKeyboard(mCommentEdit)
        }
        btn_zan.setOnClickListener {
            // Passes the current likes_id. An empty id makes requestLike add a like, and a
            // non-empty one makes it delete that like.
            mPostBean?.run { requestLike(likes_id) }
        }
        btn_collection.setOnClickListener {
            mPostBean?.run { requestCollection(collection_id) }
        }
        btn_follow.setOnClickListener { view ->
            mPostBean?.let { setFollowUser(view, it.follow_id) }
        }
        // The arrow turns up while the menu is open. Both the item callback and the dismiss
        // callback turn it back down. mPostBean was checked non-null before the menu opened.
        btn_menu.setOnClickListener {
            if (mPostBean == null) return@setOnClickListener
            val imageView = it as ImageView
            imageView.setImageResource(R.drawable.ic_arrow_up)
            showMenu(it, R.menu.menu_post_list, {
                imageView.setImageResource(R.drawable.ic_arrow_down)
                when (it.itemId) {
                    R.id.menu_uninterested_post ->
                        filterPost(1, mPostBean!!.post_id.toString())
                    R.id.menu_blocking_authors ->
                        filterPost(2, mPostBean!!.user_id)
                }
            }) { imageView.setImageResource(R.drawable.ic_arrow_down) }


        }
    }

    /**
     * block_type 1 sends the post id as join_id (not interested in the post); block_type 2 sends
     * the author's user id (block the author). The success toast names the action that matches
     * block_type.
     */
    fun filterPost(block_type: Int, join_id: String) {
        val str = HttpBody.newInstance()
                .add("block_type", block_type)
                .add("join_id", join_id)
                .toJson()
        requestService(RetrofitManager.getService().filterPost(str), {
            showToast(if (block_type == 1) getString(R.string.uninterested_post) + "\u6210\u529f"
            else getString(R.string.blocking_authors) + "\u6210\u529f")
        })
    }

    /**
     * 初始化视频view配置
     */
    private fun initVideoViewConfig() {//mutePlay volume
        // Muting is set on the shared GSYVideoManager instance. OrientationUtils is disabled, so
        // the screen rotates only through showFull and not from sensor changes.
        GSYVideoManager.instance().isNeedMute = true
        orientationUtils = OrientationUtils(this, curPlay, null)
        orientationUtils!!.isEnable = false
        // Cover image shown before playback starts. updateUI loads post_cover into it; this works
        // because setDetailData calls this method before updateUI.
        videoCoverView = ImageView(this)
        videoCoverView!!.scaleType = ImageView.ScaleType.CENTER_CROP
        // Touch gestures are on, playback loops, nothing is cached while playing, and full screen
        // locks to landscape. The callback overrides only call the base behaviour.
        GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setThumbImageView(videoCoverView)
                .setCacheWithPlay(false)
                .setRotateViewAuto(true)
                .setLooping(true)
                .setLockLand(true)
                .setMapHeadData(null)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String, vararg objects: Any) {
                        super.onPrepared(url, *objects)
                    }

                    override fun onQuitFullscreen(url: String, vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                    }

                    override fun onEnterFullscreen(url: String, vararg objects: Any) {
                        super.onEnterFullscreen(url, *objects)
                    }
                }).build(mVideoView)
        // The player's own title and back button are hidden, because the activity's title bar and
        // back handling are used instead.
        curPlay.titleTextView.visibility = View.GONE
        curPlay.backButton.visibility = View.GONE
        //设置全屏按键功能
        curPlay.fullscreenButton.setOnClickListener {
            showFull()
        }
    }


    fun showFull() {
        // isLand of 1 means OrientationUtils already turned the screen to landscape. Any other
        // value rotates first, then the player enters window full screen.
        if (orientationUtils!!.isLand != 1) {
            //直接横屏
            orientationUtils!!.resolveByClick()
        }

        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
        curPlay.startWindowFullscreen(this, true, true)
    }

    /**
     * Contract entry point; it starts the first detail request.
     */
    override fun start() {
        loadDynamicInfo()
    }

    var videoCoverView: ImageView? = null

    /**
     * Removes every stored entry whose value equals watchItem, then stores the item again under
     * the current mFormat timestamp. The item is left once in the history, keyed by its latest
     * watch time.
     */
    private fun saveWatchVideoHistoryInfo(watchItem: HomeBean.Issue.Item) {
            val allDataMap = WatchHistoryUtils.getAll(Constants.FILE_WATCH_HISTORY_NAME, TApp.context) as Map<*, *>
            for (key in allDataMap.keys) {
                val fileKey = key as String
                if (watchItem == WatchHistoryUtils.getObject(Constants.FILE_WATCH_HISTORY_NAME, TApp.context, fileKey)) {
                    WatchHistoryUtils.remove(Constants.FILE_WATCH_HISTORY_NAME, TApp.context, fileKey)
                }
            }
            WatchHistoryUtils.putObject(Constants.FILE_WATCH_HISTORY_NAME, TApp.context, watchItem, "" + mFormat.format(Date()))
    }

    override fun showLoading() {

    }

    /**
     * Only ends the pull-to-refresh animation; showLoading does nothing.
     */
    override fun dismissLoading() {
        mRefreshLayout.finishRefresh()
    }

    override fun setVideo(url: String) {
        Logger.d("playUrl:$url")
        // Prepares the player with the URL and an empty title. When a comment id was passed, the
        // player is prepared but not started.
        mVideoView.setUp(url, true, "")
        //直接播放
        if (mCommentId != 0) return
        mVideoView.startPlayLogic()
    }

    /**
     * The banner does not auto-scroll, images fill each page with FIT_XY, and tapping page N opens
     * the picture preview on the same URL list at position N.
     */
    override fun setBanner(urls: MutableList<String>) {
        mBanner.setAutoPlayAble(false)
        mBanner.setData(urls, null)
        mBanner.setAdapter { banner, itemView, model, position ->
            val view = banner.getItemImageView(position) as ImageView
            view.scaleType = ImageView.ScaleType.FIT_XY
            view.loadXY(model.toString())
        }
        mBanner.setDelegate { _, _, _, position ->
            previewPicturePhotoInfo(urls, position)
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        super.showError(errorMsg, errorCode)
    }

    var contentTextView: TextView? = null
    /**
     * itemType 1 shows the banner and itemType 2 shows and configures the video; any other value
     * shows neither. The header layout is inflated once and added to the adapter, and its content
     * TextView is kept for updateUI.
     */
    override fun setDetailData(data: PostBean) {
        mLayoutStatusView?.showContent()
        mPostBean = data
        Logger.d(data)
        if (!isInit) {
            isInit = true
            when (data.itemType) {
                1 -> {
                    mBanner.visibility = View.VISIBLE
                } //图片
                2 -> {
                    mVideoView.visibility = View.VISIBLE
                    initVideoViewConfig()
                } //视频
            }
            View.inflate(mContext, R.layout.head_circle_dynamic_detail, null).apply {
                contentTextView = findViewById(R.id.tv_content)
                mAdapter.addHeaderView(this)
            }
        }
        updateUI()
    }

    /**
     * Does nothing while mPostBean is null. Everything shown is read from the bean again, so
     * callers change the bean first and then call this.
     */
    fun updateUI() {
        mPostBean?.run {
            contentTextView?.text = post_content
            // Empty post text hides the content view, so no blank gap is left in the header.
            contentTextView?.visibility = if (TextUtils.isEmpty(post_content)) View.GONE else View.VISIBLE
            // Wraps mLayoutHead in a BaseViewHolder to use its view-lookup and setter helpers.
            // Avatar and name both open the author's profile.
            BaseViewHolder(mLayoutHead).run {
                getView<AvatarView>(com.talrovik.live.qisheng.R.id.iv_avatar).load(user_img, is_expiration == 1, privilege_logo)
                setText(R.id.tv_name, user_nickname)
                        .setText(R.id.tv_create_time, timeLrsjFormat(lrsj))
                        .setOnClickListener(com.talrovik.live.qisheng.R.id.iv_avatar, View.OnClickListener { UserInfoActivity.start(mContext, user_id) })
                        .setOnClickListener(R.id.tv_name, View.OnClickListener { UserInfoActivity.start(mContext, user_id) })
            }
            videoCoverView?.load(post_cover)
            btn_comment.text = comment_num.toString()
            btn_zan.text = post_likes.toString()
            // A non-empty likes_id shows the filled like icon, and an empty one the outline icon.
            // The collection icon below uses collection_id the same way.
            btn_zan.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    if (vIsEmpty(mPostBean?.likes_id)) R.drawable.ic_like_n else R.drawable.ic_like_s, 0, 0)
            btn_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    if (vIsEmpty(mPostBean?.collection_id)) R.drawable.ic_collection_n else R.drawable.ic_collection_s, 0, 0)
            // The follow button is hidden on the current user's own post.
            btn_follow.visible(user_id != AppData.getUserId())
            btn_follow.updateFollowView(follow_id)
        }
    }

    /**
     * Page 0 replaces the comment list and later pages append to it. Load-more is marked complete
     * so the next page can be requested.
     */
    override fun setMoreData(itemList: List<PostCommentBean>) {
        loadingMore = false
        mAdapter.loadMoreModule.loadMoreComplete()
        if (mPresenter.page == 0) mAdapter.setList(itemList) else mAdapter.addData(itemList)

    }

    override fun showNoMoreData() {
        loadingMore = false
        // loadMoreEnd(false) ends paging but keeps the end-of-list footer visible.
        mAdapter.loadMoreModule.loadMoreEnd(false)
    }

    fun loadDynamicInfo() {
        mPresenter.requestDetailData(mPostId)
    }

    /**
     * On success the input is cleared and the whole detail is reloaded, which refreshes
     * comment_num and the comments.
     */
    private fun requestSendComment(content: String) {
        val jsonObject = JsonObject().apply {
            addProperty("user_id", AppData.getUserId())
            addProperty("post_id", mPostId)
            addProperty("comment_detail", content)
        }
        requestService(RetrofitManager.getService().addPostComment(jsonObject.toString()), {
            mCommentEdit.setText("")
            needToRefresh = true
            loadDynamicInfo()
        })
    }

    /**
     * 点赞
     * @param likes_id 点赞ID
     */
    private fun requestLike(likes_id: String?) {
        // addLike is taken from the argument before the null check. Example: post_likes 5 and
        // likes_id empty sends addLikes with likes_type 2 and the post id; on success the returned
        // id is stored and the count becomes 6. The next press sends deleteLikes with that id,
        // clears it and makes the count 5 again.
        val addLike = vIsEmpty(likes_id)
        if (mPostBean == null) {
            Logger.e("mPostBean is null")
            return
        }
        if (checkLogin()) return
        val jsonObject = JsonObject().apply {
            addProperty("user_id", AppData.getUserId())
        }
        val service = RetrofitManager.getService()
        val observable = if (addLike) {
            jsonObject.apply {
                addProperty("likes_type", 2)
                addProperty("likes_type_id", mPostBean?.post_id)
            }
            service.addLikes(jsonObject.toString())
        } else {
            jsonObject.apply { addProperty("likes_id", mPostBean?.likes_id) }
            service.deleteLikes(jsonObject.toString())
        }
        requestService(observable, {
            if (addLike) {
                mPostBean?.likes_id = it?.id
                mPostBean?.run { post_likes++ }
            } else {
                mPostBean?.likes_id = null
                mPostBean?.run { post_likes-- }
            }
            needToRefresh = true
            updateUI()
        })
    }

    private fun requestCollection(collection_id: String?) {
        // Works like requestLike, with collection_type 1 and mPostId from the Intent as the
        // target. No counter changes, only the icon.
        val addCollection = vIsEmpty(collection_id)
        if (mPostBean == null) {
            Logger.e("mPostBean is null")
            return
        }
        if (checkLogin()) return
        val jsonObject = JsonObject().apply { addProperty("user_id", AppData.getUserId()) }
        val observable = if (addCollection) {
            jsonObject.apply {
                addProperty("collection_type_id", mPostId)
                addProperty("collection_type", 1)
            }
            RetrofitManager.getService().addCollection(jsonObject.toString())
        } else {
            jsonObject.apply { addProperty("collection_id", mPostBean?.collection_id) }
            RetrofitManager.getService().deleteCollection(jsonObject.toString())
        }
        requestService(observable, {
            // The returned id is stored so the next press deletes this collection. Removing it
            // clears the id, so the next press adds it again.
            if (addCollection) mPostBean?.collection_id = it?.id else mPostBean?.collection_id = null
            needToRefresh = true
            updateUI()
        })
    }

    private fun setFollowUser(view: View, follow_id: String?) {
        if (mPostBean == null) {
            Logger.e("mPostBean is null")
            return
        }
        // requestFollow passes the new follow_id to the callback, and updateFollowView then
        // redraws the button from it.
        mPostBean?.let { bean ->
            requestFollow(view, follow_id, bean.user_id) {
                bean.follow_id = it
                needToRefresh = true
                updateUI()
            }
        }
    }

    /**
     * Returns the screen to portrait first. If the player was in window full screen,
     * backFromWindowFull leaves it and the back press ends there without closing the activity.
     */
    override fun onBackPressed() {
        hideKeyboard(mCommentEdit)
        orientationUtils?.run { backToProtVideo() }
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // The player pauses and resumes with the activity. isPause records the last state.
        curPlay.onVideoResume()
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        curPlay.onVideoPause()
        isPause = true
    }

    override fun onStop() {
        super.onStop()
        hideKeyboard(mCommentEdit)
    }

    /**
     * The EventBus post happens after super.onDestroy and the player release. It is sent only when
     * needToRefresh is set and a bean was loaded.
     */
    override fun onDestroy() {
        CleanLeakUtils.fixInputMethodManagerLeak(this)
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.run { releaseListener() }
        if (needToRefresh)
            mPostBean?.let { EventBus.getDefault().post(MessageEvent(Constants.EVENT_BUS_POST_ITEM_REFRESH, it)) }
    }

    /**
     * Alias for mVideoView typed as the base GSYVideoPlayer, so the same calls work on it.
     */
    private val curPlay: GSYVideoPlayer
        get() = mVideoView

    /***
     * 监听过度到详情事件
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    private fun addTransitionListener() {
        // When a shared-element enter transition exists, the detail loads once it ends. The
        // listener then removes itself, so the load runs once.
        val transition = getWindow().sharedElementEnterTransition
        this.transition = transition
        if (transition != null) {
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition?) {
                    Logger.d("onTransitionEnd()------")
                    loadDynamicInfo()
                    this@PostDynamicDetailActivity.transition?.removeListener(this)
                }

                override fun onTransitionPause(transition: Transition?) {}
                override fun onTransitionResume(transition: Transition?) {}
                override fun onTransitionStart(transition: Transition?) {}
                override fun onTransitionCancel(transition: Transition?) {}
            })
        }
    }
}
