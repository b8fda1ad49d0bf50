/*
 * Callback for adding a game: message and code on failure, or device and timing details on
 * success.
 */
package com.talrodor.callback;

public interface OnMojieAddGameCallBack {

    void onAddGameFail(String message , int code);

    void onAddGameSuc(String deviceId, boolean isVip , int leaveTime , int corden , long onLineTime);
}
