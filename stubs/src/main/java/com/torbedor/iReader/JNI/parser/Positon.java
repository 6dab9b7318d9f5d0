package com.torbedor.iReader.JNI.parser;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** A place in a book: chapter index (from 0) and character offset in that chapter's text. */
public class Positon {
    public int mChapIndex;
    public int mOffset;
}
