// Stand-in for the WebView monitoring SDK's WebViewClient (not on Maven Central): a plain
// WebViewClient; the monitor's reporting is not rebuilt.
package com.bytedance.android.monitor.webview;

import android.webkit.WebViewClient;

public class WebViewMonitorWebViewClient extends WebViewClient {
}
