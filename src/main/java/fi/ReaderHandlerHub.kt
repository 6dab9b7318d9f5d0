/*
 * A process-wide singleton maps each name to a ReaderHandler, which starts its own HandlerThread
 * when created. computeIfAbsent on the concurrent map makes racing first requests for one name
 * share a single thread. Nothing here quits the threads, so each distinct name keeps a thread
 * alive.
 */
package fi

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * One handler thread per name; ThreadPoolTaskHandler runs its non-pool tasks on them.
 */
class ReaderHandlerHub private constructor() {

    private val handlers = ConcurrentHashMap<String, ReaderHandler>()

    fun getReaderHandler(name: String): ReaderHandler =
        handlers.computeIfAbsent(name) { ReaderHandler(it) }

    class ReaderHandler(name: String) {
        private val thread = HandlerThread(name).apply { start() }
        private val handler = Handler(thread.looper)

        fun addTask(task: Runnable, delayMillis: Long) {
            handler.postDelayed(task, delayMillis)
        }

        /** Runs the task at now plus the given milliseconds. */
        fun addTaskAtTime(task: Runnable, delayMillis: Long) {
            // postAtTime uses the uptime clock, so the result matches addTask's delay; time spent
            // in deep sleep does not count.
            handler.postAtTime(task, SystemClock.uptimeMillis() + delayMillis)
        }

        fun removeTask(task: Runnable) {
            handler.removeCallbacks(task)
        }
    }

    companion object {
        private val INSTANCE = ReaderHandlerHub()

        @JvmStatic
        fun getInstance(): ReaderHandlerHub = INSTANCE
    }
}
