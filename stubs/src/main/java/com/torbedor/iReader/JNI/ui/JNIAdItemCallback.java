package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** Told when an item placed on a page (ad, fee page, detail page) shows, hides or goes away. */
public interface JNIAdItemCallback {
    void onShow(JNIAdItem item);

    void onHide(JNIAdItem item);

    void onDestory(JNIAdItem item);

    void onManageDetailPage();
}
