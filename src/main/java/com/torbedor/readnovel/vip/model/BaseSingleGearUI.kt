/*
 * Mutable per-gear UI state that the cashier's gear cards bind from. data is null until assigned.
 */
package com.torbedor.readnovel.vip.model

/**
 * 收银台里一个档位的界面数据：档位本身、选中、夜间模式、支付方式、序号和所属方案
 */
open class BaseSingleGearUI : com.torbedor.base.UITrack.IUITrackable {
    var data: PayGear? = null
    var isSelected: Boolean = false
    var isDark: Boolean = false
    var payType: Int = 0
    var index: Int = 0
    var schemeId: String = ""
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: com.torbedor.app.track.ITrackable, event: String, params: org.json.JSONObject?): Boolean = false

    /** [isSelected] under the name the cashier's callers use. */
    var selected: Boolean
        get() = isSelected
        /**
         * Kotlin would give this property the Java setter setSelected, which clashes with the
         * setter generated for isSelected. The rename avoids that clash.
         */
        @JvmName("setSelectedFlag") set(value) {
            isSelected = value
        }
}
