package com.torbedor.readnovel.provider

import com.torbedor.app.log.api.ILog

/**
 * Every ILog call is forwarded to the logcat log; this class adds no logic.
 */
class LogProvider : ILog by ILog.Logcat
