package com.torbedor.readnovel.wallet.impl.vip.model

/** The VIP page's rules block for its page type; isDark follows the reader's night mode. */
data class VipRuleUI(val pageType: Int, val isDark: Boolean = false)
