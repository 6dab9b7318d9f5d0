package com.torbedor.readnovel.push.api

/**
 * 通知渠道 id 与名称。渠道的重要性、声音等建立后不能再改，需要改时以新版本号建立新渠道。
 */
object PushChannelConst {

    /**
     * 版本 0 为原始 id，之后为 "<id>_v<version>"，例如版本 2 为 "<id>_v2"
     */
    fun getVersionedId(baseId: String, version: Int): String {
        return if (version <= 0) baseId else "${baseId}_v$version"
    }

    /**
     * 渠道名称与 id 取同样的版本后缀
     */
    fun getVersionedName(baseName: String, version: Int): String {
        return if (version <= 0) baseName else "${baseName}_v$version"
    }
}
