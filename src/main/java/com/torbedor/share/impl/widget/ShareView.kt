/*
 * Shows four share-channel buttons and a copy-link button, each made of an icon and a text label
 * that act the same when tapped. initAction stores the tracking callback in a field and binds the
 * four channel buttons to the caller's share callback, while bindData binds both copy-link views
 * to the given data. The copy handlers read the trackClick field only when tapped, so copy-link
 * tracking works whichever of the two methods ran first, but stays silent until initAction has
 * run. applyTheme only swaps the icons and the label colors.
 */
package com.torbedor.share.impl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import shareresources.DrawableIds
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ToastUtils
import com.torbedor.base.language.getMultiString
import com.torbedor.base.util.ClipBoardUtil.copy2ClipBoard
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.share.impl.databinding.WidgetShareViewBinding
import com.torbedor.share.api.model.ShareChannel
import com.torbedor.share.api.model.ShareData
import com.torbedor.share.impl.helper.ShareHelper

class ShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewBinding = WidgetShareViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Set by initAction and read by the copy-link handlers built in bindData; while it is null,
     * taps are not tracked.
     */
    private var trackClick: ((String, String) -> Unit)? = null

    /**
     * 亮色，暗色
     */
    fun applyTheme(darkTheme: Boolean) {
        // Every label gets the same secondary text color for a given theme, and only the icons
        // differ per channel.
        if (darkTheme) {
            viewBinding.ivSharePlatformIns.setImageResource(DrawableIds.SHARE_INS_DARK)
            viewBinding.ivSharePlatformFb.setImageResource(DrawableIds.SHARE_FB_DARK)
            viewBinding.ivSharePlatformWa.setImageResource(DrawableIds.SHARE_WA_DARK)
            viewBinding.ivSharePlatformTt.setImageResource(DrawableIds.SHARE_TT_DARK)
            viewBinding.ivSharePlatformCopy.setImageResource(DrawableIds.SHARE_COPY_DARK)
            viewBinding.tvSharePlatformIns.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_DARK))
            viewBinding.tvSharePlatformFb.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_DARK))
            viewBinding.tvSharePlatformWa.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_DARK))
            viewBinding.tvSharePlatformTt.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_DARK))
            viewBinding.tvSharePlatformCopy.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_DARK))
        } else {
            viewBinding.ivSharePlatformIns.setImageResource(DrawableIds.SHARE_INS_LIGHT)
            viewBinding.ivSharePlatformFb.setImageResource(DrawableIds.SHARE_FB_LIGHT)
            viewBinding.ivSharePlatformWa.setImageResource(DrawableIds.SHARE_WA_LIGHT)
            viewBinding.ivSharePlatformTt.setImageResource(DrawableIds.SHARE_TT_LIGHT)
            viewBinding.ivSharePlatformCopy.setImageResource(DrawableIds.SHARE_COPY_LIGHT)
            viewBinding.tvSharePlatformIns.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_LIGHT))
            viewBinding.tvSharePlatformFb.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_LIGHT))
            viewBinding.tvSharePlatformWa.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_LIGHT))
            viewBinding.tvSharePlatformTt.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_LIGHT))
            viewBinding.tvSharePlatformCopy.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_LIGHT))
        }
    }

    fun bindData(data: ShareData?) {
        // The icon and the label get identical handlers, and both capture the data from this call.
        viewBinding.ivSharePlatformCopy.withDebounceClick {
            // Tracking fires on every tap, even when data is null or no link comes back, and it
            // passes the label text as the first argument.
            trackClick?.invoke(viewBinding.tvSharePlatformCopy.text.toString(), COPY_LINK_CHANNEL)
            if (data != null) {
                // ShareHelper.beforeShare is asked for the link to use with the copy_link channel
                // for this data.
                val linkFormat = ShareHelper.beforeShare(data, COPY_LINK_CHANNEL)
                // A blank url copies nothing and shows no toast; otherwise the url goes to the
                // clipboard and a localized success message is shown.
                if (linkFormat.url.isNotBlank()) {
                    copy2ClipBoard(linkFormat.url)
                    ToastUtils.showShort(AppContext.getContext().getMultiString(StringIds.COPY_LINK_SUCCESS))
                }
            }
        }
        viewBinding.tvSharePlatformCopy.withDebounceClick {
            trackClick?.invoke(viewBinding.tvSharePlatformCopy.text.toString(), COPY_LINK_CHANNEL)
            if (data != null) {
                val linkFormat = ShareHelper.beforeShare(data, COPY_LINK_CHANNEL)
                if (linkFormat.url.isNotBlank()) {
                    copy2ClipBoard(linkFormat.url)
                    ToastUtils.showShort(AppContext.getContext().getMultiString(StringIds.COPY_LINK_SUCCESS))
                }
            }
        }
    }

    fun initAction(share: ((ShareChannel) -> Unit)?, trackClick: ((String, String) -> Unit)?) {
        // Stored so that the copy-link handlers from bindData, which are not rebuilt here, can
        // read it when tapped.
        this.trackClick = trackClick
        // Each channel tap first reports the label text and the channel's trackName, then passes
        // the channel to share; either callback may be null, and a null callback is skipped.
        viewBinding.ivSharePlatformIns.withDebounceClick {
            trackClick?.invoke(viewBinding.tvSharePlatformIns.text.toString(), ShareChannel.INSTAGRAM.trackName)
            share?.invoke(ShareChannel.INSTAGRAM)
        }
        viewBinding.tvSharePlatformIns.withDebounceClick {
            trackClick?.invoke(viewBinding.tvSharePlatformIns.text.toString(), ShareChannel.INSTAGRAM.trackName)
            share?.invoke(ShareChannel.INSTAGRAM)
        }
        viewBinding.ivSharePlatformFb.withDebounceClick {
            trackClick?.invoke(viewBinding.tvSharePlatformFb.text.toString(), ShareChannel.FACEBOOK.trackName)
            share?.invoke(ShareChannel.FACEBOOK)
        }
        viewBinding.tvSharePlatformFb.withDebounceClick {
            trackClick?.invoke(viewBinding.tvSharePlatformFb.text.toString(), ShareChannel.FACEBOOK.trackName)
            share?.invoke(ShareChannel.FACEBOOK)
        }
        viewBinding.ivSharePlatformWa.withDebounceClick {
            trackClick?.invoke(viewBinding.tvSharePlatformWa.text.toString(), ShareChannel.WHATSAPP.trackName)
            share?.invoke(ShareChannel.WHATSAPP)
        }
        viewBinding.tvSharePlatformWa.withDebounceClick {
            trackClick?.invoke(viewBinding.tvSharePlatformWa.text.toString(), ShareChannel.WHATSAPP.trackName)
            share?.invoke(ShareChannel.WHATSAPP)
        }
        viewBinding.ivSharePlatformTt.withDebounceClick {
            trackClick?.invoke(viewBinding.tvSharePlatformTt.text.toString(), ShareChannel.TIKTOK.trackName)
            share?.invoke(ShareChannel.TIKTOK)
        }
        viewBinding.tvSharePlatformTt.withDebounceClick {
            trackClick?.invoke(viewBinding.tvSharePlatformTt.text.toString(), ShareChannel.TIKTOK.trackName)
            share?.invoke(ShareChannel.TIKTOK)
        }
    }

    companion object {
        /**
         * Used both as the channel name for tracking and as the channel passed to ShareHelper for
         * copy-link.
         */
        private const val COPY_LINK_CHANNEL = "copy_link"
    }
}
