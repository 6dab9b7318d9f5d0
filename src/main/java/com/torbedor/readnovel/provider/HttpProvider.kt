package com.torbedor.readnovel.provider

import com.torbedor.app.net.api.IHttp

/**
 * Every IHttp call is forwarded to Http; this class adds no logic.
 */
class HttpProvider : IHttp by Http
