/*
 * Ties a fixed dark translucent colour filter to the pressed state of an image view.
 */
package com.game.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button that darkens under a translucent mask while it is pressed.
 */
public class MaskImageView extends AppCompatImageView {
    private static final int MASK_COLOR = Color.argb(0x55, 0, 0, 0);

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so touches put the view in the pressed state; otherwise isPressed never
        // becomes true.
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change. The mask replaces any colour filter set elsewhere,
        // and clearing it on release removes that filter as well.
        if (isPressed()) {
            setColorFilter(MASK_COLOR);
        } else {
            clearColorFilter();
        }
    }
}
