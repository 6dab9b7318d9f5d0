/*
 * Shows a bottom sheet where the user picks an app language from the settings module's list, or
 * from a fallback of the current language plus English when that list is empty. onViewCreated
 * builds the list, finds the starting row and wires a RecyclerView adapter. The adapter's
 * selection callback updates currentSelectedPosition, and buttonCancel is enabled only while that
 * differs from lastSelectedPosition. Pressing buttonCancel applies the language through Mine,
 * switches the main screen to the bookstore tab, sends a tracking event and dismisses. Page type
 * and name reach the dialog through the arguments bundle built by newInstance.
 */
package com.torbedor.readnovel.account.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.BoolIds
import app.resources.ColorIds
import app.resources.StringIds
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.base.language.LanguageUtils
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.readnovel.account.impl.Mine
import com.torbedor.readnovel.account.impl.config.ChangeLanguageConfig
import com.torbedor.readnovel.account.impl.databinding.ChangeLanguageDialogBinding
import com.torbedor.readnovel.account.impl.databinding.LanguageDialogItemBinding
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.opensettings.model.LanguageInfo
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject

class ChangeLanguageDialog : BottomDialogFragment() {

    private lateinit var mBinding: ChangeLanguageDialogBinding

    private var languageList: List<LanguageInfo> = emptyList()

    /**
     * Position of the language in effect when the dialog opened; it is set only in onViewCreated,
     * so it marks the row that counts as unchanged.
     */
    private var lastSelectedPosition = 0

    private var currentSelectedPosition = 0

    private var pageType: String? = null

    private var pageName: String? = null
    /**
     * Enables buttonCancel only when the selection has moved, and dims it to 0.35 alpha otherwise;
     * mBinding must already be inflated.
     */
    private fun updateConfirmButtonState() {
        val canConfirm = currentSelectedPosition != lastSelectedPosition
        mBinding.buttonCancel.isEnabled = canConfirm
        mBinding.buttonCancel.alpha = if (canConfirm) 1.0f else 0.35f
    }

    override fun dialogCancelable(): Boolean { return true }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = ChangeLanguageDialogBinding.inflate(inflater, container, false)
        ViewTrack(mBinding.buttonCancel) { _, _, _ -> false }

