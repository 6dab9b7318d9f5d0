package com.torbedor.eva.readUI.font

import util.DensityUtil

/**
 * @Description： 字号
 */
object FontSize {

    /**
     * Font sizes in pixels, smallest first; DEF_LEVEL is an index into this array.
     */
    val fontSizeCore: Array<Int> by lazy {
        arrayOf(14f, 16f, 18f, 20f, 22f, 24f, 26f).map { DensityUtil.dp2px(it) }.toTypedArray()
    }
    const val DEF_LEVEL = 2
}
