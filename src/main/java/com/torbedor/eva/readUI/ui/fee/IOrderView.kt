/*
 * Implemented by each payment layout; callers read autoOrder and push theme changes.
 */
package com.torbedor.eva.readUI.ui.fee

/**
 * 单章付费页里的一种支付布局：给出自动购买选择，并随阅读主题切换配色
 */
interface IOrderView {
    fun autoOrder(): Boolean

    fun onReadThemeChanged(isDark: Boolean)
}
