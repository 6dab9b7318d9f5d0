package com.torbedor.app.log.api

import android.util.Log
import com.torbedor.router.api.Router

/**
 * The app's log. Callers use the static calls of the companion, which hand each line to the log
 * provider that the router holds, else to logcat. They return true, so a line can be written as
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
        private const val PATH = "/main/log/log/"

        @Volatile
        private var provided: ILog? = null

        /** The log provider registered at PATH; logcat until the router knows it. */
        private val log: ILog
            get() = provided
                ?: (Router.getInstance().getProvider(PATH) as? ILog)?.also { provided = it }
                ?: Logcat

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
