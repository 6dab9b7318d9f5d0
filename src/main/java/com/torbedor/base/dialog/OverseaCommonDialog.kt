/*
 * Builds a confirm-style dialog fragment whose title, message, buttons and header layout all come
 * from an arguments bundle filled by create. Each argument is read lazily on first use, and
 * onViewCreated applies them to the inflated binding, showing a view only when its value is
 * present. The two button callbacks are held outside the bundle and are invoked by the debounced
 * button clicks. Only the close icon dismisses the dialog in this code.
 */
package com.torbedor.base.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.resources.ColorIds
import app.resources.DimenIds
import app.runtime.ViewUtils
import com.torbedor.app.base.databinding.GeneralLayoutCommonDialogBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class OverseaCommonDialog : BaseDialogFragment() {

    /**
     * Set in onCreateView, so the set and apply methods below may run only after the view exists.
     */
    private lateinit var mBinding: GeneralLayoutCommonDialogBinding

    /**
     * Null when create passed null or when no arguments were set, and a null value leaves the
     * matching view as the layout defines it.
     */
    private val title: String? by lazy {
        arguments?.getString(COMMENT_TITLE)
    }

    private val description: String? by lazy {
        arguments?.getString(COMMENT_DESC)
    }

    /**
     * Holds the SpannableStringBuilder passed to create, read back as a general CharSequence.
     */
    private val descriptionBuilder: CharSequence? by lazy {
        arguments?.getCharSequence(COMMENT_DESC_BUILDER)
    }

    private val cancelButtonText: String? by lazy {
        arguments?.getString(COMMENT_CANCEL)
    }

    private val okButtonText: String? by lazy {
        arguments?.getString(COMMENT_OK)
    }

    /**
     * A missing key and missing arguments both give false.
     */
    private val hideCloseButton: Boolean by lazy {
        arguments?.getBoolean(COMMENT_HIDE_CLOSE, false) ?: false
    }

    private val centerTitle: Boolean by lazy {
        arguments?.getBoolean(COMMENT_CENTER_TITLE, false) ?: false
    }

    //取消回调
    var onCancelClickListener: (() -> Unit)? = null

    //确认回调
    var onOkClickListener: (() -> Unit)? = null

    override fun getDialogWidth(): Int {
        // 屏幕宽度减去左右两侧的边距
        val resId = this.requireContext().resources.getDimensionPixelSize(DimenIds.dialogHorizontalMargin)
        // Example: a 1080 px wide screen with a 48 px margin gives 1080 - 48 * 2 = 984 px.
        return ViewUtils.getScreenWidth(context) - resId * 2
    }

    override fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = GeneralLayoutCommonDialogBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化ui
        title?.let { setTitle(it) }
        description?.let { setDescription(it) }
        // Runs after the plain description, so when both are given the builder's text replaces it.
        descriptionBuilder?.let { setDescription(it) }

        cancelButtonText?.let { applyCancelButton(it) }
        okButtonText?.let { applyOkButton(it) }
        applyHeaderStyle()

        // The close icon is the only control here that calls dismiss, while button taps only run
        // their callbacks.
        mBinding.closeIcon.withDebounceClick(listener = {
            dismiss()
        })
    }

    /**
     * 设置弹窗标题
     */
    private fun setTitle(title: String) {
        mBinding.titleText.visibility = View.VISIBLE
        mBinding.titleText.text = title
    }

    private fun setDescription(description: String) {
        mBinding.messageText.visibility = View.VISIBLE
        mBinding.messageText.text = description

    }

    private fun setDescription(description: CharSequence) {
        mBinding.messageText.visibility = View.VISIBLE
        mBinding.messageText.text = description
        // LinkMovementMethod lets clickable spans in the text respond to taps, and highlightColor
        // sets the color shown while a link is pressed.
        mBinding.messageText.movementMethod = LinkMovementMethod.getInstance()
        mBinding.messageText.highlightColor = resources.getColor(ColorIds.colorUpperB1)
    }

    private fun applyCancelButton(cancelButtonText: String) {
        mBinding.cancelText.visibility = View.VISIBLE
        // The listener property is read at tap time, so a callback assigned after the view is
        // built is still used.
        mBinding.cancelText.withDebounceClick(listener = {
            onCancelClickListener?.invoke()
        })
        mBinding.cancelText.text = cancelButtonText
    }

    private fun applyHeaderStyle() {
        mBinding.closeIcon.visibility = if (hideCloseButton) View.GONE else View.VISIBLE
        // Either flag unpins the title's end edge from the view it was attached to and stretches
        // it to the parent's end. If the params are not ConstraintLayout params, nothing changes.
        if (hideCloseButton || centerTitle) {
            (mBinding.titleText.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                params.endToStart = ConstraintLayout.LayoutParams.UNSET
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                // Reassigning the params makes the view pick up the new constraints.
                mBinding.titleText.layoutParams = params
                // Hiding the close button alone widens the title but keeps its alignment, and only
                // centerTitle centers the text.
                if (centerTitle) {
                    mBinding.titleText.gravity = Gravity.CENTER
                    mBinding.titleText.textAlignment = View.TEXT_ALIGNMENT_CENTER
                }
            }
        }
    }

    private fun applyOkButton(okButtonText: String) {
        mBinding.confirmText.visibility = View.VISIBLE
        mBinding.confirmText.withDebounceClick(listener = {
            onOkClickListener?.invoke()
        })
        mBinding.confirmText.text = okButtonText
    }

    companion object {
        const val COMMENT_TITLE = "comment_title"
        const val COMMENT_DESC = "comment_desc"
        const val COMMENT_DESC_BUILDER = "comment_desc_builder"
        const val COMMENT_CANCEL = "comment_cancel"
        const val COMMENT_OK = "comment_ok"
        const val COMMENT_HIDE_CLOSE = "comment_hide_close"
        const val COMMENT_CENTER_TITLE = "comment_center_title"

        /**
         * The title is required and every other text is optional. Null entries are stored as null
         * and skipped in onViewCreated.
         */
        fun create(
            title: String,
            description: String?,
            descriptionBuilder: SpannableStringBuilder?,
            cancelButtonText: String?,
            okButtonText: String?,
            hideCloseButton: Boolean = false,
            centerTitle: Boolean = false
        ): OverseaCommonDialog = OverseaCommonDialog().apply {
            arguments = bundleOf(
                COMMENT_TITLE to title,
                COMMENT_DESC to description,
                COMMENT_DESC_BUILDER to descriptionBuilder,
                COMMENT_CANCEL to cancelButtonText,
                COMMENT_OK to okButtonText,
                COMMENT_HIDE_CLOSE to hideCloseButton,
                COMMENT_CENTER_TITLE to centerTitle,
            )
        }
    }

}
