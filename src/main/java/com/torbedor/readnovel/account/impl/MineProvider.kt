/*
 * Answers IMine lookups at IMine.PATH. All state lives in Mine and its config stores, so a
 * provider holds none and any number of them may exist.
 */
package com.torbedor.readnovel.account.impl

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.account.api.model.LanguageChangeEvent
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider

/**
 * Router entry for the path IMine.insOrNull looks up. Every instance forwards to the Mine
 * singleton.
 */
@Module("business_account_impl")
@Provider(path = IMine.PATH)
class MineProvider : IMine {

    /**
     * A reference to the object; the language itself is kept in ChangeLanguageConfig, not here.
     */
    private val delegate = Mine

    override fun getLanguage(): String? = delegate.getLanguage()

    /**
     * IMine has no fromDialog parameter, so events raised through this entry always carry
     * fromDialog = false.
     */
    override fun updateLanguage(language: String) = delegate.updateLanguage(language)

    /**
     * Stores the code only; observers of onLanguageChangeEvent hear nothing until updateLanguage
     * runs.
     */
    override fun selectLanguage(language: String) = delegate.selectLanguage(language)

    override fun onLanguageChangeEvent(): LiveData<LanguageChangeEvent> = delegate.onLanguageChangeEvent()

    override fun showChangeLanguageDialog(activity: Activity, source: String, sourceName: String) =
        delegate.showChangeLanguageDialog(activity, source, sourceName)

    /**
     * Mine performs a fresh router lookup on every read of this property.
     */
    override val mineFragment: Fragment?
        get() = delegate.mineFragment

    override val mineFragmentName: String
        get() = delegate.mineFragmentName

    override val mineFragmentType: String
        get() = delegate.mineFragmentType

    override fun startSettingPage(activity: Activity) = delegate.startSettingPage(activity)

    override fun startHelpPage() = delegate.startHelpPage()

    override fun startTermsPage() = delegate.startTermsPage()

    override fun startPrivacyPage() = delegate.startPrivacyPage()

    override fun startVipAvatarPage(activity: Activity) = delegate.startVipAvatarPage(activity)

    /**
     * True once AccountConfig holds a notification-switch click time above 0.
     */
    override fun hasClickedNotificationSwitch(): Boolean = delegate.hasClickedNotificationSwitch()
}
