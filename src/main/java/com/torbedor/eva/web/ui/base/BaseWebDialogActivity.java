/*
 * Hosts a web page in a dialog-styled activity with an optional header, a progress bar and a
 * transparent web view. onCreate binds the views, reads the URL, title, header flag and POST body
 * from the intent, installs the web clients, sets a parameter cookie and then loads the page. The
 * inner clients feed page events back into the activity: page start and finish drive the progress
 * bar and load-state hooks, received titles update the header, and login URLs are blocked.
 * Subclasses customize behaviour through the empty hooks, such as the load-state methods, the
 * URL-change callback and the finish callback.
 */
package com.torbedor.eva.web.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.torbedor.app.did.provider.DeviceIdProvider;
import com.torbedor.app.did.provider.ShumeiIdProvider;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.eva.web.bridge.WebBridgeCallback;
import com.torbedor.eva.web.ui.view.WebProgress;
import com.torbedor.utils.LOG;

import java.net.URLEncoder;

import webclient.BaseWebChromeClient;
import client.BaseWebViewClient;

import app.runtime.MessageObserverHub;
import app.runtime.ViewUtils;
import app.runtime.ToastUtils;

import app.resources2.IdResources;
import resources.LayoutResources;

public class BaseWebDialogActivity extends EvaActivity implements View.OnClickListener {

    protected LinearLayout contentLayout;
    protected RelativeLayout webContainer;
    protected WebProgress progressBar;
    protected BaseWebView webView;

    protected TextView titleView;
    protected View headerView, backButton;
    protected View statusBarView;
    protected boolean headerShown;

    /**
     * url holds the intent URL, possibly with a device-id query appended by readIntentExtras, and
     * is used both for loading and as the cookie's domain URL.
     */
    protected String url, title;
    protected String postData;
    /**
     * Refreshed from the web view each time a title arrives and then passed to
     * onURLLoadChangeCallback.
     */
    protected String currentUrl;
    protected String pageTitle;

    protected boolean activityCreated = false;

    /**
     * Set to true before every load and cleared only by the legacy onReceivedError, so
     * onPageFinished treats true as a load that reported no error.
     */
    boolean loadFailed = false;
    boolean titleReceived = false;
    /**
     * When true, back presses and goBackIfNeed skip web history and leave the activity.
     */
    protected boolean goBackDisabled = false;

