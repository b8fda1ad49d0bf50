/*
 * Callback with a three-string success, a check-finished notice with data, and a failure.
 */
package com.talrodor.callback.game;

public interface PostDownWWCallBack {

    void onPostDownWWSuc(String data,String mount,String update);

    /**
     * 验证完成
     */
    void onPostDownCheckFinish(String data);


    void onPostDownWWFail();
}
