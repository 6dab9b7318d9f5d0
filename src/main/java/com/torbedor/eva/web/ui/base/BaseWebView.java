/*
 * A DWebView subclass that applies one fixed set of WebSettings in each constructor and appends
 * the app name, version, channel and an app-id URL parameter to the user agent. Standard
 * addJavascriptInterface calls are redirected to DWebView's addJavascriptObject, so objects
 * registered by BaseWebFragment go through that bridge.
 */
package com.torbedor.eva.web.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.torbedor.app.host.api.IHostKt;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.eva.web.api.IWebProviderKt;
import com.torbedor.eva.web.dsbridge.DWebView;
import com.torbedor.utils.LOG;

import app.runtime.AppUtils;

public class BaseWebView extends DWebView {

  /**
   * The context exactly as passed in. BaseWebFragment compares it with its root view's context to
   * decide whether this instance can be reused.
   */
  protected Context context;

  /**
   * Returns the given context unchanged. Each constructor passes its context through here before
   * calling the superclass.
   */
  public static Context getFixedContext(Context context) {
    return context;
  }

  @Override
  public void addJavascriptInterface(@NonNull Object object, @NonNull String name) {
    addJavascriptObject(object,name);
  }

  public BaseWebView(Context context) {
    super(getFixedContext(context));
    this.context = context;
    setClickable(true);
    initWebSettings();
  }

  public BaseWebView(Context context, AttributeSet attrs) {
    super(getFixedContext(context), attrs);
    this.context = context;
    setClickable(true);
    initWebSettings();
  }

  public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
    super(getFixedContext(context), attrs, defStyle);
    this.context = context;
    setClickable(true);
    initWebSettings();
  }

  private void initWebSettings() {
    WebSettings webSettings = getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setSupportMultipleWindows(false);
    webSettings.setAllowFileAccess(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setSupportZoom(false);
    webSettings.setBuiltInZoomControls(false);
    webSettings.setUseWideViewPort(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setAppCachePath(AppUtils.getCacheDir());
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    // 50 * 1024 * 1024 = 52,428,800 bytes.
    webSettings.setAppCacheMaxSize(50 * 1024 * 1024);
    webSettings.setDomStorageEnabled(true);
    webSettings.setGeolocationEnabled(true);
    webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    // Blocks insecure subresources on secure pages.
    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

    // If building the user agent fails, including any provider lookup, the failure is logged and
    // the WebView keeps its default user agent.
    try {
      String defaultAgent = new StringBuffer().append(webSettings.getUserAgentString())
                              .append(" zyApp/")
                              .append(IWebProviderKt.webProvider().getWebUAName())
                              .append(" zyVersion/")
                              .append(IHostKt.host().getVersionName())
                              .append(" zyChannel/")
                              .append(IHostKt.host().getChannelId())
                              .append(" zyAppid/")
                              .append(HttpKt.http().getUrlParam("p29"))
                              .toString();
      LOG.E("BaseWebView", "WebView 的 UserAgent是 ：" + defaultAgent);
      getSettings().setUserAgentString(defaultAgent);
    } catch (Throwable e) {
        LOG.E("BaseWebView",e.getMessage());
    }
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
  }

  public interface ScrollChangeListener {
  }

  public void setOnScrollChangeListener(ScrollChangeListener scrollChangeListener) {
  }
}
