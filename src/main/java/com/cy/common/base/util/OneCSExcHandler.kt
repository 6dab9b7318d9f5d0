package com.cy.common.base.util

import com.cy.library.logger.ADLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Logs an uncaught failure of an ad coroutine under [tag] instead of crashing the app.
 */
class OneCSExcHandler(private val tag: String) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ADLog.e(tag, "coroutine failed: ${exception.stackTraceToString()}")
    }
}
