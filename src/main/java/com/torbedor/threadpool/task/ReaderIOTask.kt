package com.torbedor.threadpool.task

import com.torbedor.threadpool.ThreadPoolTaskHandler

/** File work, run on the IO pool, the newest first. */
open class ReaderIOTask @JvmOverloads constructor(
    runnable: Runnable?,
    priority: Int = ThreadPoolTaskHandler.NORM_PRIORITY
) : AbReaderTask(runnable, priority)
