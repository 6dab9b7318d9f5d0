package com.cy.common.base.app

/**
 * Facts about the host app that the SDK reports; the host may set its provider.
 */
object APPProviderManager {

    interface IAPPProvider {
        fun getAPPShortName(): String?
    }

    private var provider: IAPPProvider? = null

    fun setAPPProvider(provider: IAPPProvider?) {
        this.provider = provider
    }

    fun getAPPProvider(): IAPPProvider? = provider
}
