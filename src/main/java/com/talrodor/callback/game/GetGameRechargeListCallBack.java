/*
 * Callback giving a recharge list as a raw string, or a failure.
 */
package com.talrodor.callback.game;

public interface GetGameRechargeListCallBack {
    void onGetGameRechargeListSuc(String data);

    void onGetGameRechargeListFail();
}
