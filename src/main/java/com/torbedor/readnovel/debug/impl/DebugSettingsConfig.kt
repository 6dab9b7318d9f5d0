package com.torbedor.readnovel.debug.impl

import com.tencent.mmkv.MMKV

/**
 * What the debug settings screen keeps: the channel id and the server environment it switched to,
 * null until set there. The app's build settings (AppBuildConfig) apply them over their defaults.
 */
object DebugSettingsConfig {

    private const val KEY_CUSTOM_ID = "custom_id"
    private const val KEY_DG_VALUE = "dg_value"

    private val kv: MMKV get() = MMKV.mmkvWithID("debug_settings")

    var customId: String?
        get() = kv.decodeString(KEY_CUSTOM_ID)
        set(value) {
            kv.encode(KEY_CUSTOM_ID, value)
        }

    var dgValue: Int?
        get() = kv.decodeInt(KEY_DG_VALUE, 0).takeIf { it != 0 }
        set(value) {
            kv.encode(KEY_DG_VALUE, value ?: 0)
        }
}
