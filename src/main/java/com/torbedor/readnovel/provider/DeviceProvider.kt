package com.torbedor.readnovel.provider

import com.torbedor.app.device.api.IDevice

/**
 * Every IDevice call is forwarded to DeviceProviderObj; this class adds no logic.
 */
class DeviceProvider : IDevice by DeviceProviderObj
