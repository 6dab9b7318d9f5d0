package com.torbedor.readnovel.provider

import com.torbedor.app.host.api.IHost

/**
 * Every IHost call is forwarded to Host; this class adds no logic.
 */
class HostProvider : IHost by Host
