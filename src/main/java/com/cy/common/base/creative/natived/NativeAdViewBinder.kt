package com.cy.common.base.creative.natived

/**
 * Ids of the views of the app's native ad layout that a platform fills with the ad's assets.
 */
data class NativeAdViewBinder(
    val mainImageLayout: Int,
    val priceLayout: Int,
    val mainTitleLayout: Int,
    val callToActionLayout: Int,
    val mediaLayout: Int,
    val actionLayout: Int,
    val iconLayout: Int,
    val closeLayout: Int,
    val contentLayout: Int,
) {
    /** The platforms' names for the same views. */
    val titleTextViewId: Int get() = mainTitleLayout
    val bodyTextViewId: Int get() = contentLayout
    val advertiserTextViewId: Int get() = priceLayout
    val iconImageViewId: Int get() = iconLayout
    val mediaViewContainerId: Int get() = mediaLayout
    val optionsContentViewGroupId: Int get() = closeLayout
    val callToActionButtonId: Int get() = callToActionLayout
    val starRatingContentViewGroupId: Int get() = actionLayout
}
