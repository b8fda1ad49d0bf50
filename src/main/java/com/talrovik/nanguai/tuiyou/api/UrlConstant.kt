/*
 * Holds the server endpoint addresses the app calls, each formed by appending a path to one base
 * address, plus integer ids that choose which server-side web page to open. The path constants are
 * concatenated once, when the companion object is initialized, while getWebUrl rebuilds its
 * address on every call from the current base address and user id.
 */
package com.talrovik.nanguai.tuiyou.api

import com.Utilities.HostSetting

class UrlConstant {
    companion object {
        /**
         * Every endpoint below is derived from this value, but the concatenations run at
         * initialization, so reassigning it later changes only what getWebUrl returns, not the
         * stored endpoint strings.
         */
        var BASE_URL = HostSetting.url("http://api.example/TuiYou_Web/")

        /**
         * Being a var, this and the other upload and publish addresses can be overwritten from
         * outside the companion after initialization.
         */
        var URL_UPLOADING = BASE_URL + "otherFile_fileEntityUploadImg.do"

        var URL_UPLOADING_VIDEO = BASE_URL + "otherFile_communityVideoAndPoster.do"

        var URL_PUBLISH_POST = BASE_URL + "post_addPost_mains.do"

        var URL_PUBLISH_DESCRIPTION_POST = BASE_URL + "post_getPost_num.do"

        var URL_PUBLISH_FEEDBACK = BASE_URL + "publicUtil_addOpinion.do"

        var URL_ADDUSER_VIOLENT = BASE_URL + "userIndex_addUser_violent.do"

        var URL_PUBLISH_CIRCLE = BASE_URL + "circle_updatePost_circle.do"

        // web
        var WEB_ABOUT = 103
            private set
        /**
         * Like every id in this group, this is meant as the type argument of getWebUrl, and its
         * private setter lets only code inside this companion change it.
         */
        var WEB_COMMON_PROBLEM = 106
            private set
        var WEB_CONVENTION = 108
            private set
        var WEB_USER_AGREEMENT = 101
            private set
        var WEB_PRIVACY_AGREEMENT = 107
            private set
        var WEB_LAW = 110
            private set

        var WEB_RECHARGE_AGREEMENT = 114
            private set
        var WEB_ENTERTAINMENT_AGREEMENT = 116
            private set
        var WEB_RELEASE_AGREEMENT = 117
            private set
        var WEB_RECOMMEND_EXPLAIN_CIRCLE = 120
            private set
        var WEB_RECOMMEND_EXPLAIN_USER = 121
            private set
        /**
         * Builds the URL of the web page of the given type for the current user.
         */
        fun getWebUrl(type: Int): String {
            // For example, getWebUrl(WEB_ABOUT) gives BASE_URL followed by
            // "publicUtil_getInitUrl.do?init_id=103&user_id=" and the current AppData.userId; type
            // is not checked against the ids above, so any integer is sent as given.
            return BASE_URL + "publicUtil_getInitUrl.do?init_id=" + type + "&user_id=" + AppData.userId
        }
        // index
        val MY_INDEX_UTIL_CAROUSEL_URL = BASE_URL + "index_getGroupList.do" // 轮播 机器列表

        /**
         * From here on the entries are read-only vals, so unlike the var endpoints above they
         * cannot be replaced at run time.
         */
        val MY_INDEX_GET_MACHINE_LIST = BASE_URL + "index_getMachineList.do" // 机器列表

        val CHECK_NUM_URL = BASE_URL + "doll_findMachineById.do" // 机器详情

        val ADD_MACHINE_COLLECTION_URL = BASE_URL + "post_addUser_collection.do" // 添加机器收藏

        val DELETE_MACHINE_COLLECTION_URL = BASE_URL + "post_deleteUser_collection.do" // 删除机器收藏

        val GET_USER_MACHINE_LOG = BASE_URL + "index_getUserMachineLog.do" // 记录入机数据

        val UPDATE_USER_OVER_TIME_URL = BASE_URL + "user_updateUser_over_time.do" // 游戏状态校验

        val GET_USER_ADDRESS = BASE_URL + "exchange_getUserAddress.do" // 用户地址列表

        val ADD_USER_ADDRESS = BASE_URL + "exchange_addUserAddress.do" // 添加用户地址

        val UPDATE_USER_ADDRESS = BASE_URL + "exchange_updateUserAddress.do" // 修改用户地址

        val GET_USER_ADDRESS_DETAILS = BASE_URL + "exchange_getUserAddressDetails.do" // 用户地址详情

        val DELETE_USER_ADDRESS = BASE_URL + "exchange_deleteUserAddress.do" // 删除用户地址

        val UPDATE_DEFAULT_ADDRESS = BASE_URL + "exchange_updateDefaultAddress.do" // 设置默认地址

        val GET_EXCHANGE_PAGE = BASE_URL + "exchange_getExchangePage.do" // 兑换列表页

        val GET_SHOP_INTEGRAL_PRO = BASE_URL + "exchange_getShopIntegralPro.do" // 商品详情页

        val GET_USER_INTEGRAL_LOG = BASE_URL + "exchange_getUserIntegralLog.do" // 积分记录

        val GET_SETTLEMENT = BASE_URL + "exchange_getSettlement.do" // 结算页数据

        val ADD_SHOP_INTEGRAL_ORDER = BASE_URL + "exchange_addShopIntegralOrder.do" // 添加兑换订单(提交订单)

        val GET_RECHARGE_LIST = BASE_URL + "userIndex_getutil_recharge_list.do" // 充值页



        val TO_ACTIVITY_DATA = BASE_URL + "exchange_toActivityData.do" // 换吧活动页
    }
}
