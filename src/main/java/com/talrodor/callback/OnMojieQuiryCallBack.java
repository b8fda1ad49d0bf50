/*
 * Callback for a query: status, remaining time, machine time and user time, or a failure message
 * and code.
 */
package com.talrodor.callback;

public interface OnMojieQuiryCallBack {

    void onQuiryFail(String message, int code);

    void onQuirySuc(String status, int remainTime, long machineTime, long userTime);
}
