/*
 * Extends the book record with a chapter total, short-book, free and VIP flags and an info string,
 * and converts it to and from database rows. safeAsBookItemExt adapts a plain BookItem by copying
 * its fields. buildByCursor reads one row by column name into a new instance. toContentValue and
 * toBookListContentValues write an instance back as ContentValues. Column names must match the
 * table in both directions, and the boolean fields are stored as 1/0 and read back as "greater
 * than 0".
 */
package com.torbedor.component.reader.impl.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.lifecycle.LifecycleOwner;

import reader.book.BookItem;

public class BookItemExt extends BookItem {

    /**
     * Read from and written to the "ext_book_int1" column.
     */
    protected int mTotalChapters;
    /**
     * Read from and written to the "ext_book_int2" column.
     */
    protected int mIsOperateADDBK;
    protected boolean mIsShortBook = false;
    protected boolean mIsFree = false;
    /**
     * Written to the "infos" column only by toContentValue; buildByCursor does not read it back.
     */
    protected String infos;
    protected boolean mIsVip = false;
    /**
     * No conversion here touches this field, so both copies and cursor-built instances start with
     * it null.
     */
    public LifecycleOwner lifecycleOwner;

    public BookItemExt() {
        super();
    }

    public BookItemExt(String name) {
        super(name);
    }

