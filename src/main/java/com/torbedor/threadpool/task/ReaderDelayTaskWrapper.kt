package com.torbedor.threadpool.task

import com.torbedor.threadpool.ThreadPoolTaskHandler

/**
 * Waits out a pool task's delay on a handler thread, then hands the task to its pool.
 */
class ReaderDelayTaskWrapper(private val task: AbReaderTask) : AbReaderTask(null, task.priority) {

    override fun run() {
        ThreadPoolTaskHandler.addTask(task)
    }
}
