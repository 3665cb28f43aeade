package com.raldeto.maiysdk.util.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;

/**
 * Wraps one scrolling child. Pulling down while the child is at its top, or up while it is at its
 * bottom, drags the child along; letting go after TRIGGER_DP fires onRefresh or onLoadMore, and
 * no second one starts until the matching finish method is called. After
 * finishLoadMoreWithNoMoreData, pulling up does nothing until the next refresh.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int TRIGGER_DP = 50;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading, noMoreData;
    private final int touchSlop;
    private float downY;
    /** 1 = pulling down (refresh), -1 = pulling up (load more), 0 = not dragging */
    private int dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private int direction(float dy) {
        View c = content();
        // touchSlop keeps taps and small jitter from starting a drag. A refresh needs a listener,
        // no refresh in flight, and the child scrolled to its top.
        if (dy > touchSlop && refreshListener != null && !refreshing && (c == null || !c.canScrollVertically(-1))) {
            return 1;
        }
        // A load-more also needs noMoreData to be unset, which only the next refresh does.
        if (dy < -touchSlop && loadMoreListener != null && !loading && !noMoreData && (c == null || !c.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging is non-zero, returning true steals the gesture: the child gets
        // ACTION_CANCEL and later events come to onTouchEvent. downY from here stays as the
        // origin.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == 0) {
            dragging = direction(ev.getY() - downY);
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The child moves half the finger's travel. Example: at density 3, TRIGGER_DP is 150 px,
        // so the finger has to travel 300 px.
        float offset = (ev.getY() - downY) / 2;
        View c = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                // Returning true on DOWN keeps the gesture coming here when no child consumes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    dragging = direction(ev.getY() - downY);
                }
                if (dragging != 0 && c != null) {
                    // The clamp stops a pull that reverses past its start from dragging the child
                    // the other way.
                    c.setTranslationY(dragging > 0 ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (c != null) {
                    c.setTranslationY(0);
                }
                boolean pulled = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && offset * dragging >= DisplayUtil.dip2px(getContext(), TRIGGER_DP);
                // The direction is saved so dragging can be reset before the listener runs.
                int which = dragging;
                dragging = 0;
                if (pulled && which > 0) {
                    // The flag is set before the listener is called, so a listener that calls
                    // finishRefresh at once is not undone afterwards.
                    refreshing = true;
                    // A refresh re-enables load-more after finishLoadMoreWithNoMoreData.
                    noMoreData = false;
                    refreshListener.onRefresh(this);
                } else if (pulled && which < 0) {
                    // The same order applies here: set loading before onLoadMore so a synchronous
                    // finishLoadMore clears it.
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
