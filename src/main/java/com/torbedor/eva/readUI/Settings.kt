package com.torbedor.eva.readUI

import com.torbedor.mmkvstore.KvStore

/**
 * The reader's switches kept in the app's store ("reader_settings").
 */
class Settings private constructor() {

    companion object {
        /** The reader follows the system's day or night theme. */
        const val KEY_USE_SYSTEM_VERSION = "use_system_version"
        private const val STORE_NAME = "reader_settings"
        private val instance = Settings()

        @JvmStatic
        fun getInstance(): Settings = instance
    }

    fun get(key: String, defValue: Boolean): Boolean = KvStore.obtainSP(STORE_NAME).getBoolean(key, defValue)
}
