/*
 * Shows a bottom-sheet dialog with a title and an HTML body rendered in a WebView built in code.
 * The companion packs the title, content and reward flag into the arguments bundle. onCreateView
 * inflates the binding and adds the WebView. onViewCreated then reads the arguments back to size
 * the panel, fill in the title and load the HTML. Because viewBinding is a lateinit set in
 * onCreateView, onViewCreated and the close button depend on that order.
 */
package com.torbedor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentManager
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.base.databinding.GeneralLayoutTipDialogBinding
import com.torbedor.app.device.api.device
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.BoolIds
import app.resources.ColorIds
import app.resources.StyleIds

class BottomTipFragment : BottomDialogFragment() {

    companion object {
        private const val PARAM_TITLE = "__title__"
        private const val PARAM_CONTENT = "__content__"
        private const val FROM_REWARD = "__from_reward__"

        private fun newInstance(title: String, content: String, reward: Boolean): BottomTipFragment {
            return BottomTipFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_TITLE, title)
                    putString(PARAM_CONTENT, content)
                    putBoolean(FROM_REWARD, reward)
                }
            }
        }

        /**
         * Callers use this rather than newInstance. An IllegalStateException from show is only
         * printed, so in that case the dialog is simply not displayed.
         */
        fun show(fragmentManager: FragmentManager, title: String, content: String, fromReward: Boolean = false) {
            try {
                newInstance(title, content, fromReward).show(fragmentManager, null)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    override fun styleResId(): Int {
        return StyleIds.bottomDialogStyle
    }

    override fun dialogCancelable(): Boolean {
        return true
    }

    private lateinit var viewBinding: GeneralLayoutTipDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = GeneralLayoutTipDialogBinding.inflate(inflater, container, false)

        // Creating the WebView can throw. The catch empties the container, so onViewCreated finds
        // no child and skips loading the HTML, leaving an empty body instead of a crash.
        try {
            val ctx = viewBinding.root.context
            val webView = WebView(ctx)
            val settings = webView.settings

            settings.setSupportZoom(false)//是否支持缩放;
            settings.builtInZoomControls = false//是否显示缩放按钮
            settings.displayZoomControls = false//不显示webView缩放按钮

            webView.setBackgroundResource(ColorIds.tipDialogBackground)

            viewBinding.frameContainer.addView(webView)

        } catch (e: Exception) {
            viewBinding.frameContainer.removeAllViews()
        }

        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the status and navigation bar colors are reapplied whenever the
        // dialog returns to the foreground.
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.tipDialogStatusBar)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.tipDialogNavigationBar)
            .navigationBarDarkIcon(resources.getBoolean(BoolIds.navigationBarDarkIcon))
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val params = viewBinding.contentLayout.layoutParams
        // The reward case gets three quarters of the display height and every other case gets
        // half; with a displayHeight of 2400 that is 1800 or 1200 pixels.
        if (arguments != null && arguments!!.getBoolean(FROM_REWARD)) {
            params.height = (device().displayHeight * 3f / 4).toInt()
        } else {
            params.height = (device().displayHeight * 1f / 2).toInt()
        }
        arguments?.let { args ->
            val title = args.getString(PARAM_TITLE)
            val content = args.getString(PARAM_CONTENT)

            // A null or blank title leaves whatever text the layout already holds.
            if (!title.isNullOrBlank()) {
                viewBinding.titleBinding.titleView.text = title
            }
            if (content != null) {
                // Only a WebView in the first slot is used; with a null base URL the HTML string
                // is loaded as UTF-8 text.
                if (viewBinding.frameContainer.childCount > 0) {
                    (viewBinding.frameContainer.getChildAt(0) as? WebView)?.loadDataWithBaseURL(
                        null,
                        content,
                        "text/html",
                        "utf-8",
                        null
                    )
                }
            }
        }

        viewBinding.titleBinding.iconView.withDebounceClick {
            dismiss()
        }
    }

}
