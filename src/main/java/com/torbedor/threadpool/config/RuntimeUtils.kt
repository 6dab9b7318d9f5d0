package com.torbedor.threadpool.config

object RuntimeUtils {
    /** The processors the VM may use, at least 1. */
    fun availableProcessors(): Int = Runtime.getRuntime().availableProcessors().coerceAtLeast(1)
}