        //避免小白条压内容
        SafeAreaUtil.applyNavigationBarInsets(mBinding.root)
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Bar styling is reapplied on every resume and also hides the status bar while the sheet
        // is visible.
        with(ImmersionBar.with(this)){
            statusBarColor(ColorIds.statusBarBackground)
            statusBarDarkFont(false)
            navigationBarColor(ColorIds.navigationBarBackground)
            navigationBarDarkIcon(resources.getBoolean(BoolIds.navigationBarDarkIcon))
            hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            init()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageType = arguments?.getString(ARG_PAGE_TYPE)
        pageName = arguments?.getString(ARG_PAGE_NAME)
        val context = view.context
        var options:List<LanguageInfo> = IOpenSettings.instOrNull()?.getLanguageList()?: emptyList()
        // Falls back to LanguageUtils' default when no language has been stored yet.
        val selectedLanguageCode = ChangeLanguageConfig.selectedLanguageCode ?: LanguageUtils.getDefaultLanguage()
        val selectedLanguageNativeName = ChangeLanguageConfig.selectedLanguageNativeName ?: context.getString(
            StringIds.englishLanguageName)
        if(options.isEmpty()) { //使用应用内语言兜底
            val currentDefaultLanguage = LanguageInfo(
                code = selectedLanguageCode,
                nativeName = selectedLanguageNativeName
            )
            val englishLanguage = LanguageInfo(
                code = "EN-US",
                nativeName = context.getString(StringIds.englishLanguageName)
            )
            // The comparison is exact and case-sensitive: a stored code of "EN-US" lists English
            // once, while any other code gives two rows, the current language first and English
            // second.
            options = if (selectedLanguageCode == "EN-US") {
                listOf(englishLanguage)
            } else {
                listOf(currentDefaultLanguage, englishLanguage)
            }
        }
        languageList = options

        // A code missing from the list falls back to row 0, which then also becomes
        // lastSelectedPosition, so choosing row 0 counts as no change.
        var initialSelectedPosition = languageList.indexOfFirst { it.code == selectedLanguageCode }
        if (initialSelectedPosition < 0) {
            initialSelectedPosition = 0
        }
        lastSelectedPosition = initialSelectedPosition
        currentSelectedPosition = initialSelectedPosition

        // The callback only records the position and refreshes the button; nothing is applied
        // until buttonCancel is pressed.
        val adapter = LanguageAdapter(
            items = languageList,
            defaultSelected = initialSelectedPosition,
            onSelectChanged = { position ->
                currentSelectedPosition = position
                updateConfirmButtonState()
            }
        )

        with(mBinding.rvLanguage) {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        mBinding.close.withDebounceClick {
            dismiss()
        }
        // Taps on the root view also dismiss, the same as the close button.
        mBinding.root.withDebounceClick {
            dismiss()
        }
        mBinding.buttonCancel.withDebounceClick {
            // Guard repeats the button state check, so a click with no change does nothing.
            if (currentSelectedPosition == lastSelectedPosition) return@withDebounceClick
            val selectedItem = languageList[currentSelectedPosition]
            // A null code on the chosen item falls back to the default language.
            val targetLanguageCode = selectedItem.code ?:LanguageUtils.getDefaultLanguage()
            ChangeLanguageConfig.selectedLanguageNativeName = selectedItem.nativeName

            // The language is selected and updated before the tab switch, so the bookstore tab
            // opens after the change has been requested.
            Mine.selectLanguage(targetLanguageCode)
            Mine.updateLanguage(targetLanguageCode,true)
            IMain.insOrNull()?.gotoTab("bookstore")

            val trackParams = JSONObject()
            trackParams.putIfAbsent("window_name", "change_lang_success")
            trackParams.putIfAbsent("select_lang", targetLanguageCode)
            trackParams.putIfAbsent("page_type", pageType)
            trackParams.putIfAbsent("page", pageName)
            it.doTrackEvent("click_window", trackParams)
            dismiss()
        }
        // Both positions are equal at this point, so the button starts disabled.
        updateConfirmButtonState()
    }

    /**
     * Keeps its own selectedPosition apart from the dialog's fields and reports every change
     * through onSelectChanged.
     */
    private class LanguageAdapter(
        private val items: List<LanguageInfo>,
        defaultSelected: Int,
        val onSelectChanged: (Int) -> Unit
    ) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        private var selectedPosition = defaultSelected

        /**
         * An empty list still yields one placeholder row; this dialog always passes at least one
         * item because of the fallback above.
         */
        override fun getItemCount(): Int = if (items.isEmpty()) 1 else items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val binding = LanguageDialogItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return LanguageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            // Listeners are cleared so a recycled holder keeps no click handler from an earlier
            // binding.
            if (items.isEmpty()) {
                holder.binding.tvItemLanguage.text = holder.itemView.context.getString(StringIds.emptyLanguageLabel)
                holder.binding.rbSelect.isChecked = true
                holder.binding.root.setOnClickListener(null)
                holder.binding.rbSelect.setOnClickListener(null)
                return
            }
            val item = items[position]
            holder.binding.tvItemLanguage.text = item.nativeName
            holder.binding.rbSelect.isChecked = position == selectedPosition
            holder.binding.root.withDebounceClick {
                // The position is read at click time rather than captured at bind time, since rows
                // can shift; NO_POSITION occurs while the holder is being removed.
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition == selectedPosition) return@withDebounceClick
                val oldPosition = selectedPosition
                selectedPosition = adapterPosition
                // Both the old and the new rows are rebound so that only one radio button stays
                // checked.
                notifyItemChanged(oldPosition)
                notifyItemChanged(selectedPosition)
                onSelectChanged(selectedPosition)
            }
            // Radio button clicks go through the row's handler, so both paths share the same
            // checks.
            holder.binding.rbSelect.withDebounceClick {
                holder.binding.root.performClick()
            }
        }

        class LanguageViewHolder(
            val binding: LanguageDialogItemBinding
        ) : RecyclerView.ViewHolder(binding.root)
    }

    companion object {
        private const val ARG_PAGE_TYPE = "arg_page_type"
        private const val ARG_PAGE_NAME = "arg_page_name"
        /**
         * Values are stored in the arguments bundle, so the framework restores them when it
         * recreates the fragment.
         */
        fun newInstance(pageType: String?, pageName: String?): ChangeLanguageDialog {
            return ChangeLanguageDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_PAGE_TYPE, pageType)
                    putString(ARG_PAGE_NAME, pageName)
                }
            }
        }
    }
}
