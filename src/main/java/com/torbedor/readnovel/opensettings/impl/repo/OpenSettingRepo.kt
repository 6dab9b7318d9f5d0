/*
 * Fetches the app's startup settings from the server and spreads the response into local storage,
 * global switches and optional feature providers. getAppSettingInfo runs on the IO dispatcher,
 * sends a GET to the app_init endpoint and, when a response parses, applies login content, switch
 * flags, home tab config, languages, base gear pricing, package modes and payment and share
 * limits. Each run reports a home tab outcome to OpenSettings. Completion is flagged in a finally
 * block, so waiters are released after success, a null response or an exception.
 */
package com.torbedor.readnovel.opensettings.impl.repo

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.language.LanguageUtils
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.firebase.FirebaseAnalyticsHelper
import com.torbedor.readnovel.main.api.HomeTabConfigValidator
import com.torbedor.readnovel.main.api.IReviewProvider
import com.torbedor.readnovel.opensettings.api.HomeTabFetchResult
import com.torbedor.readnovel.opensettings.impl.OpenSettings
import com.torbedor.readnovel.opensettings.impl.TrackLimitSwitch
import com.torbedor.readnovel.opensettings.impl.model.OpenSetting
import com.torbedor.readnovel.opensettings.impl.storage.OpenStorage
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.NetworkUtil
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.share.api.IShareProvider

import app.runtime.AppContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 开关信息请求
 *
 */
class OpenSettingRepo {

    /**
     * Set to true only in the finally block. It is never reset, so after the first run it stays
     * true even while a later call is still in flight.
     */
    var hasOpenSettingRequestCompleted = false

    /**
     * Serializes parts of the response into JSON strings kept in OpenStorage.
     */
    private var gson: Gson = GsonBuilder().create()

