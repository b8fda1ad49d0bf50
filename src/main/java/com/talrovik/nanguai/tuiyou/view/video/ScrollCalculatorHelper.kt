/*
 * Meant to be called from a RecyclerView scroll listener. It acts only once scrolling goes idle,
 * scans the attached children in layout order and stops at the first fully visible player inside
 * the band.
 */
package com.talrovik.nanguai.tuiyou.view.video

import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

/**
 * Auto play in a list: once scrolling stops, the first row whose player (view id playId) lies
 * wholly between rangeTop and rangeBottom on screen starts playing.
 */
class ScrollCalculatorHelper(private val playId: Int, private val rangeTop: Int, private val rangeBottom: Int) {

    fun onScrollStateChanged(view: RecyclerView, scrollState: Int) {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        val rect = Rect()
        for (i in 0 until view.childCount) {
            val player = view.getChildAt(i).findViewById<GSYVideoPlayer?>(playId) ?: continue
            // getGlobalVisibleRect is false for a player that is off screen. A visible height
            // smaller than the player's own height means the player is clipped, so partly shown
            // players are skipped.
            if (!player.getGlobalVisibleRect(rect) || rect.height() < player.height) continue
            if (rect.top >= rangeTop && rect.bottom <= rangeBottom) {
                // No restart if the shared manager is already playing this player; either way the
                // scan ends at the first match.
                if (GSYVideoManager.instance().currentPlayer !== player) player.startPlayLogic()
                return
            }
        }
    }
}
