/*
 * Callback giving the coin balance as a long, or a failure.
 */
package com.talrodor.callback.user;

public interface GetMyCoinCallBack {

    void onGetMyCoinSuc(long mycoin);

    void onGetMyCoinFail();
}
