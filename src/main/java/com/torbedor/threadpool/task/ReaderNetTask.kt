package com.torbedor.threadpool.task

import com.torbedor.threadpool.ThreadPoolTaskHandler

/** Network work, run on the network pools by priority. */
open class ReaderNetTask @JvmOverloads constructor(
    runnable: Runnable?,
    priority: Int = ThreadPoolTaskHandler.NORM_PRIORITY
) : AbReaderTask(runnable, priority)
