/*
 * Callback that passes one boolean flag to onRefreshUserBalance.
 */
package com.interfaces;

public interface OnRefreshUserBalanceListener {

    public void onRefreshUserBalance(boolean isRefreshUserBalance);

}
