// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served here: the refresh layout as listeners see it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();
}
