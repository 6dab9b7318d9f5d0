/*
 * Starts the Google Mobile Ads SDK once and handles user consent, so that several partner ad SDKs
 * get consent only after privacy is agreed. init loads a stored test device ID in debug builds.
 * doInit then sets Mintegral consent, initializes MobileAds and records the shared init flag.
 * Consent comes from the UMP flow: initPrivacy requests consent info, checkPrivacy shows the form,
 * and either may call agreePrivacy. initOtherSDKsAtLast is reached from both the MobileAds
 * callback and agreePrivacy, and does nothing until hasAgreePrivacy is set, so those two may
 * finish in either order.
 */
package com.cy.sdk.admob.init

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import com.cy.common.base.context.APPContext
import com.cy.common.base.context.SDKContext
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.lifecycle.CYActivityLifecycleCallbacks
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.common.base.util.SDKSP
import com.cy.library.logger.ADLog
import com.google.ads.mediation.inmobi.InMobiConsent
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.inmobi.sdk.InMobiSdk
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.moloco.sdk.publisher.privacy.MolocoPrivacy
import com.unity3d.ads.metadata.MetaData

import io.bidmachine.BidMachine

import kotlinx.coroutines.flow.MutableStateFlow

import net.premiumads.sdk.adapter.PremiumAdsAdapter

import org.json.JSONException
import org.json.JSONObject

import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.ConsentOptions

class AdMobSDKInit {
    companion object {
        private const val TAG = "sdk_init_admob"
        const val KEY_AdMobTestDeviceId = "AdMobTestDeviceId"
        /**
         * Filled by init only in debug builds, from the value saved under KEY_AdMobTestDeviceId.
         * It stays empty otherwise, and both doInit and initPrivacy read it.
         */
        private var AdMobTestDeviceId = ""

        /**
         * Set only by agreePrivacy and never cleared. It is read in initOtherSDKsAtLast, which
         * runs from SDK callbacks as well as from direct calls.
         */
        @Volatile
        private var hasAgreePrivacy = false
        /**
         * Holds the flow passed to the last doInit that went past its guard. It is null until
         * then.
         */
        private var initStatus: MutableStateFlow<Boolean>? = null
        fun setADMuted(muted: Boolean) {
            ADLog.i(TAG, "setADMuted:$muted, initStatus:${initStatus?.value}")
            // Muting is applied only when the stored flow reads true, that is after doInit has
            // run. Calls made earlier are dropped, not queued.
            if (initStatus?.value == true) {
                MobileAds.setAppMuted(muted)
            }
        }

        fun setTestDeviceId(id: String?) {
            ADLog.i(TAG, "setTestDeviceId:$id")
            SDKSP.setString(KEY_AdMobTestDeviceId, id)
        }

        fun getTestDeviceId(): String? {
            val string = SDKSP.getString(KEY_AdMobTestDeviceId, null)
            ADLog.i(TAG, "getTestDeviceId:$string")
            return string
        }

        @SuppressLint("MissingPermission")
        private fun doInit(
            source: String,
            context: Context,
            initConfig: CYInitConfig,
            _initStatus: MutableStateFlow<Boolean>
        ) {
            // A repeat call with a flow that already reads true returns at once, so
            // MobileAds.initialize and the debug configuration run once per flow.
            if (_initStatus.value) {
                return
            }
            initMintegral();
            val sdkContext = SDKContext
            // In debug builds only, registers the test device ID (which may be empty) with
            // MobileAds before initialize, and turns on the PremiumAds adapter's debug mode.
            if (sdkContext.isDebug()) {
                val testDeviceIds =
                    listOf(AdMobTestDeviceId)
                val configuration =
                    RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
                MobileAds.setRequestConfiguration(configuration)

                PremiumAdsAdapter.setDebug(true)
            }
            ADLog.i(TAG, "init start  version:${MobileAds.getVersion()}")
            // The completion callback logs each adapter's status, turns on partner debug logging
            // in debug builds, tries the partner consent step, and then notifies the custom
            // controller.
            MobileAds.initialize(context) { status ->
                ADLog.i(TAG, "initializeStatus:$status")
                logAdapterStatus(status)
                if (sdkContext.isDebug()) {
                    BidMachine.setTestMode(true)
                    BidMachine.setLoggingEnabled(true)
                    InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG)
                }
                initOtherSDKsAtLast("AdMobInited")
                sdkContext.getCYCustomController().onAdMobInitializationComplete()
            }
            // The flag is set right after initialize is requested, not inside its callback, so
            // initStatus reads true while adapters may still be starting.
            this@Companion.initStatus = _initStatus
            _initStatus.value = true
            ADLog.i(TAG, "init end  ")
        }

        private fun initMintegral() {
            MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(APPContext.application, 1);
        }

        fun init(
            source: String,
            context: Context,
            initConfig: CYInitConfig,
            initStatus: MutableStateFlow<Boolean>
        ) {

            if (SDKContext.isDebug()) {
                val strings = getTestDeviceId()
                if (strings.isNullOrBlank()) {
                    AdMobTestDeviceId = ""
                } else {
                    AdMobTestDeviceId = (strings)
                }

            }
            ADLog.i(TAG, "init normal  AdmobTestDeviceId:$AdMobTestDeviceId")
            // The ID must be loaded before doInit, because doInit reads it when it builds the
            // request configuration.
            doInit(source, context, initConfig, initStatus)
        }

