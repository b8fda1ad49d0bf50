/*
 * Callback giving chat data as a string, or a failure without details.
 */
package com.talrodor.callback;

public interface GetChatCallBack {
    void onGetChatSuc(String data);

    void onGetChatFail();
}
