/*
 * Adjusts the engine's UI core for the reader before values reach the superclass. It rewrites
 * effect-mode and enable-flag values, routes chapter appends by type, tracks auto-scroll state and
 * caches book properties built from the core's BookInfo. setFineBook has to be called before
 * setConfigEnableFlag for the fine-book flag to shape the flags that are passed on.
 */
package com.torbedor.component.reader.core;

import com.torbedor.component.reader.config.ConfigMgr;
import com.torbedor.iReader.JNI.JNIHandler;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.BookInfo;

import reader.book.BookProperties;

public class LayoutCore extends UICore {
    /**
     * Only read by setConfigEnableFlag, where it takes precedence over the book-type check.
     */
    private boolean mFineBook;
    /**
     * Raised by onTryStartAutoScroll and cleared by onStopAutoScroll, in each case before the
     * superclass runs.
     */
    public boolean mIsAutoScrolling;

    /**
     * Holds the effect mode after the vertical-layout substitution in setConfigEffectMode, so it
     * can differ from the value the caller passed.
     */
    private int       currentEffectMode;
    private BookProperties mBookProperty  = null;

    public LayoutCore(JNIHandler handler) {
        super(handler);
        // The gesture layout is fixed at construction, so every instance starts with the same
        // areas.
        setGestureArea(4, new int[] { 1, 4, 7, 10 }, new int[] { 2, 5, 8, 11 }, new int[] { 3, 6, 9, 12 });
    }

    /**
     * Static and file-based: it asks core for the file's BookInfo, so no book needs to be open,
     * and it returns null when the file yields no info.
     */
    public static BookProperties getFileBookProperty(String path) {
        BookInfo bookInfo = core.getFileBookInfo(path);
        if(bookInfo == null)
            return null;

        return new BookProperties(bookInfo);
    }

    /**
     * Type 5 goes to appendEpub and zlError is not handed on; every other type goes to appendChap
     * together with zlError.
     */
    public boolean appendChap(String fileIn, int type, ZLError zlError) {
        if (type == 5) {
            return super.appendEpub(fileIn);
        }

        return super.appendChap(fileIn, zlError);
    }

    /**
     * Lazily built and cached. While getBookInfo is null this returns null and tries again on the
     * next call; once built, the same object is returned even if the book info changes later.
     */
    public BookProperties getBookProperty() {
        if(mBookProperty == null){
            BookInfo bookInfo = getBookInfo();
            if(bookInfo != null) {
                mBookProperty = new BookProperties(bookInfo);
            }
        }
        return mBookProperty;
    }

    public int getcurrentEffectMode() {
        return this.currentEffectMode;
    }

    @Override
    protected boolean isDebugAble() {
        return false;
    }

    @Override
    public void onStopAutoScroll() {
        mIsAutoScrolling = false;
        super.onStopAutoScroll();
    }

    @Override
    public void onTryStartAutoScroll() {
        mIsAutoScrolling = true;
        super.onTryStartAutoScroll();
    }

    @Override
    public void setConfigEffectMode(int value) {
        // Mode 3 is swapped for 1 only while the read config is in vertical layout. For example,
        // value 3 becomes 1 in vertical layout and stays 3 otherwise.
        if (ConfigMgr.getInstance().getReadConfig().mIsVLayout && value == 3) {
            value = 1;
        }
        this.currentEffectMode = value;
        super.setConfigEffectMode(value);
    }

    @Override
    public void setConfigEnableFlag(int flags) {
        // Fine book: clear bit 2 and set 0x10 and 0x20. For example, 0x203 becomes 0x201 and then
        // 0x231. Bit 0x200 is left alone on this path.
        if (mFineBook) {
            flags = flags & (~2);
            flags |= 0x10;
            flags |= 0x20;
        } else if (getBookInfo() != null && getBookInfo().mBookType != 24) {
            flags = flags & (~0x200);
        }
        super.setConfigEnableFlag(flags);
    }

    public void setFineBook(boolean fineBook) {
        mFineBook = fineBook;
    }

    /**
     * 编码设置,UTF8
     */
    public static final int CHARSET_ENCODE_UTF8        = 0;

    /**
     * 编码设置,中文GBK
     */
    public static final int CHARSET_ENCODE_GBK         = 1;

    /**
     * 编码设置,UNICODE
     */
    public static final int CHARSET_ENCODE_UNICODE     = 2;

    /**
     * 编码设置,中文BIG5
     */
    public static final int CHARSET_ENCODE_BIG5        = 3;

    /**
     * 编码设置，UNICODE_BIG
     */
    public static final int CHARSET_ENCODE_UNICODE_BIG = 4;

    /**
     * 编码设置，EUC-KR
     */
    public static final int CHARSET_ENCODE_EUC_KR      = 5;

    /**
     * 编码设置，EUC-JP
     */
    public static final int CHARSET_ENCODE_EUC_JP      = 6;

}
