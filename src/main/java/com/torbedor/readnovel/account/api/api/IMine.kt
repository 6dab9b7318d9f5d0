/*
 * Declares the Me module's service. Callers look it up with the companion's insOrNull at PATH,
 * then read or change the app language, observe its change event, get the Me tab fragment, and
 * open the settings, help, terms, privacy and VIP avatar pages.
 */
package com.torbedor.readnovel.account.api.api

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.torbedor.readnovel.account.api.model.LanguageChangeEvent
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/** The Me module: its tab, its pages and the user's app language. */
interface IMine : IProvider {

    companion object {
        /**
         * MineProvider registers under this same path, which is how insOrNull finds it.
         */
        const val PATH = "/main/mine/mine/"

        @JvmStatic
        fun insOrNull() = PATH.insOrNull<IMine>()
    }

    /** The selected app language code, e.g. "EN-US" or "ZH-TW". */
    fun getLanguage(): String?
    fun updateLanguage(language: String)
    /**
     * In Mine, this stores the code without raising a change event, whereas updateLanguage also
     * posts one.
     */
    fun selectLanguage(language: String)
    fun onLanguageChangeEvent(): LiveData<LanguageChangeEvent>
    fun showChangeLanguageDialog(activity: Activity, source: String, sourceName: String)

    val mineFragment: Fragment?
    val mineFragmentName: String?
    val mineFragmentType: String?

    fun startSettingPage(activity: Activity)
    fun startHelpPage()
    fun startTermsPage()
    fun startPrivacyPage()
    fun startVipAvatarPage(activity: Activity)
    fun hasClickedNotificationSwitch(): Boolean
}
