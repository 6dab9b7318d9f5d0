package com.torbedor.iReader.JNI.parser;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** One catalog entry: its chapter index (from 0; the chapter id is index + 1), name and word count. */
public class ChapterItem {
    public String mName;
    public int mWordCount;
    public int mLevel;
    public int index;
    public int editVersion;
    private boolean deleted;
    /** Shown in the chapter list: this is the reader's chapter, and its number in the list's order. */
    public boolean mIsCur;
    public int mCatalogSortIndex;

    public ChapterItem() {
    }

    public ChapterItem(String name, int index) {
        this.mName = name;
        this.index = index;
    }

    public int getId() {
        return index + 1;
    }

    public int getIndex() {
        return index;
    }

    public int getChapIndex() {
        return index;
    }

    public String getName() {
        return mName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setIsCur(boolean isCur) {
        mIsCur = isCur;
    }

    public void setCatalogSortIndex(int sortIndex) {
        mCatalogSortIndex = sortIndex;
    }
}
