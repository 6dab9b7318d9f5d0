// Stand-in for the WebView monitoring SDK's helper (not on Maven Central): it keeps the last URL
// each WebView was asked to load, which is all the monitor's callers hand it.
package com.bytedance.android.monitor.webview;

import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

public class WebViewMonitorHelper {
    private static final WebViewMonitorHelper INSTANCE = new WebViewMonitorHelper();

    private final Map<WebView, String> loadedUrls = new WeakHashMap<>();

    public static WebViewMonitorHelper getInstance() {
        return INSTANCE;
    }

    public void onLoadUrl(WebView webView, String url) {
        loadedUrls.put(webView, url);
    }

    public String getLoadedUrl(WebView webView) {
        return loadedUrls.get(webView);
    }
}
