package com.torbedor.app.did.provider

import com.torbedor.app.device.api.IDevice
import com.torbedor.router.api.insOrNull

/** The device id of the registered device provider, for pages that pass it on; null while there is none. */
object DeviceIdProvider {

    fun getIdOrNull(): String? = IDevice.PATH.insOrNull<IDevice>()?.getDeviceId(true)?.takeIf { it.isNotEmpty() }
}
