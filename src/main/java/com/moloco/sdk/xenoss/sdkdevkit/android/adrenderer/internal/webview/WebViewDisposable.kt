package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult

/** Ends the web view's binding: it leaves its container, so another one can hold it. */
internal class WebViewDisposable(private val webView: WebView) : DisposableEffectResult {
    override fun dispose() {
        (webView.parent as? ViewGroup)?.removeView(webView)
    }
}
