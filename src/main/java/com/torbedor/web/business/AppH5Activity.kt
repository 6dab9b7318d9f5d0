/*
 * Hosts a web page in an activity built on H5Activity, styling its header, status bar and
 * navigation bar from the build flavor and from the "immersiveMode" and "theme" query parameters
 * of the launch URL. Navigation goes through the inner WebViewClient, which keeps http and https
 * pages inside the WebView and hands other schemes to external apps through overrideUrlLoading.
 * The inner WebChromeClient feeds titles, progress, alerts and file picking back to the activity.
 * The webLoadSuccess flag links the two: the reload methods set it true, a received error sets it
 * false, and onPageFinished reads it to show either the loaded or the failed UI. A pending file
 * chooser callback is shared by the chrome client, the result launcher and onDestroy, and each of
 * them clears it after answering.
 */
package com.torbedor.web.business

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.base.util.Toaster
import com.torbedor.eva.web.ui.H5Activity
import com.torbedor.readnovel.sdk.ext.isNetworkAvailable
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.web.manager.H5TaskManager
import com.torbedor.web.model.H5Task

import webclient.BaseWebChromeClient

import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.MessageObserverHub
import app.runtime.ToastUtils
import stateview.StateView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * H5 主页面
 */

open class AppH5Activity : H5Activity() {
    /**
     * Only reloadHtml and reloadAfterError set this true, and only onReceivedError sets it false;
     * it starts false, so a page that finishes before either reload method has run is shown as
     * failed, and back() only hands control to the page's script while it is true.
     */
    private var webLoadSuccess = false
    /**
     * Parsed from the "postData" extra in onCreate; it stays null if the extra is missing or
     * cannot be parsed, and is passed to H5TaskManager when the activity finishes.
     */
    private var task: H5Task? = null
    private var stateView: StateView? = null
    /**
     * Holds the WebView's callback from onShowFileChooser until the picker returns, a newer
     * request replaces it, launching fails or the activity is destroyed; it is set to null after
     * each answer so that every request gets a single reply.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * A picked Uri is returned as a one-element array and a cancelled pick (null uri) as null,
     * which the WebView treats as no selection; it is registered in a property initializer because
     * the Activity Result API needs registration before the activity is started.
     */
    private val fileChooserLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            filePathCallback?.onReceiveValue(arrayOf(uri))
        } else {
            filePathCallback?.onReceiveValue(null)
        }
        filePathCallback = null
    }

    /**
     * The view starts in its loading state; the retry button only calls stateViewOnRetryClick when
     * the network is available, and otherwise it shows the retry state again.
     */
    override fun initStateView(view: View) {
        val stateView = StateView.inject(view)
        stateView.setOnRetryClickListener {
            if (requireActivity().isNetworkAvailable()) {
                stateViewOnRetryClick()
            } else {
                showStateViewRetry()
            }
        }
        stateView.showLoading(ColorIds.loadingPrimary, ColorIds.loadingSecondary)
        this.stateView = stateView
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context here makes the activity's resources resolve through the
        // configuration that LanguageManager supplies.
        val context = LanguageManager.createConfigurationContext(newBase)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webRoot.setBackgroundResource(ColorIds.webRootBackground)
        headerTitle.setTextColor(getColor(ColorIds.headerTitleText))
        header.setBackgroundResource(ColorIds.headerBackground)
        val finishIconRes =
            if (BuildConfigProvider.flavor == "novelmates") {
                DrawableIds.finishIconNovelmates
            } else {
                DrawableIds.finishIconDefault
            }
        (imgFinish as ImageView).setImageResource(finishIconRes)
        // The launch URL may be absent, in which case the page is always shown in normal,
        // non-immersive mode.
        val url = intent.extras?.getString("url")
        ILog.d(TAG, "链接：${url}")
        var immersiveModeDark = false
        val isImmersiveMode = if (url != null) {
            val u = url.toUri()
            val params = u.queryParameterNames
            // Immersive settings apply only when both parameters are present; for example
            // "?immersiveMode=full&theme=dark" hides the header and selects dark status bar icons,
            // while "?immersiveMode=none&theme=dark" keeps normal mode, and the theme value read
            // here is then ignored below.
            if (params.contains(KEY_IMMERSIVE_MODE) && params.contains(KEY_STATUS_BAR_THEME)) {
                val immersiveMode = u.getQueryParameter(KEY_IMMERSIVE_MODE) == IMMERSIVE_MODE_FULL_SCREEN
                if (immersiveMode) {
                    webRoot.setBackgroundResource(ColorIds.immersiveBackground)
                    header.isVisible = false
                }
                immersiveModeDark = u.getQueryParameter(KEY_STATUS_BAR_THEME) == STATUS_BAR_DARK
                immersiveMode
            } else {
                false
            }
        } else {
            false
        }
        // In normal mode the content fits below the system bars and the status bar font is dark
        // for every flavor except "novelmates"; in full-screen mode the page draws under the
        // status bar and the font follows the theme parameter. init() comes last so that it
        // applies all of the settings made before it.
        ImmersionBar.with(this).apply {
            fitsSystemWindows(!isImmersiveMode)
            statusBarColor(if (!isImmersiveMode) ColorIds.statusBarBackground else ColorIds.immersiveBackground)
            statusBarDarkFont(
                if (!isImmersiveMode) {
                    BuildConfigProvider.flavor != "novelmates"
                } else {
                    immersiveModeDark
                }
            )
            navigationBarColor(ColorIds.navigationBarBackground)
            navigationBarDarkIcon(BuildConfigProvider.flavor != "novelmates")
            init()
        }

        webView.webViewClient = MyWebViewClient()
        webView.webChromeClient = MyWebChromeClient()
        // Payment Request is enabled only on WebView versions that report support for the feature.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.PAYMENT_REQUEST)) {
            WebSettingsCompat.setPaymentRequestEnabled(webView.settings, true)
        }
        SafeAreaUtil.applyNavigationBarInsets(webView.rootView)
        try {
            // If parsing fails, the exception is dropped and task stays null, so the activity
            // still opens the page.
            task = Gson().fromJson(intent.getStringExtra("postData"), object : TypeToken<H5Task>() {}.type)
        } catch (e: Exception) {
        }
        observeUsrChange()
    }

    /**
     * The observer is bound to this activity's lifecycle. When userId is already set and a
     * different name arrives, it stores the new value, syncs cookies and reloads the page; an
     * empty userId is never replaced here, so the first value does not cause a reload.
     */
    private fun observeUsrChange() {
        CoroutineScope(Dispatchers.Main).launch {
            account().liveName.observe(this@AppH5Activity) {
                if (userId.isNotEmpty() && userId != it) {
                    userId = it
                    syncCookie()
                    webView?.reload()
                }
            }
        }
    }

    override fun activityFinishCallBack() {
        // The task, which may be null, is reported back with both other arguments null.
        H5TaskManager.callBack(task, null, null)
    }

    override fun back() {
        // After a successful load the page's WX_GO_BACK function decides what back means; before
        // that, or after a failure, the activity simply closes.
        if (webLoadSuccess) {
            webView.loadUrl("javascript:WX_GO_BACK()")
        } else {
            finish()
        }
    }

    @SuppressLint("AddJavascriptInterface")
    override fun addJavascriptInterface() {
        // Adds AppJavascriptAction on top of whatever the base class registers.
        super.addJavascriptInterface()
        webView?.addJavascriptInterface(AppJavascriptAction(this, webView, this), "")
    }

    /**
     * Both shouldOverrideUrlLoading overloads apply the same rule: URLs containing "author/login"
     * are blocked with a toast, and everything else goes through overrideUrlLoading; a true result
     * means the WebView does not load the URL itself.
     */
    private inner class MyWebViewClient : WebViewMonitorWebViewClient() {

        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            var shouldOverrideUrlLoading = false
            // A null request or URL leaves the result false, so the WebView loads it normally.
            request?.url?.toString()?.let { url ->
                when {
                    url.contains("author/login") -> {
                        ToastUtils.showShort(getString(StringIds.authorLoginUnavailable))
                        shouldOverrideUrlLoading = true
                    }
                    else -> {
                        shouldOverrideUrlLoading = overrideUrlLoading(url)
                    }
                }
            }
            return shouldOverrideUrlLoading
        }

        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            var shouldOverrideUrlLoading = false
            when {
                !TextUtils.isEmpty(url) && url.contains("author/login") -> {
                    ToastUtils.showShort(getString(StringIds.authorLoginUnavailable))
                    shouldOverrideUrlLoading = true
                }
                else -> {
                    shouldOverrideUrlLoading = overrideUrlLoading(url)
                }
            }
            return shouldOverrideUrlLoading
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showWebProgress()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // For example, if onReceivedError fired during this load, the flag is false here, so
            // the failed UI and failure title are shown, although the progress bar is hidden
            // either way.
            if (webLoadSuccess) {
                setUILoadSuccess()
                task?.let {
                    // A value of 0 means not yet recorded, so only the first successful finish is
                    // timed and later reloads do not move it.
                    if (it.h5LoadFinishTime == 0L) {
                        it.h5LoadFinishTime = SystemClock.elapsedRealtime()
                    }
                }
            } else {
                setUILoadFailed()
                showWebPageCannotBeOpened()
            }
            hideWebProgress()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            handler.cancel()
        }

        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            try {
                // The activity is closed when the renderer is gone, and the base client's answer
                // is still returned.
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return super.onRenderProcessGone(view, detail)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            ILog.d(TAG, "onReceivedError,errorCode = $errorCode")
            ILog.d(TAG, "onReceivedError,description = $description")
            // The next onPageFinished will show the failed UI unless a reload method sets the flag
            // true again.
            webLoadSuccess = false
        }
    }

    /**
     * Returns false when the WebView should load the URL itself: a null URL, a URL without a
     * scheme, or http/https. Every other scheme returns true, even when no app can open it, so the
     * WebView never tries to render it. The scheme is lowercased first, so "HTTPS" and "WhatsApp"
     * still match.
     */
    fun overrideUrlLoading(url: String?): Boolean {
        if (url == null) {
            return false
        }
        val uri = url.toUri()
        val urlString = uri.scheme?.lowercase() ?: return false

        // 超链接需要加载的协议类型业务定义
        when (urlString) {
            "http", "https" -> return false
            "whatsapp" -> {
                // 打开 whatsapp 应用
                return try {
                    // The intent is pinned to the WhatsApp package, so it is started only after
                    // the package lookup succeeds; otherwise the user gets a toast instead.
                    if (installWhatsApp()) {
                        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                            setPackage(PKG_NAME_WHATSAPP)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        }
                        startActivity(intent)
                        true
                    } else {
                        Toaster.centerShow(getString(StringIds.whatsAppNotInstalled))
                        true
                    }
                } catch (e: Exception) {
                    ILog.e(TAG, "Exception: whatsapp scheme: $url", e)
                    true
                }
            }

            "alipay", "alipays", "alipayhk" -> {
                // 打开支付宝应用
                try {
                    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)
                    ILog.d(TAG, "Launch Alipay with scheme: $urlString")
                    return true
                } catch (e: Exception) {
                    ILog.e(TAG, "Failed to launch Alipay app: $url", e)
                    return true
                }
            }

            "intent" -> {
                return try {
                    // Clearing the component and selector leaves resolution to the intent's
                    // action, data and categories, and the added BROWSABLE category limits matches
                    // to activities that declare it.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        component = null
                        selector = null
                        addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        )
                    }
                    startActivity(intent)
                    true
                } catch (e: Exception) {
                    ILog.e(TAG, "Exception: intent scheme: $url", e)
                    true
                }
            }

            else -> {
                // Any other scheme is offered to the system as a VIEW intent; if no app handles
                // it, startActivity throws, the error is logged and the URL is still consumed.
                ILog.w(TAG, "Handle unknown scheme: $urlString, url: $url")
                try {
                    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)
                    return true
                } catch (e: Exception) {
                    ILog.e(TAG, "Cannot handle scheme: $urlString", e)
                    return true
                }
            }
        }
    }

    private inner class MyWebChromeClient : BaseWebChromeClient() {
        /**
         * Set on the first received title and never reset within this class.
         */
        var isReceivedTitle = false

        @Suppress("DEPRECATION")
        override fun onJsAlert(
            view: WebView,
            url: String?,
            message: String?,
            result: JsResult
        ): Boolean {
            // The script is released by result.confirm() right after the dialog is shown, so it
            // does not wait for the user; the dialog ignores every key, including back, and closes
            // only through its button.
            val builder = AlertDialog.Builder(view.context)
            builder.setMessage(message)
                .setPositiveButton(StringIds.confirm, null)
            // 拦截所有按键事件
            builder.setOnKeyListener { _, _, _ -> true }
            // 禁止响应按back键的事件
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
            result.confirm()
            return true
        }

        /**
         * When the title is empty, the WebView's own title is used as receivedUrlTitle, and the
         * current URL is recorded and reported on every title change.
         */
        override fun onReceivedTitle(view: WebView?, title: String) {
            super.onReceivedTitle(view, title)
            isReceivedTitle = true
            receivedUrlTitle = title
            if (TextUtils.isEmpty(receivedUrlTitle) && view != null) receivedUrlTitle = view.title
            if (view != null) {
                receivedUrl = view.url
                onURLLoadChangeCallback(receivedUrl)
            }
            receivedTitle(title)
        }

        private fun receivedTitle(title: String) {
            // The header text is set on the UI thread because this callback's thread is not
            // assumed.
            MessageObserverHub.runOnUiThread { headerTitle?.text = title }
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            setWebProgress(newProgress)
        }

        /**
         * An earlier request that was never answered is closed as cancelled before it is replaced;
         * returning true claims the request, and the chooser params are not used because the
         * picker always asks for images.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            this@AppH5Activity.filePathCallback?.onReceiveValue(null)
            this@AppH5Activity.filePathCallback = filePathCallback
            launchFileChooser()
            return true
        }

        /**
         * If the launch throws, the pending callback is answered with null and cleared at once, so
         * the page is not left waiting.
         */
        private fun launchFileChooser() {
            try {
                fileChooserLauncher.launch("image/*")
            } catch (e: Exception) {
                ILog.e(TAG, "Failed to launch the file chooser", e)
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        }
    }

    private fun showWebPageCannotBeOpened() {
        MessageObserverHub.runOnUiThread {
            // The failure text is set 120 ms later, replacing whatever title the header is showing
            // at that moment.
            headerTitle?.postDelayed({ headerTitle.text = getString(StringIds.webPageCannotBeOpened) }, 120)
        }
    }

    /**
     * getPackageInfo throws when the package cannot be found, and that case is caught and reported
     * as not installed.
     */
    private fun installWhatsApp(): Boolean {
        return try {
            val packageInfo = packageManager.getPackageInfo(PKG_NAME_WHATSAPP, 0)
            packageInfo != null
        } catch (e: Exception) {
            false
        }
    }

    override fun reloadHtml() {
        // The flag is set before reloading, so the load counts as successful unless
        // onReceivedError fires during it.
        webLoadSuccess = true
        super.reloadHtml()
    }

    override fun reloadAfterError() {
        webLoadSuccess = true
        super.reloadAfterError()
    }

    override fun showStateViewLoading() {
        stateView?.showLoading(ColorIds.loadingPrimary, ColorIds.loadingSecondary)
    }

    override fun showStateViewContent() {
        stateView?.showContent()
    }

    override fun showStateViewRetry() {
        stateView?.showRetry()
    }

    override fun showStateViewEmpty() {
        stateView?.showEmpty()
    }

    override fun showHeader(isShow: Boolean) {
        header.isVisible = isShow
    }

    override fun onDestroy() {
        // A file chooser still open at destroy time is answered with null so the WebView does not
        // keep waiting for it.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        super.onDestroy()
    }

    companion object {
        const val TAG = "App_WebView"
        /**
         * Only the value "full" turns on immersive mode; any other value, including "none", keeps
         * the normal layout.
         */
        private const val KEY_IMMERSIVE_MODE = "immersiveMode"

        /**沉浸模式的两种im入参*/
        /**
         * 正常显示模式
         */
        private const val IMMERSIVE_MODE_NORMAL = "none"

        /**
         * 全屏模式
         */
        private const val IMMERSIVE_MODE_FULL_SCREEN = "full"

        /**
         * Only "dark" selects dark status bar icons in immersive mode; any other value gives light
         * ones.
         */
        private const val KEY_STATUS_BAR_THEME = "theme"
        private const val STATUS_BAR_DARK = "dark"
        private const val STATUS_BAR_LIGHT = "light"

        /**
         * WhatsApp 包名
         */
        private const val PKG_NAME_WHATSAPP = "com.whatsapp"
    }
}
