/*
 * Shows the purchase options for paid chapters, either as a four-slot grid or a two-slot list,
 * depending on the experiment type and the option list. `bindData` stores the items and callbacks,
 * picks and fills a layout, then keeps or picks the selected option. Each slot keeps its
 * `ChapFeeCfgItem` in its root view's tag. Clicks, the selection highlight and the chapter text
 * all read state that `bindData` set, so clicks do nothing until `bindData` has run.
 * `onReadThemeChanged` only recolours views that are already filled; it does not rebind any data.
 */
package com.torbedor.eva.readUI.ui.fee

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.torbedor.readnovel.reader.api.ChapFeeCfgItem
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.WidgetVipOrderGearItem1Binding
import com.torbedor.readnovel.reader.ui.databinding.WidgetVipOrderGearItem2Binding
import com.torbedor.readnovel.reader.ui.databinding.WidgetVipOrderViewExperimentalBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.utils.extension.gone
import com.torbedor.utils.extension.visible
import kotlin.math.roundToInt
import app.resources.ColorIds
import app.resources.StringIds

/**
 * Implements `IOrderView` through `autoOrder`, which reads the bottom info checkbox, and
 * `onReadThemeChanged`.
 */
class OrderViewExperimental @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), IOrderView {
    companion object {
        /**
         * `bindData` treats every value other than `EXPERIMENT_TYPE_B` as experiment A when it
         * picks a layout.
         */
        const val EXPERIMENT_TYPE_A = 1
        const val EXPERIMENT_TYPE_B = 2

        /**
         * Experiment B uses this count to decide whether to hide the "more" button.
         */
        private const val GEAR_COUNT_TEN = 10
    }

    /**
     * Passing `this` as the parent attaches the inflated layout as this view's children.
     */
    private val viewBinding = WidgetVipOrderViewExperimentalBinding.inflate(LayoutInflater.from(context), this)

    private var experimentType = EXPERIMENT_TYPE_A
    private var gearList: List<ChapFeeCfgItem> = emptyList()
    /**
     * Survives later `bindData` calls, which clear it only when its id is missing from the new
     * list.
     */
    private var selectedGear: ChapFeeCfgItem? = null
    private var allRemainingCount: Int = 0
    private var onSingleUnlockClicked: (() -> Unit)? = null
    private var onGearClicked: ((ChapFeeCfgItem) -> Unit)? = null
    private var onShowMoreGears: (() -> Unit)? = null

    /**
     * Grid slots are matched to `gearList` by index, so at most four options appear in the grid.
     */
    private val gearBindings = mutableListOf<WidgetVipOrderGearItem1Binding>()
    /**
     * List slots are matched to `gearList` by index, so at most two options appear in the list.
     */
    private val listGearBindings = mutableListOf<WidgetVipOrderGearItem2Binding>()

    /**
     * `clearExpandedListGears` detaches these from `listGears` every time a layout is shown.
     */
    private val expandedGearBindings = mutableListOf<WidgetVipOrderGearItem2Binding>()

    init {
        initViews()
    }

    /**
     * Gives both item binding types one shape, so `bindGearView` and `applyGearTheme` can serve
     * either.
     */
    private interface GearBinding {
        val root: ConstraintLayout
        val tvDiscount: TextView
        val tvChapterCount: TextView
        val tvCurrentPrice: TextView
        val tvCurrentPriceUnit: TextView
        val tvOriginalPrice: TextView
    }

    /**
     * Recolours only the chapter count, the price unit, the original price and the background. The
     * discount and current price keep their layout colours.
     */
    private fun applyGearTheme(binding: GearBinding, isDark: Boolean) {
        val gearStableTextColor = if (isDark) context.getColor(ColorIds.textPrimaryDark) else context.getColor(ColorIds.textPrimaryLight)
        val gearCurrencyColor = if (isDark) context.getColor(ColorIds.currencyDark) else context.getColor(ColorIds.currencyLight)
        val gearMutedTextColor = if (isDark) context.getColor(ColorIds.textSecondaryDark) else context.getColor(ColorIds.textSecondaryLight)
        binding.tvChapterCount.setTextColor(gearStableTextColor)
        binding.tvCurrentPriceUnit.setTextColor(gearCurrencyColor)
        binding.tvOriginalPrice.setTextColor(gearMutedTextColor)
        val bg = if (isDark) {
            ThemeResourceIds.gearBackgroundDark
        } else {
            ThemeResourceIds.gearBackgroundLight
        }
        binding.root.setBackgroundResource(bg)
    }

