/*
 * Runs blocks on IO threads in one shared scope.
 */
package com.cy.common.base.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Background work of the ad SDK.
 */
object IOThreadPool {
    /**
     * The supervisor keeps one failing block from cancelling the others, and the handler logs the
     * failure.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + OneCSExcHandler("IOThreadPool"))

    fun post(block: () -> Unit) {
        scope.launch { block() }
    }

    fun postSuspend(block: suspend () -> Unit) {
        scope.launch { block() }
    }
}
