/*
 * Backs the "mine" screen: it owns a MineRepo whose LiveData carries the list of screen models,
 * asks optional wallet and VIP services to refresh, and rebuilds grid entries when message or
 * notification state changes. updateMessageState reads the repo's current successful result,
 * replaces each MineGridBinder.Model with one carrying fresh dot flags, and writes the list back
 * with hasMore and from kept. Click tracking for views on that screen is also sent from here.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.app.Application
import android.view.View
import androidx.lifecycle.viewModelScope
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.DataResult
import com.torbedor.base.getClickContentEvent
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.account.impl.config.AccountConfig
import com.torbedor.readnovel.account.impl.repo.MineRepo
import com.torbedor.readnovel.account.impl.viewbinder.MineGridBinder
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.runtime.AppContext

class MineViewModel(application: Application) : ViewModelBase(application) {

    private val dataRepo = MineRepo()

    fun getDataRepo(): MineRepo {
        return dataRepo
    }

    private fun loadMineWallet() {
        IWalletBalance.insOrNull()?.requestBalance()
    }

    private suspend fun loadVipInfo() {
        IVipProvider.instOrNull()?.requestVipStatus()
    }

    fun requestMineWallet() {
        // Runs on viewModelScope's default main dispatcher and is cancelled when the ViewModel is
        // cleared; requestVipInfo instead moves its work to IO.
        viewModelScope.launch {
            loadMineWallet()
        }
    }

    fun requestVipInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            loadVipInfo()
        }
    }

    fun updateMessageState() {
        val dataResult =
            dataRepo.dataResultLiveData.value as? DataResult.Success ?: return
        // A missing main service or null count counts as 0, which turns the message dot off.
        val messageCount = IMain.insOrNull()?.unreadMessageCount?.value ?: 0
        // With 3 unread messages and notification permission granted, every grid model becomes
        // GridViewState(true, false); models of other types are kept as they are.
        val modelList = dataResult.data.map { model ->
            if (model is MineGridBinder.Model) {
                MineGridBinder.Model(
                    MineGridBinder.GridViewState(
                        messageCount > 0,
                        showNotificationDot()
                    )
                )
            } else {
                model
            }

        }
        dataRepo.updateLiveData(
            DataResult.Success(
                data = modelList,
                hasMore = dataResult.hasMore,
                from = dataResult.from
            )
        )
    }

    fun showNotificationDot(): Boolean {
        val hasNotifyPermission = IPermissionManager.instOrNull()
            ?.hasNotifyPermission(AppContext.getContext()) ?: false
        // A missing permission manager counts as no permission. With no permission and a click
        // time of 0 the dot shows; any positive click time hides it.
        return !hasNotifyPermission && AccountConfig.getNotificationSwitchClickTime() <= 0
    }

    fun clickEventTrack(
        trackView: View,
        position: String?
    ) {
        // A null position sends no event at all.
        if (position == null) return
        UITrack.getUiTrack(trackView)?.doTrackEvent(
            getClickContentEvent("mine"),
            JSONObject().apply {
                putIfAbsent("position", position)
            }
        )
    }
}