    private class ActivityWebViewClient extends BaseWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished page calls exactly one of the two load-state hooks; the progress bar
            // is hidden either way.
            if (loadFailed)
                setUILoadSuccess();
            else
                setUILoadFailed();
            hideWebProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showWebProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only this two-argument error callback clears the flag; the request-based and HTTP
            // error overrides just delegate to the base client.
            loadFailed = false;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError webError) {
            super.onReceivedError(view, request, webError);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Finishing closes the activity whose web content crashed; a failure from finish is
            // only logged so the base result is still returned.
            try {
                finish();
            } catch (Exception e) {
                LOG.E("BaseWebActivity", e.getMessage());
            }
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LOG.E("BaseWebActivity","shouldOverrideUrlLoading() : " + url);
            // The subclass hook sees every URL, including login URLs that are then blocked.
            BaseWebDialogActivity.this.shouldOverrideUrlLoading(view, url);
            // Any URL containing "author/login" is not loaded; a short toast saying login is
            // required is shown and true tells the web view the load was handled.
            if (!TextUtils.isEmpty(url) && url.contains("author/login")) {
                ToastUtils.showShort("需要登录");
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class ActivityWebChromeClient extends BaseWebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog cannot be cancelled and its key listener consumes every key, back
            // included, so only the button closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setOnKeyListener((dialog, keyCode, event) -> true);
            builder.setCancelable(false);
            builder.create().show();
            // The alert is confirmed right away, so page script continues without waiting for the
            // user to tap the button.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setWebProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleReceived = true;
            pageTitle = title;
            // An empty title from the callback falls back to whatever title the web view currently
            // reports.
            if (TextUtils.isEmpty(title)) {
                if (view != null) {
                    pageTitle = view.getTitle();
                }
            }
            if (view != null) {
                currentUrl = view.getUrl();
                onURLLoadChangeCallback(currentUrl);
            }
            // updateTitle posts to the UI thread, so the header text changes after this callback
            // returns.
            updateTitle(pageTitle);
        }
    }

    private void bindViews() {

        // The status bar placeholder is sized to the real status bar height so the header sits
        // below it.
        statusBarView = findViewById(IdResources.statusBar);
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = ViewUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(params);

        contentLayout = (LinearLayout) findViewById(IdResources.contentLayout);
        webContainer = (RelativeLayout) findViewById(IdResources.webContainer);

        webView = (BaseWebView) findViewById(IdResources.webView);
        // A zero color plus a fully transparent background lets whatever lies behind the web view
        // show through.
        webView.setBackgroundColor(0); //设置背景色
        webView.getBackground().setAlpha(0); //设置填充透明度 范围：0-255

        headerView = findViewById(IdResources.header);
        titleView = (TextView) findViewById(IdResources.title);

        // The back button is searched inside the header view, so the header layout must contain
        // it.
        backButton = headerView.findViewById(IdResources.back);
        backButton.setOnClickListener(this);

        progressBar = (WebProgress) findViewById(IdResources.webProgress);
        progressBar.setColor("#FFEB90", "#FFEB90");
    }
    private void readIntentExtras() {

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            // Only these exact page paths get an id query; for example a URL ending in
            // red-envelope-draw.html becomes that URL plus "?shumei_id=" and the id, or an empty
            // value when no id is available.
            if (url.endsWith("/fe-app/yikan/red-envelope-draw.html")){
                String shumeiDeviceID = ShumeiIdProvider.INSTANCE.getIdOrNull();
                if (shumeiDeviceID == null) shumeiDeviceID = "";
                url += ("?shumei_id=" + shumeiDeviceID);
            }else if (url.endsWith("/fe-app/yikan/wechat-draw.html") || url.endsWith("/fe-app/yikan/popup-draw.html")){
                String deviceID = DeviceIdProvider.INSTANCE.getIdOrNull();
                if (deviceID == null) deviceID = "";
                url += ("?device_id=" + deviceID);
            }
            // Missing extras leave title and postData null and headerShown false.
            title = intent.getStringExtra("title");
            headerShown = intent.getBooleanExtra("showHeader", false);
            postData = intent.getStringExtra("postData");
        }
    }
    protected void initViews() {

        if (titleView != null) {
            titleView.setText(title);
        }

        // The bridge object is exposed to page script under the name jsBridgeOperator.
        webView.addJavascriptInterface(new WebBridgeCallback() {

            @JavascriptInterface
            @Override
            public void messageFromWeb(Object message) {
                TextUtils.isEmpty((CharSequence) message);
            }
        }, "jsBridgeOperator");

        // Remote debugging of web contents is turned on only for builds marked debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private void setupWebListeners() {
        webView.setWebChromeClient(new ActivityWebChromeClient());
        webView.setWebViewClient(new ActivityWebViewClient());
        // Downloads are not handled in-app; the URL is handed to any activity that can view it,
        // and a missing handler is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s, String s1, String s2, long l) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                i.setData(content_url);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    LOG.E("BaseWebActivity", e.getMessage());
                }
            }
        });
        // Returning true consumes every long press, so the web view's default long-press handling
        // never runs.
        webView.setOnLongClickListener(v -> true);
    }

    //异常重新加载
    public void reloadAfterError() {
        // Unlike reloadHtml, this reloads whatever page the web view currently shows rather than
        // the original URL.
        loadFailed = true;
        titleReceived = false;
        setUILoading();
        webView.reload();
    }

    public void reloadHtml() {
        loadFailed = true;
        titleReceived = false;
        setUILoading();
        // Without a POST body the original URL is loaded with GET; otherwise the body's bytes, in
        // the platform default charset, are posted to it.
        if (TextUtils.isEmpty(postData)) {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView,url);
            webView.loadUrl(url);
        } else {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView,url);
            webView.postUrl(url, postData.getBytes());
        }
    }

    @Override
    public void stateViewOnRetryClick() {
        reloadHtml();
    }

    protected void setCook() {
        String pAll = getURLCommonParam();
        // The whole parameter string is URL-encoded into one cookie value, so its separators
        // become %26 and %3D.
        String cookie = "_zypps=" + URLEncoder.encode(pAll);
        // Falls back to the raw intent URL if url has not been set yet.
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
        }
        try {
            // Any exception from the cookie manager is dropped so creation continues to the page
            // load.
            CookieManager.getInstance().setCookie(url, cookie);
        } catch (Exception e) {
        }
    }

    public String getOriginUrl() {
        return url;
    }

    public String getURLCommonParam() {
        // For example, with only p1 = a set and zysid empty but zyeid = b, the result is
        // "pc=10&p1=a&zyeid=b".
        StringBuilder pAll = new StringBuilder();
        pAll.append("pc=10");
        appendUrlParam(pAll, "p1");
        appendUrlParam(pAll, "p3");
        appendUrlParam(pAll, "p4");
        appendUrlParam(pAll, "p5");
        appendUrlParam(pAll, "p7");
        appendUrlParam(pAll, "p9");
        appendUrlParam(pAll, "p16");
        appendUrlParam(pAll, "p22");
        appendUrlParam(pAll, "p25");
        appendUrlParam(pAll, "p29");
        appendUrlParam(pAll, "p30");
        appendUrlParam(pAll, "p31");
        appendUrlParam(pAll, "p33");
        appendUrlParam(pAll, "p34");
        appendUrlParam(pAll, "usr");
        //zysid or zyeid
        if (!TextUtils.isEmpty(HttpKt.http().getUrlParam("zysid"))) {
            appendUrlParam(pAll, "zysid");
        } else {
            appendUrlParam(pAll, "zyeid");
        }
        appendUrlParam(pAll, "rgt");
        return pAll.toString();
    }

    private void appendUrlParam(StringBuilder pAll, String key) {
        // Empty or missing parameters are skipped entirely rather than written as key= with no
        // value.
        if (!TextUtils.isEmpty(HttpKt.http().getUrlParam(key))) {
            pAll.append("&" + key + "=" + HttpKt.http().getUrlParam(key));
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    protected void addJavascriptInterface() {
    }

    @Override
    public void onBackPressed() {
        if (needGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public boolean needGoBack() {
        if (goBackDisabled)
            return false;
        return webView.canGoBack();
    }

    public void goBackIfNeed() {
        // Runs on the UI thread so callers on other threads can use it; it either steps back in
        // history or closes the activity.
        runOnUiThread(() -> {
            if (needGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
    }

    public void setWebProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void showHeader(boolean visible) {
        if (headerView == null) return;
        headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    public void showWebProgress() {
        if (progressBar != null) {
            progressBar.show();
        }
    }

    public void hideWebProgress() {
        if (progressBar != null) {
            progressBar.hide();
        }
    }

    public void setUILoadSuccess() {
    }

    public void setUILoadFailed() {
    }

    public void setUILoading() {
    }

    /**
     * Called from finish before the activity actually finishes, including when the render process
     * is gone.
     */
    protected void activityFinishCallBack(){

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdResources.back) {
            onBackPressed();
        }
    }

    @Override
    public void finish() {
        activityFinishCallBack();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate runs.
        activityCreated = true;
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.baseWebDialog);
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        // Order matters: views must be bound before initViews uses the web view, extras read
        // before the title is set, and clients and cookie installed before reloadHtml starts the
        // first load.
        bindViews();
        readIntentExtras();
        initViews();
        setupWebListeners();
        addJavascriptInterface();
        setCook();
        reloadHtml();
        showHeader(headerShown);
    }

    protected void shouldOverrideUrlLoading(WebView view, String url){

    }

    private void updateTitle(final String title) {
        MessageObserverHub.runOnUiThread(() -> {
            if (titleView != null) {
                titleView.setText(title);
            }
        });
    }

    protected void onURLLoadChangeCallback(String url){

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The web view is detached from its parent before loading is stopped and it is
            // destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }
}
