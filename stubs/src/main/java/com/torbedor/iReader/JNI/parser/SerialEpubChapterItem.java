package com.torbedor.iReader.JNI.parser;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** A catalog entry of a serialized book, with its ";"-separated file names, word counts and sizes. */
public class SerialEpubChapterItem extends ChapterItem {
    public String mChapFiles;
    public String mChapWords;
    public String mChapSizes;

    public SerialEpubChapterItem(String name, int index) {
        super(name, index);
    }
}
