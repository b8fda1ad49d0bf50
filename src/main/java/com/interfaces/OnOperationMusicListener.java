/*
 * Callback that delivers a single integer code to onOperationMusic.
 */
package com.interfaces;

public interface OnOperationMusicListener {

    void onOperationMusic(int code);
}
