/*
 * Implements a ByteStore. It answers identity queries from the account name, the device id and the
 * app work directory. It also keeps byte arrays in shared preferences as Base64 strings under a
 * prefixed key. writeBytes stores a value, and saveBytes reads a stored value back into a buffer
 * the caller has allocated.
 */
package com.torbedor.eva.readUI.provider

import android.util.Base64
import app.runtime.AppUtils
import bookservice.ByteStore
import com.torbedor.app.device.api.device
import com.torbedor.component.reader.util.SPUtil
import com.torbedor.readnovel.common.account.account
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider

@Module("business_reader_ui")
@Provider(path = "/main/ICoreContextProviderImpl")
class CoreContextProvider : ByteStore {


    /**
     * 用户唯一标识
     */
    override fun getOaid(): String {
        return account().name
    }

    /**
     * 设备唯一标识
     */
    override fun getVaid(): String {
        return device().getDeviceId(true)
    }

    override fun getAaid(): String {
        return AppUtils.getWorkDir()
    }

    override fun saveBytes(key: String?, value: ByteArray?): Boolean {
        if (key.isNullOrEmpty() || value == null) {
            return false
        }

        // Returns false when the entry is missing. The stored length must equal value.size
        // exactly: a 16-byte entry only fills a 16-byte buffer.
        val data = SPUtil.getString("DRM_CORE_PREFIX_" + key, null)?.let {
            Base64.decode(it, Base64.DEFAULT)
        } ?: return false
        if (data.size != value.size) return false
        // The result goes into the caller's array, and the Boolean only reports whether that
        // worked.
        System.arraycopy(data, 0, value, 0, value.size)
        return true
    }

    override fun writeBytes(key: String?, value: ByteArray?) {
        // A null or empty key is ignored, and the call gives no sign of it.
        if (key.isNullOrEmpty()) {
            return
        }
        // Uses the same prefix as saveBytes, so the two methods read and write the same key.
        val keyCore = "DRM_CORE_PREFIX_$key"
        SPUtil.setString(keyCore, String(Base64.encode(value, Base64.DEFAULT)))
    }
}
