package com.cy.common.base.bean.strategy.pos.base

/**
 * A slot's strategy as the server sends it: a wrapper around the config object [T].
 */
abstract class BasePosStrategy<T> {
    abstract val strategy: T?

    override fun toString(): String = "${javaClass.simpleName}(strategy=$strategy)"
}
