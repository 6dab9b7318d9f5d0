package com.cy.common.base.bean.strategy.pos

/**
 * AdMob 出价类型
 */
object AdmobEcpmType {
    /** 预估出价 */
    const val ESTIMATE = "estimated_ecpm"
    /** 实际出价 */
    const val REAL = "actual_ecpm"

    /** 是否使用实际出价 */
    fun isReal(type: String?): Boolean = type.equals(REAL, ignoreCase = true)
}
