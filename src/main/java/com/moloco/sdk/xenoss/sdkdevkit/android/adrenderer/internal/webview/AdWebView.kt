/*
 * Embeds an externally owned WebView in Compose: AndroidView builds a FrameLayout that holds the
 * WebView at full size, an optional content slot is rendered alongside it, and a DisposableEffect
 * keyed on the WebView ties it to the composition.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ContentSlot

@Composable
internal fun AdWebViewContent(
    webView: WebView,
    modifier: Modifier = Modifier,
    contentSlot: ContentSlot? = null,
) {
    AndroidView(
        factory = { context -> createWebViewContainer(webView, context) },
        modifier = modifier,
    )
    contentSlot?.content { }
    // Keyed on webView, so passing a different instance disposes the previous effect and binds the
    // new one.
    DisposableEffect(webView) { bindWebViewEffect(webView, this) }
}

private fun createWebViewContainer(webView: WebView, context: Context): FrameLayout {
    return FrameLayout(context).apply {
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.visibility = View.VISIBLE
        // The WebView must not already have a parent, because addView throws for a child that
        // already has one.
        addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}

@Suppress("UNUSED_PARAMETER")
private fun bindWebViewEffect(
    webView: WebView,
    disposableEffectScope: DisposableEffectScope,
): DisposableEffectResult = WebViewDisposable(webView)
