package com.torbedor.app.device.api

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/** The device: ids, operator codes and screen size. The app registers one at [PATH]. */
interface IDevice : IProvider {

    /** Adds the device's own public URL parameters to [params]. */
    fun updateUrlParams(params: MutableMap<String, String>)
    fun getAndroidId(plaintext: Boolean): String
    val mcc: String
    val mnc: String
    fun getOaId(plaintext: Boolean): String

    /** The shorter side of the screen, in pixels. */
    val displayWidth: Int

    /** The longer side of the screen, in pixels. */
    val displayHeight: Int
    fun getDeviceId(plaintext: Boolean): String

    companion object {
        const val PATH = "/main/device/device/"
    }
}

/** The registered device; throws when none is registered. */
fun device(): IDevice = IDevice.PATH.insOrNull<IDevice>() ?: throw IllegalStateException("no IDevice registered at ${IDevice.PATH}")
