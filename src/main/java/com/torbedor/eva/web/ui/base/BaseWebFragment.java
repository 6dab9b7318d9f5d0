/*
 * Hosts a web page in a WebView inside a fragment. onCreate reads the url, title, header flag and
 * optional POST body from the arguments. onCreateView builds the views, wires the clients and
 * starts the load. htmlLoadSuccess is set true before each load and cleared only by the older
 * onReceivedError overload, and onPageFinished reads it to show either the content or the retry
 * state. When needSyncCookie is set, the login status and user id captured in onCreate are checked
 * again on each resume, and a change rebuilds the cookie and reloads the page. Resume, pause and
 * hide/show are merged into one user-visible flag whose listener fires only when the flag changes.
 */
package com.torbedor.eva.web.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.eva.web.api.IWebProviderKt;
import com.torbedor.eva.web.bridge.WebBridgeCallback;
import com.torbedor.eva.web.ui.view.WebProgress;
import com.torbedor.utils.LOG;

import java.net.URLEncoder;
import java.util.HashMap;

import webclient.BaseWebChromeClient;
import app.resources2.IdResources;
import resources.LayoutResources;
import app.runtime.ToastUtils;

/**
 * Subclasses extend it through onURLLoadChangeCallback, setWebRootViewParam,
 * addJavascriptInterface and activityFinishCallBack.
 */
public abstract class BaseWebFragment extends EvaFragment implements View.OnClickListener {

    private static final String TAG = "BaseWebFragment";

    protected String originUrl;
    protected String titleFromIntent;
    protected boolean showHeader;
    @SuppressWarnings("WeakerAccess")
    protected boolean needFinishActivity = false;

    public String receivedUrlTitle;
    protected String receivedUrl;
    public TextView headerTitle;
    protected View header;
    protected View imgFinish;

    private ViewGroup mRootView;
    /**
     * onPageFinished reads this to choose the success or failure UI. reloadHtml and
     * reloadAfterError set it true before loading, and only onReceivedError(int, String, String)
     * sets it false.
     */
    boolean htmlLoadSuccess = false;
    boolean isReceivedTitle = false;

    protected boolean finishFast = false;
    private boolean isLogin = false;
    //所有WebFragment都有UserId
    protected String userId = "";
    protected RelativeLayout webRoot, webContainer;
    protected BaseWebView webView;
    protected WebProgress webProgress;
    /**
     * The last visibility value reported to the listener. It is true only while the fragment is
     * resumed and not hidden.
     */
    private boolean isUserVisible = false;
    //宿主Activity是否可见
    private boolean isResume = false;
    // FragmentTransaction - hide / show 没有resume生命周期
    private boolean isHidden = false;
    /** web页面用户可见性变化监听 */
    private UserVisibleListener listener;

    protected String mPostData;

    protected boolean preLoadHtml = false;

