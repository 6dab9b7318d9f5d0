/*
 * Adapts the native reading engine held in mCore to the AbsBook contract for text-style books.
 * Bookmark methods read the engine's current position string and hand ReadNote records to
 * mBookMarkProvider. save copies position, percent and catalog index into mBookItem and persists
 * it through mBookItemProvider. openPosition must run once mCore exists: it loads the book
 * properties into mProperty, which the copy, conversion and speech checks later consult, then
 * inserts covers and the highlight table before opening the book at a position. The chapter list
 * is built from the engine catalog on first request and reused after that.
 */
package com.torbedor.component.reader.books;

import com.torbedor.component.reader.engine.book.AbsBook;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.net.httpserver.IHttpStream;
import com.torbedor.utils.Util;

import java.io.File;
import java.util.ArrayList;

import bookservice.ChapterListProvider;
import reader.book.ReadNote;
import epub.EpubPathUtil;

public abstract class Book_TEXT extends AbsBook {

    protected Book_TEXT(String path) {
        super(path);
    }

    @Override
    public boolean addBookMark(String filePath, float x, float y) {
        // Without an engine or a current position there is nothing to anchor the mark to, so
        // nothing is stored and false is returned.
        if (mCore == null)
            return false;
        String position = mCore.getPosition();
        if (position == null)
            return false;
        ReadNote bm = new ReadNote();
        bm.position = position;
        bm.percent = mCore.getPositionPercent();
        bm.bookId = mBookItem.mID;
        // The summary is the text at the current position passed through Util.getMaxLenStr with a
        // limit of 50.
        bm.summary = Util.getMaxLenStr(mCore.getPositionContent(), 50);
        bm.date = System.currentTimeMillis();
        // The provider signals a failed insert with -1, so any other row id counts as success.
        return mBookMarkProvider.insertBookMark(bm) != -1;
    }

    @Override
    public boolean canAddBookMark() {
        return true;
    }

    @Override
    public boolean bookMarkIsExsit(String filePath, float x, float y) {
        if (mCore == null)
            return false;
        String position = mCore.getPosition();
        if (position == null)
            return true;
        ReadNote bookMark = new ReadNote();
        bookMark.position = position;
        bookMark.bookId = mBookItem.mID;
        return mBookMarkProvider.hasBookMark(bookMark.bookId, bookMark.position);
    }

    @Override
    public boolean delBookMark(ReadNote BM) {
        return mBookMarkProvider.deleteBookMark(BM);
    }

    @Override
    public boolean delBookMarks(ArrayList<ReadNote> bookMarks) {
        return mBookMarkProvider.deleteBookMarks(bookMarks);
    }

    protected ArrayList<String> getBookFeatures() {
        return null;
    }

    @Override
    public ArrayList<ReadNote> getBookMarkList() {
        return mBookMarkProvider.queryBookMarks(mBookItem.mID);
    }

    @Override
    public Positon getPosition(String position) {
        return null;
    }

    @Override
    public int getChapterCount() {
        return mCore == null ? 0 : mCore.getCatalogCount();
    }

    @Override
    public ArrayList<ChapterItem> getChapterList(boolean cache, ChapterListProvider.ChapterListener listener) {
        // The list is filled once from the engine catalog, indices 0 to getCatalogCount()-1, and
        // kept in mChapters; later calls return that same list whatever cache and listener are. If
        // mCore is null on the first call, an empty list is cached and stays empty.
        if (mChapters == null) {
            mChapters = new ArrayList<ChapterItem>();
            if (mCore != null) {
                int count = mCore.getCatalogCount();
                for (int i = 0; i < count; i++) {
                    mChapters.add((ChapterItem) mCore.getCatalogItemByPositon(i));
                }
            }
        }
        return (ArrayList<ChapterItem>) mChapters;
    }

