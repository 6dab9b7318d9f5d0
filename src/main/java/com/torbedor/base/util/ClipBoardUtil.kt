/*
 * Wraps the system clipboard, fetched from the application context, to copy plain text, read the
 * first clip item back as text, and clear the clipboard.
 */
package com.torbedor.base.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import app.runtime.AppContext

object ClipBoardUtil {

    /**
     * This is a getter, so the service is looked up again on every access and never cached.
     */
    private val clipboardManager: ClipboardManager
        get() = AppContext.getContext()
            .getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager

    /**
     * 复制内容到剪贴板
     */
    fun copy2ClipBoard(text: CharSequence) {
        // The clip label is null, so only the text is stored.
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText(null, text)
        )
    }

    fun getText(): CharSequence? {
        val manager = clipboardManager
        if (manager.hasPrimaryClip()) {
            val clip = manager.primaryClip
            val item = clip?.getItemAt(0)
            // Only the first item is read, and coerceToText also turns items that are not plain
            // text, such as URIs or intents, into text.
            return item?.coerceToText(AppContext.getContext())
        } else {
            return null
        }
    }

    /**
     * 清空剪贴板
     */
    fun clear() {
        val manager = clipboardManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.clearPrimaryClip()
        } else {
            // Below Android P there is no clearPrimaryClip, so an empty plain-text clip overwrites
            // the old one instead.
            copy2ClipBoard("")
        }
    }
}

/** Copies [text] to the clipboard. */
fun copy2ClipBoard(text: CharSequence) = ClipBoardUtil.copy2ClipBoard(text)
