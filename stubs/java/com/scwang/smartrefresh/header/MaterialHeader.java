// Stand-in for SmartRefreshLayout 1.x header (com.scwang.smartrefresh.header), not served here: a plain round spinner mark.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    /** The stand-in draws no wave, so there is nothing to switch. */
    public MaterialHeader setShowBezierWave(boolean show) {
        return this;
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) paint.setColor(colors[0]);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A still filled circle in the first scheme color; the real MaterialHeader draws an
        // animated progress ring.
        float r = Math.min(getWidth(), getHeight()) / 4f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
