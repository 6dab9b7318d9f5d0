package com.torbedor.threadpool.task

import com.torbedor.threadpool.ThreadPoolTaskHandler

/** Database work, run in order on the DB handler thread. */
open class ReaderDBTask @JvmOverloads constructor(
    runnable: Runnable?,
    priority: Int = ThreadPoolTaskHandler.NORM_PRIORITY
) : AbReaderTask(runnable, priority)
