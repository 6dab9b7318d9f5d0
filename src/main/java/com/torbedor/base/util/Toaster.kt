/*
 * Shows centered toasts from text or string resources. Most calls delegate to ToastUtils and
 * resolve resource ids with getMultiString on the application context. centerShowWithContext uses
 * the caller's context with plain getString instead. centerShowLong builds its own long-duration
 * toast from a layout on the UI thread. Any call that needs the application context does nothing
 * when that context is null.
 */
package com.torbedor.base.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.torbedor.app.LayoutIds
import com.torbedor.app.ViewIds
import com.torbedor.base.language.getMultiString
import app.runtime.AppContext
import app.runtime.MessageObserverHub
import app.runtime.ToastUtils

object Toaster {
    fun centerShow(message: CharSequence?) {
        ToastUtils.centerShow(message)
    }

    fun centerShow(@StringRes resId: Int) {
        val ctx = AppContext.getContext() ?: return
        ToastUtils.centerShow(ctx.getMultiString(resId))
    }

    /**
     * getString is used rather than getMultiString, so the text comes straight from the given
     * context's resources.
     */
    fun centerShowWithContext(ctx: Context, @StringRes resId: Int) {
        ToastUtils.centerShow(ctx.getString(resId))
    }

    fun centerShowLong(message: CharSequence?) {
        val ctx = AppContext.getContext() ?: return
        MessageObserverHub.runOnUiThread {
            val toast = Toast(ctx)
            // The view is inflated with a null parent because a toast view has no container, and
            // the annotation silences the lint warning about it.
            @SuppressLint("InflateParams")
            val toastView = LayoutInflater.from(ctx).inflate(LayoutIds.LAYOUT_FIRST, null, false)
            // The text view is optional. If the id is not found, the toast shows the bare layout
            // with no message.
            toastView.findViewById<TextView>(ViewIds.VIEW_FIRST)?.run {
                text = message
                visibility = View.VISIBLE
            }
            toast.view = toastView
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }
    }

    fun showSucceed(@StringRes resId: Int) {
        val ctx = AppContext.getContext() ?: return
        ToastUtils.showSucceed(ctx.getMultiString(resId))
    }

    fun showFailure(@StringRes resId: Int) {
        val ctx = AppContext.getContext() ?: return
        ToastUtils.showFailure(ctx.getMultiString(resId))
    }
}
