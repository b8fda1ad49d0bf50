/*
 * A blank view that claims every touch event it receives, so touches within its bounds don't reach
 * views beneath it.
 */
package com.talrovik.nanguai.tuiyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 消费所有触摸事件，阻止其传递到下层View
 */

public class InterceptionView extends View {

    public InterceptionView(Context context) {
        super(context);
    }

    public InterceptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the event consumed, so the framework sends the rest of the gesture
        // here.
        return true;
    }
}
