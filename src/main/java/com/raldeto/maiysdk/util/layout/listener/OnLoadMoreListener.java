package com.raldeto.maiysdk.util.layout.listener;

import com.raldeto.maiysdk.util.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    /**
     * The layout has already set its loading flag when this runs. Call finishLoadMore or
     * finishLoadMoreWithNoMoreData to end it.
     */
    void onLoadMore(RefreshLayout refreshLayout);
}
