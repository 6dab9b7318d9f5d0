/*
 * Lists three line-spacing factors; the default level 1 selects 0.7f.
 */
package com.torbedor.eva.readUI.font

/**
 * @Description： 行距
 */
object LineSpace {

    val lineSpaceCore = arrayOf<Float>(0.4f, 0.7f, 1.0f)
    const val DEF_LEVEL = 1
}