    @Override
    public int getCurrChapIndex() {
        if (mCore == null)
            return 0;
        int chapIndex = super.getCurrChapIndex();
        // book types 5 and 24 map the chapter index to a catalog index
        if (mCore.getBookInfo() != null && (mCore.getBookInfo().mBookType == 5 || mCore.getBookInfo().mBookType == 24)) {
            chapIndex = mCore.getChapterCatalogIndex(chapIndex);
            // A negative catalog index from the engine falls back to the first entry, so callers
            // get 0 or more.
            if (chapIndex < 0)
                chapIndex = 0;
        }
        return chapIndex;
    }

    @Override
    public int getPictureCreaterType() {
        return 0;
    }

    @Override
    protected int myRun() {
        int ret = super.myRun();
        // Only fills a missing cover: a cover file path is derived from the book file and kept
        // only if that file exists on disk, so an mCoverPath already set is left alone.
        if (mBookItem.mCoverPath == null) {
            String coverName = EpubPathUtil.getCoverPathName(mBookItem.mFile);
            if (new File(coverName).exists()) {
                mBookItem.mCoverPath = coverName;
            }
        }
        return ret;
    }

    @Override
    public void save(float x, float y) {
        // Reading state is copied only from an opened engine with a known position; a null
        // position returns early, so neither the read time nor the database row is touched.
        if (mCore != null && mCore.isBookOpened()) {
            String position = mCore.getPosition();
            if (position == null)
                return;
            mBookItem.mReadPosition = position;
            mBookItem.mReadPercent = mCore.getPositionPercent();
            mBookItem.mReadCatalogIndex = mCore.getCatalogIndexCur();
            mCore.getCatalogIndexCur();
        }
        // An mID of -1 marks a book not yet in the database, so the first save inserts it and
        // later saves update the row.
        mBookItem.mReadTime = System.currentTimeMillis();
        if (mBookItem.mID == -1) {
            mBookItemProvider.insertBook(mBookItem);
        } else {
            mBookItemProvider.updateBook(mBookItem);
        }
    }

    @Override
    public void save(Object object, float x, float y) {

    }

    @Override
    public boolean openPosition() {
        if (mCore == null)
            return false;
        // mProperty is assigned here and read by canCopy, canFanjianConversion and
        // canTextToSpeach, so their answers depend on openPosition having run.
        mProperty = getBookProperty();
        if (mProperty != null) {
            mBookItem.mAuthor = mProperty.getBookAuthor();
            mBookItem.mName = mProperty.getBookName();
            mBookItem.mBookID = mProperty.getBookId();
            mBookItem.mType = mProperty.getBookType();
            mBookItemProvider.updateBook(mBookItem);
        }
        mCore.insertCover(1, EpubPathUtil.getCoverDir() + "copyright.xhtml");
        mCore.insertCover(2, EpubPathUtil.getCoverDir() + "copyright.xhtml");
        initHighlightTable();

        // Opens at mOpenPosition; the second argument tells the engine whether the book is being
        // read online.
        return mCore.openPosition(mOpenPosition, mOpenByOnlineRead);
    }

    @Override
    public boolean isZYEpub() {
        return false;
    }

    @Override
    public String getCharset() {
        return null;
    }

    @Override
    public String setCharset(String charset) {
        return null;
    }

    @Override
    public boolean canCopy() {
        // With no properties loaded, copying is allowed; otherwise the properties decide. The next
        // two checks follow the same rule.
        return (mProperty == null || mProperty.canCopy());
    }

    @Override
    public boolean canFanjianConversion() {
        return (mProperty == null || mProperty.canFanjianConversion());
    }

    @Override
    public boolean canTextToSpeach() {
        return (mProperty == null || mProperty.canTextToSpeach());
    }

    @Override
    public boolean canGoto() {
        return false;
    }

    @Override
    public boolean canScroll() {
        return false;
    }

    @Override
    public boolean canShowTips() {
        return false;
    }

    @Override
    public boolean canBookRecomend() {
        return true;
    }

    @Override
    public IHttpStream getMediaStream() {
        return null;
    }

    @Override
    public boolean needDownloadChap(int chapterIndex) {
        return false;
    }
}
