/*
 * A bottom-sheet dialog that shows a text summary with a debounced read-now button, styled for day
 * or night. newInstance stores the content, the night flag and a background color in the fragment
 * arguments. In night mode it stores a fixed dark color instead of the given one. onViewCreated
 * runs initView, which sets the click handler and then applyTheme, then bindData, then sends a
 * tracking event; both applyTheme and bindData read the arguments and stop early if there are
 * none. The theme uses one color for two things: a background with rounded top corners, and a
 * gradient on the separator that runs from transparent to opaque.
 */
package com.torbedor.eva.read.detail.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import app.resources.ColorIds
import app.runtime.AppContext
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.BookReaderDetailInfoDlgBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject

class SummaryDialog : BottomDialogFragment() {

    /**
     * Assigned in onCreateView. The public methods that touch it, such as setGradientOverlayColor,
     * throw if they are called before the view is inflated.
     */
    private lateinit var binding: BookReaderDetailInfoDlgBinding

    companion object {
        private const val TAG = "SummaryDialog"
        private const val ARG_CONTENT = "arg_content"
        private const val ARG_IS_NIGHT_MODE = "arg_is_night_mode"
        private const val ARG_BG_COLOR = "arg_bg_color"

        /**
         * When isNightMode is true, the bgColor argument is ignored and never stored.
         */
        fun newInstance(
            content: String,
            isNightMode: Boolean,
            bgColor: Int = Color.WHITE // 背景颜色参数
        ): SummaryDialog {
            val dialog = SummaryDialog()
            val args = Bundle().apply {
                putString(ARG_CONTENT, content)
                putBoolean(ARG_IS_NIGHT_MODE, isNightMode)
                // 夜间模式强制使用深色背景，否则使用自定义背景色
                val adaptedBgColor = if (isNightMode) {
                    "#1D1D1D".toColorInt()
                } else {
                    bgColor
                }
                putInt(ARG_BG_COLOR, adaptedBgColor)
            }
            dialog.arguments = args
            return dialog
        }
    }
    /**
     * Called on a read-now click, before dismiss. It is kept only as a field and not in the
     * arguments, so an instance the system recreates starts with it null.
     */
    var onReadNowListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BookReaderDetailInfoDlgBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun dialogCancelable(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindData()
        // This runs on every view creation, so the event repeats if the view is rebuilt.
        trackEvent("get_read_content")
        // 不在这里调用 applyTheme()，让它在 initView() 中处理
    }

