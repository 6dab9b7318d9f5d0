package com.cy.common.base.strategy.loader

/**
 * Told when a strategy request ended.
 */
interface IStrategyLoadListener {
    fun onStrategyLoaded(from: String?, success: Boolean)
}
