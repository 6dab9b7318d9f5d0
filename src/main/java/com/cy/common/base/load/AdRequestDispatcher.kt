package com.cy.common.base.load

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher ad loads run on.
 */
object AdRequestDispatcher {
    val dispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(4)
}
