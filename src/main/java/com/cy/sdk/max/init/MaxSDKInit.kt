/*
 * Starts the AppLovin SDK with MAX mediation, using the app id that the strategy manager holds for
 * the given source. The caller's state flow is the only guard against starting it twice. In debug
 * builds, init reads a test device id from SDKSP and passes it on as a test advertising id. So
 * setTestDeviceId only takes effect if it is called before a later debug init. setUserId copies
 * the current user from the custom controller into the settings of the SDK instance for the
 * application context.
 */
package com.cy.sdk.max.init

import android.content.Context
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.cy.common.base.context.APPContext
import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.util.SDKSP
import com.cy.library.logger.ADLog
import kotlinx.coroutines.flow.MutableStateFlow

class MaxSDKInit {

    companion object{
        private const val TAG = "sdk_init_max"
        /**
         * SDKSP key that both setTestDeviceId and getTestDeviceId use.
         */
        const val KEY_MAXTestDeviceId = "MAXTestDeviceId"

        /**
         * Set by doInit only after the early-return check passes, so it stays null until the first
         * real init.
         */
        var sdk : AppLovinSdk? = null
        /**
         * Starts empty and is filled only by a debug init; a null or blank value leaves the test
         * device list unset.
         */
        private var MAXTestDeviceId:String? = ""

        fun init(
            source:String,
            context: Context,
            initConfig: CYInitConfig,
            isInit: MutableStateFlow<Boolean>
        ){
            ADLog.i(TAG, "init normal  ")
            if (SDKContext.isDebug()){
                // Outside debug builds this is not read, so the field keeps its previous value.
                MAXTestDeviceId = getTestDeviceId()
            }
            doInit(source,context,initConfig,isInit)
        }

        fun setTestDeviceId(id:String?){
            ADLog.i(TAG, "setTestDeviceId:$id")
            // Only stores the id; the SDK sees it the next time init runs in a debug build.
            SDKSP.setString( KEY_MAXTestDeviceId,id)
        }

        fun getTestDeviceId():String?{
            val testDeviceId=SDKSP.getString( KEY_MAXTestDeviceId,null)
            ADLog.i(TAG, "getTestDeviceId:$testDeviceId")
            return testDeviceId
        }

        fun setUserId(from:String?) {
            val userId = SDKContext.getCYCustomController().user
            ADLog.i(TAG, "setUserId from:${from}, user:${userId}")
            // Uses the application context rather than a caller-supplied one, so it can run
            // without a Context argument.
            AppLovinSdk.getInstance(APPContext.application)?.settings?.also {
                it.userIdentifier = userId
            }

        }

        private fun doInit(source:String,context: Context,initConfig: CYInitConfig,initStatus: MutableStateFlow<Boolean>) {
            // A flow that is already true skips everything, so the sdk field and configuration
            // from the first call stay in place.
            if(initStatus.value){
                return
            }
            // The !! throws if no strategy manager exists; appId may be null when the source has
            // no app info, and it goes to the builder unchecked.
            val strategyManager = CoreFactory.getStrategyManager()!!
            val appId = strategyManager.getSDKAppInfo(source)?.appId

            ADLog.i(TAG, "init start  version:${AppLovinSdk.VERSION}, appId:${appId}")
            val apploLovinSdkInitConfiguration = AppLovinSdkInitializationConfiguration.builder(appId).setMediationProvider(AppLovinMediationProvider.MAX)
                .also { builder ->
                    if(!MAXTestDeviceId.isNullOrBlank()){
                        builder.setTestDeviceAdvertisingIds(listOf(MAXTestDeviceId))
                    }
                }
                .build()
            val mAppLovinSdk = AppLovinSdk.getInstance(context)
            mAppLovinSdk.settings.setVerboseLogging(SDKContext.isDebug())
            // The callback runs later; the country-code check below is its only reaction besides
            // logging.
            mAppLovinSdk.initialize(apploLovinSdkInitConfiguration){
                ADLog.i(TAG, "initialize success, sdkConfig:${it}")
                val countryCode: String? = it?.countryCode
                // A missing country code is reported as an init failure
                if(countryCode.isNullOrBlank()){
                    MaxInitFailTechTrace(it?.toString()).report()
                }
            }

            this.sdk = mAppLovinSdk

            // Set right after initialize is called, without waiting for the callback, so a second
            // call returns early even while the first is still pending.
            initStatus.value = true
            ADLog.i(TAG, "init end  ")
        }
    }

}
