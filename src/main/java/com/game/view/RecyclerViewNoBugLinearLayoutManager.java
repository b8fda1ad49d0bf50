/*
 * A GridLayoutManager, despite its name, that drops a layout pass which fails with an index error
 * instead of crashing.
 */
package com.game.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that survives the "Inconsistency detected" crash RecyclerView throws when the
 * data changes under a running layout: that layout pass is dropped and the next one draws the
 * list.
 */
public class RecyclerViewNoBugLinearLayoutManager extends GridLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught; any other exception still propagates.
            // After a dropped pass the list may show stale rows, or none, until another layout is
            // requested.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("RecyclerView", "layout skipped: " + e.getMessage());
        }
    }
}
