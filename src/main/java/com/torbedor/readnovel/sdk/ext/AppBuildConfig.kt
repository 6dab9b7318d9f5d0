package com.torbedor.readnovel.sdk.ext

import com.torbedor.readnovel.debug.impl.DebugSettingsConfig

/**
 * This build's values. Every host (business, H5, analytics) is the one server named by the
 * system property [SERVER_PROPERTY], read on each access, by default this machine's server
 * stand-in at [DEFAULT_SERVER]. The environment and channel id that the debug settings screen
 * keeps (DebugSettingsConfig) stand over their defaults.
 */
object AppBuildConfig : IBuildConfigProvider {

    const val SERVER_PROPERTY = "readnovel.server"
    const val DEFAULT_SERVER = "http://127.0.0.1:8080"

    /** Sets this as BuildConfigProvider.provider. */
    @JvmStatic
    fun install() {
        BuildConfigProvider.provider = this
    }

    /** The server's base URL, without a trailing "/". */
    val server: String get() = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).trimEnd('/')

    override val flavor: String = BuildConfigProvider.FLAVOR_FATED_NOVEL
    override val appName: String = "com.torbedor.readnovel"
    override val dgConfig: Boolean = false
    override val dgValue: Int get() = DebugSettingsConfig.dgValue ?: BuildConfigProvider.ENV_ON_SANDBOX
    override val logDebug: Boolean = true
    override val packageName: String = "com.torbedor.readnovel"
    override val buildType: String = "debug"
    override val folderName: String = "readnovel"
    override val appScheme: String = "readnovel"
    override val language: String = "en"
    override val afDevKey: String = "local-af-dev-key"
    override val versionName: String = "1.0.0"
    override val versionCode: String = "100"
    override val platformAppId: String = "2001"
    override val platformAppIdSandbox: String = "2002"
    override val platformId: String = "2"
    override val urlOnline: String get() = server
    override val urlSandbox: String get() = server
    override val urlSensor: String get() = "$server/sa?project=production"
    override val urlSensorSandbox: String get() = "$server/sa?project=default"
    override val sensorProjectName: String = "default"
    override val customerId: String get() = DebugSettingsConfig.customId ?: "1001"
    override val apmAppToken: String = "local-apm-token"
    override val apmAppId: String = "local-apm"
    override val urlH5: String get() = server
    override val urlH5Sandbox: String get() = server
    override val privacyH5Url: String get() = "$server/abroad-mobile/readnovel/privacy.html"
    override val termsH5Url: String get() = "$server/abroad-mobile/readnovel/terms.html"
}
