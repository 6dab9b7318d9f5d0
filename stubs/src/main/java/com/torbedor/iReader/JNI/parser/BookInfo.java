package com.torbedor.iReader.JNI.parser;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** What a book file's header says about the book (see the format in {@link com.torbedor.iReader.JNI.core}). */
public class BookInfo {
    public String mTitle;
    public String mAuthor;
    public int mBookID;
    public int mBookType;
    public int mBookProperty;
    public boolean mIsTorbeDorEpub;
    public boolean mIsTrail;
    public int mMagaID;
    public String mMagaName;
    public int mProhibitFlag;
    public int mLayoutType;
    public int mCartChapID;
    public boolean mIsFromEBK3Book;
}
