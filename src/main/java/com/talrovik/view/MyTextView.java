/*
 * Adds no behaviour to AppCompatTextView; the two constructors let it be created in code and
 * inflated from layout XML.
 */
package com.talrovik.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the game screens (the countdown of a running game).
 */
public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
