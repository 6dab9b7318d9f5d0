/*
 * Holds the switch values the app reads from a settings JSON object. Gson maps each one through
 * its @SerializedName key, which can differ from the property name, as auth_android_v1 does for
 * forceRegisterAccountIgnoreLocalAccount. Every value stays a nullable String such as "0" or "1",
 * and nothing here parses or checks it, so callers must compare the text themselves and handle
 * null.
 */
package com.torbedor.readnovel.opensettings.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so a key
 * missing from the JSON leaves its property null. Most documented flags use "1" for on, but
 * phReview is inverted: "1" hides the Philippine reviews and "0" shows them. The five *_sign_pop
 * fields share one code set: 1 shows the popup after signing, 2 before signing, and 3 shows none.
 */
data class OpenSwitch (
    /**
     * 	价格线
     * 0：分开展示底部
     * 1：指定价格
     */
    @SerializedName("price_line")
    val priceLine: String? = null,

    /**
     * 执行站内加书和跳转AppMarket五星好评弹框
     * 1:打开：执行
     * 0:关闭：按照AppMarket接入规范
     */
    @SerializedName("positive_review_popup")
    val positiveReviewPopup: String? = null,

    /**
     * 强制游客执行注册流程，忽略本地账号
     * 1:打开，忽略本地
     * 0:关闭，本地有账号直接更新服务端登录状态
     */
    @SerializedName("auth_android_v1")
    val forceRegisterAccountIgnoreLocalAccount: String? = null,

    /**
     * 投放样式
     * 0-4
     */
    @SerializedName("putin_style")
    val putInStyle: String? = null,

    /**
     * 技术埋点管控
     * 0：关
     * 1：开
     */
    @SerializedName("tech_log_android")
    val techLog: String? = null,

    /**
     * 书籍打开是否状态, 0: 全部下载完成后打开书籍， 1: 直接打开
     */
    @SerializedName("open_book_android")
    val openDownloadBook: String? = null,

    @SerializedName("audit")
    val audit: String? = null,

    /**
     * 1-签约后弹框,2-签约前弹框,3-不弹框
     */
    @SerializedName("paypal_sign_pop")
    val paypalSignPop: String? = null,

    /**
     * 1-签约后弹框,2-签约前弹框,3-不弹框
     */
    @SerializedName("payermax_sign_pop")
    val payermaxSignPop: String? = null,

    /**
     * 1-签约后弹框,2-签约前弹框,3-不弹框
     */
    @SerializedName("antom_sign_pop")
    val antomSignPop: String? = null,

    /**
     * 1-签约后弹框,2-签约前弹框,3-不弹框
     */
    @SerializedName("airwallex_sign_pop")
    val airwallexSignPop: String? = null,

    /**
     * 1-签约后弹框,2-签约前弹框,3-不弹框
     */
    @SerializedName("adyen_sign_pop")
    val adyenSignPop: String? = null,

    @SerializedName("account_login_page")
    val accountLoginPage: String? = null,

    @SerializedName("my_reading_page")
    val myReadingPage: String? = null,

    @SerializedName("my_wallet_page")
    val myWalletPage: String? = null,

    @SerializedName("settings_page")
    val settingsPage: String? = null,

    @SerializedName("vip_tab_page")
    val vipTabPage: String? = null,

    /**
     * 强制游客注销，显示无法注销
     * 1:打开，登录状态下不允许注销，报错提示
     * 0:关闭，正常流程
     */
    @SerializedName("app_cancel")
    val appCancel: String? = null,

    /**
     * 投放google控制
     * 0：关
     * 1：开
     */
    @SerializedName("put_google_control")
    val putGoogleControl: String? = null,

    /**
     * 是否展示菲律宾评论，1：不展示, 0: 展示
     */
    @SerializedName("ph_review")
    val phReview: String? = null,
    ) {
}
