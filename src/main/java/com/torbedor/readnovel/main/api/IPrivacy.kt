/*
 * Router contract for the privacy center, looked up at PATH through insOrNull, which exposes as
 * observable LiveData whether network use is allowed.
 */
package com.torbedor.readnovel.main.api

import androidx.lifecycle.LiveData

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 隐私中心
 *
 */
interface IPrivacy : IProvider {

    companion object {
        const val PATH = "/main/main/privacy/"

        @JvmStatic
        fun insOrNull() = PATH.insOrNull<IPrivacy>()
    }

    /**
     * 网络是否允许
     */
    fun isNetworkAllowed(): LiveData<Boolean>
}
