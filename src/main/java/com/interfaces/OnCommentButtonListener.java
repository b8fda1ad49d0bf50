/*
 * Single-method callback fired when a comment control is clicked.
 */
package com.interfaces;

public interface OnCommentButtonListener {

	/**
	 * 点击评论
	 */
	void onCommentClick();
	
}
