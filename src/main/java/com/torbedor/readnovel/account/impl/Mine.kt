package com.torbedor.readnovel.account.impl

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.runtime.ActivityStack
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.readnovel.account.api.model.LanguageChangeEvent
import com.torbedor.readnovel.account.impl.config.AccountConfig
import com.torbedor.readnovel.account.impl.config.ChangeLanguageConfig
import com.torbedor.readnovel.account.impl.dialog.ChangeLanguageDialog
import com.torbedor.readnovel.account.impl.repo.MineRepo
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.router.api.Router
import kotlinx.coroutines.launch

/**
 * The Me module: its tab, its pages and the app language the user picked. MineProvider forwards
 * every call here, so all instances share one language and one change event.
 */
object Mine {

    private const val PATH_MINE_FRAGMENT = "/main/mine/fragment/"
    private const val PATH_SETTINGS = "/main/account/page_settings"
    private const val PATH_VIP_AVATAR = "/main/account/vip_avatar"
    private const val FEEDBACK_CHAT_PAGE = "/abroad-mobile/readnovel/feedback-chat.html?type=account&feedbackid="

    private val languageChangeEvent = MutableLiveData<LanguageChangeEvent>()

    /** The picked language code, or null while the user has picked none. */
    fun getLanguage(): String? = ChangeLanguageConfig.selectedLanguageCode

    fun selectLanguage(language: String) {
        ChangeLanguageConfig.selectedLanguageCode = language
    }

    /**
     * Makes language the app language and tells the observers (MainActivity recreates itself in
     * it). Called on the main thread.
     */
    fun updateLanguage(language: String, fromDialog: Boolean = false) {
        ChangeLanguageConfig.selectedLanguageCode = language
        languageChangeEvent.value = LanguageChangeEvent(language, fromDialog)
    }

    fun onLanguageChangeEvent(): LiveData<LanguageChangeEvent> = languageChangeEvent

    fun showChangeLanguageDialog(activity: Activity, source: String, sourceName: String) {
        val fragmentActivity = activity as? FragmentActivity ?: return
        ChangeLanguageDialog.newInstance(source, sourceName)
            .show(fragmentActivity.supportFragmentManager, "ChangeLanguageDialog")
    }

    val mineFragment: Fragment?
        get() = Router.getInstance().getFragment(PATH_MINE_FRAGMENT)

    val mineFragmentName: String
        get() = "我的"

    val mineFragmentType: String
        get() = "mine"

    fun startSettingPage(activity: Activity) {
        Router.getInstance().build(PATH_SETTINGS).navigation(activity)
    }

    /** Opens a feedback ticket and then its chat page; nothing opens when no ticket is made. */
    fun startHelpPage() {
        val activity = ActivityStack.getInstance().topActivity as? FragmentActivity ?: return
        activity.lifecycleScope.launch {
            val ticket = MineRepo().createFeedBack() ?: return@launch
            RouteDispatcher.dispatch(http().getHostPath(IHttp.Host.H5) + FEEDBACK_CHAT_PAGE + ticket.feedbackId)
        }
    }

    fun startTermsPage() {
        RouteDispatcher.dispatch(BuildConfigProvider.termsH5Url)
    }

    fun startPrivacyPage() {
        RouteDispatcher.dispatch(BuildConfigProvider.privacyH5Url)
    }

    fun startVipAvatarPage(activity: Activity) {
        Router.getInstance().build(PATH_VIP_AVATAR).navigation(activity)
    }

    fun hasClickedNotificationSwitch(): Boolean = AccountConfig.getNotificationSwitchClickTime() > 0
}
