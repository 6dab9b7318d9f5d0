/*
 * Implements the share API as a router-registered provider that keeps no state of its own. Showing
 * the share sheet goes to ShareDialog, sending goes to ShareExecutor, and the weekly book-share
 * count goes to ShareConfig, where ShareRuleDialog later reads it for its title.
 */
package com.torbedor.share.impl

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider
import com.torbedor.share.api.IShareProvider
import com.torbedor.share.api.model.ShareChannel
import com.torbedor.share.api.model.ShareData
import com.torbedor.share.impl.config.ShareConfig
import com.torbedor.share.impl.dialog.ShareDialog
import com.torbedor.share.impl.executor.ShareExecutor

@Module("business_share_impl")
@Provider(path = "/main/share/share_provider")
class ShareProvider : IShareProvider {

    override fun showShareDialog(
        fragmentManager: FragmentManager?,
        bookId: Int,
        fromReader: Boolean,
        isDark: Boolean
    ) {
        ShareDialog.show(fragmentManager, bookId, fromReader, isDark)
    }

    override fun share(context: Context, data: ShareData, channel: ShareChannel): Boolean {
        // Passes on ShareExecutor's result, so true means a target screen or SDK dialog was
        // started, not that anything was actually posted.
        return ShareExecutor.execute(context, data, channel)
    }

    override fun setShareBookTotalCountPerWeek(count: Int) {
        // Only persists the number; the rules dialog later formats it into its title text.
        ShareConfig.setShareBookTotalCountPerWeek(count)
    }
}
