/*
 * Callback that receives a file path, a Bitmap and a file name in one call.
 */
package com.interfaces;

import android.graphics.Bitmap;

public interface OnSaveSuccessListener {
	void onSaveSuccess(String filePath, Bitmap bitmap, String fileName);
}
