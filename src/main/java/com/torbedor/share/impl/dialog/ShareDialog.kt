/*
 * Shows a bottom sheet with two switchable panels, a normal share panel and a gift-book panel, for
 * one book id passed in through the fragment arguments. The companion show method packs the id,
 * the reader origin and the dark flag into arguments. onViewCreated then resolves the theme, wires
 * the child views with callbacks into sharing, navigation and tracking, and asks ShareViewModel to
 * load share data. Observed data is cached in normalShareData and bookShareData, and share picks
 * whichever matches the current panelType. panelType is the state read by setUIByPanelType, share
 * and both tracking methods, so every tab switch changes it first, then tracks exposure, then
 * redraws.
 */
package com.torbedor.share.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StyleIds
import app.res2.DrawableIds as DrawableIds2
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.share.impl.databinding.DialogShareBinding
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.router.api.Router
import com.torbedor.share.api.IShareProvider
import com.torbedor.share.api.model.ShareChannel
import com.torbedor.share.api.model.ShareData
import com.torbedor.share.impl.helper.ShareHelper
import com.torbedor.share.impl.viewmodel.ShareViewModel
import org.json.JSONObject

/**
 * 分享对话框
 */
class ShareDialog : BottomDialogFragment() {

    companion object {

        /**
         * Argument keys, read back through the getter properties below, which fall back to 0 or
         * false when arguments are missing.
         */
        private const val KEY_BOOK_ID = "KEY_BOOK_ID"
        private const val KEY_FROM_READER = "KEY_FROM_READER"
        private const val KEY_IS_DARK = "KEY_IS_DARK"

        /**
         * Values for panelType; any other value makes setUIByPanelType and share do nothing and
         * gives an empty window_name in tracking.
         */
        private const val PANEL_TYPE_NORMAL_SHARE = 1
        private const val PANEL_TYPE_GIFT_BOOK = 2

        /**
         * Source sent with clicks raised by the dialog itself, such as the cancel button.
         */
        const val TRACK_SHARE_SOURCE_DEFAULT = "other"

        /**
         * A null manager shows nothing. The manager is also stored on the instance so the
         * gift-book icon can open the rule dialog later. An IllegalStateException thrown while
         * showing is caught and printed instead of propagating to the caller.
         */
        fun show(fragmentManager: FragmentManager?, bookId: Int, fromReader: Boolean = false, isDark: Boolean = false) {
            try {
                fragmentManager?.let {
                    val fragment = ShareDialog()
                    fragment.fragmentManager = it
                    fragment.arguments = Bundle().apply {
                        putBoolean(KEY_FROM_READER, fromReader)
                        putBoolean(KEY_IS_DARK, isDark)
                        putInt(KEY_BOOK_ID, bookId)
                    }
                    fragment.show(it, null)
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Read from the arguments on every access and never cached, so missing arguments give book id
     * 0.
     */
    private val bookId: Int
        get() = arguments?.getInt(KEY_BOOK_ID) ?: 0

    private val fromReader: Boolean
        get() = arguments?.getBoolean(KEY_FROM_READER) ?: false

    private val isDark: Boolean
        get() = arguments?.getBoolean(KEY_IS_DARK) ?: false

    /**
     * Assigned in onCreateView, so every method touching it must run after that point.
     */
    private lateinit var viewBinding: DialogShareBinding
    override fun styleResId(): Int = StyleIds.styleLowerA
    override fun dialogCancelable(): Boolean = true

    /**
     * Resolved once in onViewCreated; onResume reads it for the navigation bar colours.
     */
    private var darkTheme: Boolean = false
    private var fragmentManager: FragmentManager? = null
    private var panelType = PANEL_TYPE_NORMAL_SHARE
    private var normalShareData: ShareData? = null
    private var bookShareData: ShareData? = null
    private val viewModel by viewModels<ShareViewModel>()
    /**
     * Read once when the instance is created, and a missing VIP provider counts as non-VIP. It
     * decides whether gift-book data is loaded, which view the gift-book panel shows, and the
     * is_vip tracking value.
     */
    private val isVip: Boolean = IVipProvider.instOrNull()?.isVip == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = DialogShareBinding.inflate(inflater, container, false)

        // Attaches the dialog root's tracking node under the parent fragment's view node, when the
        // parent has a view, so events from this dialog are reported beneath it.
        ViewTrack(viewBinding.root) { _, _, _ -> false }.apply {
            val parentViewTrack = (parentFragment?.view)?.getViewTrack()
            setAppointParentNode(parentViewTrack)
        }

        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()

        // Only the light theme gets dark navigation bar icons. This runs on every resume and is
        // followed by an exposure event for whichever panel is current.
        ImmersionBar.with(this)
            .navigationBarColor(if (darkTheme) ColorIds.colorUpperI else ColorIds.colorUpperG0)
            .navigationBarDarkIcon(!darkTheme)
            .init()

        trackExposed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * 非阅读器打开时, novelmates 渠道一直使用深色主题
         */
        darkTheme = if (fromReader) {
            isDark
        } else {
            BuildConfigProvider.flavor == "novelmates"
        }

        // These theme resources are set only once; the tab text colours depend on the panel as
        // well, so setUIByPanelType sets them.
        if (darkTheme) {
            viewBinding.bookContainer.setBackgroundResource(DrawableIds.drawableLowerI)
            viewBinding.tvShareDialogCancel.setBackgroundResource(DrawableIds2.drawableId3)
            viewBinding.tvShareDialogCancel.setTextColor(resources.getColor(ColorIds.colorUpperM0))
            viewBinding.topDivider.setBackgroundResource(DrawableIds2.drawableId5)
            viewBinding.bottomDivider.setBackgroundResource(DrawableIds2.drawableId5)
            viewBinding.ivShareDialogBook.setImageResource(DrawableIds2.drawableId19)
        } else {
            viewBinding.bookContainer.setBackgroundResource(DrawableIds.drawableLowerM)
            viewBinding.tvShareDialogCancel.setBackgroundResource(DrawableIds2.drawableId4)
            viewBinding.tvShareDialogCancel.setTextColor(resources.getColor(ColorIds.colorUpperA))
            viewBinding.topDivider.setBackgroundResource(DrawableIds2.drawableId6)
            viewBinding.bottomDivider.setBackgroundResource(DrawableIds2.drawableId6)
            viewBinding.ivShareDialogBook.setImageResource(DrawableIds2.drawableId20)
        }

        setUIByPanelType()

        // Child views get function references, so their clicks route back to share, the reward or
        // VIP page and trackClick in this dialog.
        viewBinding.vipView.bindData(darkTheme, ::toVipPage, ::trackClick)
        viewBinding.rewardView.apply {
            applyTheme(darkTheme)
            initAction(::toRewardPage, ::share, ::trackClick)
        }
        viewBinding.bookView.apply {
            applyTheme(darkTheme)
            initAction(::share, ::trackClick)
        }

        // Gift-book data is requested only for VIP users; for others bookShareData stays null, and
        // share on the gift-book panel returns without sharing.
        viewModel.loadNormalShareData(bookId)
        if (isVip) viewModel.loadBookShareData(bookId)

        // Each emission replaces the cached data that share reads and rebinds the reward view.
        viewModel.normalShareData.observe(this) {
            this.normalShareData = it
            viewBinding.rewardView.bindData(it)
        }

        viewModel.bookShareData.observe(this) {
            this.bookShareData = it
            viewBinding.bookView.bindData(it)
        }

        // A tab acts only when it switches to a different panel, so tapping the current tab sends
        // no duplicate exposure event.
        viewBinding.tvShareDialog.withDebounceClick {
            if (panelType != PANEL_TYPE_NORMAL_SHARE) {
                panelType = PANEL_TYPE_NORMAL_SHARE
                trackExposed()
                setUIByPanelType()
            }
        }

        viewBinding.tvShareDialogBook.withDebounceClick {
            if (panelType != PANEL_TYPE_GIFT_BOOK) {
                panelType = PANEL_TYPE_GIFT_BOOK
                trackExposed()
                setUIByPanelType()
            }
        }

        // Unlike the tab text, the icon also opens the rule dialog on every tap, even when the
        // gift-book panel is already shown. Nothing opens if show was called without a manager.
        viewBinding.ivShareDialogBook.withDebounceClick {
            if (panelType != PANEL_TYPE_GIFT_BOOK) {
                panelType = PANEL_TYPE_GIFT_BOOK
                trackExposed()
                setUIByPanelType()
            }

            fragmentManager?.let {
                ShareRuleDialog.show(it, darkTheme)
            }
        }

        // Cancel is tracked with its visible label as the content before the dialog is dismissed.
        viewBinding.tvShareDialogCancel.withDebounceClick {
            trackClick(viewBinding.tvShareDialogCancel.text.toString(), TRACK_SHARE_SOURCE_DEFAULT)
            dismiss()
        }
    }

    /**
     * Hidden views are made invisible rather than gone, so they still take layout space. Between
     * the two panels, the two tab labels swap their pair of colours.
     */
    private fun setUIByPanelType() {
        if (panelType == PANEL_TYPE_NORMAL_SHARE) {
            viewBinding.rewardView.isVisible = true
            viewBinding.bookView.isInvisible = true
            viewBinding.vipView.isInvisible = true

            viewBinding.bottomDivider.isVisible = true
            viewBinding.topDivider.isInvisible = true

            if (darkTheme) {
                viewBinding.tvShareDialog.setTextColor(resources.getColor(ColorIds.colorUpperG0))
                viewBinding.tvShareDialogBook.setTextColor(resources.getColor(ColorIds.colorUpperM0))
            } else {
                viewBinding.tvShareDialog.setTextColor(resources.getColor(ColorIds.colorLowerV))
                viewBinding.tvShareDialogBook.setTextColor(resources.getColor(ColorIds.colorUpperA))
            }
        } else if (panelType == PANEL_TYPE_GIFT_BOOK) {
            // On the gift-book panel, VIP users see the book share view and everyone else sees the
            // VIP view.
            viewBinding.rewardView.isInvisible = true

            viewBinding.bottomDivider.isInvisible = true
            viewBinding.topDivider.isVisible = true

            if (isVip) {
                viewBinding.bookView.isVisible = true
                viewBinding.vipView.isInvisible = true
            } else {
                viewBinding.bookView.isInvisible = true
                viewBinding.vipView.isVisible = true
            }

            if (darkTheme) {
                viewBinding.tvShareDialog.setTextColor(resources.getColor(ColorIds.colorUpperM0))
                viewBinding.tvShareDialogBook.setTextColor(resources.getColor(ColorIds.colorUpperG0))
            } else {
                viewBinding.tvShareDialog.setTextColor(resources.getColor(ColorIds.colorUpperA))
                viewBinding.tvShareDialogBook.setTextColor(resources.getColor(ColorIds.colorLowerV))
            }
        }
    }

    /**
     * Shares the cached data for the current panel through the share provider, after passing it
     * through ShareHelper.beforeShare together with the channel's trackName. It returns silently
     * if the data has not arrived yet, the fragment has no context, or no provider instance
     * exists.
     */
    private fun share(channel: ShareChannel) {
        if (panelType == PANEL_TYPE_NORMAL_SHARE) {
            val shareData = normalShareData ?: return
            val context = context ?: return
            IShareProvider.instOrNull()?.share(context, ShareHelper.beforeShare(shareData, channel.trackName), channel)
        } else if (panelType == PANEL_TYPE_GIFT_BOOK) {
            val shareData = bookShareData ?: return
            val context = context ?: return
            IShareProvider.instOrNull()?.share(context, ShareHelper.beforeShare(shareData, channel.trackName), channel)
        }
    }

    /**
     * Navigates by route path using the host activity, then closes the dialog.
     */
    private fun toRewardPage() {
        Router.getInstance().build("/main/welfare/reward/activity/").navigation(activity)
        dismiss()
    }

    /**
     * Dismisses only while attached to an activity, and it does so even when no VIP provider
     * exists.
     */
    private fun toVipPage() {
        activity?.let {
            IVipProvider.instOrNull()?.openVipPage(it, "FROM_OTHER")
            dismiss()
        }
    }

    /**
     * Sends a click event whose window_name follows the panel. For example, on the gift-book panel
     * it sends "Gift_book_entry_expose" plus is_vip, book_id as a string and share_source. On the
     * normal panel it sends only window_name and content, so source is dropped.
     */
    private fun trackClick(content: String, source: String) {
        viewBinding.root.doTrackEvent(
            "click_window", JSONObject().apply {
                putIfAbsent(
                    "window_name",
                    if (panelType == PANEL_TYPE_NORMAL_SHARE) "share_entry_expose" else if (panelType == PANEL_TYPE_GIFT_BOOK) "Gift_book_entry_expose" else ""
                )
                putIfAbsent("content", content)
                if (panelType == PANEL_TYPE_GIFT_BOOK) {
                    putIfAbsent("is_vip", isVip)
                    putIfAbsent("book_id", "$bookId")
                    putIfAbsent("share_source", source)
                }
            })
    }

    /**
     * Sends the exposure event on resume and on each panel switch. The normal panel adds
     * subtask_status "1", and the gift-book panel adds is_vip and book_id.
     */
    private fun trackExposed() {
        viewBinding.root.doTrackEvent(
            "pop_window", JSONObject().apply {
                putIfAbsent(
                    "window_name",
                    if (panelType == PANEL_TYPE_NORMAL_SHARE) "share_entry_expose" else if (panelType == PANEL_TYPE_GIFT_BOOK) "Gift_book_entry_expose" else ""
                )
                if (panelType == PANEL_TYPE_NORMAL_SHARE) {
                    putIfAbsent("subtask_status", "1")
                }
                if (panelType == PANEL_TYPE_GIFT_BOOK) {
                    putIfAbsent("is_vip", isVip)
                    putIfAbsent("book_id", "$bookId")
                }
            })
    }
}
