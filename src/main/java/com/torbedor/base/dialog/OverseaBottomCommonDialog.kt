/*
 * Shows a bottom-sheet dialog whose text and style flags are packed into its arguments Bundle by
 * the companion's create factory and read back lazily the first time each is used. onCreateView
 * inflates the layout, and onViewCreated then picks the background, fills in the title and
 * message, places the header, colors the texts and wires up the buttons, so the binding must exist
 * before any of those helpers run. onResume reapplies the system bar styling each time the dialog
 * returns to the foreground. The cancel and ok buttons only call the public listener properties
 * and do not dismiss; only the close icon dismisses.
 */
package com.torbedor.base.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.base.databinding.GeneralLayoutBottomCommonDialogBinding
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import gf.BgRes
import app.resources.ColorIds

class OverseaBottomCommonDialog : BottomDialogFragment() {

    override fun dialogCancelable(): Boolean = true

    private lateinit var binding: GeneralLayoutBottomCommonDialogBinding
    /**
     * Each value is read once, on first access. Missing arguments give null for the strings and
     * false for the flags.
     */
    private val title by lazy { arguments?.getString(COMMENT_TITLE) }
    private val description by lazy { arguments?.getString(COMMENT_DESC) }
    /**
     * Read as a CharSequence rather than a String so that styled text passed to create keeps its
     * spans.
     */
    private val descriptionBuilder by lazy { arguments?.getCharSequence(COMMENT_DESC_BUILDER) }
    private val cancelButtonText by lazy { arguments?.getString(COMMENT_CANCEL) }
    private val okButtonText by lazy { arguments?.getString(COMMENT_OK) }
    private val hideCloseButton by lazy { arguments?.getBoolean(COMMENT_HIDE_CLOSE, false) ?: false }
    private val centerTitle by lazy { arguments?.getBoolean(COMMENT_CENTER_TITLE, false) ?: false }
    private val useFlatTopBackground by lazy { arguments?.getBoolean(COMMENT_USE_FLAT_TOP_BACKGROUND, false) ?: false }
    private val isNightMode by lazy { arguments?.getBoolean(COMMENT_IS_NIGHT_MODE, false) ?: false }

