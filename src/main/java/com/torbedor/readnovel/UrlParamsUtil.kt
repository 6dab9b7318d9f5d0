package com.torbedor.readnovel

import com.torbedor.app.device.api.IDevice
import com.torbedor.app.host.api.IHost
import com.torbedor.app.net.convertMapToParams
import com.torbedor.base.language.LanguageManager
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.main.impl.config.DeviceConfig
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.router.api.insOrNull

/**
 * 公共参数：appended to every request's URL. Rebuilt by notifyUrlPublicParams; until then empty.
 */
object UrlParamsUtil {

    /** The public parameters by key (p1 device, p3 version, p29 app id, p36 app language). */
    @Volatile
    var paramsMap: MutableMap<String, String> = mutableMapOf()
        private set

    /** paramsMap as a sorted, URL-encoded "k=v&..." string. */
    @Volatile
    var paramsStr: String? = null
        private set

    @Synchronized
    fun notifyUrlPublicParams() {
        val map = linkedMapOf<String, String>()
        runCatching { map["p1"] = DeviceConfig.p1 }
        IMain.insOrNull()?.let { map["p3"] = it.p3 }
        map["p29"] = BuildConfigProvider.netAppPlatformId
        map["p36"] = LanguageManager.getCurrentLanguageCode()
        IHost.PATH.insOrNull<IHost>()?.updateUrlParams(map)
        IDevice.PATH.insOrNull<IDevice>()?.updateUrlParams(map)
        paramsMap = map.filterValues { it.isNotEmpty() }.toMutableMap()
        paramsStr = convertMapToParams(paramsMap)
    }
}
