package com.raldeto.maiysdk.util.layout.listener;

import com.raldeto.maiysdk.util.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /**
     * The layout has already set its refreshing flag and cleared no-more-data when this runs. Call
     * finishRefresh to end it.
     */
    void onRefresh(RefreshLayout refreshLayout);
}
