package com.cy.library.logger

import android.util.Log

/**
 * The ad SDK's log to logcat. Debug and info lines are written only after debug(true); warnings and
 * errors always.
 */
object ADLog {

    @Volatile
    private var debug = false

    @JvmStatic
    fun debug(isDebug: Boolean) {
        debug = isDebug
    }

    /** The message followed by the stack of the calling thread. */
    @JvmStatic
    fun getStackTraceString(msg: String?): String = msg + "\n" + Log.getStackTraceString(Throwable())

    private fun print(priority: Int, tag: String?, msg: String?, tr: Throwable?) {
        if (!debug && priority < Log.WARN) {
            return
        }
        val text = if (tr == null) msg.toString() else msg.toString() + "\n" + Log.getStackTraceString(tr)
        Log.println(priority, tag ?: "ADLog", text)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, tr: Throwable? = null) = print(Log.DEBUG, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, tr: Throwable? = null) = print(Log.INFO, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, tr: Throwable? = null) = print(Log.WARN, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, tr: Throwable? = null) = print(Log.ERROR, tag, msg, tr)
}
