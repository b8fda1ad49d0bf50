/*
 * Adds nothing to JumpDollGameUserView. The three constructors only forward, so the view can be
 * inflated from XML with or without a default style attribute.
 */
package com.game.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The coin pusher's current-player view; it shows the player as the jump-ball room does.
 */
public class TuibiGameUserView extends JumpDollGameUserView {

    public TuibiGameUserView(Context context) {
        super(context);
    }

    public TuibiGameUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuibiGameUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
