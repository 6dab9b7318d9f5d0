/*
 * Immutable settings made by Builder, which starts with debug off and no controller; each setter
 * returns the builder for chaining, and build copies the current values.
 */
package com.cy.common.base.init

/**
 * Settings for [CYAdSDK.init], made with [Builder].
 */
class CYInitConfig private constructor(
    private val debug: Boolean,
    private val cyCustomController: CYCustomController?
) {
    fun getDebug(): Boolean = debug

    fun getCyCustomController(): CYCustomController? = cyCustomController

    override fun toString(): String = "CYInitConfig(debug=$debug, cyCustomController=$cyCustomController)"

    class Builder {
        private var debug = false
        /**
         * A null controller is allowed, so callers of getCyCustomController must handle null.
         */
        private var cyCustomController: CYCustomController? = null

        fun debug(debug: Boolean) = apply { this.debug = debug }

        fun setCyCustomController(controller: CYCustomController?) = apply { this.cyCustomController = controller }

        fun build(): CYInitConfig = CYInitConfig(debug, cyCustomController)
    }
}
