/*
 * Wraps an INativeEntity so callers deal with one native-ad object. Each capability query and the
 * aspect ratio are forwarded to the entity unchanged. The two render methods share one fixed view
 * binder that maps ad slots to ResIds ids. When report parameters are given, they are pushed into
 * the entity before it renders.
 */
package com.torbedor.readnovel.ads.entity

import android.view.ViewGroup
import com.cy.common.base.creative.natived.INativeEntity
import com.cy.common.base.creative.natived.NativeAdViewBinder
import ui.ids.ResIds

/**
 * 原生广告
 */
data class NativeAd(val nativeEntity: INativeEntity) {

    /**
     * Built once per ad and used by both renderAd and renderAndShow, so both bind the same ids;
     * mainImageLayout maps to idFooter and priceLayout to idSubtitle, exactly as written.
     */
    private val viewBinder: NativeAdViewBinder = NativeAdViewBinder(
        mainImageLayout = ResIds.idFooter,
        priceLayout = ResIds.idSubtitle,
        mainTitleLayout = ResIds.idTitle,
        callToActionLayout = ResIds.idPrimary,
        mediaLayout = ResIds.idSecondary,
        actionLayout = ResIds.idAction,
        iconLayout = ResIds.idIcon,
        closeLayout = ResIds.idClose,
        contentLayout = ResIds.idContent
    )

    /**
     * 是否为竖图
     */
    fun isMediaPortrait(): Boolean = getMediaAspectRatio()?.let { it < 1 } ?: false


    /**
     * 是否含有包含行动按钮文字的View
     */
    fun hasActionBtnText(): Boolean {
        return nativeEntity.hasActionBtnText()
    }

    /**
     * 是否含有包含广告主信息的View
     */
    fun hasAdvertiserText(): Boolean {
        return nativeEntity.hasAdvertiserText()
    }

    /**
     * 是否含有包含描述信息的View
     */
    fun hasDescText(): Boolean {
        return nativeEntity.hasDescText()
    }

    /**
     * 是否包含包含icon图标的View
     */
    fun hasIcon(): Boolean {
        return nativeEntity.hasIcon()
    }

    /**
     * 是否含有包含星级评分的View
     */
    fun hasStartRating(): Boolean {
        return nativeEntity.hasStartRating()
    }

    /**
     * 是否含有包含标题信息的View
     */
    fun hasTitleText(): Boolean {
        return nativeEntity.hasTitleText()
    }

    /**
     * 获取媒体素材的推荐长宽比，只部分原生广告存在
     */
    fun getMediaAspectRatio(): Float? {
        // Can be null; isMediaPortrait then returns false. A ratio of 0.75 counts as portrait,
        // while 1.0 or above does not.
        return nativeEntity.getMediaAspectRatio()
    }


    /**
     * 调用此方法关联广告渲染
     */
    fun renderAd(nativeAdView: ViewGroup, containerView: ViewGroup, reportExtraParam: Map<String, String>? = null) {
        // Only non-null parameters are pushed, and before rendering, so the entity already holds
        // them when it renders; null leaves the entity's earlier parameters untouched.
        if (reportExtraParam != null) {
            nativeEntity.updateReportExtraParam(reportExtraParam)
        }
        // The last argument is always passed as null here.
        nativeEntity.renderAd(nativeAdView, containerView, viewBinder, null)
    }

    /**
     * 调用此方法关联广告渲染并展示
     */
    fun renderAndShow(nativeAdView: ViewGroup, containerView: ViewGroup, reportExtraParam: Map<String, String>? = null) {
        if (reportExtraParam != null) {
            nativeEntity.updateReportExtraParam(reportExtraParam)
        }
        // Same sequence as renderAd, but calls the entity's render-and-show path.
        nativeEntity.renderAndShow(nativeAdView, containerView, viewBinder, null)
    }


    /**
     * 媒体曝光
     */
    fun onAdShow() = nativeEntity.onAdShow()

    /**
     * Forwards to the entity's onDestroy; the wrapper itself has nothing else to release.
     */
    fun destroy() {
        nativeEntity.onDestroy()
    }

}
