/*
 * A single bottom-bar tab that shows an icon, a localized label and a badge, and colors itself by
 * comparing its type with HomeTabManager.currentTab. initView must run first, because resetState
 * and updateRewardTabResource both depend on the type it stores.
 */
package com.torbedor.readnovel.main.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.main.impl.databinding.WidgetHomeTabBinding
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import app.resources.ColorIds
import java.util.Locale

class HomeTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding: WidgetHomeTabBinding = WidgetHomeTabBinding.inflate(LayoutInflater.from(context), this)

    var type: String = ""

    private var dayTextUnselected = 0
    private var dayTextSelected = 0
    private var rewardTextSelected = 0

    /**
     * The three colors are resolved once here and reused on every state change.
     */
    init {
        dayTextUnselected = resources.getColor(ColorIds.colorUpperS0)
        dayTextSelected = resources.getColor(ColorIds.colorUpperR0)
        rewardTextSelected = resources.getColor(ColorIds.colorUpperO)
    }

    fun initView(type: String) {
        this.type = type
        // If the type has no data, the type is still stored but the icon, label and colors stay
        // untouched.
        HomeTabManager.findDataByType(type)?.let {
            viewBinding.iconImage.setImageResource(it.resId)
            val language = IMine.insOrNull()?.getLanguage()
            // Looks up the exact language key, then its lowercase form. For example, "PT" falls
            // back to "pt", and if neither is found the data's plain name is used.
            val label = it.navNameI18n?.get(language)
                ?: it.navNameI18n?.get(language?.lowercase(Locale.ROOT))
            viewBinding.labelText.text = label ?: it.name
            resetState()
        }
    }

    fun resetState() {
        if (type == HomeTabManager.currentTab) {
            // Only the reward tab has its own selected color. All unselected tabs share one color.
            var textSelectedColor = if (type == "reward") rewardTextSelected else dayTextSelected
            viewBinding.labelText.setTextColor(textSelectedColor)
            viewBinding.iconImage.isSelected = true
        } else {
            viewBinding.labelText.setTextColor(dayTextUnselected)
            viewBinding.iconImage.isSelected = false
        }
    }

    fun showRedDot(show: Boolean) {
        // INVISIBLE keeps the badge's space in the layout, so hiding it does not shift the tab's
        // content.
        viewBinding.badgeView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Tabs other than "reward" ignore this call. The reward tab reloads its icon and label from
     * the current data.
     */
    fun updateRewardTabResource() {
        if (type == "reward") {
            HomeTabManager.findDataByType(type)?.let {
                viewBinding.iconImage.setImageResource(it.resId)
                val language = IMine.insOrNull()?.getLanguage()
                val label = it.navNameI18n?.get(language)
                    ?: it.navNameI18n?.get(language?.lowercase(Locale.ROOT))
                viewBinding.labelText.text = label ?: it.name
                resetState()
            }
        }
    }
}