    /**
     * Returns the same object when it already is a BookItemExt, so changes made through the result
     * reach the caller's instance. Otherwise it builds a new instance and copies the base fields,
     * leaving the extension fields (chapter total, flags, infos, lifecycleOwner) at their defaults
     * of 0, false or null. Null input gives null.
     */
    public static BookItemExt safeAsBookItemExt(BookItem bookItem) {
        if (bookItem == null) return null;
        if (bookItem instanceof BookItemExt) {
            return (BookItemExt) bookItem;
        } else {
            // The copy is field by field, so any base field not listed below stays at its default
            // in the new instance.
            BookItemExt bookItemExt = new BookItemExt();
            bookItemExt.mID = bookItem.mID;
            bookItemExt.mName = bookItem.mName;
            bookItemExt.mFile = bookItem.mFile;
            bookItemExt.mType = bookItem.mType;

            bookItemExt.mCoverPath = bookItem.mCoverPath;

            bookItemExt.mIsUserDefCover = bookItem.mIsUserDefCover;

            bookItemExt.mCharset = bookItem.mCharset;
            bookItemExt.mPinYin = bookItem.mPinYin;
            // 阅读信息
            bookItemExt.mReadPosition = bookItem.mReadPosition;
            bookItemExt.mReadPercent = bookItem.mReadPercent;
            bookItemExt.mReadCatalogIndex = bookItem.mReadCatalogIndex;
            bookItemExt.mReadSumary = bookItem.mReadSumary;
            bookItemExt.mReadTime = bookItem.mReadTime;
            bookItemExt.mReadTotalTime = bookItem.mReadTotalTime;

            bookItemExt.mReadZoom = bookItem.mReadZoom;
            bookItemExt.mReadOffsetX = bookItem.mReadOffsetX;
            bookItemExt.mReadOffsetY = bookItem.mReadOffsetY;

            // 书籍信息
            bookItemExt.mAuthor = bookItem.mAuthor;
            bookItemExt.mISBN = bookItem.mISBN;
            bookItemExt.mBookID = bookItem.mBookID;
            bookItemExt.mPublisher = bookItem.mPublisher;
            bookItemExt.mDRMToken = bookItem.mDRMToken;
            bookItemExt.mClass = bookItem.mClass;
            bookItemExt.mTags = bookItem.mTags;

            // 下载信息
            bookItemExt.mDownStatus = bookItem.mDownStatus;
            bookItemExt.mDownTotalSize = bookItem.mDownTotalSize;
            bookItemExt.mDownUrl = bookItem.mDownUrl;

            // 书架信息
            bookItemExt.mIsDeleteable = bookItem.mIsDeleteable;
            bookItemExt.mShelfOrderWeight = bookItem.mShelfOrderWeight;
            bookItemExt.mShelfHide = bookItem.mShelfHide;

            // 网络信息
            bookItemExt.mNewChapCount = bookItem.mNewChapCount;
            bookItemExt.mAutoOrder = bookItem.mAutoOrder;

            bookItemExt.mBookOverStatus = bookItem.mBookOverStatus;
            bookItemExt.mChapterCount = bookItem.mChapterCount;
            return bookItemExt;
        }
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     * Columns are looked up by name, and every column outside the three guarded flags must exist:
     * a missing one makes getColumnIndex return -1 and the read with that index throws.
     */
    public static BookItemExt buildByCursor(Cursor cursor) {
        BookItemExt bookItem = new BookItemExt();
        bookItem.mID = cursor.getInt(cursor.getColumnIndex("id"));
        bookItem.mName = cursor.getString(cursor.getColumnIndex("name"));
        bookItem.mFile = cursor.getString(cursor.getColumnIndex("path"));
        bookItem.mType = cursor.getInt(cursor.getColumnIndex("type"));
        bookItem.mCoverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
        // Integer columns become booleans by "> 0", so a stored 1 reads as true and 0 as false.
        bookItem.mIsUserDefCover = cursor.getInt(cursor.getColumnIndex("coverusedef")) > 0;
        bookItem.mCharset = cursor.getString(cursor.getColumnIndex("charset"));
        bookItem.mPinYin = cursor.getString(cursor.getColumnIndex("pinyin"));
        bookItem.mReadPosition = cursor.getString(cursor.getColumnIndex("readposition"));
        bookItem.mReadPercent = cursor.getFloat(cursor.getColumnIndex("readpercent"));
        bookItem.mReadCatalogIndex = cursor.getInt(cursor.getColumnIndex("readcatalogindex"));
        bookItem.mReadSumary = cursor.getString(cursor.getColumnIndex("readsummary"));
        bookItem.mReadTime = cursor.getLong(cursor.getColumnIndex("readlasttime"));
        bookItem.mReadTotalTime = cursor.getInt(cursor.getColumnIndex("readtotaltime"));
        bookItem.mReadZoom = cursor.getInt(cursor.getColumnIndex("readzoom"));
        bookItem.mReadOffsetX = cursor.getFloat(cursor.getColumnIndex("readoffsetx"));
        bookItem.mReadOffsetY = cursor.getFloat(cursor.getColumnIndex("readoffsety"));
        bookItem.mAuthor = cursor.getString(cursor.getColumnIndex("author"));
        bookItem.mISBN = cursor.getString(cursor.getColumnIndex("isbn"));
        // The bookid column is read as a long and narrowed to int to fit the field.
        bookItem.mBookID = (int) cursor.getLong(cursor.getColumnIndex("bookid"));
        bookItem.mPublisher = cursor.getString(cursor.getColumnIndex("pubisher"));
        bookItem.mDRMToken = cursor.getString(cursor.getColumnIndex("publishdate"));
        bookItem.mClass = cursor.getString(cursor.getColumnIndex("class"));
        bookItem.mTags = cursor.getString(cursor.getColumnIndex("tags"));
        bookItem.mDownStatus = cursor.getInt(cursor.getColumnIndex("downstatus"));
        bookItem.mDownTotalSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
        bookItem.mIsDeleteable = cursor.getInt(cursor.getColumnIndex("shelfcandel")) > 0;
        bookItem.mShelfOrderWeight = cursor.getInt(cursor.getColumnIndex("shelfweight"));
        bookItem.mShelfHide = cursor.getInt(cursor.getColumnIndex("shelfhide")) > 0;
        bookItem.mNewChapCount = cursor.getInt(cursor.getColumnIndex("newchapcount"));
        bookItem.mAutoOrder = cursor.getInt(cursor.getColumnIndex("autoorder"));
        bookItem.mBookOverStatus = cursor.getInt(cursor.getColumnIndex("bookstatus"));
        bookItem.mTotalChapters = cursor.getInt(cursor.getColumnIndex("ext_book_int1"));
        bookItem.mIsOperateADDBK = cursor.getInt(cursor.getColumnIndex("ext_book_int2"));
        // The three flag reads are each in their own try block. If a table lacks one of these
        // columns, that read throws and the flag falls back to false instead of failing the whole
        // row.
        try {
            bookItem.mIsShortBook = cursor.getInt(cursor.getColumnIndex("is_short_book")) > 0 ? true : false;
        } catch (Exception e) {
            bookItem.mIsShortBook = false;
        }

        try {
            bookItem.mIsFree = cursor.getInt(cursor.getColumnIndex("is_free")) > 0 ? true : false;
        } catch (Exception e) {
            bookItem.mIsFree = false;
        }

        try {
            bookItem.mIsVip = cursor.getInt(cursor.getColumnIndex("is_vip")) > 0 ? true : false;
        } catch (Exception e) {
            bookItem.mIsVip = false;
        }
        return bookItem;
    }

    //完整表
    public static ContentValues toContentValue(BookItemExt bookItem) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("name", bookItem.mName);
        contentvalues.put("path", bookItem.mFile);
        contentvalues.put("type", bookItem.mType);
        contentvalues.put("coverpath", bookItem.mCoverPath);
        // Booleans are put as Boolean values, which SQLite stores as 1 or 0, matching the "> 0"
        // read in buildByCursor.
        contentvalues.put("coverusedef", bookItem.mIsUserDefCover);
        contentvalues.put("charset", bookItem.mCharset);
        contentvalues.put("pinyin", bookItem.mPinYin);
        contentvalues.put("readposition", bookItem.mReadPosition);
        contentvalues.put("readpercent", bookItem.mReadPercent);
        contentvalues.put("readcatalogindex", bookItem.mReadCatalogIndex);
        contentvalues.put("readlasttime", Long.valueOf(bookItem.mReadTime));
        contentvalues.put("readtotaltime", bookItem.mReadTotalTime);
        contentvalues.put("readsummary", bookItem.mReadSumary);
        contentvalues.put("readzoom", bookItem.mReadZoom);
        contentvalues.put("readoffsetx", bookItem.mReadOffsetX);
        contentvalues.put("readoffsety", bookItem.mReadOffsetY);
        contentvalues.put("author", bookItem.mAuthor);
        contentvalues.put("bookid", bookItem.mBookID);
        contentvalues.put("isbn", bookItem.mISBN);
        contentvalues.put("pubisher", bookItem.mPublisher);
        contentvalues.put("publishdate", bookItem.mDRMToken);
        contentvalues.put("class", bookItem.mClass);
        contentvalues.put("tags", bookItem.mTags);
        contentvalues.put("downstatus", bookItem.mDownStatus);
        contentvalues.put("downtotalsize", bookItem.mDownTotalSize);
        contentvalues.put("downurl", bookItem.mDownUrl);
        contentvalues.put("shelfcandel", bookItem.mIsDeleteable);
        contentvalues.put("shelfweight", bookItem.mShelfOrderWeight);
        contentvalues.put("shelfhide", bookItem.mShelfHide);
        contentvalues.put("newchapcount", bookItem.mNewChapCount);
        contentvalues.put("autoorder", bookItem.mAutoOrder);
        contentvalues.put("bookstatus", bookItem.mBookOverStatus);
        contentvalues.put("infos", bookItem.infos);
        contentvalues.put("ext_book_int1", bookItem.mTotalChapters);
        contentvalues.put("ext_book_int2", bookItem.mIsOperateADDBK);
        // These flags are written as explicit 1/0 ints, which buildByCursor reads back with the
        // same "> 0" rule.
        contentvalues.put("is_short_book", bookItem.mIsShortBook ? 1 : 0);
        contentvalues.put("is_free", bookItem.mIsFree ? 1 : 0);
        contentvalues.put("is_vip", bookItem.mIsVip ? 1 : 0);
        return contentvalues;
    }

