/*
 * Base for technical trace events: a subclass's fields describe the event, and report hands the
 * object to the single process-wide reporter. Registering a reporter replaces the previous one,
 * and with none registered the event is dropped.
 */
package com.torbedor.app.tech.trace.api

/**
 * 技术埋点：子类的字段就是事件属性，[report] 交给注册的上报回调。没有回调时丢弃。
 */
abstract class AbsTechTrace(@Transient private val eventName: String) {

    fun getEventName(): String = eventName

    @JvmOverloads
    fun report(flush: Boolean = false) {
        reporter?.invoke(this, flush)
    }

    companion object {
        @Volatile
        private var reporter: ((AbsTechTrace, Boolean) -> Unit)? = null

        @JvmStatic
        fun registerReporter(reporter: (trace: AbsTechTrace, flush: Boolean) -> Unit) {
            this.reporter = reporter
        }

        @JvmStatic
        fun report(trace: AbsTechTrace) {
            trace.report()
        }
    }
}
