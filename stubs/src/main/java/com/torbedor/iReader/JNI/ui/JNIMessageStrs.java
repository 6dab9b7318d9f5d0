package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** Two strings carried by an engine Message. */
public class JNIMessageStrs {
    public String str1;
    public String str2;

    public JNIMessageStrs(String str1, String str2) {
        this.str1 = str1;
        this.str2 = str2;
    }
}
