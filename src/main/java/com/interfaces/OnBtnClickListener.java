/*
 * Callback pair for a settings action and a recharge action.
 */
package com.interfaces;

public interface OnBtnClickListener {
	public void onSetting();
	
	public void onRecharge();
}
