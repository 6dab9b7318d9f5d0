package com.torbedor.threadpool.task

import com.torbedor.threadpool.ThreadPoolTaskHandler

/** Short work, run on the "short" handler thread. */
open class ReaderShortTask @JvmOverloads constructor(
    runnable: Runnable?,
    priority: Int = ThreadPoolTaskHandler.NORM_PRIORITY
) : AbReaderTask(runnable, priority)
