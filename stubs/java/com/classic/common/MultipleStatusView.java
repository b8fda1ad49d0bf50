// Stand-in for MultipleStatusView (com.classic.common), not served here: shows its content children or one of the
// loading / empty / error / no-network views it makes itself, one at a time.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultipleStatusView extends RelativeLayout {
    private static final int CONTENT = 0, LOADING = 1, EMPTY = 2, ERROR = 3, NO_NETWORK = 4;
    private final View[] statusViews = new View[5];

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void showError() {
        show(ERROR);
    }

    public void showNoNetwork() {
        show(NO_NETWORK);
    }

    private View statusView(int status) {
        if (statusViews[status] == null) {
            View v;
            if (status == LOADING) {
                v = new ProgressBar(getContext());
            } else {
                // This stub builds its own plain views and ignores any custom layouts given as XML
                // attributes, which the real MultipleStatusView inflates for each status.
                TextView t = new TextView(getContext());
                t.setGravity(Gravity.CENTER);
                t.setText(status == EMPTY ? "暂无数据" : status == ERROR ? "加载失败，点击重试" : "网络异常，点击重试");
                v = t;
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(v, lp);
            statusViews[status] = v;
        }
        return statusViews[status];
    }

    private boolean isStatusView(View v) {
        for (View s : statusViews) if (s == v) return true;
        return false;
    }

    private void show(int status) {
        View shown = status == CONTENT ? null : statusView(status);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = isStatusView(child) ? child == shown : status == CONTENT;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
