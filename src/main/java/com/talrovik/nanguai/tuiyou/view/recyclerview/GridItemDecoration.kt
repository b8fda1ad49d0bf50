/*
 * Splits each row's gaps so that every cell gives up the same width and only rows after the first
 * get a top gap.
 */
package com.talrovik.nanguai.tuiyou.view.recyclerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of spacing px between the cells of a grid with spanCount columns; none at the outer
 * edges.
 */
class GridItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view being removed reports NO_POSITION (−1) and gets no offsets.
        if (position < 0) return
        val column = position % spanCount
        // Example with spanCount 3 and spacing 30: the columns get left/right of 0/20, 10/10 and
        // 20/0, so each cell loses 20 px and each neighbouring pair adds up to 30.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) outRect.top = spacing
    }
}
