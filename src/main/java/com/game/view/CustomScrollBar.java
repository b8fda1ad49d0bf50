/*
 * A one-line text view set up so its marquee starts at construction and never stops.
 */
package com.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line announcement bar whose text scrolls across without end; it always counts as focused so
 * the marquee keeps running.
 */
public class CustomScrollBar extends AppCompatTextView {

    public CustomScrollBar(Context context) {
        this(context, null);
    }

    public CustomScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A marquee only runs on single-line text with MARQUEE ellipsizing while the view is
        // selected or focused. A repeat limit of -1 makes it repeat forever.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
