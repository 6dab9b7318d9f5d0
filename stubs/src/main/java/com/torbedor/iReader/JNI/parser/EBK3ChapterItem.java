package com.torbedor.iReader.JNI.parser;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** A catalog entry of a book whose chapters are appended one file at a time. */
public class EBK3ChapterItem extends ChapterItem {
    public EBK3ChapterItem() {
    }

    public EBK3ChapterItem(String name, int index) {
        super(name, index);
    }
}
