/*
 * Supplies the drawing listener and native item callback used for a book's opening detail page.
 */
package com.torbedor.eva.read.detail;

import com.torbedor.component.reader.api.IAdDrawListener;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;

/**
 * 书首详情页的绘制与回调
 */
public interface IDetailPageHandler {

    IAdDrawListener getDetailPageDrawListener();

    JNIAdItemCallback getDetailPageItemCallback();
}
