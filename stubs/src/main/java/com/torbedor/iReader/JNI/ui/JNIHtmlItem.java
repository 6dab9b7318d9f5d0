package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** An html page the app gives the engine in place of a chapter (a fee page). */
public class JNIHtmlItem {
    public String htmlPath;
    public byte[] htmlData;
}
