/*
 * Exposes build and environment settings by reading them from an injected IBuildConfigProvider on
 * every access. When provider or a value is null, the property falls back to an empty string,
 * false, or ENV_ON_SANDBOX, so provider should be set before anything reads these values. debug()
 * is derived from dgValue, and debugWithLog and netAppPlatformId build on it.
 */
package com.torbedor.readnovel.sdk.ext

object BuildConfigProvider {

    /**
     * While this is null, dgValue falls back to ENV_ON_SANDBOX, so debug() returns true.
     */
    var provider: IBuildConfigProvider? = null

    const val FLAVOR_NOVEL_NEST = "novelnest"
    const val FLAVOR_NOVEL_PACK = "novelpack"
    const val FLAVOR_NOVEL_MATES = "novelmates"
    const val FLAVOR_FATED_NOVEL = "fatednovel"
    const val FLAVOR_TASTE_NOVEL = "tastenovel"
    const val FLAVOR_MOON_STORIES = "moonstories"

    const val BUILD_TYPE_PUBLISH = "publish"

    const val ENV_ON_FORMAL = 3
    const val ENV_ON_SANDBOX = 4

    /**
     * Any value other than ENV_ON_FORMAL counts as debug: 3 gives false, while 4 or any other
     * number gives true.
     */
    fun debug(): Boolean {
        return dgValue != ENV_ON_FORMAL
    }

    /**
     * Can be true in the formal environment when logDebug is set.
     */
    fun debugWithLog(): Boolean {
        return debug() || logDebug
    }

    fun isMatesPkg(): Boolean {
        return flavor == FLAVOR_NOVEL_MATES
    }

    /**
     * True for three of the six listed flavors; fatednovel, tastenovel and moonstories return
     * false.
     */
    fun vipPkg(): Boolean {
        return flavor == FLAVOR_NOVEL_PACK || flavor == FLAVOR_NOVEL_MATES || flavor == FLAVOR_NOVEL_NEST
    }

    fun publish(): Boolean {
        return buildType == BUILD_TYPE_PUBLISH
    }

    //--------------------------------------------------------内卷区域-----------------------------------------------------//
    val dgValue: Int get() = provider?.dgValue ?: ENV_ON_SANDBOX

    val platformId get() = provider?.platformId.orEmpty()
    /**
     * Both app ids are private and reach callers only through netAppPlatformId, which picks the
     * sandbox one whenever debug() is true.
     */
    private val platformAppId get() = provider?.platformAppId.orEmpty()
    private val platformAppIdSandbox get() = provider?.platformAppIdSandbox.orEmpty()

    val logDebug get() = provider?.logDebug ?: false

    val dgConfig get() = provider?.dgConfig ?: false

    //--------------------------------------------------------第三方接入配置----------------------------------------------------//
    val sensorProjectName get() = provider?.sensorProjectName.orEmpty()

    val urlSensor get() = provider?.urlSensor.orEmpty()
    val urlSensorSandbox get() = provider?.urlSensorSandbox.orEmpty()

    val afDevKey get() = provider?.afDevKey.orEmpty()

    val apmAppId get() = provider?.apmAppId.orEmpty()
    val apmAppToken get() = provider?.apmAppToken.orEmpty()

    //--------------------------------------------------------App配置----------------------------------------------------//
    val customerId get() = provider?.customerId.orEmpty()

    val appName get() = provider?.appName.orEmpty()

    val appScheme get() = provider?.appScheme.orEmpty()

    val versionCode get() = provider?.versionCode.orEmpty()

    val versionName get() = provider?.versionName.orEmpty()

    val packageName get() = provider?.packageName.orEmpty()
    val language get() = provider?.language.orEmpty()
    val buildType get() = provider?.buildType.orEmpty()
    val flavor get() = provider?.flavor.orEmpty()

    val folderName get() = provider?.folderName.orEmpty()

    //-----------------------------------------------------外部使用 API-----------------------------------------------//
    val netAppPlatformId: String get() = if (debug()) platformAppIdSandbox else platformAppId
    /**
     * Formal and sandbox URLs are exposed side by side; this object does not choose between them
     * by environment.
     */
    val url get() = provider?.urlOnline.orEmpty()
    val urlSandbox get() = provider?.urlSandbox.orEmpty()
    val urlH5Sandbox get() = provider?.urlH5Sandbox.orEmpty()
    val urlH5 get() = provider?.urlH5.orEmpty()
    val termsH5Url get() = provider?.termsH5Url.orEmpty()
    val privacyH5Url get() = provider?.privacyH5Url.orEmpty()

}
