package com.torbedor.readnovel.opensettings.impl.model

import com.google.gson.annotations.SerializedName
import com.torbedor.readnovel.opensettings.model.HomeTabInfo
import com.torbedor.readnovel.opensettings.model.LanguageInfo
import com.torbedor.readnovel.opensettings.model.OpenSwitch
import com.torbedor.readnovel.opensettings.model.ReviewDialogData
import com.torbedor.readnovel.opensettings.model.VipConfig

/**
 *@Description:开屏配置响应
 */
data class OpenSetting(
    @SerializedName("login_i18n")
    val login: LoginInfo? = null,

    @SerializedName("ad_conf")
    val adConf: List<AdConfig>? = null,

    @SerializedName("switch")
    val switch: OpenSwitch? = null,

    @SerializedName("popup_rule_i18n")
    val popupRule: ReviewDialogData? = null,

    @SerializedName("tab_config")
    val homeTabList: List<HomeTabInfo>? = null,

    @SerializedName("short_channel_key")
    val shortChannelKey: String? = null,

    @SerializedName("language_config")
    val languageList: List<LanguageInfo>? = null,

    @SerializedName("subscribe_config")
    val vipConfig: VipConfig? = null,

    @SerializedName("baseline_gear")
    val baseGear: BaseGear? = null,

    @SerializedName("pkg_mode_config")
    val pkgModeList: List<PkgMode>? = null,

    @SerializedName("dup_order_countdown")
    val dupOrderCountdown: Int = 0,

    @SerializedName("payment_polling_seconds")
    val paymentPollingSeconds: Int = 0,

    @SerializedName("gift_share_quota")
    val shareBookMaxCount: Int = 0,
)
