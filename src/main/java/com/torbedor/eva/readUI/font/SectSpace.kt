package com.torbedor.eva.readUI.font

/**
 * @Description： 段间距
 */
object SectSpace {

    /**
     * Read at the same index as LineSpace.lineSpaceCore, so both keep the same length.
     */
    val sectSpaceCore = arrayOf<Float>(0.3f, 0.5f, 0.8f)
}
