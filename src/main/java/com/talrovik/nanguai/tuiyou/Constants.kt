/*
 * Gathers string keys for bundles, caches, files and shared preferences, plus integer event-bus
 * codes, in one companion object. The private constructor blocks instances, so every value is read
 * through the class name.
 */
package com.talrovik.nanguai.tuiyou

class Constants private constructor() {
    companion object {
        /**
         * These are plain val properties, not const, so each read goes through a companion getter
         * at run time.
         */
        val BUNDLE_ID = "id"
        val BUNDLE_TYPE_ID = "type_id"
        val BUNDLE_USER_ID = "user_id"
        val BUNDLE_COMMENT_ID = "comment_id"
        val BUNDLE_PAGE = "page"
        val BUNDLE_TYPE = "type"
        val BUNDLE_DATA = "data"
        val BUNDLE_URL = "url"
        val BUNDLE_TITLE = "title"
        val BUNDLE_POSITION = "position"
        val BUNDLE_VIDEO_DATA = "video_data"
        val BUNDLE_SHOW_KEYWORDS = "showKeywords"
        val BUNDLE_CATEGORY_DATA = "category_data"
        val CACHE_SEARCH = "cache_search"
        val APP_PASSWORD = "cache_app_password"
        val APP_PASSWORD_TEMPORARY = "cache_app_password_temporary"
        val APP_VIDEO_NEED_MUTE = "cache_app_video_silence"
        val BUGLY_APPID = "YOUR_BUGLY_APP_ID"
        val FILE_WATCH_HISTORY_NAME = "watch_history_file"
        val FILE_COLLECTION_NAME = "collection_file"
        val SP_FIRST_USE = "first_use"
        val SP_FIRST_RELEASE = "first_use_release"
        val SP_FIRST_ENTERTAINMENT = "first_use_entertainment"
        val SP_GT_CID = "gt_clientid"
        val APP_ID_WECHAT = "YOUR_WECHAT_APP_ID"
        val APP_SECRET_WECHAT = "YOUR_WECHAT_APP_SECRET"

        //推荐列表 刷新图片详情
        val EVENT_BUS_POST_ITEM_REFRESH = 1
        //用户关注状态变化
        val EVENT_BUS_USER_FOLLOW_CHANGLE = 2
        //帖子编辑成功
        val EVENT_BUS_EDIT_CIRCLE_CHANGE = 3
        //圈子关注成功
        val EVENT_BUS_CIRCLE_FOLLOW_CHANGLE = 4
        //登入登出广播
        val EVENT_BUS_USER_CHANGE = 5
        //刷新消息
        val EVENT_BUS_NEW_NOTICE = 6
        /**
         * This continues the event code sequence after 6. Each code must stay distinct so that
         * receivers can tell the events apart.
         */
        val EVENT_BUS_POST_REFRESH_HOIME = 7
    }
}
