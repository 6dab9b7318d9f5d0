/*
 * A bottom sheet that shows tips chosen by an integer gear type passed in its arguments. Callers
 * use the companion show, which puts the type into the arguments bundle. onCreateView sets
 * viewBinding, and onViewCreated reads the type and fills llGearTip: VipUtils builds VIP rules for
 * type 3, and three title and content pairs are added for type 5. addTitle and addContent use
 * viewBinding, so they must run only after onCreateView. Tapping ivGearTip dismisses the sheet.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.device.api.device
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.databinding.WidgetGearTipBinding
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.impl.databinding.WalletFragmentGearTipBinding

import app.resources.ColorIds
import app.resources.StringIds
import app.resources.StyleIds

class GearTipFragment : BottomDialogFragment() {

    /**
     * Inflates a WidgetGearTipBinding and adds only its tipText view to llGearTip; does nothing
     * when the fragment has no context.
     */
    private fun addContent(content: String) {
        context?.let {
            val contentView = WidgetGearTipBinding.inflate(LayoutInflater.from(it), null, false)
            contentView.tipText.text = content
            viewBinding.llGearTip.addView(contentView.tipText)
        }
    }

    /**
     * Adds the title first and then adjusts its params, because the LinearLayout gives the view
     * its LayoutParams only when it is added; before that the safe cast would yield null and the
     * width, height and 8dp bottom margin would be skipped.
     */
    private fun addTitle(title: String) {
        context?.let {
            val titleView = TextView(it).apply {
                setTextColor(it.getColor(ColorIds.tipTitleText))
                textSize = 16f
                text = title
                setTypeface(typeface, Typeface.BOLD)
            }
            viewBinding.llGearTip.addView(titleView)
            (titleView.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.width = LinearLayout.LayoutParams.MATCH_PARENT
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT
                params.setMargins(0, 0, 0, dpToPx(8))
            }
        }
    }

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: WalletFragmentGearTipBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = WalletFragmentGearTipBinding.inflate(inflater, container, false)
        SafeAreaUtil.applyNavigationBarInsets(viewBinding.root)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the navigation bar color is applied again; icons are dark for
        // every flavor except "novelmates".
        ImmersionBar.with(this)
            .navigationBarColor(ColorIds.navigationBarBackground)
            .navigationBarDarkIcon(BuildConfigProvider.flavor != "novelmates")
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Limit the sheet to 80% of the screen height.
        val maxHeight = (device().displayHeight * 0.8f).toInt()
        // For a 2400 px display this gives 1920 px.
        viewBinding.containerLayout.maxHeight = maxHeight

        // The bottom padding is the navigation bar height plus 24dp, so the last line of text sits
        // above the bar.
        viewBinding.llGearTip.setPadding(
            dpToPx(20),
            0,
            dpToPx(20),
            ImmersionBar.getNavigationBarHeight(this) + dpToPx(24)
        )

        // With no arguments this is null, and any type other than 3 or 5 leaves the list empty,
        // showing only the close button.
        val gearType = arguments?.getInt(GEAR_TYPE)
        when (gearType) {
            3 -> {
                context?.let {
                    VipUtils.buildVipRulesUI(
                        it,
                        viewBinding.llGearTip,
                        false,
                        false
                    )
                }
            }

            5 -> {
                // The order of these calls is the on-screen order, so each title sits directly
                // above its content.
                addTitle(view.context.getString(StringIds.gearTipTitle1))
                addContent(view.context.getString(StringIds.gearTipContent1))
                addTitle(view.context.getString(StringIds.gearTipTitle2))
                addContent(view.context.getString(StringIds.gearTipContent2))
                addTitle(view.context.getString(StringIds.gearTipTitle3))
                addContent(view.context.getString(StringIds.gearTipContent3))
            }
        }

        viewBinding.ivGearTip.withDebounceClick {
            dismiss()
        }
    }

    override fun styleResId(): Int = StyleIds.gearTipDialog

    companion object {

        const val GEAR_TYPE = "gear_type"

        /**
         * Shown with a null tag, so repeated calls can stack several sheets.
         */
        fun show(fragmentManager: FragmentManager, gearType: Int) {
            newInstance(gearType).show(fragmentManager, null)
        }

        /**
         * The type goes in arguments so that a fragment recreated by the system keeps it.
         */
        private fun newInstance(gearType: Int): GearTipFragment {
            val fragment = GearTipFragment()
            fragment.arguments = Bundle().apply {
                putInt(GEAR_TYPE, gearType)
            }
            return fragment
        }
    }

}
