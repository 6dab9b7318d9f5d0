package com.torbedor.eva.web.api

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import org.json.JSONObject

/** The web module: opens H5 pages and answers the H5 bridge's questions to the app. */
interface IWebProvider : IProvider {

    companion object {
        const val PATH = "/main/web/provider/"

        @JvmStatic
        fun insOrNull() = PATH.insOrNull<IWebProvider>()
    }

    /** The login page's answer to the H5 page that asked for it. */
    interface ProviderLoginCallback {
        fun onLoginResult(result: JSONObject)
    }

    fun getUserInfo(): JSONObject

    fun getWebUAName(): String

    fun gotoPlayPage(dramaId: String, eposideId: String, bundle: Bundle?)

    fun startToDialogH5(url: String, title: String?, showToolBar: Boolean, postData: String?, context: Context?)

    /** Opens [url] in the H5 page; without a context it opens from the top activity. */
    fun startToH5(
        url: String,
        title: String?,
        showToolBar: Boolean,
        postData: String? = null,
        context: Context? = null
    )

    fun processUrl(utl: String)

    fun addWebCallBack(type: String, listener: WebCallBackListener)

    fun removeWebCallBack(type: String)

    fun reportCustomErr(message: String?, type: String?, map: HashMap<String, String>?)

    fun getRiskId(): String

    fun getCalendarsInfo(): JSONObject

    fun getSignHeaders(path: String, queryParams: Map<String, String>?, postBody: String?, isEva: Boolean): Map<String, String>

    fun jumpToLogin(bundle: Bundle, isNeedUserInfo: Boolean, obj: ProviderLoginCallback)

    fun updateUserInfo(protocolName: String, param: Any)

    fun getWeixinAppId(): String

    fun weixinResultCallBack(type: Int, errCode: Int, bundle: Bundle): Boolean

    fun getOriginPageInfo(): String

    fun setOriginPageInfo(page: Any)

    fun hasCollectBook(): Boolean

    fun getSensorsData(param: Any): String

    fun updateOrderVerification()

    fun downLoadApp(bundle: Bundle?, webview: WebView?)

    fun checkState(permission: String): Int

    fun jumpToStore(index: Int)

    fun adTransact(bundle: Bundle?, callback: Callback?)

    fun isLogin(): Boolean

    fun webRetryClick(callback: (Boolean) -> Unit)
}

/** The web provider registered at [IWebProvider.PATH]. */
fun webProvider(): IWebProvider = IWebProvider.PATH.insOrNull<IWebProvider>()!!