    //书架表
    public static ContentValues toBookListContentValues(BookItemExt bookItem) {
        // Shelf-list mapping with the same columns as toContentValue except "bookstatus" and
        // "infos". An update written with these values therefore leaves those two columns as they
        // were.
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("name", bookItem.mName);
        contentvalues.put("path", bookItem.mFile);
        contentvalues.put("type", bookItem.mType);
        contentvalues.put("coverpath", bookItem.mCoverPath);
        contentvalues.put("coverusedef", bookItem.mIsUserDefCover);
        contentvalues.put("charset", bookItem.mCharset);
        contentvalues.put("pinyin", bookItem.mPinYin);
        contentvalues.put("readposition", bookItem.mReadPosition);
        contentvalues.put("readpercent", bookItem.mReadPercent);
        contentvalues.put("readcatalogindex", bookItem.mReadCatalogIndex);
        contentvalues.put("readlasttime", bookItem.mReadTime);
        contentvalues.put("readtotaltime", bookItem.mReadTotalTime);
        contentvalues.put("readsummary", bookItem.mReadSumary);
        contentvalues.put("readzoom", bookItem.mReadZoom);
        contentvalues.put("readoffsetx", bookItem.mReadOffsetX);
        contentvalues.put("readoffsety", bookItem.mReadOffsetY);
        contentvalues.put("author", bookItem.mAuthor);
        contentvalues.put("bookid", bookItem.mBookID);
        contentvalues.put("isbn", bookItem.mISBN);
        contentvalues.put("pubisher", bookItem.mPublisher);
        contentvalues.put("publishdate", bookItem.mDRMToken);
        contentvalues.put("class", bookItem.mClass);
        contentvalues.put("tags", bookItem.mTags);
        contentvalues.put("downstatus", bookItem.mDownStatus);
        contentvalues.put("downtotalsize", bookItem.mDownTotalSize);
        contentvalues.put("downurl", bookItem.mDownUrl);
        contentvalues.put("shelfcandel", bookItem.mIsDeleteable);
        contentvalues.put("shelfweight", bookItem.mShelfOrderWeight);
        contentvalues.put("shelfhide", bookItem.mShelfHide);
        contentvalues.put("newchapcount", bookItem.mNewChapCount);
        contentvalues.put("autoorder", bookItem.mAutoOrder);
        contentvalues.put("ext_book_int1", bookItem.mTotalChapters);
        contentvalues.put("ext_book_int2", bookItem.mIsOperateADDBK);
        contentvalues.put("is_short_book", bookItem.mIsShortBook ? 1 : 0);
        contentvalues.put("is_free", bookItem.mIsFree ? 1 : 0);
        contentvalues.put("is_vip", bookItem.mIsVip ? 1 : 0);
        return contentvalues;
    }

    /**
     * Accessors for the extension flags. Values set here reach the database only when one of the
     * ContentValues builders is written.
     */
    public boolean isShortBook() {
        return mIsShortBook;
    }

    public boolean isFree() {
        return mIsFree;
    }

    public void setFree(boolean free) {
        mIsFree = free;
    }

    public void setShortBook(boolean shortBook) {
        mIsShortBook = shortBook;
    }

    public void setVip(boolean mIsVip) {
        this.mIsVip = mIsVip;
    }

    public boolean isVip() {
        return mIsVip;
    }
}
