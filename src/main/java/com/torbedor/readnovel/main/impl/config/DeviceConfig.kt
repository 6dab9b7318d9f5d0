/*
 * Keeps device-level strings in the device_config key-value store, where getOrSave returns a
 * stored value or saves a newly generated one, as p1 does once.
 */
package com.torbedor.readnovel.main.impl.config

import com.torbedor.mmkvstore.KvStore

import util.RandomUtil

/**
 * @description 设备信息配置
 */
object DeviceConfig : KvStore() {
    private const val KV_CONFIG_NAME = "device_config"

    private const val KEY_P1 = "p1"

    /**
     * sp
     */
    fun getOrNull(key: String): String? = obtainSP(KV_CONFIG_NAME).getString(key, null)

    /**
     * A null from block is saved as an empty string, so the key then exists and block is not
     * called again for it.
     */
    fun getOrSave(key: String, block: () -> String?): String =
        getOrNull(key) ?: ((block() ?: "").also { save(key, it) })

    fun save(key: String, value: String) {
        obtainEditor(KV_CONFIG_NAME).apply {
            putString(key, value)
            doCommit(this)
        }
    }

    //p1--首次生成之后，后续都没了
    val p1: String by lazy {
        getOrSave(KEY_P1) {
            System.currentTimeMillis().toString() + RandomUtil.getRandomByLength(6)
        }
    }

}
