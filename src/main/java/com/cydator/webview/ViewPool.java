/*
 * Keeps one shared pool of views, each held by a WeakReference so the pool does not keep a view
 * alive.
 */
package com.cydator.webview;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The live Tencent X5 WebView instances, held weakly.
 */
public class ViewPool {
    private static final ViewPool INSTANCE = new ViewPool();
    private final Views views = new Views();

    public static ViewPool instance() {
        return INSTANCE;
    }

    public Views getViews() {
        return views;
    }

    public static class Views {
        /**
         * Entries are never removed; a collected view leaves a cleared reference behind.
         */
        private final List<WeakReference<View>> refs = new ArrayList<>();

        /**
         * synchronized, so adds and counts from different threads do not interleave.
         */
        public synchronized void add(View view) {
            refs.add(new WeakReference<>(view));
        }

        /** Views not yet collected. */
        public synchronized int getCount() {
            // Counts only views still alive: with three added and one collected, it returns 2.
            int count = 0;
            for (WeakReference<View> ref : refs) {
                if (ref.get() != null) {
                    count++;
                }
            }
            return count;
        }
    }
}
