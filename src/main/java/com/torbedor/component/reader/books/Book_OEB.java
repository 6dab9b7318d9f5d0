/*
 * An EPUB book opened through the native core. myRun opens the file with a DRM token path when one
 * is on disk and resolves a cover image. openPosition copies the metadata, including the magazine
 * fields, into the stored book item and inserts cover pages, plus a download page for trial books
 * shown in the UI core. getMediaStream serves the book's internal resources to the local HTTP
 * server, with byte-range support, through a lazily created IHttpStream.
 */
package com.torbedor.component.reader.books;

import android.net.Uri;

import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.net.httpserver.HttpConnection;
import com.torbedor.net.httpserver.IHttpStream;
import com.torbedor.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import reader.book.BookProperties;

import app.runtime.FileUtils;

import epub.EpubPathUtil;

public class Book_OEB extends Book_TEXT {

    public Book_OEB(String name) {
        super(name);
    }

    @Override
    public int getDefaultBookType() {
        return 5;
    }

    @Override
    public boolean canBookRecomend() {
        // Only magazines can be recommended; this reads mBookItem without a null check.
        return mBookItem.isMagazine();
    }

    @Override
    public boolean isZYEpub() {
        return mProperty != null && mProperty.isZYEpub();
    }

    @Override
    public boolean isZYEpubTrail() {
        return mProperty != null && mProperty.isZYEpubTrail();
    }

    @Override
    protected int myRun() {
        // The open result is stored in mOpenFailReason and returned whatever happens with the
        // cover below.
        int ret = mCore.openBook(mBookItem.mFile, getDRMTokenFilePath());

        String coverPath = mBookItem.mCoverPath;
        // An existing cover path is kept. Otherwise the derived cover path is used when that file
        // exists. If not, the cover is extracted into "<path>.tmp" and renamed, so mCoverPath is
        // set only after extraction succeeds and the rename finishes. A rename failure is logged
        // and leaves mCoverPath unset.
        if (coverPath == null || "".equals(coverPath)) {
            coverPath = EpubPathUtil.getCoverPathName(mBookItem.mFile);
            // 已自定义封面保存,则使用自定义封面
            File coverFile = new File(coverPath);
            if (coverFile.exists())
                mBookItem.mCoverPath = coverPath;
            else {
                // 从书籍内部取封面
                String imgFilePath = coverPath + ".tmp";
                if (core.extractCover(mBookItem.mFile, imgFilePath))
                    try {
                        FileUtils.rename(imgFilePath, coverPath);
                        mBookItem.mCoverPath = coverPath;
                    } catch (Exception e) {
                        LOG.e(e);
                    }
            }
        }

        mOpenFailReason = ret;
        return ret;
    }

    /**
     * When the book item has id 0, the id is read from the file's properties and stored back into
     * mBookItem as a side effect. The method returns null if no id is found. The token path is
     * returned only if that file exists, so myRun opens without a token otherwise.
     */
    private String getDRMTokenFilePath() {
        BookProperties book = null;
        if (mBookItem.mBookID == 0) {
            book = LayoutCore.getFileBookProperty(mBookItem.mFile);
            if (book == null || book.getBookId() == 0) {
                return null;
            } else if (book.getBookId() != 0) {
                mBookItem.mBookID = book.getBookId();
            }
        }
        String filePath = EpubPathUtil.getDRMTokenDownloadPath(mBookItem.mBookID);
        if (FileUtils.isExist(filePath)) {
            return filePath;
        } else {
            return null;
        }
    }

