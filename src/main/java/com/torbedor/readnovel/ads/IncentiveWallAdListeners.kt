package com.torbedor.readnovel.ads

import androidx.fragment.app.FragmentActivity
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.incentivewall.IIncentiveWallEntity
import com.cy.common.base.load.IAdLoadListener
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.utils.LOG

private const val TAG = "IncentiveWallAdManager"

/**
 * 积分墙预加载: the ad only goes to the cache, so the result is just logged.
 */
internal class PreloadListener : IAdLoadListener<List<@JvmWildcard IIncentiveWallEntity>> {

    override fun onFail(error: CYError) {
        LOG.E(TAG, "preloadAd onFail: $error")
    }

    override fun onAdFetched(ad: List<IIncentiveWallEntity>) {
        LOG.I(TAG, "preloadAd onAdFetched ad:$ad")
    }
}

/**
 * 积分墙展示: hides the progress dialog tryShowAd showed, shows the first fetched ad and tells the
 * caller (suc, needCloseDialog, entity); a failed or empty load is reported through showFailure.
 */
internal class TryShowAdListener(
    private val enterPos: String,
    private val currentShowCallback: ((suc: Boolean, needCloseDialog: Boolean, entity: IAdEntity?) -> Unit)?,
    private val fragmentActivity: FragmentActivity,
    private val newMap: Map<String, Any>?,
) : IAdLoadListener<List<@JvmWildcard IIncentiveWallEntity>> {

    override fun onFail(error: CYError) {
        LOG.E(TAG, "showAd onFail: $error")
        IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
        IncentiveWallAdManager.showFailure(enterPos, currentShowCallback)
    }

    override fun onAdFetched(ad: List<IIncentiveWallEntity>) {
        LOG.I(TAG, "showAd onAdFetched ad:$ad")
        IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
        val entity = ad.firstOrNull() ?: return IncentiveWallAdManager.showFailure(enterPos, currentShowCallback)
        IncentiveWallAdManager.showAd(fragmentActivity, enterPos, entity, newMap)
        currentShowCallback?.invoke(true, true, entity)
    }
}
