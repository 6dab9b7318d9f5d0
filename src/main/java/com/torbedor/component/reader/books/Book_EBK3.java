/*
 * An EBK3 book whose chapters may be missing from the main file and kept as separate chapter files
 * named by book id and chapter index. For online books, a router-supplied ChapterListProvider
 * serves the chapter list and its versions. openPosition fills mProperty and the book item, then
 * appends any already-downloaded missing chapter before opening. needDownloadChap links the core's
 * missing-chapter report to the file check, and the cache downloader and BookUtil.hasNeedDownChap
 * both rely on it.
 */
package com.torbedor.component.reader.books;

import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import bookservice.ChapterListProvider;

import reader.book.BookProperties;

import epub.EpubPathUtil;

import app.download.facade.DownloadBuilder;

import app.download.facade.DownloadHelper;

import app.download.callback.CacheChapParams;

import java.io.File;
import java.util.ArrayList;

public class Book_EBK3 extends Book_TEXT {

    /**
     * Created by the first getChapterList call on an online book. While it is null, both version
     * getters return 0.
     */
    ChapterListProvider mChapListProvider;

    public Book_EBK3(String name) {
        super(name);
    }

    @Override
    public int getDefaultBookType() {
        return 10;
    }

    @Override
    public boolean canBookRecomend() {
        return mBookItem != null && mBookItem.mType == 10;
    }

    /**
     * Uses the server chapter-list version when it is positive and otherwise falls back to the
     * local version.
     */
    @Override
    public int getChapterVs() {
        if (mChapListProvider == null)
            return 0;
        if (mChapListProvider.getServerChapListVersion() > 0) {
            return mChapListProvider.getServerChapListVersion();
        }
        return mChapListProvider.getLocalChapListVersion();
    }

    @Override
    public int getChapterPvs() {
        if (mChapListProvider == null)
            return 0;
        return mChapListProvider.getChapListPvs();
    }

    /**
     * A chapter needs downloading only if the core reports it missing and no separate chapter file
     * exists for this book id. Uses mProperty, so before openPosition sets it the file check fails
     * and every missing chapter counts as needed.
     */
    @Override
    public boolean needDownloadChap(int i) {
        return isMissingChap(i) && !isChapFileExit(mProperty, i);
    }

    @Override
    public ArrayList<ChapterItem> getChapterList(boolean obtainServer, ChapterListProvider.ChapterListener listener) {
        // 在线书籍已打开,进行章节请求策略
        if (mProperty != null && mProperty.isOnline()) {
            // The first call for an online book creates the provider and returns its init result.
            // Later calls ask the provider directly. Offline books always use the parent list.
            if (mChapListProvider == null) {
                mChapListProvider = (ChapterListProvider) Router.getInstance().getProvider("/reader/ChapterListHandlerEBKImpl");
                return mChapListProvider.init(mBookItem, listener);
            } else {
                return mChapListProvider.getChapterList(obtainServer, 0, false);
            }
        }
        return super.getChapterList(obtainServer, listener);
    }

    @Override
    public boolean openPosition() {
        if (null == mCore)
            return false;
        // Copies the metadata from the properties into the book item and persists it before the
        // core opens, so the stored record carries the file's id and type.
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

        // For positions with these EBK3 prefixes, appends "_text_" and at most the first 64
        // characters of the saved read summary. For example, a 100-character summary adds only its
        // first 64 characters, and a 10-character one adds all 10.
        String pos = mOpenPosition;
        if (pos != null &&
                (pos.startsWith("|EBK3_byte_") || pos.startsWith("/EBK3_c_"))) {
            String summary = mBookItem.mReadSumary;
            if (summary != null) {
                int len = summary.length();
                if (len > 64)
                    len = 64;
                pos += "_text_" + summary.substring(0, len);
            }
        }
        if (pos != null && pos.equals("") == false) {
            int idx = core.getPositionChapIndex(pos);
            // If the chapter holding the position is missing from the core but its downloaded file
            // exists, it is appended to the layout core before the position is opened.
            if (isMissingChap(idx) && isChapFileExit(mProperty, idx)) {
                String filename = EpubPathUtil.getChapPathName(mBookItem.mBookID, idx);
                if (getLayoutCore() != null)
                    getLayoutCore().appendChap(filename, 10, null);
            }
        }
        return mCore.openPosition(pos, mOpenByOnlineRead);
    }

    /**
     * False when there are no properties. Otherwise true only if a file exists at the chapter path
     * built from the properties' book id and chapIndex.
     */
    private static boolean isChapFileExit(BookProperties properties, int chapIndex) {
        if (properties == null)
            return false;
        String filename = EpubPathUtil.getChapPathName(properties.getBookId(), chapIndex);
        boolean exit;
        File file = new File(filename);
        exit = file.exists();
        return exit;
    }

    private boolean isMissingChap(int chapIndex) {
        return mCore.isMissingChap(chapIndex);
    }

    @Override
    public void downLoadChapByCache(int chapIndex) {
        //cache chap
        tryDownloadCacheChap(chapIndex);
    }

    /**
     * Does nothing until mProperty is set. The chapter number sent is chapIndex + 1, so index 4
     * requests 5. continueFee allows only chapters within one of the current chapter; with current
     * chapter 7, that is 6, 7 and 8. needToDownload reuses needDownloadChap.
     */
    public void tryDownloadCacheChap(int chapIndex) {
        if (mProperty == null)
            return;

        LOG.E("LOG", "try cache:" + chapIndex);
        DownloadHelper.start(new DownloadBuilder(false).createCacheChapter(mProperty.getBookId(), chapIndex + 1, new CacheChapParams() {
            @Override
            public boolean continueFee(int i) {
                return Math.abs(getCurrChapIndex() - i) < 2;
            }

            @Override
            public boolean needToDownload(int i) {
                return needDownloadChap(i);
            }
        }).setNeedMergeExistTask(false).create());
    }

    @Override
    public void save(float currShowPercent, float totalShowPercent) {
        // Clears the new-chapter counter before the parent persists the book item.
        mBookItem.mNewChapCount = 0;
        super.save(currShowPercent, totalShowPercent);
    }

    /**
     * Path-based check that needs no open book. A missing source file counts as needing download.
     * A chapter the core finds in the file does not. Otherwise the result depends on whether the
     * separate chapter file exists; with null properties that check fails, so the answer is true.
     */
    public static boolean needDownloadChap(String bookPath, int chapIndex) {
        BookProperties properties = LayoutCore.getFileBookProperty(bookPath);
        File src = new File(bookPath);
        if (!src.exists())
            return true;

        if (core.hasChap(bookPath, chapIndex))
            return false;
        if (!isChapFileExit(properties, chapIndex))
            return true;

        return false;
    }
}
