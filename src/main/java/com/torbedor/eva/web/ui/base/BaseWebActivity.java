/*
 * Hosts one page in a BaseWebView, placed under a header, a progress bar and state views, and
 * tracks whether the page loaded. onCreate builds the views, reads url, title, showHeader and
 * postData from the intent, and wires the chrome and web clients. It then lets subclasses register
 * bridge objects, snapshots the login state, writes the _zypps cookie and loads the page.
 * htmlLoadSuccess is set true before each load, cleared by the legacy error callback, and read in
 * onPageFinished to show content or a retry view. On resume, a changed login or user id clears the
 * cookies, rewrites the cookie and reloads; back steps through web history unless finishFast is
 * set.
 */
package com.torbedor.eva.web.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.gyf.immersionbar.ImmersionBar;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.eva.web.api.IWebProviderKt;
import com.torbedor.eva.web.bridge.WebBridgeCallback;
import com.torbedor.eva.web.ui.view.WebProgress;
import com.torbedor.utils.LOG;

import java.net.URLEncoder;
import java.util.HashMap;

import app.resources2.IdResources;
import resources.LayoutResources;
import app.runtime.MessageObserverHub;
import app.runtime.ToastUtils;

import webclient.BaseWebChromeClient;

/**
 * Subclasses override addJavascriptInterface, onURLLoadChangeCallback, shouldOverrideUrlLoading
 * and activityFinishCallBack; the base versions are empty.
 */
public abstract class BaseWebActivity extends EvaActivity implements View.OnClickListener {

    private static final java.lang.String TAG = "BaseWebActivity";

    protected RelativeLayout webRoot;
    protected RelativeLayout webContainer;
    /**
     * Reused by bindViews only when it is already set with the same context as web_root; destroyed
     * and nulled in onDestroy.
     */
    protected BaseWebView webView;
    protected TextView headerTitle;
    protected WebProgress webProgress;
    protected View header;
    protected View imgFinish;

    /**
     * Page URL from the "url" extra; reloadHtml loads it and setCook uses it as the cookie URL.
     */
    protected String originUrl;
    /**
     * URL the web view reported when the latest title arrived; passed to onURLLoadChangeCallback.
     */
    protected String receivedUrl;

    protected String receivedUrlTitle;
    protected String titleFromIntent;
    protected boolean showHeader;

    /**
     * When non-empty, reloadHtml posts it as the request body instead of issuing a GET.
     */
    protected String mPostData;

    protected boolean needFinishActivity = false;
    /**
     * Set true before each load and cleared only by the four-argument onReceivedError;
     * onPageFinished and back read it.
     */
    boolean htmlLoadSuccess = false;
    boolean isReceivedTitle = false;

    /**
     * When true, needGoBack returns false, so back and close finish the activity even when the web
     * view has history.
     */
    protected boolean finishFast = false;

