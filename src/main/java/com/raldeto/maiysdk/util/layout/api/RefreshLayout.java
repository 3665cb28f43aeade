package com.raldeto.maiysdk.util.layout.api;

/**
 * What a refresh or load-more listener may do with the layout that called it.
 */
public interface RefreshLayout {
    /**
     * Each method returns the layout so calls can be chained. A listener must call the matching
     * finish, or no further refresh or load starts.
     */
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishLoadMoreWithNoMoreData();
}
