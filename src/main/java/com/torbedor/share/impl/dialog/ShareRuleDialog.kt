/*
 * A bottom dialog that explains the share rules, themed for day or night by a flag in its
 * arguments. The companion show builds that arguments bundle; an instance created without it falls
 * back to the day theme. onCreateView inflates the binding that onViewCreated then colours, fills
 * with the weekly count from ShareConfig and wires to dismiss, while onResume tints the navigation
 * bar to match.
 */
package com.torbedor.share.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.viewTrack
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.share.impl.databinding.DialogShareRulesBinding
import com.torbedor.share.impl.config.ShareConfig

import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.resources.StyleIds

import app.res2.IconIds

class ShareRuleDialog : BottomDialogFragment() {

    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it, so any access before
     * inflation throws.
     */
    private lateinit var viewBinding: DialogShareRulesBinding

    /**
     * Read from the arguments on each access; a missing bundle or key gives false, which means the
     * day theme.
     */
    private val darkTheme
        get() = arguments?.getBoolean(KEY_DARK_THEME, false) ?: false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = DialogShareRulesBinding.inflate(inflater, container, false)
        // Tracks the dialog view under the parent fragment's track node without reporting anything itself
        ViewTrack(viewBinding.root) { _, _, _ -> false }.appointParentNode = parentFragment?.view?.viewTrack
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()

        // Runs in onResume so the bar colour is reapplied each time the dialog comes back to the
        // foreground; dark bar icons are requested only for the light day theme.
        ImmersionBar.with(this).run {
            navigationBarColor(if (darkTheme) ColorIds.navigationBarNight else ColorIds.navigationBarDay)
            navigationBarDarkIcon(!darkTheme)
            init()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (darkTheme) {
            viewBinding.rulesContainer.setBackgroundResource(DrawableIds.dialogBackgroundNight)
            viewBinding.ivShareDialogRules.setImageResource(IconIds.rulesIconNight)
            viewBinding.rulesBodyText.setTextColor(resources.getColor(ColorIds.navigationBarDay))
            viewBinding.rulesTitleText.setTextColor(resources.getColor(ColorIds.titleTextNight))
        } else {
            viewBinding.rulesContainer.setBackgroundResource(DrawableIds.dialogBackgroundDay)
            viewBinding.ivShareDialogRules.setImageResource(IconIds.rulesIconDay)
            viewBinding.rulesBodyText.setTextColor(resources.getColor(ColorIds.bodyTextDay))
            viewBinding.rulesTitleText.setTextColor(resources.getColor(ColorIds.titleTextDay))
        }
        // The stored count goes into the format resource as a string, so an unsaved count shows as
        // "0"; with no context attached, the title becomes an empty string.
        viewBinding.rulesTitleText.text = context?.getString(StringIds.shareRulesWeeklyCount, ShareConfig.getShareBookTotalCountPerWeek().toString()) ?:""

        // Tapping the rules icon closes the dialog, and the debounce wrapper keeps quick repeated
        // taps from firing more than once.
        viewBinding.ivShareDialogRules.withDebounceClick { this.dismiss() }
    }

    override fun styleResId(): Int {
        return StyleIds.bottomDialog
    }

    companion object {
        private const val KEY_DARK_THEME = "KEY_DARK_THEME"

        /**
         * A null manager makes this a no-op.
         */
        fun show(
            fragmentManager: FragmentManager?,
            darkTheme: Boolean = false,
        ) {
            // A fragment transaction committed after the host has saved its state throws
            // IllegalStateException; it is only logged here, and the dialog is simply not shown.
            try {
                fragmentManager?.let {
                    ShareRuleDialog().apply {
                        arguments = Bundle().apply {
                            putBoolean(KEY_DARK_THEME, darkTheme)
                        }
                    }.show(it, null)
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
}
