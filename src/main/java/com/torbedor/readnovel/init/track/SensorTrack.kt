/*
 * Sends analytics events to SensorEventTracker and keeps the page context that goes with them.
 * trackEvent answers four internal page and JS events in place, and sends every other event
 * through doTrackEvent. doTrackEvent adds the previous page, a tracking type derived from the
 * event name, and drops blank strings. initTracker configures the tracker, registers static super
 * properties and a dynamic provider backed by initTrackerProps, links login to the account name,
 * and fetches the advertising id in the background. The observer on onResumedPage fills
 * lastResumePageName and lastResumePageType, while gaid, incrementId and the cached install time
 * are shared between setup and the per-call properties.
 */
package com.torbedor.readnovel.init.track

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.torbedor.analytics.SensorsDataAPI
import com.torbedor.app.analytics.SensorEventConfig
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.device.api.IDevice
import com.torbedor.app.log.api.ILog
import com.torbedor.app.device.api.device
import com.torbedor.app.net.param
import com.torbedor.app.track.IPageTrack
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.ITracker
import com.torbedor.app.track.defaultBubbleStrategy
import com.torbedor.app.track.putIfAbsent
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.appsflyer.AppsFlyerManager
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.init.AppInitializer
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.GlobalSwitch

import identifier.DeviceIdentifiers

import tracking.SkippedTrackPage

import app.runtime.HashUtils
import app.runtime.ToastUtils

import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

object SensorTrack : ITracker {

    private const val TAG = "ZYTrack"

    const val KEY_PAGE = "page"

    /*
     * track caches
     */
    val sessionId: String by lazy { createSessionId() }
    /**
     * initTrackerProps reads and advances this on each call, so values start at 0 and rise by one.
     */
    val incrementId: AtomicLong = AtomicLong()
    /**
     * This stays null until the background lookup in initTracker finishes, and stays null for good
     * if that lookup fails; putIfNotEmpty then leaves gaid out.
     */
    private var gaid: String? = null
    /**
     * A value of 0 means the time has not been read yet or the read failed, so
     * getAppFirstInstallTime tries again.
     */
    private var FIRST_INSTALL_TIME: Long = 0

    // Remembers the previously resumed page as the "from" page of later events.
    private var onResumedPage: ITrackPage? by Delegates.observable(
        null,
    ) { _, oldValue, newValue ->
        if (oldValue != null) {
            // Only a non-null old page is copied. After resuming A and then B, the from page is A,
            // and the first resume leaves both fields null.
            lastResumePageName = oldValue.pageName
            lastResumePageType = oldValue.pageType
        }
    }

    private var lastResumePageName: String? = null
    private var lastResumePageType: String? = null

    //////////////////////////////////////////////////////
    // Public APIs
    //////////////////////////////////////////////////////

