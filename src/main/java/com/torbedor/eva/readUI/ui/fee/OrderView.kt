/*
 * Shows the single-chapter unlock panel: the whole-number price, an unlock button and the shared
 * bottom balance strip. bindData fills the price, binds the bottom strip with the dark theme and
 * wires the button. onReadThemeChanged recolours the icon and labels and forwards the inverse flag
 * to the bottom strip. autoOrder reads the bottom strip's checkbox.
 */
package com.torbedor.eva.readUI.ui.fee

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import app.resources.ColorIds
import com.torbedor.readnovel.reader.ui.ReaderUiDrawables
import com.torbedor.readnovel.reader.ui.databinding.WidgetOrderViewBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class OrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), IOrderView {
    private val viewBinding = WidgetOrderViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Auto-order follows the checkbox inside the bottom strip.
     */
    override fun autoOrder(): Boolean {
        return viewBinding.bottomInfoView.isAutoOrderChecked()
    }

    /**
     * The price is cut at the decimal point, not rounded: 12.5f gives "12.5" and then "12", and a
     * null price gives "0.0" and then "0".
     */
    fun bindData(singleChapterPrice: Float?, lifecycleOwner: LifecycleOwner, onUnlockButtonClicked: () -> Unit) {
        var display = (singleChapterPrice ?: 0f).toString()
        if (display.contains(".")) {
            display = display.substring(0, display.indexOf("."))
        }

        viewBinding.firstText.text = display
        // The bottom strip is first bound in its dark colours, and onReadThemeChanged may then
        // switch it.
        viewBinding.bottomInfoView.bindData(lifecycleOwner, isLightTheme = false)
        // Clicks pass through the debounce wrapper before the caller's unlock callback runs.
        viewBinding.tvOrderViewBtn.withDebounceClick { onUnlockButtonClicked() }
    }

    /**
     * The bottom strip takes a light flag, so isDark = true becomes applyTheme(false).
     */
    override fun onReadThemeChanged(isDark: Boolean) {
        if (isDark) {
            viewBinding.imageView.setImageResource(ReaderUiDrawables.orderIconDark)
            viewBinding.firstText.setTextColor(
                viewBinding.root.context.getColor(ColorIds.priceTextDark)
            )
            viewBinding.thirdText.setTextColor(
                viewBinding.root.context.getColor(ColorIds.textPrimaryDark)
            )
            viewBinding.bottomInfoView.applyTheme(false)
        } else {
            viewBinding.imageView.setImageResource(ReaderUiDrawables.orderIconLight)
            viewBinding.firstText.setTextColor(
                viewBinding.root.context.getColor(ColorIds.textHighlightLight)
            )
            viewBinding.thirdText.setTextColor(
                viewBinding.root.context.getColor(ColorIds.textPrimaryLight)
            )
            viewBinding.bottomInfoView.applyTheme(true)
        }
    }
}
