/*
 * Sends one ShareData to one ShareChannel and reports whether a target screen was started. execute
 * picks the route: TikTok and Instagram get a plain-text send intent aimed at the installed
 * package, and WhatsApp gets the same intent started from the top activity. Facebook goes through
 * the SDK share dialog on that activity. For the intent routes, a missing target app gives the
 * user a toast and, if there is a link, copies it to the clipboard so it can still be pasted by
 * hand.
 */
package com.torbedor.share.impl.executor

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog as FbShareDialog
import com.torbedor.base.util.ClipBoardUtil.copy2ClipBoard
import com.torbedor.share.api.model.ShareChannel
import com.torbedor.share.api.model.ShareData
import com.torbedor.share.impl.helper.ShareHelper

import app.resources.StringIds

import app.runtime.ActivityStack
import app.runtime.ToastUtils

object ShareExecutor {
    private const val TAG = "ShareExecutor"

    /**
     * Puts the body text first and the link on its own line; for example, text "Read this" and url
     * "u" give "Read this", a newline, then "u".
     */
    private fun buildShareText(content: ShareData): String {
        return buildString {
            append(content.text)
            append("\n")
            append(content.url)
        }
    }

    private fun shareToApp(context: Context, content: ShareData, channel: ShareChannel): Boolean {
        // A null or blank package means no installed app was found for this channel, which leads
        // to the toast-and-copy path and a false result.
        val pkg = ShareHelper.resolveInstalledPackage(context, channel)
        if (pkg.isNullOrBlank()) {
            ToastUtils.centerShow(StringIds.shareAppNotInstalled)
            if (content.url.isNotBlank()) {
                copy2ClipBoard(content.url)
            }
            return false
        }

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            setPackage(pkg)
            putExtra(Intent.EXTRA_TEXT, buildShareText(content))
            putExtra(Intent.EXTRA_SUBJECT, content.title)
            // The new-task flag is required because the given context need not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // If the send intent cannot start, the app's launcher intent is tried instead; the result
        // is false only when there is no launcher intent or it also fails.
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            // Fall back to simply launching the target app
            context.packageManager.getLaunchIntentForPackage(pkg)?.let { launchIntent ->
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(launchIntent)
                    true
                } catch (_: Exception) {
                    false
                }
            } ?: false
        }
    }

    private fun shareToFacebook(content: ShareData): Boolean {
        // The SDK dialog needs a live activity, so a missing top activity, or one that is
        // finishing or destroyed, gives false before any content is built.
        val activity = ActivityStack.getInstance().getTopActivity() ?: return false
        if (activity.isFinishing || activity.isDestroyed) return false

        val shareContent = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(content.url))
            .setQuote(content.text)
            .build()

        val fbShareDialog = FbShareDialog(activity)
        // Native mode is tried first and the dialog's default mode second; false comes back only
        // when neither can show this link content.
        return when {
            fbShareDialog.canShow(shareContent, FbShareDialog.Mode.NATIVE) -> {
                fbShareDialog.show(shareContent, FbShareDialog.Mode.NATIVE); true
            }
            fbShareDialog.canShow(shareContent) -> {
                fbShareDialog.show(shareContent); true
            }
            else -> false
        }
    }

    private fun shareToWhatsApp(content: ShareData): Boolean {
        val activity = ActivityStack.getInstance().getTopActivity() ?: return false
        if (activity.isFinishing || activity.isDestroyed) return false

        val pkg = ShareHelper.resolveInstalledPackage(activity, ShareChannel.WHATSAPP)
        if (pkg.isNullOrBlank()) {
            ToastUtils.centerShow(StringIds.shareAppNotInstalled)
            if (content.url.isNotBlank()) {
                copy2ClipBoard(content.url)
            }
            return false
        }

        // No new-task flag is set here, because the intent is started from an activity rather than
        // a plain context.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            setPackage(pkg)
            putExtra(Intent.EXTRA_TEXT, buildShareText(content))
            putExtra(Intent.EXTRA_SUBJECT, content.title)
        }
        return try {
            activity.startActivity(intent)
            true
        } catch (_: Exception) {
            false
        }
    }

    fun execute(
        context: Context,
        content: ShareData,
        channel: ShareChannel,
    ): Boolean {
        // TikTok and Instagram share the generic installed-package route, while Facebook and
        // WhatsApp each have their own activity-based handler.
        return when (channel) {
            ShareChannel.TIKTOK -> shareToApp(context, content, channel)
            ShareChannel.INSTAGRAM -> shareToApp(context, content, channel)
            ShareChannel.FACEBOOK -> shareToFacebook(content)
            ShareChannel.WHATSAPP -> shareToWhatsApp(content)
        }
    }
}