    /**
     * Login state and user id captured in onCreate; checkLoginChanged compares against them and
     * updates them when they change.
     */
    private boolean isLogin = false;
    protected String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        needFinishActivity = true;
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_base_web);

        // Order matters: bindViews creates the web view that initViews and bindWebCallbacks use,
        // and readIntentArgs must fill originUrl before setCook and reloadHtml.
        bindViews();

        readIntentArgs();

        initViews();

        bindWebCallbacks();
        // Clients and bridge objects are attached before reloadHtml, so the first page load
        // already goes through them.
        addJavascriptInterface();

        isLogin = IWebProviderKt.webProvider().isLogin();
        try {
            // A failure here is only logged and leaves userId empty, so a later read that returns
            // an id counts as a change.
            userId = IWebProviderKt.webProvider().getUserInfo().optString("user_id");
        } catch (Exception e) {
            LOG.E(TAG, "userInfo exception: " + e);
        }
        LOG.D(TAG,"isLogin: " + IWebProviderKt.webProvider().getUserInfo());
        setCook();
        reloadHtml();
        showHeader(showHeader);
    }

    /**
     * Called from onResume and onPause; only one listener is kept, and each set replaces the
     * previous one.
     */
    private OnUserVisibleChangeListener listener;


    private void bindViews() {
        webRoot = findViewById(IdResources.web_root);
        webContainer = findViewById(IdResources.web_container);


        RelativeLayout.LayoutParams mWebViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A new BaseWebView is made when none exists or the existing one was built with a
        // different context.
        if (webView == null || webView.context != webRoot.getContext()) {
            webView = new BaseWebView(webRoot.getContext());
        }
        // Index 0 places the web view first among the container's children, beneath any later
        // siblings.
        webContainer.addView(webView, 0, mWebViewLp);

        header = findViewById(IdResources.header);
        headerTitle = findViewById(IdResources.header_title);
        imgFinish = header.findViewById(IdResources.img_finish);
        imgFinish.setOnClickListener(this);
        webProgress = findViewById(IdResources.web_progress);
        webProgress.setColor("#FFEB90", "#FFEB90");
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            originUrl = intent.getStringExtra("url");
            titleFromIntent = intent.getStringExtra("title");
            showHeader = intent.getBooleanExtra("showHeader", false);
            mPostData = intent.getStringExtra("postData");
        }
    }

    /**
     * @return 登录状态或用户是否变化了
     */
    private boolean checkLoginChanged(){
        // Example: opened logged out with userId "", the user then logs in as "42". The status
        // goes from false to true, so the method stores the new values and returns true. With the
        // same status and the same id it returns false and changes nothing.
        boolean newLoginStatus = IWebProviderKt.webProvider().isLogin();
        String newUserId = "";
        try {
            newUserId = IWebProviderKt.webProvider().getUserInfo().optString("user_id");
        } catch (Exception e) {
            LOG.E(TAG, "userInfo exception: " + e);
        }
        LOG.D(TAG,"newLoginStatus : "+newLoginStatus+", newUserId : "+newUserId+", oldUserId : "+userId);
        if (newLoginStatus != isLogin || !TextUtils.equals(newUserId, userId)) {
            isLogin = IWebProviderKt.webProvider().isLogin();
            userId = newUserId;
            return true;
        }
        return false;
    }


    protected void initViews() {
        if (headerTitle != null) {
            headerTitle.setText(titleFromIntent);
        }
        // Exposes an object to page scripts under the name jsBridgeOperator.
        webView.addJavascriptInterface(new WebBridgeCallback() {

            @JavascriptInterface
            @Override
            public void messageFromWeb(Object msg) {
                TextUtils.isEmpty((CharSequence) msg);
            }
        }, "jsBridgeOperator");

        // Remote debugging of page content is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        initStateView(webContainer);
    }

    private void updateHeaderTitle(String receivedUrlTitle) {
        // Posted to the UI thread so the TextView is changed there; a missing title view is
        // skipped.
        MessageObserverHub.runOnUiThread(() -> {
            if (headerTitle != null) {
                headerTitle.setText(receivedUrlTitle);
            }
        });
    }

    private void bindWebCallbacks() {
        webView.setWebChromeClient(new PageChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        // Downloads go to any app that handles ACTION_VIEW for the URL; if none exists, the error
        // is logged and nothing else happens.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LOG.E(TAG, "download activity not found: " + e);
                }
            }
        });

        // Returning true consumes long presses, so the web view runs no default long-press action.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Hook that runs at the start of finish(); empty here.
     */
    protected void activityFinishCallBack() {
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    protected void addJavascriptInterface() {
    }


    /**
     * After a successful load, back is delegated to the page's WX_GO_BACK function; after a failed
     * load the activity just finishes.
     */
    public void back() {
        if (htmlLoadSuccess) {
            webView.loadUrl("javascript:WX_GO_BACK()");
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish on every finish() call, including the one from
        // onRenderProcessGone.
        activityFinishCallBack();
        super.finish();
    }

    public String getOriginUrl() {
        return originUrl;
    }

    private boolean isUserVisible = false;

    public boolean getUserVisible() {
        return isUserVisible;
    }

    public void goBackIfNeed() {
        // Posted to the UI thread because WebView methods must run there, so this can be called
        // from other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (needGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    public void hideWebProgress() {
        if (webProgress != null) {
            webProgress.hide();
        }
    }

    public boolean needGoBack() {
        if (finishFast) {
            return false;
        }
        return webView.canGoBack();
    }

    @Override
    public void onBackPressed() {
        // Web history is walked back first; the default back handling runs only when there is no
        // history or finishFast is set.
        if (needGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button shares the back handling, so it steps back in web history before it
        // closes the activity.
        if (v.getId() == IdResources.img_finish) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The web view is detached from its parent before it is destroyed. Loading is stopped,
            // scripts disabled and history cleared first, and the field is nulled so the view is
            // not used again.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag and the listener follow onPause and onResume, so they report whether the
        // activity is in the foreground.
        isUserVisible = false;
        if (listener != null) {
            listener.onUserVisibleChanged(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isUserVisible = true;
        if (listener != null) {
            listener.onUserVisibleChanged(true);
        }
        // 登录状态或用户变化时刷新页面
        if (checkLoginChanged()) {
            isLogin = IWebProviderKt.webProvider().isLogin();
            // Old cookies are dropped and _zypps is rewritten before the reload, so the reloaded
            // page sees the new login.
            syncCookie();
            webView.reload();
        }
    }

    /**
     * 子类重写这个方法，在收到页面标题时处理当前加载的url
     */
    protected void onURLLoadChangeCallback(String url) {

    }

    public void reloadAfterError() {
        // Resets the flags as before a first load, but reload() repeats the current page instead
        // of loading originUrl again.
        htmlLoadSuccess = true;
        isReceivedTitle = false;
        setUILoading();
        webView.reload();
    }

    public void reloadHtml() {
        // Success is assumed first; if the load fails, onReceivedError clears it and
        // onPageFinished then shows the retry view.
        htmlLoadSuccess = true;
        isReceivedTitle = false;
        setUILoading();
        if (TextUtils.isEmpty(mPostData)) {
            // The load is reported to WebViewMonitorHelper before it starts.
            WebViewMonitorHelper.getInstance().onLoadUrl(webView, originUrl);
            webView.loadUrl(originUrl);
        } else {
            // postData
            WebViewMonitorHelper.getInstance()
                    .onLoadUrl(webView, originUrl);
            // getBytes() with no argument encodes the body in the platform default charset.
            webView.postUrl(originUrl, mPostData.getBytes());
        }
    }

    /**
     * 把公共参数以 _zypps 写入 originUrl 的 cookie
     */
    protected void setCook() {

        // headerField starts empty and is passed to both http() helpers; the else branch encodes
        // whatever the map then holds as a sorted query string.
        HashMap headerField = new HashMap<>();
        String result = originUrl;
        String url = HttpKt.http().appendUrlParams(result, headerField);

        // If appendUrlParams returns a non-empty string that no longer contains originUrl, that
        // string becomes the cookie value; otherwise the encoded parameters are used.
        if (!TextUtils.isEmpty(url) && !url.contains(originUrl)) {
            result = "_zypps=" + url;
        } else {
            // url encode获取的所有的header表头参数
            result = "_zypps=" + URLEncoder.encode(HttpKt.http().convertParamsToSortedUrl(headerField));
        }
        LOG.D(TAG, "p >>>>" + result);
        // An empty originUrl is re-read from the intent, because it is the URL the cookie is set
        // for.
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = getIntent().getStringExtra("url");
        }
        // Any exception from CookieManager is logged, and no cookie is written.
        try {
            CookieManager.getInstance().setCookie(originUrl, result);
        } catch (Exception e) {
            LOG.D(TAG, "p >>>>" + e);
        }
    }

    public void setOnWebPageVisibleChangedListener(OnUserVisibleChangeListener onUserVisibleChangeListener) {
        this.listener = onUserVisibleChangeListener;
    }

    public void setUILoadFailed() {
        // INVISIBLE hides the page but keeps its layout space while the retry view is shown.
        showStateViewRetry();
        webView.setVisibility(View.INVISIBLE);
    }

    public void setUILoadSuccess() {
        webView.setVisibility(View.VISIBLE);
        showStateViewContent();
    }

    public void setUILoading() {
        showStateViewLoading();
    }

    public void setWebProgress(int newProgress) {
        if (webProgress != null) {
            webProgress.setProgress(newProgress);
        }
    }

    protected void shouldOverrideUrlLoading(WebView view, String url) {

    }

    /**
     * Returns before any layout change when there is no header. A hidden header gets a status bar
     * colour of 0 (transparent) with dark text. A shown header uses status_bar_view for the status
     * bar area. Both cases set a white navigation bar with dark icons.
     */
    public void showHeader(boolean showHeader) {
        if (header == null) {
            return;
        }
        header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        if (!showHeader) {
            ImmersionBar.with(this).statusBarColorInt(0)
                    .statusBarDarkFont(true)
                    .navigationBarColorInt(Color.WHITE)
                    .navigationBarDarkIcon(true) //导航栏图标是深色，不支持的设备不起作用
                    .init();
        } else {
            ImmersionBar.with(requireActivity())
                    .statusBarDarkFont(true)
                    .navigationBarColorInt(Color.WHITE)
                    .navigationBarDarkIcon(true) //导航栏图标是深色，不支持的设备不起作用
                    .statusBarView(IdResources.status_bar_view)
                    .init();
        }

    }


    public void showWebProgress() {
        if (webProgress != null) {
            webProgress.show();
        }
        // Each page start also switches the state view to loading, which lasts until
        // onPageFinished picks content or retry.
        showStateViewLoading();
    }

    @Override
    public void stateViewOnRetryClick() {
        // Retry repeats the full initial load of originUrl, including any postData.
        reloadHtml();
    }

    protected void syncCookie() {
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The removal runs asynchronously, and its result is only logged.
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                LOG.D(TAG, "p >onReceiveValue " + value);
            }
        });

        setCook();
        LOG.D(TAG, "p >syncCookie ");
        // flush writes the cookie store to persistent storage.
        cookieManager.flush();
    }

    private class PageChromeClient extends BaseWebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress values from the WebView feed the progress bar directly.
            setWebProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            isReceivedTitle = true;
            receivedUrlTitle = title;
            // An empty title falls back to the web view's own title.
            if (TextUtils.isEmpty(receivedUrlTitle) && view != null) {
                receivedUrlTitle = view.getTitle();
            }
            if (view != null) {
                receivedUrl = view.getUrl();
                onURLLoadChangeCallback(receivedUrl);
            }
            updateHeaderTitle(receivedUrlTitle);
        }
    }

    private class PageWebViewClient extends WebViewMonitorWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // For each finished page, the flag decides between the content view and the retry
            // view.
            if (htmlLoadSuccess) {
                setUILoadSuccess();
            } else {
                setUILoadFailed();
            }
            hideWebProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showWebProgress();
        }

        /**
         * Only delegates to super and leaves htmlLoadSuccess unchanged, as does
         * onReceivedHttpError.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The only place in this class that marks a load as failed.
            htmlLoadSuccess = false;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // A lost render process closes the activity; an exception from finish is logged, and
            // the superclass result is still returned.
            try {
                finish();
            } catch (Exception e) {
                LOG.E(TAG, e.getMessage());
            }
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LOG.E(TAG, "shouldOverrideUrlLoading() : " + url);
            // The subclass hook sees every URL, including the login URLs that are blocked below.
            BaseWebActivity.this.shouldOverrideUrlLoading(view, url);
            // URLs containing author/login are not loaded; returning true tells the WebView the
            // app has handled them.
            if (!TextUtils.isEmpty(url) && (url.contains("author/login"))) {
                ToastUtils.showShort("需要登录");
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    /**
     * Receives true from onResume and false from onPause.
     */
    public interface OnUserVisibleChangeListener {
        void onUserVisibleChanged(boolean visible);
    }
}
