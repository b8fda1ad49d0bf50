// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served here: marks a view as the refresh header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
