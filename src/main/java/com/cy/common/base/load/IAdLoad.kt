package com.cy.common.base.load

/**
 * A loader of one ad kind: [R] is what a load returns, [L] the listener told of it.
 */
interface IAdLoad<R, L : IAdLoadListener<R>> {
    fun loadAd(flowLoadParam: FlowLoadParam?, loadListener: L?)

    fun getSupportLoadModes(): Set<LoadMode>

    fun onDestroy()

    fun onTimeOut()
}
