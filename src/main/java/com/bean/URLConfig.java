/*
 * Collects the game server endpoint addresses as static string constants, each built by appending
 * an action path to one shared base.
 */
package com.bean;

import com.Utilities.HostSetting;

public class URLConfig {
    /**
     * Passed through HostSetting.url once when the class loads; every constant below is computed
     * from this value at that time, so later host changes do not alter them.
     */
    private static final String BASE_URL = HostSetting.url("http://game-server.example/Game_Web/");
    //新增娃娃机评论
    public static final String ADD_COMMENT_URL = BASE_URL + "doll_addMsg.do";
    //娃娃机维修接口
    public static final String FIX_MACHINE_URL = BASE_URL + "doll_addMachineService.do";
    //摇摆停止接口
    public static final String SWING_STOP_URL = BASE_URL + "/doll_TuiBiJi.do";
    //跳跳球接口
    public static final String JUMP_BALL_URL = BASE_URL + "/doll_TiaoTiaoQiu.do";
    //开启娃娃机
    public static final String DOLL_MACHINE_BIGIN_URL = BASE_URL + "/doll_ZhuaWaWa.do";
    //修改娃娃机游戏中排序
    public static final String GAME_ROOM_ORDER_URL = BASE_URL + "/doll_updateDollData.do";
    //万圣夜接口
    public static final String WAN_SHENG_YE_URL = BASE_URL + "//doll_WanShengYe.do";
    //充值换币列表
    public static final String RECHARGE_LIST_URL = BASE_URL + "userIndex_getutil_recharge_list.do";
    //举报信息
    public static final String REPORT_MSG = BASE_URL + "doll_addMsgReport.do";
    //更新游戏日志信息
    public static final String UPDATE_USER_MACHINE_GAME_LOG = BASE_URL + "doll_updateUserMachineGameLog.do";

}
