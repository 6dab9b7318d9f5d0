package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** One paragraph of text for listening, with the positions where it starts and ends. */
public class JNITTSContent {
    public String posStart;
    public String posEnd;
    public String content;

    public JNITTSContent(String posStart, String posEnd, String content) {
        this.posStart = posStart;
        this.posEnd = posEnd;
        this.content = content;
    }
}
