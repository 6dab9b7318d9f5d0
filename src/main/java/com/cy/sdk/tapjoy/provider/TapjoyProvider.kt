package com.cy.sdk.tapjoy.provider

import android.content.Context
import com.cy.common.base.constant.SDK
import com.cy.common.base.creative.incentivewall.IIncentiveWallEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.ISDKProvider
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import com.cy.sdk.tapjoy.incentivewall.TapjoyIncentiveWallFetcher
import com.tapjoy.TJConnectListener
import com.tapjoy.Tapjoy

/**
 * The Tapjoy platform: the offerwall (incentive wall). It connects with the SDK key of the
 * strategy's sdk_app_info, at init and again before a load while it is not connected (the key
 * comes with the first strategy).
 */
@Implementation(order = 3)
class TapjoyProvider : ISDKProvider() {

    override fun getSDKName(): String = SDK.Tapjoy.platform

    override fun getSDKVersion(): String = Tapjoy.getVersion()

    override fun init(context: Context, initConfig: CYInitConfig) {
        connect(context) {}
    }

    /** Connects with the strategy's SDK key; [onResult] hears whether it is connected. */
    fun connect(context: Context, onResult: (Boolean) -> Unit) {
        val sdkKey = CoreFactory.getStrategyManager()?.getSDKAppInfo(getSDKName())?.appId
        Tapjoy.connect(context, sdkKey, object : TJConnectListener {
            override fun onConnectSuccess() {
                ADLog.i(TAG, "onConnectSuccess")
                initStatus.value = true
                onResult(true)
            }

            override fun onConnectFailure(code: Int, message: String?) {
                ADLog.w(TAG, "onConnectFailure code:$code, message:$message")
                onResult(false)
            }
        })
    }

    override fun getIncentiveWallFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IIncentiveWallEntity>>? {
        return TapjoyIncentiveWallFetcher(loadParam, this)
    }

    companion object {
        private const val TAG = "sdk_init_tapjoy"
    }
}
