/*
 * Loads a Tapjoy offerwall placement as an incentive wall entity. realLoad requests at once when
 * Tapjoy is connected; otherwise it connects through the provider first and fails with
 * TapjoyIsNotConnected if that fails. request calls onRequest, gets the placement for the code id
 * and requests its content. A failed request, or a success with no content available, hands on a
 * CYError, and content ready hands on one entity, which the listener keeps to pass it show and
 * dismiss events.
 */
package com.cy.sdk.tapjoy.incentivewall

import android.app.Activity
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.context.APPContext
import com.cy.common.base.creative.incentivewall.BaseIncentiveWallEntity
import com.cy.common.base.creative.incentivewall.IIncentiveWallEntity
import com.cy.common.base.creative.incentivewall.IIncentiveWallListener
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.sdk.tapjoy.provider.TapjoyProvider
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.Tapjoy

/**
 * Tapjoy 积分墙加载器: requests the content of the placement named by the code id, connecting
 * first when the SDK is not connected.
 */
class TapjoyIncentiveWallFetcher(
    loadParam: FetcherLoadParam,
    private val provider: TapjoyProvider
) : BaseFetcher<IIncentiveWallEntity>(loadParam) {

    override fun needLoadAdOnUiThread(): Boolean = true

    override suspend fun realLoad(
        onSDKFetched: suspend (List<IIncentiveWallEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        // When connected, request runs and realLoad ends here, so connect is not tried.
        if (Tapjoy.isConnected()) return request(onSDKFetched, onSDKFail)
        provider.connect(APPContext.application!!) { connected ->
            if (connected) request(onSDKFetched, onSDKFail)
            else callbackRun { onSDKFail(CYError.Load.TapjoyIsNotConnected) }
        }
    }

    private fun request(
        onSDKFetched: suspend (List<IIncentiveWallEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        onRequest()
        var ad: TapjoyIncentiveWallAd? = null
        Tapjoy.getPlacement(codeId, object : TJPlacementListener {
            override fun onRequestSuccess(placement: TJPlacement) {
                onResponse()
                ADLog.i(TAG, "onRequestSuccess-> codeId: $codeId")
                // With content available nothing is handed on yet; the entity comes with
                // onContentReady, which does not call onResponse.
                if (!placement.isContentAvailable) callbackRun { onSDKFail(CYError.Load.TapjoyAdIsInvalid) }
            }

            override fun onContentReady(placement: TJPlacement) {
                // Stored so this placement's show and dismiss callbacks reach the entity.
                val wall = TapjoyIncentiveWallAd(placement, fetcherLoadParam).also { ad = it }
                callbackRun { onSDKFetched(listOf(wall)) }
            }

            override fun onRequestFailure(placement: TJPlacement, error: TJError) {
                onResponse()
                ADLog.e(TAG, "onRequestFailure, $error -> codeId: $codeId")
                callbackRun { onSDKFail(CYError.create(error.code.toString(), error.message)) }
            }

            override fun onContentShow(placement: TJPlacement) {
                ad?.onContentShow()
            }

            override fun onContentDismiss(placement: TJPlacement) {
                ad?.onContentDismiss()
            }
        }).requestContent()
    }

    /** Tapjoy 积分墙实体: valid while its placement's content is ready. */
    class TapjoyIncentiveWallAd(private val placement: TJPlacement, fetcherLoadParam: FetcherLoadParam) :
        BaseIncentiveWallEntity(fetcherLoadParam) {

        /**
         * Validity is read from the placement at each check, not from the entity's age; once
         * content is no longer ready the entity fails with TapjoyAdIsInvalid.
         */
        override fun isInvalidBySelf(): CacheCheckResult =
            if (placement.isContentReady) CacheCheckResult(false) else CacheCheckResult(true, CYError.Load.TapjoyAdIsInvalid)

        override fun showAd(activity: Activity, incentiveWallListener: IIncentiveWallListener?) {
            super.showAd(activity, incentiveWallListener)
            // Show and dismiss events come back through the fetcher's placement listener to
            // onContentShow and onContentDismiss.
            placement.showContent()
        }

        internal fun onContentShow() {
            exposeSuccessEvent()
            interactionListener?.onAdShow()
        }

        internal fun onContentDismiss() {
            videoCloseEvent()
            interactionListener?.onAdClose()
        }
    }
}