    /**
     * Each access builds a new wrapper that points at the same views.
     */
    private val WidgetVipOrderGearItem1Binding.asGear: GearBinding
        get() = object : GearBinding {
            override val root = this@asGear.root
            override val tvDiscount = this@asGear.tvDiscount
            override val tvChapterCount = this@asGear.tvChapterCount
            override val tvCurrentPrice = this@asGear.tvCurrentPrice
            override val tvCurrentPriceUnit = this@asGear.tvCurrentPriceUnit
            override val tvOriginalPrice = this@asGear.tvOriginalPrice
        }

    private val WidgetVipOrderGearItem2Binding.asGear: GearBinding
        get() = object : GearBinding {
            override val root = this@asGear.root
            override val tvDiscount = this@asGear.tvDiscount
            override val tvChapterCount = this@asGear.tvChapterCount
            override val tvCurrentPrice = this@asGear.tvCurrentPrice
            override val tvCurrentPriceUnit = this@asGear.tvCurrentPriceUnit
            override val tvOriginalPrice = this@asGear.tvOriginalPrice
        }

    private fun initViews() {
        viewBinding.gearIcon1.setImageResource(ThemeResourceIds.gearIcon1Light)
        // The order of each list sets which `gearList` index that slot shows.
        gearBindings += listOf(viewBinding.gearItemA, viewBinding.gearItemB, viewBinding.gearItemC, viewBinding.gearItemD)
        listGearBindings += listOf(viewBinding.gearItemE, viewBinding.gearItemF)
        (gearBindings + listGearBindings).forEach { it.bindGearClick() }
        viewBinding.btnUnlockSingle.withDebounceClick {
            onSingleUnlockClicked?.invoke()
        }
        viewBinding.btnMoreGears.withDebounceClick {
            onShowMoreGears?.invoke()
        }
    }

    private fun ViewBinding.bindGearClick() {
        root.withDebounceClick {
            val gear = (root.tag as? ChapFeeCfgItem) ?: return@withDebounceClick
            handleGearClick(gear)
        }
    }

    fun bindData(
        singleChapterPrice: Float?,
        gearList: List<ChapFeeCfgItem>,
        allRemainingCount: Int,
        experimentType: Int,
        lifecycleOwner: LifecycleOwner,
        onSingleUnlockClicked: () -> Unit,
        onGearClicked: (ChapFeeCfgItem) -> Unit,
        onShowMoreGears: () -> Unit,
        isDark: Boolean = false,
    ) {
        // These fields are stored before rendering because the layout, text and selection helpers
        // read them.
        this.experimentType = experimentType
        this.gearList = gearList
        this.allRemainingCount = allRemainingCount
        this.onSingleUnlockClicked = onSingleUnlockClicked
        this.onGearClicked = onGearClicked
        this.onShowMoreGears = onShowMoreGears

        viewBinding.infoText3.text = formatSinglePrice(singleChapterPrice)
        // `bottomInfo` takes a light-theme flag, hence the negation.
        viewBinding.bottomInfo.bindData(lifecycleOwner, !isDark)

        if (experimentType == EXPERIMENT_TYPE_B) {
            showExperimentB(isDark)
        } else {
            showExperimentA(isDark)
        }

        // Drops a selection whose id is not in the new list. For example, if the selected id is 7
        // and the new ids are 3 and 5, the selection becomes null.
        if (selectedGear?.let { selected -> gearList.none { it.id == selected.id } } == true) {
            selectedGear = null
        }

        // If a selection survived, only the highlight is refreshed, because the slot tags were
        // just rewritten. Otherwise the recommended or first option is selected. An empty list
        // leaves nothing selected.
        defaultSelectedGear()?.let { item ->
            if (selectedGear == null) {
                setSelectedGear(item)
            } else {
                updateSelectedState()
            }
        }
    }

