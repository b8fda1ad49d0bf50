/*
 * Callback for a game order: success carries ids, action and GameOrderType. Failure and open-fires
 * calls are separate.
 */
package com.talrodor.callback.game;

import com.enums.GameOrderType;

public interface OnGameOrderCallBack {
    void onGameOrderSuc(String orderId, String payId, String action, GameOrderType gameOrderType, String street);

    void onGameOrderFail();

    void onGameOrderOpenFires();
}