    /**
     * Handles the internal page/JS events; every other event is tracked.
     */
    override fun trackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?,
        flush: Boolean,
    ) {
        // These four names return without tracking anything. The get events write into params in
        // place, so null params make them do nothing.
        when (event) {
            "__js_event_get_page_info" -> {
                params?.putIfAbsent(KEY_PAGE, lastResumePageName)
                params?.putIfAbsent("pageType", lastResumePageType)
                params?.putIfAbsent("session_id", AppInitializer.sessionId)
                params?.putIfAbsent("project", BuildConfigProvider.sensorProjectName)
                params?.putIfAbsent("idfa", device().getAndroidId(true))

                return
            }

            "__js_event_set_page_info" -> {
                // The trackable itself is treated as the page, so state changes only if it is an
                // ITrackPage and not a SkippedTrackPage.
                onPageResume(trackable)
                return
            }

            "__js_event_get_sensors_data" -> {
                params?.putIfAbsent("incrementId", AppInitializer.getIncrementIdAndIncrement())
                return
            }

            "__event_page_on_resume" -> {
                if (trackable is IPageTrack) {
                    onPageResume(trackable.getTrackPage())
                }
                return
            }
        }

        // For all other events, null params become a fresh JSONObject, and the flush flag decides
        // whether doTrackEvent flushes.
        doTrackEvent(trackable, event, params ?: JSONObject(), flush)
    }

    //////////////////////////////////////////////////////
    // Internal Inner Functions
    //////////////////////////////////////////////////////

    private fun doTrackEvent(
        page: ITrackable,
        event: String,
        props: JSONObject,
        useNonTrackableSwitch: Boolean,
    ) {
        defaultBubbleStrategy(page, event, props)

        props.putIfNotEmpty("from_page", lastResumePageName)
        props.putIfNotEmpty("from_page_type", lastResumePageType)
        props.putIfNotEmpty("tracking_type", event.getTrackingType())

        // Runs after the additions above, so a blank value from any earlier step is dropped too.
        props.removeEmptyValue()

        // In debug builds, a failure while logging is shown as a toast and does not stop the event
        // from being tracked.
        if (BuildConfigProvider.debug()) {
            try {
                debugTrack(event, props)
            } catch (e: Exception) {
                ToastUtils.centerShow(event + " 埋点异常，" + e.message)
            }
        }

        SensorEventTracker.trackEvent(event, props)

        // When set, queued events are flushed right after this one is queued.
        if (useNonTrackableSwitch) {
            SensorEventTracker.flush()
        }
    }

    private fun debugTrack(event: String, props: JSONObject) {
        ILog.d(TAG, "$event $props")
    }

    // Maps an event name to its tracking type.
    private fun String.getTrackingType(): String {
        // Exact names are checked before patterns, and patterns in this order. For example,
        // task_toufang_read_time gives toufang, not time; click_book_content gives element_click;
        // enter_home_page gives page_exposure.
        return when {
            "init_app" == this -> "init"
            "task_connection_getorderid" == this -> "con"
            "pop_window" == this -> "popwindow"
            "click_window" == this -> "clickwindow"
            this.startsWith("task_toufang_") -> "toufang"
            this.endsWith("_time") -> "time"
            this.startsWith("click_") && this.endsWith("_content") -> "element_click"
            this.startsWith("get_") && this.endsWith("_content") -> "element_exposure"
            this.startsWith("enter_") && this.endsWith("_page") -> "page_exposure"
            else -> "other"
        }
    }

    /**
     * Builds a fresh object on each call with the current time, the next incrementId, device ids,
     * locale, login state and ad ids.
     */
    private fun initTrackerProps(device: IDevice, account: IAccount): JSONObject {
        val ins = JSONObject()

        ins.putIfAbsent("event_ms", System.currentTimeMillis())
        ins.putIfAbsent("increment_id", incrementId.getAndIncrement())

        // Uses p3 when the IMain instance exists, and otherwise falls back to a string built
        // around versionCode.
        ins.putIfNotEmpty("inner_version", IMain.insOrNull()?.p3 ?: ("104" + BuildConfigProvider.versionCode + "64"))
        ins.putIfNotEmpty("oaid", device.getOaId(true))
        ins.putIfNotEmpty("android_id", device.getAndroidId(true))
        ins.putIfNotEmpty("imei", DeviceIdentifiers.getIMEI())
        ins.putIfNotEmpty("imei_v2", DeviceIdentifiers.getIMEI_2())

        // Lowercasing with Locale.ROOT keeps the result the same whatever the device locale is.
        ins.putIfAbsent("language", Locale.getDefault().language.lowercase(Locale.ROOT))
        ins.putIfNotEmpty("app_lang", IMine.insOrNull()?.getLanguage())
        ins.putIfAbsent("timezone", TimeZone.getDefault().id.lowercase(Locale.ROOT))

        ins.putIfAbsent("is_login", account.isLogin())
        ins.putIfAbsent("login_id", account.name)
        ins.putIfAbsent("login_type", account.getLoginBy().name)

        ins.putIfNotEmpty("gaid", gaid)
        ins.putIfNotEmpty("af_id", AppsFlyerManager.getAppsFlyerUID())

        ins.putIfAbsent("is_toufang_style", GlobalSwitch.isShowPutUsrStyle)

        return ins
    }

    /**
     * Nothing happens when the page is unchanged, is a SkippedTrackPage or is not an ITrackPage.
     * Any other assignment fires the observer.
     */
    private fun onPageResume(page: Any?) {
        if (onResumedPage != page) {
            if (page is SkippedTrackPage) return
            if (page is ITrackPage) onResumedPage = page
        }
    }

    /**
     * Observes liveName; an empty name is ignored, so clearing the name never calls login.
     */
    private fun onInitTrackerLogin(name: String) {
        if (!name.isNullOrEmpty()) {
            SensorEventTracker.login(name)
            SensorsDataAPI.sharedInstance().identify(name)
        }
    }

    /**
     * The first success is cached. A failure prints the stack trace and returns 0, so the next
     * call reads again.
     */
    private fun getAppFirstInstallTime(context: Context): Long {
        val flags = 0
        if (FIRST_INSTALL_TIME > 0) return FIRST_INSTALL_TIME

        try {
            val pi: PackageInfo =
                context.packageManager.getPackageInfo(context.packageName, flags)
            FIRST_INSTALL_TIME = pi.firstInstallTime
            return FIRST_INSTALL_TIME
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0L
    }

    /**
     * Null or empty values are skipped, and the rest go through param() before they are stored.
     */
    private fun JSONObject.putIfNotEmpty(key: String, value: String?) {
        if (!value.isNullOrEmpty()) putIfAbsent(key, value.param())
    }

    /**
     * Only String values that are blank are removed; numbers and booleans stay. An exception on
     * one key is swallowed and the loop moves on.
     */
    private fun JSONObject.removeEmptyValue() {
        val it = this.keys()
        while (it.hasNext()) {
            val k = it.next()
            kotlin.runCatching {
                val v = this.opt(k) as? String
                if (v != null && v.isBlank()) {
                    it.remove()
                }
            }
        }
    }

    /**
     * Computed once through the lazy sessionId. It hashes a random UUID plus the current millis
     * with SHA-256, and if hashing throws, the unhashed string is used.
     */
    private fun createSessionId(): String {
        try {
            return HashUtils.getSHA256(UUID.randomUUID().toString() + System.currentTimeMillis())
        } catch (exception: Exception) {
            return UUID.randomUUID().toString() + System.currentTimeMillis()
        }
    }

    fun initTracker(app: Application) {
        SensorEventTracker.init(
            app = app,
            config = SensorEventConfig(
                baseUrl = if (BuildConfigProvider.debug()) BuildConfigProvider.urlSensorSandbox else BuildConfigProvider.urlSensor,
                enableLog = false,
                ignoreAutoTrackActivities = listOf("dev_Get_Up_Lt", "\$SignUp"),
            ),
        )
        // The dynamic provider below reuses these captured instances.
        val device = device()
        val account = account()

        /*
         * init tracker props
         */
        val props = JSONObject()

        val netAppPlatformId = BuildConfigProvider.netAppPlatformId

        // These static properties are registered once; empty values are left out, while is_publish
        // is always added.
        props.putIfNotEmpty("\$app_id", BuildConfigProvider.packageName)
        props.putIfNotEmpty("app_id", netAppPlatformId)
        props.putIfNotEmpty("brand", Build.BRAND)
        props.putIfNotEmpty("\$project", BuildConfigProvider.sensorProjectName)
        props.putIfNotEmpty("\$os", "Android")
        props.putIfNotEmpty("app_package", BuildConfigProvider.packageName)
        props.putIfNotEmpty("\$app_version", BuildConfigProvider.versionName)
        props.putIfNotEmpty("version_code", BuildConfigProvider.versionCode)
        props.putIfNotEmpty("app_platform", BuildConfigProvider.platformId)
        props.putIfNotEmpty("session_id", sessionId)
        props.putIfNotEmpty("os", "Android")
        props.putIfNotEmpty("mcc", device().mcc)
        props.putIfNotEmpty("mnc", device().mnc)
        props.putIfNotEmpty("channel_id", BuildConfigProvider.customerId)
        props.putIfAbsent("is_publish", BuildConfigProvider.publish())
        // A failed lookup still sends "0", because that string is not empty.
        props.putIfNotEmpty("first_install_time", getAppFirstInstallTime(app).toString())

        SensorEventTracker.registerSuperProperties(props)

        // The lambda reads gaid on each call, so once the background lookup finishes, later
        // properties include it.
        SensorEventTracker.registerDynamicSuperProperties({
            initTrackerProps(device, account)
        })

        // With no name yet, the observer waits for liveName. observeForever has no lifecycle owner
        // and is not removed here.
        if (account.name.isEmpty()) {
            account()
                .liveName
                .observeForever(::onInitTrackerLogin)
        } else {
            SensorEventTracker.login(account.name)
        }

        // Slow lookups run off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // runCatching turns any failure of the advertising id lookup into null.
            gaid = runCatching { AdvertisingIdClient.getAdvertisingIdInfo(app).id }.getOrNull()
        }
    }
}
