/*
 * Builds the ordered list of models for the account's "mine" page and posts feedback entries.
 * loadData fetches a page config, always puts a profile model first and a grid model last, and in
 * between adds one model per recognised config style, in config order. VIP styles yield models
 * only when the user qualifies and GlobalSwitch.isSafeAudit() is true. The user qualifies through
 * the local VIP provider first, or else through the personal gears request in
 * loadMineVIPModelConfig.
 */
package com.torbedor.readnovel.account.impl.repo

import android.os.Bundle
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.account.impl.model.FeedBackCreateModel
import com.torbedor.readnovel.account.impl.model.MinePageConfig
import com.torbedor.readnovel.account.impl.viewbinder.MineAssetsViewBinder
import com.torbedor.readnovel.account.impl.viewbinder.MineGridBinder
import com.torbedor.readnovel.account.impl.viewbinder.MineProfileViewBinder
import com.torbedor.readnovel.account.impl.viewbinder.MineVipLargeViewBinder
import com.torbedor.readnovel.account.impl.viewbinder.MineVipViewBinder
import com.torbedor.readnovel.account.impl.viewbinder.MineWalletViewBinder
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.IVipProvider
import org.json.JSONObject

class MineRepo : DataRepo<List<Any>>() {


    /**
     * Posts the account name with the problem type and source tag, and returns the parsed model,
     * or null when the request or its result yields nothing.
     */
    suspend fun createFeedBack(type: String = "", sourceTag: String = "app_cancel"): FeedBackCreateModel? {
        return httpGenericOrNull<FeedBackCreateModel>(http().getHostPath() + "/bookstore/open/feedback/create") {
            setPostBody(
                mutableMapOf(
                    "usr" to account().name,
                    "problem_type" to type,
                    "source_tag" to sourceTag
                )
            )
        }?.getOrNull()
    }


    override suspend fun loadData(from: Loadable.From, bundle: Bundle?): List<Any> {
        // pageConfig is null when the config request or its result yields nothing, and that case
        // falls through to the minimal list below.
        val pageConfig = httpGenericOrNull<MinePageConfig>(http().getHostPath() + "/bookstore/open/frequency/list") {
            setParams(
                mutableMapOf(
                    "frequency_id" to IMain.insOrNull()?.getPersonalKey(),
                    "installation_time" to AppConfig.firstLaunchTime.toString(),
                    "put_user" to GlobalSwitch.buildPutUserStringParam()
                )
            )
        }?.getOrNull()
        val result = mutableListOf<Any>()
        result.add(MineProfileViewBinder.Model())

        // With a null or empty config the result is just the profile model followed by the grid
        // model.
        if (pageConfig != null && pageConfig.dataList.isNotEmpty()) {
            // This first pass only decides whether any VIP status lookup is needed, so users with
            // no VIP style in the config trigger no VIP requests.
            var hasVipModule = false
            pageConfig.dataList.forEach {
                if (it.style == "ad_my_vip" || it.style == "mine_vip_card") {
                    hasVipModule = true
                }
            }
            var isShowModuleVip = false
            if (hasVipModule) {
                val vipData = IVipProvider.instOrNull()?.requestVipStatus()
                // Either an active VIP privilege or a coin pack qualifies the user.
                if (vipData != null && (VipUtils.hasActiveVipPrivilege(vipData.vipStatus, vipData.freeVipCountdown) || vipData.hasCoinPack)) {
                    isShowModuleVip = true
                }
                // fall back to the server's personal gears when the local VIP status doesn't qualify
                if (!isShowModuleVip) {
                    isShowModuleVip = loadMineVIPModelConfig()
                }
            }
            pageConfig.dataList.forEach {
                // Take styles ad_my_vip then ad_my_wallet with a qualified user. If the audit
                // switch is true, the list is Profile, Vip, Assets, Grid. If it is false, the list
                // is Profile, Assets, Grid.
                if (isShowModuleVip && GlobalSwitch.isSafeAudit()) {
                    if (it.style == "ad_my_vip") {
                        result.add(MineVipViewBinder.Model())
                    }
                    if (it.style == "mine_vip_card") {
                        result.add(MineVipLargeViewBinder.Model())
                    }
                }

                if (it.style == "ad_my_wallet") {
                    result.add(MineAssetsViewBinder.Model())
                }

                if (it.style == "vip_wallet_bonus") {
                    result.add(MineWalletViewBinder.Model())
                }

            }
        }

        result.add(MineGridBinder.Model())
        return result
    }

    private suspend fun loadMineVIPModelConfig(): Boolean {
        try {
            val json = httpGeneric<JSONObject>(http().getHostPath() + "/trade/open/user/get_personal_gears") {
                setParams(
                    mutableMapOf(
                        "position" to "mix_personal_v1",
                        "put_user" to GlobalSwitch.buildPutUserStringParam()
                    )
                )
            }.getOrThrow()
            // has_coinpack is read only when has_vip is false. A missing or non-boolean key makes
            // getBoolean throw, and the catch below turns that into false.
            return json.getBoolean("has_vip") || json.getBoolean("has_coinpack")
        } catch (e: Exception) {
            // Any failure, including a failed request from getOrThrow, is only logged, and the VIP
            // modules stay hidden. A null message is logged as the text "null".
            ILog.d("MineRepo", e.message.toString())
            return false
        }
    }



}