    //获取开关信息
    suspend fun getAppSettingInfo(): Unit = withContext(Dispatchers.IO) {
        // The outer try exists only for its finally. The inner catch handles any Exception, so
        // completion is still marked when the request or any step of applying the response throws.
        try {
            try {
                ILog.d("IOpenSettings", "客户端启动信息获取")
                val gaid = NetworkUtil.getGaid()
                // getOrNull turns a failed request into null. That case skips the let block and is
                // recorded as REQUEST_FAILED further down.
                val openSetting = httpGeneric<OpenSetting>(http().getHostPath() + "/bookstore/open/app_init") {
                    method = Method.GET
                    params = mutableMapOf(
                        "keys" to "audit",
                        "put_user" to GlobalSwitch.buildPutUserStringParam(),
                        "gaid" to gaid
                    )
                }.getOrNull()
                openSetting?.let {
                    ILog.d("IOpenSettings", "客户端启动信息: $it")

                    it.login?.let {
                        // The login content is re-serialized to JSON before it is stored, rather
                        // than kept as an object.
                        OpenStorage.fbContent = gson.toJson(it.content)
                    }

                    it.switch?.let { switch ->
                        OpenStorage.priceLineSwitch = switch.priceLine
                        // String flags count as on only when they equal "1". Any other value,
                        // including null, turns the feature off.
                        IReviewProvider.insOrNull()?.updateReviewDialogData(switch.positiveReviewPopup == "1", it.popupRule)
                        OpenStorage.forceRegisterAccountIgnoreLocalAccountSwitch = switch.forceRegisterAccountIgnoreLocalAccount == "1"
                        OpenStorage.fixDownloadChapterAndResource = switch.openDownloadBook == "1"
                        OpenStorage.setFeedbackVisible("account_login_page", switch.accountLoginPage)
                        OpenStorage.setFeedbackVisible("my_reading_page", switch.myReadingPage)
                        OpenStorage.setFeedbackVisible("my_wallet_page", switch.myWalletPage)
                        OpenStorage.setFeedbackVisible("settings_page", switch.settingsPage)
                        OpenStorage.setFeedbackVisible("vip_tab_page", switch.vipTabPage)
                        OpenStorage.setFeedbackVisible("app_cancel", switch.appCancel)
                        // This flag is inverted: the style is shown unless putInStyle is "1".
                        AppConfig.showPutUsrStyleSwitch = switch.putInStyle != "1"
                        TrackLimitSwitch.updateLimitTrackEventSwitch(switch.techLog)
                        GlobalSwitch.audit = switch.audit
                        // A missing phReview falls back to "0".
                        GlobalSwitch.phReview = switch.phReview ?: "0"
                        FirebaseAnalyticsHelper.updatePutGoogleControl(switch.putGoogleControl)
                        // The cancel config is sent only when both switch and vipConfig are
                        // present. Each missing sign-pop flag defaults to "0".
                        it.vipConfig?.let { cancelConfig ->
                            IVipProvider.instOrNull()?.vipCancelConfig(
                                switch.paypalSignPop ?: "0",
                                cancelConfig.paypalCancelAwaitDays,
                                switch.payermaxSignPop ?: "0",
                                cancelConfig.payermaxCancelAwaitDays,
                                switch.antomSignPop ?: "0",
                                cancelConfig.antomCancelAwaitDays,
                                switch.airwallexSignPop ?: "0",
                                cancelConfig.airwallexCancelAwaitDays,
                                switch.adyenSignPop ?: "0",
                                cancelConfig.adyenCancelAwaitDays,
                            )
                        }
                    }
                    val homeTabResponse = it.homeTabList
                    // A valid config is both reported and cached as JSON. An invalid one is only
                    // reported, so any previously cached config stays in storage.
                    if (HomeTabConfigValidator.isValid(homeTabResponse)) {
                        OpenSettings.updateCurrentLaunchHomeTabFetchResult(HomeTabFetchResult.FRESH_VALID, homeTabResponse)
                        OpenStorage.cachedHomeTabConfigJson = gson.toJson(homeTabResponse)
                    } else {
                        OpenSettings.updateCurrentLaunchHomeTabFetchResult(HomeTabFetchResult.RESPONSE_INVALID)
                    }
                    // A missing key overwrites the stored value with an empty string.
                    OpenStorage.shortChannelKey = it.shortChannelKey ?: ""
                    it.languageList?.let { languageList ->
                        if (languageList.isNotEmpty())
                            // An empty list leaves the stored languageJson untouched, but the
                            // first-launch check below still runs against it.
                            OpenStorage.languageJson = gson.toJson(languageList)
                        if (AppConfig.isFirstLaunch) {
                            val language = IMine.insOrNull()?.getLanguage()
                            // On first launch, a non-default user language missing from the server
                            // list is reset to the default. The match ignores case. Example:
                            // language "fr" with codes "en" and "es" finds nothing, so the default
                            // is applied on the Main dispatcher. With an empty list, every
                            // non-default language is reset.
                            if (language != LanguageUtils.defaultLanguage) {
                                val find = languageList.find { item ->
                                    item.code?.equals(language, true) == true
                                }
                                if (find == null) {
                                    withContext(Dispatchers.Main) {
                                        IMine.insOrNull()?.updateLanguage(LanguageUtils.defaultLanguage)
                                    }
                                }
                            }
                        }
                    }
                    it.baseGear?.let { baseGear ->
                        val bgId = baseGear.feeId
                        // Both conditions must hold. A blank feeId or a price of zero or below
                        // skips setting the price and the product prefetch.
                        if (!bgId.isNullOrBlank() && baseGear.price > 0) {
                            IBilling.instOrNull()?.setBaseGearPrice(baseGear.price)
                            IBilling.instOrNull()?.prefetchProductDetails(AppContext.getContext(), mutableListOf(bgId),
                                1111)
                        }
                    }
                    // Entries are added to pkgModeConfig without clearing it first.
                    it.pkgModeList?.let { modeList ->
                        modeList.forEach { mode ->
                            GlobalSwitch.pkgModeConfig.add(Pair(mode.id, mode.mode))
                        }
                    }
                    // These three limits are passed on whenever a response parsed, with whatever
                    // values the fields hold.
                    IPayProvider.instOrNull()?.setRepeatedPaymentCountdown(it.dupOrderCountdown)
                    IBilling.instOrNull()?.setPaymentPollingTimeoutSeconds(it.paymentPollingSeconds)
                    IShareProvider.instOrNull()?.let { provider ->
                        provider.setShareBookTotalCountPerWeek(it.shareBookMaxCount)
                    }
                }
                // Only a null response reaches this line. A thrown exception is handled in the
                // catch instead.
                if (openSetting == null) {
                    OpenSettings.updateCurrentLaunchHomeTabFetchResult(HomeTabFetchResult.REQUEST_FAILED)
                }
            }catch (e: Exception) {
                ILog.e("IOpenSettings", "getAppSettingInfo Exception", e)
                // A thrown exception, like a null response, is recorded as REQUEST_FAILED.
                OpenSettings.updateCurrentLaunchHomeTabFetchResult(HomeTabFetchResult.REQUEST_FAILED)
            }
        } finally {
            // The field is set before OpenSettings is notified, so anything reacting to the
            // notification already sees it as true.
            hasOpenSettingRequestCompleted = true
            OpenSettings.markOpenSettingRequestCompleted()
        }
    }
}
