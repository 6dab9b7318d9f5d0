/*
 * Loads and shows incentive-wall ads through the CYAdSDK loader. tryShowAd checks the entry
 * position, the activity and the loader, and reports any failure through showFailure. If all three
 * are present, it shows a progress dialog and asks for a cached or freshly loaded ad, handing the
 * result to TryShowAdListener. showAd displays an entity, and when the ad closes it calls
 * checkPreLoad, which preloads into the cache only when no incentive-wall ad is already cached.
 */
package com.torbedor.readnovel.ads

import android.app.Activity
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.incentivewall.IIncentiveWallEntity
import com.cy.common.base.creative.incentivewall.IIncentiveWallListener
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.LoadMode
import com.torbedor.base.util.Toaster
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.ads.tech.EnterPosMissTechTrace
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.utils.LOG

import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.ToastUtils

object IncentiveWallAdManager {
    private const val TAG = "IncentiveWallAdManager"
    const val AD_POS = "tapjoy_game"

    /**
     * Loads one ad into the cache with LoadToCache mode and passes the result to PreloadListener.
     * If the SDK has no loader, it logs and returns without loading.
     */
    private fun preload(from: String, currentActivity: Activity, enterPos: String) {
        val loader = CYAdSDK.getIncentiveWallLoad()
        if (loader == null) {
            LOG.E(TAG, "preloadAds loader==null return")
            return
        }
        LOG.I(TAG, "preloadAd start, from:" + from)
        loader.loadAd(
            FlowLoadParam.Builder(LoadMode.LoadToCache)
                .setContext(currentActivity)
                .setEnterPos(enterPos)
                .setRequestPos(AdMainType.IncentiveWall.key)
                .setMainAdTypes(listOf(AdMainType.IncentiveWall))
                .setLoadCount(1)
                .build(), PreloadListener()
        )
    }

    /**
     * After the ad closes, the cache is refilled for the same enterPos and extraParams, so a later
     * request can be served from the cache. onAdShow only logs.
     */
    internal fun showAd(activity: Activity, enterPos: String, ad: IIncentiveWallEntity, extraParams: Map<String, Any>?) {
        ad.showAd(activity, object : IIncentiveWallListener {
            override fun onAdClose() {
                LOG.I(TAG, "showAd onAdClose")
                Toaster.centerShow(StringIds.stringUpperJ0)
                checkPreLoad(activity, enterPos, extraParams)
            }

            override fun onAdShow() {
                LOG.I(TAG, "showAd onAdShow")
            }
        })
    }

    /**
     * Calls the callback, if there is one, with suc=false, needCloseDialog=false and no entity,
     * then shows a toast.
     */
    internal fun showFailure(
        position: String?,
        currentShowCallback: ((suc: Boolean, needCloseDialog: Boolean, entity: IAdEntity?) -> Unit)?
    ) {
        currentShowCallback?.invoke(false, false, null)
        Toaster.centerShow(StringIds.stringLowerT5)
    }

    /**
     * Checks the cache under AdMainType.IncentiveWall.key so that a second ad is not requested
     * while one is already waiting.
     */
    fun checkPreLoad(activity: Activity, adPos: String, extraMap: Map<String, Any>?) {
        val hasAd = CYAdSDK.hasAdInCache(AdMainType.IncentiveWall.key)
        if (hasAd) {
            LOG.E(TAG, "checkPreLoadVideo hasAdInPool return")
            return
        }
        preload("checkPreLoad", activity, adPos)
    }

    /**
     * The default activity is the top of ActivityStack only when it is a FragmentActivity; any
     * other activity becomes null and leads to showFailure.
     */
    fun tryShowAd(
        enterPos: String?,
        listener: ((suc: Boolean, needCloseDialog: Boolean, entity: IAdEntity?) -> Unit)? = null,
        fragmentActivity: FragmentActivity? = ActivityStack.getInstance().topActivity as? FragmentActivity,
        extraMap: Map<String, String>? = null
    ) {
        // The entrance click is reported before any check, so attempts that fail are counted too.
        AdSDKInit.reportVideoEntranceClick(enterPos, extraMap)
        // A null or empty enterPos reports a trace with the stack and extras, shows a toast only
        // in debug-log builds, and then fails.
        if (enterPos.isNullOrEmpty()) {
            EnterPosMissTechTrace(Log.getStackTraceString(Exception("enterPos.isNullOrEmpty")), extraMap?.toString()).report()
            if (BuildConfigProvider.debugWithLog()) {
                ToastUtils.showFailure("告诉开发:IncentiveWallAdManager-tryShowAd-enterPos.isNullOrEmpty()")
            }
            return showFailure(enterPos, listener)
        }
        fragmentActivity ?: run {
            LOG.E(TAG, "showAd fragmentActivity == null return")
            return showFailure(enterPos, listener)
        }
        val loader = CYAdSDK.getIncentiveWallLoad()
        if (loader == null) {
            LOG.E(TAG, "showAd loader==null return")
            return showFailure(enterPos, listener)
        }
        // If instOrNull returns null, no progress dialog is shown and loading goes on anyway.
        IDialogTaskManager.instOrNull()
            ?.showCommonProgressDialog(fragmentActivity, TAG, ColorIds.colorUpperA0, ColorIds.colorUpperB0)
        // Copies the String map into a new LinkedHashMap<String, Any> that keeps insertion order;
        // a null extraMap stays null. The same instance goes to both the load parameters and the
        // listener.
        val newMap = extraMap?.let { LinkedHashMap<String, Any>().apply { putAll(it) } }
        LOG.I(TAG, "showAd start")
        // Takes a cached ad or loads one, with a 6000 ms flow timeout and a count of one; enterPos
        // serves as both the enter and the expose position.
        loader.loadAd(
            FlowLoadParam.Builder(LoadMode.GetCacheOrLoadToCacheTryReturn)
                .setContext(fragmentActivity)
                .setEnterPos(enterPos)
                .setRequestPos(AdMainType.IncentiveWall.key)
                .setExposePos(enterPos)
                .setMainAdTypes(listOf(AdMainType.IncentiveWall))
                .setFlowTimeoutMills(6000)
                .setLoadCount(1)
                .setExtraParam(newMap)
                .build(),
            TryShowAdListener(
                enterPos = enterPos,
                currentShowCallback = listener,
                fragmentActivity = fragmentActivity,
                newMap = newMap
            )
        )
    }
}
