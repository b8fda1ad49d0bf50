/*
 * Callback for creating a game room order. Success comes in two forms, one detailed and one with
 * no arguments. A countdown reports whole seconds, and failure carries code, message and info
 * strings.
 */
package com.talrodor.callback.game;

import com.enums.GameRoomOrderType;
import com.game.bean.GameStartReturn;

public interface OnGameRoomOrderCallBack {
    /**
     * 游戏房间创建成功
     *
     * @param orderId   订单号
     * @param orderType 支付方式
     */
    void onGameRoomOrderSuc(String orderId, GameRoomOrderType orderType, boolean right, String wawaType, GameStartReturn gameRecordData, String groupid, String msg);


    void onGameRoomOrderSuc();

    void onGameRoomOrderCountDown(int seconds);

    /**
     * 房间创建失败
     *
     * @param code 失败状态码
     */
    void onGameRoomOrderFail(String code , String meg , String info);
}
