package com.cydator.webview;

import java.util.ArrayList;
import java.util.List;

/**
 * URLs loaded into system WebViews; any recorded URL marks a WebView (H5) game.
 */
public class WebViewHook {
    public static final Tracker tracker = new Tracker();

    public static class Tracker {
        public final Urls recordedUrls = new Urls();
    }

    public static class Urls {
        private final List<String> urls = new ArrayList<>();

        public synchronized void add(String url) {
            // Duplicates are added too, so the count is loads, not distinct URLs.
            urls.add(url);
        }

        public synchronized int getCount() {
            return urls.size();
        }
    }
}