        private fun logAdapterStatus(initializationStatus: InitializationStatus) {
            val statusMap: Map<String, AdapterStatus> = initializationStatus.getAdapterStatusMap()
            for ((key, value) in statusMap) {
                ADLog.i(
                    TAG,
                    "Adapter: $key, Status: ${value.description}, Latency: ${value.latency}ms"
                )
            }
        }

        fun checkPrivacy(activity: Activity?) {
            // Falls back to the currently tracked activity. If neither is available, the check is
            // skipped silently.
            val ac = activity ?: CYActivityLifecycleCallbacks.currentActivity
            if (ac == null) {
                return
            }
            val consentInformation = UserMessagingPlatform.getConsentInformation(ac)
            if (consentInformation.isConsentFormAvailable) {
                ADLog.d(TAG, "Consent form is available. Loading form.")
                // Only a null error counts as agreement. A failed load or show leaves
                // hasAgreePrivacy false and the partner SDKs without consent.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(ac) { loadAndShowError ->
                    if (loadAndShowError != null) {
                        // Consent form failed to load or show
                        ADLog.e(TAG, "Consent form load/show failed: ${loadAndShowError.message}")
                    } else {
                        // Consent form was loaded and shown successfully or not required.
                        ADLog.i(TAG, "Consent form shown successfully.")
                        agreePrivacy()
                    }
                }
            } else {
                // This branch only logs: no consent is recorded and no SDK is initialized here.
                ADLog.w(TAG, "Consent form is not available. Proceeding with Ads SDK init.")
            }
        }

        /**
         * Sets the flag first so that the initOtherSDKsAtLast call right after it passes its
         * guard. It then passes GDPR agreement on to the custom controller and the provider
         * manager.
         */
        private fun agreePrivacy() {
            hasAgreePrivacy = true
            initOtherSDKsAtLast("agreePrivacy")
            SDKContext.getCYCustomController().agreeGDPR()
            SDKProviderManager.agreeGDPR()
        }

        private fun initOtherSDKsAtLast(from: String) {
            ADLog.i(TAG, "initOtherSDKsAtLast from:$from, hasAgreePrivacy:$hasAgreePrivacy")
            // Before agreement this returns at once. It runs again when agreePrivacy is called,
            // and after agreement it can run once from each of its two callers.
            if (!hasAgreePrivacy) {
                return
            }
            initUnity()
            initMoloco()
            initInmobi()
            initBigo()
        }

        private fun initBigo() {
            // Both GDPR and COPPA are set to true; APPContext.application must be non-null
            // here or this throws.
            BigoAdSdk.setUserConsent(
                APPContext.application!!,
                ConsentOptions.GDPR,
                true
            );
            BigoAdSdk.setUserConsent(
                APPContext.application!!,
                ConsentOptions.COPPA,
                true
            );
        }

        private fun initUnity() {
            val metaData = MetaData(APPContext.application)
            metaData["gdpr.consent"] = true
            metaData.commit()
        }

        private fun initMoloco() {
            MolocoPrivacy.setPrivacy(MolocoPrivacy.PrivacySettings(true))
        }

        private fun initInmobi() {
            val consentObject: JSONObject = JSONObject()
            // If either put throws, the exception is printed and updateGDPRConsent still runs with
            // whatever keys were added.
            try {
                consentObject.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true)
                consentObject.put("gdpr", "1")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            InMobiConsent.updateGDPRConsent(consentObject);
        }


        fun initPrivacy(activity: Activity) {
            val params = ConsentRequestParameters.Builder()
            // Debug builds force the EEA geography for the stored test device. AdMobTestDeviceId
            // is empty unless init ran first.
            if (SDKContext.isDebug()) {
                val debugSettings = ConsentDebugSettings.Builder(activity)
                    .addTestDeviceHashedId(
                        AdMobTestDeviceId
                    )
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .build()
                params.setConsentDebugSettings(debugSettings)
            }
            val consentRequestParameters = params.build()
            val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
            consentInformation.requestConsentInfoUpdate(
                activity,
                consentRequestParameters,
                ConsentInformation.OnConsentInfoUpdateSuccessListener {
                    ADLog.i(
                        TAG, "Consent info updated successfully. consentStatus:${
                            consentInformation.consentStatus
                        }"
                    )
                    // Any status other than REQUIRED counts as agreement. When it is REQUIRED,
                    // agreement waits for checkPrivacy's form flow. The failure listener below
                    // only logs.
                    if (consentInformation.consentStatus != ConsentInformation.ConsentStatus.REQUIRED) {
                        agreePrivacy()
                    }
                },
                ConsentInformation.OnConsentInfoUpdateFailureListener { requestConsentError ->
                    ADLog.e(TAG, "Consent info update failed: ${requestConsentError.message}")
                })
        }
    }


}
