/*
 * Declares the app's HTTP endpoints as a Retrofit interface, each returning an RxJava Observable
 * that yields the parsed response body. Two groups sit side by side. GET requests under versioned
 * paths take URL query parameters and return HomeBean, HomeBean.Issue, TabInfoBean or plain lists.
 * Form-encoded POST requests to .do paths each send a single field named mapStr and get a response
 * wrapped in BaseBean. With Retrofit's RxJava adapter, a request runs only when the Observable is
 * subscribed to, and runs again for each new subscription. Fixed paths are relative and resolve
 * against the base URL the Retrofit instance is built with.
 */
package com.talrovik.nanguai.tuiyou.api

import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CardDataBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CategoryBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.DataBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.HomeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.IdBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.IntegralRecordBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.InvitationListBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ListBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MachineFeedbackTypeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.NoticeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PTBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PTLogBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostCommentDetailsBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostDetailBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostListBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.Privilege
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RankingBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RecommendBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RecreationBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ReportReasonBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ShareBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.TabInfoBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.TaskBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserPersonal
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ValdataCodeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.VersionBean

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {


    /**
     * 第一次加载首页数据
     */
    @GET("v2/feed?")
    fun getFirstHomeData(@Query("num") num: Int): Observable<HomeBean>

    /**
     * 无限加载更多
     */
    @GET
    fun getMoreHomeData(@Url url: String): Observable<HomeBean>


    /**
     * Takes no parameters, so the request is always the same fixed URL. Its result type is
     * HomeBean.Issue, the same type the search, related and category-detail calls parse into.
     */
    @GET("v4/tabs/follow")
    fun getFollowInfo(): Observable<HomeBean.Issue>

    /**
     * 无限加载更多
     */
    @GET
    fun getIssueData(@Url url: String): Observable<HomeBean.Issue>

    /**
     * Returns TabInfoBean rather than an issue list, so its result is read through a different
     * model from the other GET calls.
     */
    @GET("v4/rankList")
    fun getRankList(): Observable<TabInfoBean>

    /**
     * The page size and start offset are fixed inside the path, so every search asks for the same
     * slice. Retrofit appends the encoded query after them, so a query of cat gives
     * v1/search?&num=10&start=10&query=cat.
     */
    @GET("v1/search?&num=10&start=10")
    fun getSearchData(@Query("query") query: String): Observable<HomeBean.Issue>

    /**
     * The response body is parsed straight into a list of strings, with no wrapper object around
     * it.
     */
    @GET("v3/queries/hot")
    fun getHotWord(): Observable<ArrayList<String>>

    /**
     * Retrofit appends the id parameter after the trailing question mark in the path, so an id of
     * 123 yields v4/video/related?id=123.
     */
    @GET("v4/video/related?")
    fun getRelatedData(@Query("id") id: Long): Observable<HomeBean.Issue>

    /**
     * Like getHotWord, the body is parsed directly into a list, here of CategoryBean, with no
     * BaseBean envelope.
     */
    @GET("v4/categories")
    fun getCategory(): Observable<ArrayList<CategoryBean>>

    /**
     * 获取分类详情列表
     */
    @GET("v4/categories/videoList?")
    fun getCategoryDetailList(@Query("id") id: Long): Observable<HomeBean.Issue>


    /**
     * 获取更新信息
     */
    @GET("login_updateVersion.do?")
    fun checkVersion(@Query("user_id")user_id: String, @Query("version_num") version_num: String, @Query("phoneSys") phoneSys: String): Observable<BaseBean<VersionBean>>


    @FormUrlEncoded
    @POST("login_meg_sendCode.do")
    fun sendCode(@Field("mapStr") mapStr: String): Observable<BaseBean<UserBean>>

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("loginIdentifyingDataWX.do")
    fun loginWx(@Field("mapStr") mapStr: String): Observable<BaseBean<UserBean>>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("loginIdentifyingData.do")
    fun login(@Field("mapStr") mapStr: String): Observable<BaseBean<UserBean>>

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("publicUtil_updateUser_info.do")
    fun updateUser(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     * 获取二维码用户data
     */
    @FormUrlEncoded
    @POST("follow_getQrUserCode.do")
    fun getQrUserCode(@Field("mapStr") mapStr: String): Observable<BaseBean<UserBean>>

    /**
     * 获取用户关注粉丝列表
     */
    @FormUrlEncoded
    @POST("userIndex_getUser_followFansList.do")
    fun getUserFollowFansList(@Field("mapStr") mapStr: String): Observable<BaseBean<ListBean<UserBean>>>

    /**
     * Shares its result type ListBean<UserBean> with the fans list, the recommended list and the
     * lookup by id, so one parsing path serves all of them. Only the endpoint name decides which
     * list the server returns.
     */
    @FormUrlEncoded
    @POST("userIndex_getUser_followList.do")
    fun getUserFollowList(@Field("mapStr") mapStr: String): Observable<BaseBean<ListBean<UserBean>>>


    /**
     * 推荐关注用户列表
     */
    @FormUrlEncoded
    @POST("follow_getUser_recommendList.do")
    fun getUserRecommendList(@Field("mapStr") mapStr: String): Observable<BaseBean<ListBean<UserBean>>>

    /**
     * 根据用户ID获取用户
     */
    @FormUrlEncoded
    @POST("follow_getUser_code.do")
    fun getUserFromId(@Field("mapStr") mapStr: String): Observable<BaseBean<ListBean<UserBean>>>

    /**
     * 用户信息
     */
    @FormUrlEncoded
    @POST("userIndex_getUser_personal.do")
    fun getUserPersonal(@Field("mapStr") mapStr: String): Observable<BaseBean<UserPersonal>>

    /**
     *  用户帖子
     */
    @FormUrlEncoded
    @POST("userIndex_getPost_commentList.do")
    fun getPostCommentList(@Field("mapStr") mapStr: String): Observable<BaseBean<PostListBean>>

    /**
     *  用户收藏帖子列表
     */
    @FormUrlEncoded
    @POST("userIndex_getUser_collection.do")
    fun getPostCollectionList(@Field("mapStr") mapStr: String): Observable<BaseBean<PostListBean>>

    /**
     *  用户点赞数据
     */
    @FormUrlEncoded
    @POST("userIndex_getUser_likesList.do")
    fun getPostLikesList(@Field("mapStr") mapStr: String): Observable<BaseBean<PostListBean>>

    /**
     *  用户浏览记录
     */
    @FormUrlEncoded
    @POST("userIndex_getUser_looks.do")
    fun getPostLooksList(@Field("mapStr") mapStr: String): Observable<BaseBean<PostListBean>>

    /**
     *  他人用户帖子
     */
    @FormUrlEncoded
    @POST("userIndex_getToUser_info.do")
    fun getOtherUserInfo(@Field("mapStr") mapStr: String): Observable<BaseBean<PostListBean>>

    /**
     *  首页帖子列表数据
     */
    @FormUrlEncoded
    @POST("index_getIndex.do")
    fun getHomeList(@Field("mapStr") mapStr: String): Observable<BaseBean<PostListBean>>

    /**
     *  圈子帖子列表数据
     */
    @FormUrlEncoded
    @POST("circle_getpost_circle.do")
    fun getCircleList(@Field("mapStr") mapStr: String): Observable<BaseBean<PostListBean>>

    /**
     *  排行榜列表
     */
    @FormUrlEncoded
    @POST("userIndex_getUser_rankingList.do")
    fun getRankingList(@Field("mapStr") mapStr: String): Observable<BaseBean<RankingBean>>

    /**
     *  获取游戏列表
     */
    @FormUrlEncoded
    @POST("index_getMachineList.do")
    fun getGameList(@Field("mapStr") mapStr: String): Observable<BaseBean<List<DataBean>>>

    /**
     *  获取全部游戏列表
     */
    @FormUrlEncoded
    @POST("userIndex_getAllMachine.do")
    fun getAllGameList(@Field("mapStr") mapStr: String): Observable<BaseBean<List<DataBean>>>

    /**
     *  获取收藏游戏列表
     */
    @FormUrlEncoded
    @POST("userIndex_getMachine_collection.do")
    fun getGameCollectionList(@Field("mapStr") mapStr: String): Observable<BaseBean<List<DataBean>>>

    /**
     *  获取帖子信息
     */
    @FormUrlEncoded
    @POST("post_getpost_mains.do")
    fun getPostMains(@Field("mapStr") mapStr: String): Observable<BaseBean<PostDetailBean>>

    /**
     *  获取帖子评论的评论列表
     */
    @FormUrlEncoded
    @POST("post_getpost_comment.do")
    fun getPostCommentReplyList(@Field("mapStr") mapStr: String): Observable<BaseBean<PostCommentDetailsBean>>

    /**
     *  添加帖子评论
     */
    @FormUrlEncoded
    @POST("post_addPost_comment.do")
    fun addPostComment(@Field("mapStr") mapStr: String): Observable<BaseBean<IdBean>>

    /**
     *  添加评论中的评论
     */
    @FormUrlEncoded
    @POST("post_addPost_reply.do")
    fun addPostReply(@Field("mapStr") mapStr: String): Observable<BaseBean<IdBean>>

    /**
     *  评论点赞
     */
    @FormUrlEncoded
    @POST("post_addUser_likes.do")
    fun addLikes(@Field("mapStr") mapStr: String): Observable<BaseBean<IdBean>>

    /**
     *  取消点赞
     */
    @FormUrlEncoded
    @POST("post_deleteUser_likes.do")
    fun deleteLikes(@Field("mapStr") mapStr: String): Observable<BaseBean<IdBean>>

    /**
     *  用户收藏帖子
     */
    @FormUrlEncoded
    @POST("post_addUser_collection.do")
    fun addCollection(@Field("mapStr") mapStr: String): Observable<BaseBean<IdBean>>

    /**
     *  用户取消收藏
     */
    @FormUrlEncoded
    @POST("post_deleteUser_collection.do")
    fun deleteCollection(@Field("mapStr") mapStr: String): Observable<BaseBean<IdBean>>

    /**
     *  用户关注
     */
    @FormUrlEncoded
    @POST("userIndex_addUser_follow.do")
    fun addFollow(@Field("mapStr") mapStr: String): Observable<BaseBean<IdBean>>

    /**
     *  用户取消关注
     */
    @FormUrlEncoded
    @POST("userIndex_deleteUser_follow.do")
    fun deleteFollow(@Field("mapStr") mapStr: String): Observable<BaseBean<IdBean>>

    /**
     *  删除用户数据
     */
    @FormUrlEncoded
    @POST("deleteUserData.do")
    fun deleteUserData(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     *  举报举报内容
     */
    @FormUrlEncoded
    @POST("userIndex_addUser_report.do")
    fun postReport(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     *  删除帖子
     */
    @FormUrlEncoded
    @POST("post_deletePost_mains.do")
    fun deletePost(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     *  过滤用户帖子
     */
    @FormUrlEncoded
    @POST("post_addUser_block.do")
    fun filterPost(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     *  获取举报理由
     */
    @FormUrlEncoded
    @POST("index_getUtil_report.do")
    fun getReportReason(@Field("mapStr") mapStr: String): Observable<BaseBean<List<ReportReasonBean>>>

    /**
     * 获取分享数据
     */
    @FormUrlEncoded
    @POST("EntertainmentController_getShareData.do")
    fun getShareData(@Field("mapStr") mapStr: String): Observable<BaseBean<ShareBean>>

    /**
     * 获取邀请的下级用户列表
     */
    @FormUrlEncoded
    @POST("userIndex_getuser_subordinate.do")
    fun getShareListData(@Field("mapStr") mapStr: String): Observable<BaseBean<List<InvitationListBean.DataBean>>>

    /**
     * 用户转余额
     */
    @FormUrlEncoded
    @POST("EntertainmentController_updateShareMoney.do")
    fun addShareMoney(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     * 获取特权列表
     */
    @FormUrlEncoded
    @POST("userIndex_getutil_privilegeList.do")
    fun getPrivilegeList(@Field("mapStr") mapStr: String): Observable<BaseBean<Privilege>>

    /**
     * 获取积分使用记录
     */
    @FormUrlEncoded
    @POST("userIndex_getUser_transaction_log.do")
    fun getIntegralRecordList(@Field("mapStr") mapStr: String): Observable<BaseBean<ListBean<IntegralRecordBean>>>

    /**
     * 获取游戏记录
     */
    @FormUrlEncoded
    @POST("index_getUserMachineLog.do")
    fun getUserMachineLog(@Field("mapStr") mapStr: String): Observable<BaseBean<ListBean<IntegralRecordBean.RoomRecordBean>>>

    /**
     * 获取游戏报错（游戏介绍里获取的数据）
     */
    @FormUrlEncoded
    @POST("userIndex_getutil_option.do")
    fun getMachineOption(@Field("mapStr") mapStr: String): Observable<BaseBean<List<MachineFeedbackTypeBean>>>

    /**
     * 获取拼团数据
     */
    @FormUrlEncoded
    @POST("exchange_getJoinKaituan.do")
    fun getJoinKaituan(@Field("mapStr") mapStr: String): Observable<BaseBean<PTBean>>

    /**
     * 获取我的拼团数据列表
     */
    @FormUrlEncoded
    @POST("exchange_getMyKaituan.do")
    fun getMyKaituan(@Field("mapStr") mapStr: String): Observable<BaseBean<PTLogBean>>

    /**
     * 加入拼团
     */
    @FormUrlEncoded
    @POST("exchange_getJoinKaituan2.do")
    fun joinKaituan(@Field("mapStr") mapStr: String): Observable<BaseBean<PTLogBean>>

    /**
     * 获取用户的通知和消息通知
     */
    @FormUrlEncoded
    @POST("notice_getUser_notice.do")
    fun getNewsList(@Field("mapStr") mapStr: String): Observable<BaseBean<ListBean<NoticeBean>>>

    @FormUrlEncoded
    @POST("{path}")
    fun useCard(@Path("path") path: String, @Field("mapStr") mapStr: String):  Observable<BaseBean<CardDataBean>>

    /**
     * Fixed-path counterpart of useCard, returning the same CardDataBean so that one handler can
     * read either result.
     */
    @FormUrlEncoded
    @POST("userCard_getUserCareData.do")
    fun getUserCareData(@Field("mapStr") mapStr: String):  Observable<BaseBean<CardDataBean>>

    /**
     * The payload is typed as Any, as in the other update and delete style calls, so callers get
     * no specific model and can rely only on the BaseBean wrapper around it.
     */
    @FormUrlEncoded
    @POST("userIndex_updateExchangePrivilege.do")
    fun payPrivilegeFromBalance(@Field("mapStr") mapStr: String):  Observable<BaseBean<Any>>


    /**
     *  添加任务领取积分
     */
    @FormUrlEncoded
    @POST("user_AddLingTask.do")
    fun tasAddLingTask(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     *  添加交易记录
     */
    @FormUrlEncoded
    @POST("user_addUser_transaction_log.do")
    fun taskRewardReceive(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     *  获取所有的任务列表
     */
    @FormUrlEncoded
    @POST("user_getTaskList.do")
    fun getTaskList(@Field("mapStr") mapStr: String): Observable<BaseBean<ListBean<TaskBean.RechargeBean>>>

    /**
     *  签到
     */
    @FormUrlEncoded
    @POST("userIndex_updateUser_signin.do")
    fun taskSingin(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     *  获取任务清单
     */
    @FormUrlEncoded
    @POST("user_getUtil_reward.do")
    fun getTask(@Field("mapStr") mapStr: String): Observable<BaseBean<TaskBean>>

    /**
     *  验证码
     */
    @FormUrlEncoded
    @POST("user_valdata_sendCode.do")
    fun sendValdataCode(@Field("mapStr") mapStr: String): Observable<BaseBean<ValdataCodeBean>>

    /**
     *获取推荐费用
     */
    @FormUrlEncoded
    @POST("circle_getUtil_recommendMap.do")
    fun getRecommendDetails(@Field("mapStr") mapStr: String): Observable<BaseBean<RecommendBean>>

    /**
     *支付推荐费用
     */
    @FormUrlEncoded
    @POST("circle_updateutil_recommend.do")
    fun payReCommend(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     *获取游戏列表界面
     */
    @FormUrlEncoded
    @POST("EntertainmentController_getutil_iconList.do")
    fun getRecreationList(@Field("mapStr") mapStr: String): Observable<BaseBean<List<RecreationBean>>>

    /**
     *助力
     */
    @FormUrlEncoded
    @POST("userIndex_addUser_helps.do")
    fun helpsRanking(@Field("mapStr") mapStr: String): Observable<BaseBean<Any>>

    /**
     *获取搜索圈子列表
     */
    @FormUrlEncoded
    @POST("index_getIndexSearch.do")
    fun searchCircle(@Field("mapStr") mapStr: String): Observable<BaseBean<List<CircleTypeBean.ListBean>>>

    /**
     *获取圈子类型
     */
    @FormUrlEncoded
    @POST("circle_getindex_circle.do")
    fun getCircleType(@Field("mapStr") mapStr: String): Observable<BaseBean<CircleTypeBean>>

    /**
     *获取用户的圈子列表
     */
    @FormUrlEncoded
    @POST("circle_getUser_circle.do")
    fun getAdminCircleList(@Field("mapStr") mapStr: String): Observable<BaseBean<List<CircleTypeBean.ListBean>>>

}
