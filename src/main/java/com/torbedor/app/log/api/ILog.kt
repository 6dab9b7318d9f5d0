package com.torbedor.app.log.api

import android.util.Log

/**
 * The app's log. Callers use the static calls of the companion, which hand each line to the log
 * behind it (logcat unless another ILog is set). They return true, so a line can be written as
 * `DEBUG && ILog.d(...)`.
 */
interface ILog {

    /** Writes one line at the android.util.Log priority; a throwable's stack trace follows it. */
    fun println(priority: Int, tag: String?, msg: String?, tr: Throwable?)

    /** Writes each line to logcat. */
    object Logcat : ILog {
        override fun println(priority: Int, tag: String?, msg: String?, tr: Throwable?) {
            val text = if (tr == null) msg.toString() else msg.toString() + "\n" + Log.getStackTraceString(tr)
            Log.println(priority, tag ?: "ILog", text)
        }
    }

    companion object {
        /** The log behind the static calls. */
        @Volatile
        @JvmStatic
        var log: ILog = Logcat

        @JvmStatic
        @JvmOverloads
        fun d(tag: String?, msg: String?, tr: Throwable? = null): Boolean {
            log.println(Log.DEBUG, tag, msg, tr)
            return true
        }

        @JvmStatic
        @JvmOverloads
        fun i(tag: String?, msg: String?, tr: Throwable? = null): Boolean {
            log.println(Log.INFO, tag, msg, tr)
            return true
        }

        @JvmStatic
        @JvmOverloads
        fun w(tag: String?, msg: String?, tr: Throwable? = null): Boolean {
            log.println(Log.WARN, tag, msg, tr)
            return true
        }

        @JvmStatic
        @JvmOverloads
        fun e(tag: String?, msg: String?, tr: Throwable? = null): Boolean {
            log.println(Log.ERROR, tag, msg, tr)
            return true
        }
    }
}
