package com.torbedor.threadpool.task

import com.torbedor.threadpool.ThreadPoolTaskHandler

/**
 * A unit of work for ThreadPoolTaskHandler. Its class picks the pool or handler thread; in the
 * priority queues a higher priority runs first.
 */
abstract class AbReaderTask(
    private val runnable: Runnable?,
    val priority: Int = ThreadPoolTaskHandler.NORM_PRIORITY
) : Runnable, Comparable<AbReaderTask> {

    override fun run() {
        runnable?.run()
    }

    override fun compareTo(other: AbReaderTask): Int = other.priority.compareTo(priority)
}
