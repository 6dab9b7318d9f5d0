/*
 * Gives the reader what a paid page needs: a listener for the fee page, a drawing listener and
 * native callback for the order page, and the fee layout for a chapter index, which may be null.
 * The cashier and page-shown hooks do nothing unless an implementation overrides them.
 */
package com.torbedor.eva.read.fee

import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IFeePageListener
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback

/**
 * 付费页：页面的计费内容、订购页的绘制与回调，以及各章的付费视图
 */
interface IFeeHandler {
    val feePageListener: IFeePageListener
    val feeOrderDrawListener: IAdDrawListener
    val feeOrderPageCallback: JNIAdItemCallback

    fun getFeeLayoutByChapIndex(chapIndex: Int): FeeLayout?

    /**
     * 收银台关闭
     */
    fun onCashierClosed(chapter: Int) {}

    /**
     * 付费页展示
     */
    fun onFeePageShow(chapter: Int) {}
}