    /**
     * When false, onResume skips the login check entirely, so a login switch leaves the page and
     * cookie as they are.
     */
    public boolean needSyncCookie = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            originUrl = arguments.getString("url");
            titleFromIntent = arguments.getString("title");
            showHeader = arguments.getBoolean("showHeader", false);
            mPostData = arguments.getString("postData");
        }

        // Snapshot of the login state and user id. checkLoginChanged compares against these on
        // later resumes. If getUserInfo throws, userId keeps its initial value.
        isLogin = IWebProviderKt.webProvider().isLogin();
        try {
            userId = IWebProviderKt.webProvider().getUserInfo().optString("user_id");
        } catch (Exception e) {
            LOG.E(TAG, "userInfo exception: " + e);
        }
        LOG.D(TAG, "isLogin: " + IWebProviderKt.webProvider().getUserInfo());
        // Runs before onCreateView calls reloadHtml, so the cookie is already stored when the
        // first request is made.
        setCook();
    }

    /**
     * Builds a cookie value from the HTTP helper's URL parameters and stores it for originUrl in
     * the process-wide CookieManager.
     */
    public void setCook() {

        HashMap urlParams = new HashMap<>();
        String url = originUrl;
        String appendUrl = HttpKt.http().appendUrlParams(url, urlParams);
        String cookie = "";

        // If appendUrlParams returns a non-empty string that does not contain originUrl, that
        // string becomes the cookie value. Otherwise the sorted parameter string, URL-encoded, is
        // used.
        if (!TextUtils.isEmpty(appendUrl) && !appendUrl.contains(originUrl)) {
            cookie = "_zypps=" + appendUrl;

        } else {
            cookie = "_zypps=" + URLEncoder.encode(HttpKt.http().convertParamsToSortedUrl(urlParams));
        }

        LOG.D(TAG, "p >>>>" + cookie);

        // Re-reads the url argument when originUrl is still empty, so the cookie is scoped to the
        // page address.
        if (TextUtils.isEmpty(originUrl) && getArguments() != null) {
            originUrl = getArguments().getString("url");
        }

        // Any exception from setCookie is logged and swallowed. In that case the page loads
        // without this cookie.
        try {
            //设置cookie
            CookieManager.getInstance().setCookie(originUrl, cookie);
        } catch (Exception e) {
            LOG.D(TAG, "p >>>>" + e);
        }
    }

    /**
     * Subclass hook. onReceivedTitle calls it with the WebView's current URL each time a title
     * arrives.
     */
    protected void onURLLoadChangeCallback(String url) {
    }

    public interface UserVisibleListener {
        void onUserVisibleChanged(boolean userVisible);
    }

    public void setOnWebPageVisibleChangedListener(UserVisibleListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and then reused on later onCreateView calls. The
        // lookups below rebind the fields to it each time.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(LayoutResources.fragment_web, container, false);
        }
        webRoot = mRootView.findViewById(IdResources.web_root);
        webContainer = mRootView.findViewById(IdResources.web_container);
        header = mRootView.findViewById(IdResources.header);
        headerTitle = mRootView.findViewById(IdResources.header_title);
        imgFinish = header.findViewById(IdResources.img_finish);
        imgFinish.setOnClickListener(this);
        webProgress = (WebProgress) mRootView.findViewById(IdResources.web_progress);
        webProgress.setColor("#FFEB90", "#FFEB90");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A new BaseWebView is made only when none exists or its stored context differs from the
        // root's context. Otherwise the existing instance, with its loaded page and history, is
        // moved into the container again.
        if (webView == null || webView.context != mRootView.getContext()) {
            webView = new BaseWebView(mRootView.getContext());
        }

        // Detaches the WebView from any earlier parent first, because ViewGroup.addView throws
        // IllegalStateException for a view that already has a parent.
        ViewParent webParent = webView.getParent();
        if (webParent != null) ((ViewGroup) webParent).removeView(webView);
        // Index 0 draws the WebView beneath any other children of the container.
        webContainer.addView(webView, 0, params);
        setWebRootViewParam(mRootView);

        // Order matters here. Views and the state view come first, then the clients, then
        // JavaScript interfaces, all before reloadHtml starts the load, so the page sees the
        // registered objects.
        initViews();
        initWebView();
        addJavascriptInterface();
        reloadHtml();

        showHeader(showHeader);
        return mRootView;
    }

    public void setWebRootViewParam(ViewGroup viewGroup) {
    }

    protected void activityFinishCallBack() {
    }

    protected void initViews() {
        if (headerTitle != null) headerTitle.setText(titleFromIntent);
        // Switches to LOAD_NO_CACHE, which overrides the LOAD_DEFAULT that
        // BaseWebView.initWebSettings sets.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.addJavascriptInterface(new WebBridgeCallback() {
            @JavascriptInterface
            @Override
            public void messageFromWeb(Object data) {
                TextUtils.isEmpty((CharSequence) data);
            }
        }, "jsBridgeOperator");

        // This static, process-wide switch enables remote inspection of web content only when the
        // app is built with the debuggable flag.
        WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        initStateView(webRoot, webRoot, true);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("WeakerAccess")
    protected void addJavascriptInterface() {
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeHandler());
        webView.setWebViewClient(new PageWebViewClient());
        // Downloads are not handled in the WebView. The URL is handed to whatever app answers
        // ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            }
        });
        // Consuming every long click suppresses the WebView's default text-selection and
        // context-menu behaviour.
        webView.setOnLongClickListener(v -> true);
    }

    public void showHeader(boolean show) {
        if (header == null) return;
        header.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Feeds load progress to the WebProgress bar and records the page title and URL.
     */
    private class WebChromeHandler extends BaseWebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // 覆盖window.alert弹窗
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // The dialog ignores all key events, including Back, and cannot be cancelled. Only its
            // button closes it.
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setOnKeyListener((dialog, keyCode, event) -> true);
            builder.setCancelable(false);
            builder.create().show();

            // The JsResult is confirmed right away, not when the dialog closes, so the page's
            // script continues while the dialog is still showing.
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
            isReceivedTitle = true;

            receivedUrlTitle = title;
            // When the callback delivers an empty title, the WebView's own getTitle() is used
            // instead.
            if (TextUtils.isEmpty(title) && null != view) {
                receivedUrlTitle = view.getTitle();
            }

            if (null != view) {
                receivedUrl = view.getUrl();
                onURLLoadChangeCallback(receivedUrl);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private class PageWebViewClient extends WebViewMonitorWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            LOG.D(TAG, "onPageFinished_htmlLoadSuccess : " + htmlLoadSuccess);
            // The choice rests only on htmlLoadSuccess. The progress bar is hidden in both cases.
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

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        /**
         * This older overload is the only place htmlLoadSuccess becomes false. The request-based
         * overload above only delegates to the superclass.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            htmlLoadSuccess = false;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Losing the renderer closes the host activity. Any exception from finish is logged,
            // and the superclass result is still returned.
            try {
                finish();
            } catch (Exception e) {
                LOG.E(TAG, e.getMessage());
            }
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截登录url，提示需要登录
            if (!TextUtils.isEmpty(url) && url.contains("author/login")) {
                ToastUtils.showShort("需要登录");
                return true;
            }

            // Once the fragment is detached, returning false lets the WebView load the URL itself.
            if (getActivity() == null) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebProgress(int newProgress) {
        if (webProgress == null) return;
        webProgress.setProgress(newProgress);
    }

    public void showWebProgress() {
        if (webProgress == null) return;
        webProgress.show();
    }

    public void hideWebProgress() {
        if (webProgress == null) return;
        webProgress.hide();
    }

    public boolean needGoBack() {
        // finishFast makes Back close the screen instead of stepping through the WebView history.
        if (finishFast) return false;
        return webView.canGoBack();
    }

    /**
     * Resets the load flags and shows the loading state before reload(), so onPageFinished judges
     * the new attempt on its own result.
     */
    public void reloadAfterError() {
        htmlLoadSuccess = true;
        isReceivedTitle = false;
        setUILoading();
        webView.reload();
    }

    public void back() {
        // After a successful load, Back is handed to a page-defined WX_GO_BACK function through a
        // javascript: URL. After a failed load, the activity is finished directly.
        if (htmlLoadSuccess) {
            webView.loadUrl("javascript:" + "WX_GO_BACK" + "()");
        } else {
            finish();
        }
    }

    /**
     * Shows the loading state and reports the URL to the monitor helper before loading. A
     * non-empty mPostData turns the request into a POST, with the body encoded using the platform
     * default charset.
     */
    public void reloadHtml() {
        htmlLoadSuccess = true;
        isReceivedTitle = false;
        setUILoading();
        if (TextUtils.isEmpty(mPostData)) {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView,originUrl);

            webView.loadUrl(originUrl);
        } else {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView,originUrl);
            webView.postUrl(originUrl, mPostData.getBytes());
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached before it is destroyed. Nulling the field makes a later
        // onCreateView build a fresh instance.
        if (null != this.webView) {
            ViewParent parent = this.webView.getParent();
            if (parent != null) ((ViewGroup) parent).removeView(this.webView);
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
    public void stateViewOnRetryClick() {
        // Retry is routed through the provider. If the callback reports a login, the cookie is
        // rebuilt before the reload. The null return satisfies the callback's return type.
        IWebProviderKt.webProvider().webRetryClick(isLogin -> {
            if (isLogin) {
                setCook();
                reloadHtml();
            } else {
                reloadHtml();
            }
            return null;
        });
    }

    public void setUILoadSuccess() {
        webView.setVisibility(View.VISIBLE);
        showStateViewContent();
    }

    public void setUILoadFailed() {
        showStateViewRetry();
        // INVISIBLE rather than GONE keeps the WebView's layout space while the retry state shows.
        webView.setVisibility(View.INVISIBLE);
    }

    public void setUILoading() {
        showStateViewLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdResources.img_finish) {
            onBackPressed();
        }
    }

    /**
     * Called by the header close button. It walks the WebView history while there is history and
     * finishInstant is false, and otherwise closes the activity.
     */
    public void onBackPressed() {
        if (needGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public void finish() {
        Activity activity = getActivity();
        // The isFinishing check avoids finishing an activity twice, for example when the renderer
        // dies while the activity is already closing.
        if (activity != null && !activity.isFinishing()) activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        updateUserVisible();
        LOG.D(TAG, "isLogin : " + isLogin + ", mine().isLogin() : " + IWebProviderKt.webProvider().isLogin());
        // After a detected login change, all cookies are cleared and rebuilt by syncCookie, then
        // the current page is reloaded.
        if (needSyncCookie) {
            if (checkLoginChanged()) {
                isLogin = IWebProviderKt.webProvider().isLogin();
                syncCookie();
                webView.reload();
            }
        }
    }

    /**
     * Returns true, and updates isLogin and userId, when either the login status or the user id
     * differs from the snapshot. For example, a snapshot of logged-in user "42" and a resume as
     * logged-in user "57" gives equal status but different ids, so it returns true. The next
     * resume as "57" returns false.
     */
    private boolean checkLoginChanged() {
        boolean newLoginStatus = IWebProviderKt.webProvider().isLogin();
        String newUserId = "";
        try {
            newUserId = IWebProviderKt.webProvider().getUserInfo().optString("user_id");
        } catch (Exception e) {
            LOG.E(TAG, "userInfo exception: " + e);
        }
        LOG.D(TAG, "newLoginStatus : " + newLoginStatus + ", newUserId : " + newUserId + ", oldUserId : " + userId);
        if (newLoginStatus == isLogin && TextUtils.equals(newUserId, userId)) {
            return false;
        }
        isLogin = IWebProviderKt.webProvider().isLogin();
        userId = newUserId;
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        updateUserVisible();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        this.isHidden = isHidden;
        updateUserVisible();
        LOG.D(TAG, "onHiddenChanged : " + isHidden);
    }

    /**
     * Visible means resumed and not hidden. The listener is called only on a transition. For
     * example, onPause while hidden finds isUserVisible already false, so no callback fires.
     */
    private void updateUserVisible() {
        if (isResume && (!isHidden)) {
            if (!isUserVisible) {
                if (null != listener) listener.onUserVisibleChanged(true);
            }
            isUserVisible = true;
        } else {
            if (isUserVisible) {
                if (null != listener) listener.onUserVisibleChanged(false);
            }
            isUserVisible = false;
        }
    }

    public boolean getUserVisible() {
        return isUserVisible;
    }

    /**
     * removeAllCookies runs asynchronously and reports through the callback. setCook is called
     * right after it without waiting, and flush then writes the cookie store to persistent
     * storage.
     */
    protected void syncCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                LOG.D(TAG, "p >onReceiveValue " + value);
            }
        });
        setCook();
        LOG.D(TAG, "p >syncCookie ");
        cookieManager.flush();

    }
}