    /**
     * These listeners are not stored in the arguments, so a recreated instance has both set to
     * null until the caller assigns them again.
     */
    var onCancelClickListener: (() -> Unit)? = null
    var onOkClickListener: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GeneralLayoutBottomCommonDialogBinding.inflate(inflater, container, false)
        // Insets are applied to the root before it is returned, so the buttons sit above the
        // navigation bar area.
        SafeAreaUtil.applyNavigationBarInsets(binding.root)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Night mode turns the dark navigation icons off. For example, isNightMode false gives
        // dark icons on the system bar color.
        ImmersionBar.with(this).statusBarColor(ColorIds.systemBar)
            .statusBarDarkFont(false)
            .fullScreen(true)
            .navigationBarColor(ColorIds.systemBar)
            .navigationBarDarkIcon(!isNightMode)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two flags pick one of four backgrounds. For example, flat true and night false gives
        // BgRes.flatTopDay.
        binding.root.setBackgroundResource(
            if (useFlatTopBackground) {
                if (isNightMode) BgRes.flatTopNight else BgRes.flatTopDay
            } else {
                if (isNightMode) BgRes.topNight else BgRes.topDay
            }
        )
        title?.let { setTitle(it) }
        description?.let { setDescription(it) }
        // When create gets both a description and a builder, this runs second and overwrites the
        // plain text. It also turns on link handling.
        descriptionBuilder?.let { setDescription(it) }
        // Must run after setTitle, because it changes the constraints and alignment of the view
        // that setTitle filled.
        applyHeaderStyle()
        applyTheme()
        // If no label is given, no click handler is attached and the button keeps its layout text.
        cancelButtonText?.let { applyCancelButton(it) }
        okButtonText?.let { applyOkButton(it) }
        binding.closeIcon.withDebounceClick {
            dismiss()
        }
    }

    private fun setTitle(title: String) {
        // The title goes into titleText. applyHeaderStyle repositions and aligns this same view.
        with(binding.titleText) {
            isVisible = true
            text = title
        }
    }

    private fun setDescription(description: String) {
        with(binding.contentText) {
            isVisible = true
            text = description
        }
    }

    private fun setDescription(message: CharSequence) {
        with(binding.contentText) {
            isVisible = true
            text = message
            // LinkMovementMethod lets ClickableSpans in the message respond to taps. The highlight
            // color tints the pressed link.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = androidx.core.content.ContextCompat.getColor(requireContext(), ColorIds.systemBar)
        }
    }

    private fun applyHeaderStyle() {
        // Hiding the close icon also frees its space, so the title is stretched across the full
        // width below.
        binding.closeIcon.isVisible = !hideCloseButton
        (binding.titleText.layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams)?.let { params ->
            if (hideCloseButton || centerTitle) {
                params.endToEnd = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
                params.endToStart = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
                // Reassigning the params makes the view lay out again with the changed
                // constraints.
                binding.titleText.layoutParams = params
                if (centerTitle || hideCloseButton) {
                    binding.titleText.gravity = android.view.Gravity.CENTER
                    binding.titleText.textAlignment = View.TEXT_ALIGNMENT_CENTER
                }
            } else {
                // Otherwise the title ends where the close icon starts, so long titles wrap before
                // reaching the icon.
                params.endToStart = binding.closeIcon.id
                params.endToEnd = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
                binding.titleText.layoutParams = params
                binding.titleText.gravity = android.view.Gravity.CENTER_VERTICAL
                binding.titleText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        }
    }

    /**
     * Colors the title, message and cancel button for day or night. confirmText is not recolored
     * here and keeps its layout styling.
     */
    private fun applyTheme() {
        binding.titleText.setTextColor(
            androidx.core.content.ContextCompat.getColor(
                requireContext(),
                if (isNightMode) ColorIds.titleNight else ColorIds.titleDay
            )
        )
        binding.contentText.setTextColor(
            androidx.core.content.ContextCompat.getColor(
                requireContext(),
                if (isNightMode) ColorIds.descriptionNight else ColorIds.descriptionDay
            )
        )
        binding.cancelText.setTextColor(
            androidx.core.content.ContextCompat.getColor(
                requireContext(),
                if (isNightMode) ColorIds.cancelNight else ColorIds.cancelDay
            )
        )
        binding.cancelText.setBackgroundResource(
            if (isNightMode) BgRes.buttonBgNight else BgRes.buttonBgDay
        )
    }

    private fun applyCancelButton(cancelText: String) {
        binding.cancelText.text = cancelText
        // The listener is looked up at click time, so a listener assigned after the view is
        // created still takes effect.
        binding.cancelText.withDebounceClick {
            onCancelClickListener?.invoke()
        }
    }

    private fun applyOkButton(okText: String) {
        binding.confirmText.text = okText
        binding.confirmText.withDebounceClick {
            onOkClickListener?.invoke()
        }
    }

    companion object {
        private const val COMMENT_TITLE = "comment_title"
        private const val COMMENT_DESC = "comment_desc"
        private const val COMMENT_DESC_BUILDER = "comment_desc_builder"
        private const val COMMENT_CANCEL = "comment_cancel"
        private const val COMMENT_OK = "comment_ok"
        private const val COMMENT_HIDE_CLOSE = "comment_hide_close"
        private const val COMMENT_CENTER_TITLE = "comment_center_title"
        private const val COMMENT_USE_FLAT_TOP_BACKGROUND = "comment_use_flat_top_background"
        private const val COMMENT_IS_NIGHT_MODE = "comment_is_night_mode"

        /**
         * Only the title is required. A null description, builder or button label is stored as a
         * null entry, read back as null, and that part is then skipped in onViewCreated.
         */
        fun create(
            title: String,
            description: String?,
            descriptionBuilder: android.text.SpannableStringBuilder?,
            cancelButtonText: String?,
            okButtonText: String?,
            hideCloseButton: Boolean = false,
            centerTitle: Boolean = false,
            useFlatTopBackground: Boolean = false,
            isNightMode: Boolean = false
        ): OverseaBottomCommonDialog {
            val dialog = OverseaBottomCommonDialog()
            dialog.arguments = bundleOf(
                COMMENT_TITLE to title,
                COMMENT_DESC to description,
                COMMENT_DESC_BUILDER to descriptionBuilder,
                COMMENT_CANCEL to cancelButtonText,
                COMMENT_OK to okButtonText,
                COMMENT_HIDE_CLOSE to hideCloseButton,
                COMMENT_CENTER_TITLE to centerTitle,
                COMMENT_USE_FLAT_TOP_BACKGROUND to useFlatTopBackground,
                COMMENT_IS_NIGHT_MODE to isNightMode
            )
            return dialog
        }
    }
}