    override fun autoOrder(): Boolean = viewBinding.bottomInfo.isAutoOrderChecked()

    /**
     * `gearIcon2` gets an image only here; `initViews` sets just the light `gearIcon1`.
     */
    override fun onReadThemeChanged(isDark: Boolean) {
        val selectedGearTextColor = if (isDark) context.getColor(ColorIds.textPrimaryDark) else context.getColor(ColorIds.textPrimaryLight)
        val selectedGearMutedTextColor = if (isDark) context.getColor(ColorIds.textSecondaryDark) else context.getColor(ColorIds.textSecondaryLight)
        if (isDark) {
            viewBinding.gearIcon1.setImageResource(ThemeResourceIds.gearIcon1Dark)
            viewBinding.gearIcon2.setImageResource(ThemeResourceIds.gearIcon2Dark)
        } else {
            viewBinding.gearIcon1.setImageResource(ThemeResourceIds.gearIcon1Light)
            viewBinding.gearIcon2.setImageResource(ThemeResourceIds.gearIcon2Light)
        }
        viewBinding.infoText3.setTextColor(selectedGearTextColor)
        viewBinding.infoText4.setTextColor(selectedGearMutedTextColor)
        viewBinding.infoText1.setTextColor(selectedGearTextColor)
        viewBinding.infoText2.setTextColor(selectedGearMutedTextColor)
        // Recolours every held slot, including hidden ones, so slots shown later already match the
        // theme.
        gearBindings.forEach { applyGearTheme(it.asGear, isDark) }
        listGearBindings.forEach { applyGearTheme(it.asGear, isDark) }
        expandedGearBindings.forEach { applyGearTheme(it.asGear, isDark) }
        viewBinding.bottomInfo.applyTheme(!isDark)
    }

    private fun showExperimentA(isDark: Boolean) {
        clearExpandedListGears()
        // True only when the single option unlocks all chapters. Then the two-slot list is used
        // instead of the grid.
        val shouldUseListLayout = shouldUseExperimentAUnlockAllLayout()
        if (shouldUseListLayout) {
            viewBinding.gridGears.gone()
            viewBinding.listGears.visible()
            viewBinding.btnMoreGears.gone()
            // Slots with no option at their index are hidden, and options past the second are not
            // shown.
            listGearBindings.forEachIndexed { index, binding ->
                val gear = gearList.getOrNull(index)
                if (gear == null) {
                    binding.root.gone()
                } else {
                    binding.root.visible()
                    bindGearView(binding.asGear, gear, isDark)
                }
            }
        } else {
            viewBinding.gridGears.visible()
            viewBinding.listGears.gone()
            viewBinding.btnMoreGears.gone()
            gearBindings.forEachIndexed { index, binding ->
                val gear = gearList.getOrNull(index)
                if (gear == null) {
                    binding.root.gone()
                } else {
                    binding.root.visible()
                    bindGearView(binding.asGear, gear, isDark)
                }
            }
        }
    }

    private fun showExperimentB(isDark: Boolean) {
        clearExpandedListGears()
        viewBinding.gridGears.gone()
        viewBinding.listGears.visible()
        // The "more" button is always hidden in experiment A, but may show here.
        viewBinding.btnMoreGears.visibility = if (shouldHideExperimentBMore()) GONE else VISIBLE
        listGearBindings.forEachIndexed { index, binding ->
            val gear = gearList.getOrNull(index)
            if (gear == null) {
                binding.root.gone()
            } else {
                binding.root.visible()
                bindGearView(binding.asGear, gear, isDark)
            }
        }
    }

    private fun shouldHideExperimentBMore(): Boolean {
        // Hidden for a single option, or when an unlock-all option exists alongside a 10-chapter
        // option. For example, [unlock-all, count 10] hides it, while [count 10, count 20] shows
        // it.
        return gearList.size == 1 ||
            (gearList.any { it.isUnlockAllType } && gearList.any { !it.isUnlockAllType && it.count == GEAR_COUNT_TEN })
    }