    /**
     * The bar colors are set again on every resume, and the status bar is hidden while the dialog
     * is in front.
     */
    override fun onResume() {
        super.onResume()
        
        ImmersionBar
            .with(this)
            .statusBarColor(ColorIds.readerStatusBar)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.readerNavigationBar)
            .navigationBarDarkIcon(false)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
    }

    private fun bindData() {
        val args = arguments ?: return
        // If the content is missing, it falls back to an empty string, which shows a blank field
        // and logs a length of 0.
        val content = args.getString(ARG_CONTENT, "")
        binding.nameText.text = content
        
        ILog.d(TAG, "绑定数据完成 - 内容长度: ${content.length}")
    }
    
    // 使用资源ID设置背景色的方法
    fun createRoundedBackgroundRes(
        colorRes: Int,
        topLeftRadius: Float = dpToPx(12).toFloat(),
        topRightRadius: Float = dpToPx(12).toFloat(),
        bottomLeftRadius: Float = 0f,
        bottomRightRadius: Float = 0f
    ): GradientDrawable {
        // Resolves the resource to a color int first. requireContext throws if the fragment is not
        // attached.
        return createRoundedBackground(
            ContextCompat.getColor(requireContext(), colorRes),
            topLeftRadius,
            topRightRadius,
            bottomLeftRadius,
            bottomRightRadius
        )
    }

    private fun initView() {
        // 只添加READ NOW按钮的CLICK
        binding.readNowBtn.withDebounceClick {
            ILog.d(TAG, "点击READ NOW按钮")
            // The order is listener, then tracking, then dismiss. Tracking therefore reads
            // parentFragment while the dialog is still attached.
            onReadNowListener?.invoke()
            trackEvent("click_read_content")
            dismiss()
        }
        
        // 在这里统一处理主题设置，确保颜色正确应用
        applyTheme()
    }

    override fun getDialogHeight(): Int {
        val screenHeight = resources.displayMetrics.heightPixels
        // The height is 80% of the screen, truncated to an int. For example, a 2400 px screen
        // gives 1920 px, and a 2401 px screen gives 1920.8, which becomes 1920.
        return (screenHeight * 0.8).toInt()
    }

    private fun applyTheme() {
        val args = arguments ?: return
        val isNightMode = args.getBoolean(ARG_IS_NIGHT_MODE, false)
        // The white fallback applies only when the key is absent. newInstance always writes this
        // key.
        val bgColor = args.getInt(ARG_BG_COLOR, "#FFFFFF".toColorInt())

        // 设置整个对话框的背景色
        binding.root.background = createRoundedBackground(
            color = bgColor,
            dpToPx(12).toFloat() ,// topLeft
            dpToPx(12).toFloat() ,// topright
            bottomLeftRadius = 0f,
            bottomRightRadius = 0f
        )

        // 更新渐变遮罩颜色为新的背景颜色
        setGradientOverlayColor(bgColor)

        // Only the night branch sets the button text color. In day mode the button keeps the text
        // color it already has.
        if (isNightMode) {
            // 夜间模式主题色
            val nightTextColor = ContextCompat.getColor(AppContext.context, ColorIds.nightPrimaryText)

            binding.authorText.setTextColor(nightTextColor)
            binding.nameText.setTextColor(AppContext.context.getColor(ColorIds.nightContentText))
            binding.readNowBtn.setTextColor(nightTextColor)
            binding.readNowBtn.setBackgroundResource(ThemeResourceIds.readNowButtonNightBackground)
            
            ILog.d(TAG, "应用夜间模式主题 - 强制背景色: #1D1D1D, 按钮背景: color_white_p5")
        } else {
            // 日间模式主题色
            val dayTextColor = ContextCompat.getColor(AppContext.context, ColorIds.dayPrimaryText)
            val dayButtonColor = ContextCompat.getColor(AppContext.context, ColorIds.dayContentText)

            binding.authorText.setTextColor(dayTextColor)
            binding.nameText.setTextColor(dayButtonColor)
            binding.readNowBtn.setBackgroundResource(ThemeResourceIds.readNowButtonDayBackground)
            
            ILog.d(TAG, "应用日间模式主题 - 自定义背景色: #${Integer.toHexString(bgColor)}")
        }
    }

    // 创建渐变颜色
    private fun createVerticalGradient(@ColorInt baseColor: Int): GradientDrawable {
        // Masking the alpha to zero keeps the RGB values, so the fade never shifts hue. For
        // example, 0x801D1D1D gives 0x001D1D1D at the top and 0xFF1D1D1D at the bottom, so the
        // bottom is opaque even when the input is translucent.
        val startColor = baseColor and 0x00FFFFFF // 完全透明
        val endColor = baseColor or 0xFF000000.toInt() // 完全不透明

        return GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = intArrayOf(startColor, endColor)
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
    }

    // 创建带圆角的背景
    fun createRoundedBackground(
        @ColorInt color: Int,
        topLeftRadius: Float = dpToPx(12).toFloat(),
        topRightRadius: Float = dpToPx(12).toFloat(),
        bottomLeftRadius: Float = 0f,
        bottomRightRadius: Float = 0f
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            // GradientDrawable expects eight values as x/y pairs, going clockwise from the
            // top-left. That is why bottom-right comes before bottom-left here.
            cornerRadii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            )
        }
    }

    // 设置渐变背景颜色的方法
    fun setGradientOverlayColor(@ColorInt color: Int) {
        // 创建新的渐变
        val gradientDrawable = createVerticalGradient(color)
        // Each call builds a new drawable and replaces the previous one. Calling it from outside
        // works only after the view is inflated.
        binding.separatorView.background= gradientDrawable

        ILog.d(TAG, "设置渐变遮罩颜色: ${Integer.toHexString(color)}")
    }
    
    // 参数直接作为颜色值传给 setGradientOverlayColor
    fun setGradientOverlayColorRes(color: Int) {
        setGradientOverlayColor(color)
    }
    
    fun trackEvent(eventName: String){
        // If the parent is not a BookBrowserFragment, for example when the dialog is shown from an
        // activity, no event is sent. Both event names send the same fixed params.
        val sourceFragment = parentFragment as? BookBrowserFragment
        sourceFragment?.let {
            val params = JSONObject()
            params.putIfAbsent("position", "read_now_button")
            params.putIfAbsent("page_type", "read")
            params.putIfAbsent("page", "阅读器")
            it.doTrackEvent(eventName, params)
        }
    }
}
