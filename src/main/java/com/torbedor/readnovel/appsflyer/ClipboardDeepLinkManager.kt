/*
 * Keeps one deep link handler, set by init, and offers two separate clipboard steps: read the
 * first clip item as text and pass it to the handler, or clear the clip. Reading leaves the clip
 * in place, so clearing is a call of its own.
 */
package com.torbedor.readnovel.appsflyer

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import com.torbedor.app.log.api.ILog

/**
 * 剪切板DeepLink管理器
 * 读取剪切板中的链接交给处理器；处理后清空剪切板，同一链接不会再次打开
 */
object ClipboardDeepLinkManager {

    private const val TAG = "ClipboardDeepLinkManager"

    /**
     * init must run before handleDeepLinkWithClipBoard, which hands the text to this handler.
     */
    internal lateinit var deepLinkHandler: IDeepLinkHandler

    /**
     * 处理剪切板DeepLink；只有获得焦点的窗口能读剪切板
     * @return Pair<Boolean, String?> - 是否处理成功, 剪切板中的deepLink
     */
    fun handleDeepLinkWithClipBoard(activity: Activity): Pair<Boolean, String?> {
        // Any exception from the clipboard service is logged and read as no text, which gives
        // (false, null).
        val text = try {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // Only the first item counts, and coerceToText turns a non-text item into text.
            // Because of trim, whitespace-only content also ends in (false, null).
            clipboard?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(activity)?.toString()?.trim()
        } catch (e: Exception) {
            ILog.e(TAG, "read clipboard exception", e)
            null
        }
        if (text.isNullOrEmpty()) {
            return Pair(false, null)
        }
        ILog.d(TAG, "剪切板内容: $text")
        // The text goes back even when the handler returns false, so the caller still knows what
        // the clipboard held.
        return Pair(deepLinkHandler.handleDeepLink(text, "clipboard"), text)
    }

    /**
     * 清空剪切板
     */
    fun clearClipboardText(context: Context) {
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
            // clearPrimaryClip exists from API 28 on. Older versions overwrite the clip with an
            // empty plain-text one instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboard.clearPrimaryClip()
            } else {
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("", ""))
            }
        } catch (e: Exception) {
            ILog.e(TAG, "clearClipboardText exception", e)
        }
    }

    /**
     * 初始化，设置处理器
     */
    fun init(deepLinkHandler: IDeepLinkHandler) {
        this.deepLinkHandler = deepLinkHandler
    }
}