    /**
     * 实验 A 下仅有一个全部解锁档位时，改用列表样式展示。
     */
    private fun shouldUseExperimentAUnlockAllLayout(): Boolean {
        // Checking the type makes this false in experiment B, even for a single unlock-all option.
        return experimentType == EXPERIMENT_TYPE_A &&
            gearList.size == 1 &&
            gearList.firstOrNull()?.isUnlockAllType == true
    }

    private fun clearExpandedListGears() {
        // Removes the views from the container before clearing the list, so no orphaned rows stay
        // on screen.
        expandedGearBindings.forEach { binding ->
            viewBinding.listGears.removeView(binding.root)
        }
        expandedGearBindings.clear()
    }

    private fun bindGearView(binding: GearBinding, gear: ChapFeeCfgItem, isDark: Boolean) {
        // The tag is set first because click handling and `updateSelectedState` identify the
        // option through it.
        binding.root.tag = gear
        binding.tvChapterCount.text = chapterText(gear)
        // `discount` acts as a price multiplier. 0.8 gives 20 and shows the badge; 1.0 gives 0 and
        // hides it; any value above 1 gives a negative number and hides it.
        val discountPercent = ((1 - gear.discount) * 100).roundToInt()
        if (discountPercent > 0) {
            binding.tvDiscount.visible()
            binding.tvDiscount.text = context.getString(StringIds.discountPercentFormat, discountPercent)
        } else {
            binding.tvDiscount.gone()
        }

        binding.tvCurrentPrice.text = gear.price.toString()
        // The strike-through flag is set or cleared explicitly because slots are reused across
        // binds.
        if (gear.originalPrice > gear.price) {
            binding.tvOriginalPrice.visible()
            binding.tvOriginalPrice.text = context.getString(StringIds.originalPriceFormat, gear.originalPrice)
            binding.tvOriginalPrice.paintFlags = binding.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            binding.tvOriginalPrice.gone()
            binding.tvOriginalPrice.paintFlags = binding.tvOriginalPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        applyGearTheme(binding, isDark)
    }

    private fun chapterText(gear: ChapFeeCfgItem): String {
        return when {
            // Unlock-all options show the remaining chapter count instead of `gear.count`. They
            // use the grid wording only in experiment A's grid layout, and the list wording
            // everywhere else.
            !gear.isUnlockAllType -> context.getString(StringIds.chapterCountFormat, gear.count)
            experimentType == EXPERIMENT_TYPE_A && !shouldUseExperimentAUnlockAllLayout() ->
                context.getString(StringIds.unlockAllGridFormat, allRemainingCount)
            else -> context.getString(StringIds.unlockAllListFormat, allRemainingCount)
        }
    }

    private fun formatSinglePrice(price: Float?): String {
        val value = price ?: 0f
        // Whole values drop the decimal: 5.0 gives "5", 5.5 gives "5.5", and null gives "0".
        return if (value % 1f == 0f) value.toInt().toString() else value.toString()
    }

    private fun defaultSelectedGear(): ChapFeeCfgItem? {
        // Order of preference: the kept selection, then the first recommended option, then the
        // first option.
        return selectedGear ?: gearList.firstOrNull { it.recommended } ?: gearList.firstOrNull()
    }

    private fun setSelectedGear(gear: ChapFeeCfgItem) {
        selectedGear = gear
        updateSelectedState()
    }

    private fun handleGearClick(gear: ChapFeeCfgItem) {
        // The selection is updated before the callback, so the highlight is already set when the
        // caller reacts.
        setSelectedGear(gear)
        onGearClicked?.invoke(gear)
    }

    /**
     * Matches by id rather than by instance, so a freshly bound item with the same id stays
     * highlighted.
     */
    private fun updateSelectedState() {
        renderedGearBindings().forEach { binding ->
            binding.root.isSelected = (binding.root.tag as? ChapFeeCfgItem)?.id == selectedGear?.id
        }
    }

    private fun renderedGearBindings(): List<ViewBinding> {
        // This must match the slots that `showExperimentA` or `showExperimentB` made visible;
        // otherwise the highlight lands on the wrong views.
        return when {
            shouldUseExperimentAUnlockAllLayout() -> listGearBindings
            experimentType == EXPERIMENT_TYPE_A -> gearBindings
            else -> listGearBindings + expandedGearBindings
        }
    }
}