    @Override
    public boolean openPosition() {
        if (null == mCore)
            return false;
        mProperty = getBookProperty();
        if (mProperty != null) {
            mBookItem.mAuthor = mProperty.getBookAuthor();
            mBookItem.mName = mProperty.getBookName();
            mBookItem.mBookID = mProperty.getBookId();
            mBookItem.mType = mProperty.getBookType();
            // Unlike the EBK3 version, this also copies the magazine id, name and resource type,
            // and marks the book as finished (status 1) with no new chapters.
            mBookItem.mResourceId = mProperty.getBookMagazineId();
            mBookItem.mResourceType = mProperty.getZYBookType();
            mBookItem.mResourceName = mProperty.getBookMagazineName();

            mBookItem.mNewChapCount = 0;
            mBookItem.mBookOverStatus = 1;
            mBookItemProvider.updateBook(mBookItem);

        }
        // Slots 1 and 2 get the horizontal and vertical cover pages.
        mCore.insertCover(1, EpubPathUtil.getCoverDir() + "cover.xhtml");
        mCore.insertCover(2, EpubPathUtil.getCoverDir() + "cover_vertical.xhtml");
        // isZYEpubTrail is true only when mProperty is non-null, so the book id read for the link
        // below is available.
        if (isZYEpubTrail()) {
            if (isUICore()) {
                mCore.insertEpubDownload(EpubPathUtil.getCoverDir() + "totalbookdown.xhtml", "iReaderEpub://book?bookid=" + mProperty.getBookId());

            }
        }

        initHighlightTable();

        return mCore.openPosition(mOpenPosition, mOpenByOnlineRead);
    }

    /**
     * Holds the resource stream opened by the most recent writeStream call.
     */
    protected InputStream mMediaInputStream;
    protected String mMediaStreamPath;

    @Override
    public IHttpStream getMediaStream() {
        // Built once and cached in mMediaStream. Each writeStream call takes the resource name
        // from the "path" query parameter and answers 404 when it is missing or empty.
        if (mMediaStream == null) {
            mMediaStream = new IHttpStream() {

                @Override
                public boolean acceptRange() {
                    return true;
                }

                @Override
                public boolean isOpen() {
                    return mCore.isBookOpened();
                }

                @Override
                public boolean writeStream(OutputStream stream, String uri, int start, int end) throws IOException {
                    Uri tri = Uri.parse(uri);
                    String path = tri.getQueryParameter("path");
                    if (path == null || path.equals(""))
                        HttpConnection.send404Response(stream, uri);
                    else {
                        String type = HttpConnection.getContentType(path);
                        byte[] buffer = new byte[1024 * 10];
                        mMediaInputStream = mCore.createResStream(path);
                        InputStream resStream = mMediaInputStream;
                        try {
                            int count = mMediaInputStream.available();
                            // A negative start means no range was asked for. The whole resource is
                            // sent with available() as its length.
                            if (start < 0) {
                                HttpConnection.sendOkResponse(stream, mMediaInputStream.available(), type);
                                while ((count = mMediaInputStream.read(buffer)) > 0) {
                                    stream.write(buffer, 0, count);
                                }
                                stream.flush();
                                stream.close();
                            } else {
                                // Ranged reply: skips to start and caps end at the bytes available
                                // before the skip, then sends end - start bytes. For example, with
                                // 5000 available, start 1000 and end 8000, end becomes 5000 and
                                // 4000 bytes are sent.
                                mMediaInputStream.skip(start);
                                if (end > count)
                                    end = count;
                                count = end - start;

                                HttpConnection.sendOkResponse(stream, count, type, start, end, mMediaInputStream.available());
                                while (count > 0) {
                                    // read no more than the bytes still owed for the requested range
                                    int readSize = mMediaInputStream.read(buffer, 0, Math.min(buffer.length, count));
                                    // Stops early if the resource ends before the promised count.
                                    if (readSize <= 0)
                                        break;
                                    count -= readSize;
                                    stream.write(buffer, 0, readSize);
                                }
                                stream.flush();
                                stream.close();
                            }
                        } finally {
                            // Closes the local reference, so the stream opened by this call is
                            // closed even if another call has since replaced mMediaInputStream,
                            // and even when writing throws.
                            if (resStream != null)
                                resStream.close();
                        }
                    }

                    // The result is false on every path.
                    return false;
                }

            };
        }
        return mMediaStream;
    }
}
