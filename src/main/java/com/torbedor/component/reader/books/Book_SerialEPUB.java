/*
 * A serial EPUB book whose chapters come from a catalog that the core may not hold yet. The first
 * getChapterList call loads the properties into the book item and creates a router-supplied
 * ChapterListProvider. Later calls, the version getters and getIsCompleted read from that
 * provider. needDownloadChap asks the core for a catalog chapter; the cache downloader and
 * BookUtil.hasNeedDownChap both rely on it. Book resources reach the local HTTP server through the
 * same ranged streaming as the EPUB class.
 */
package com.torbedor.component.reader.books;

import android.net.Uri;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.net.httpserver.HttpConnection;
import com.torbedor.net.httpserver.IHttpStream;
import com.torbedor.readFunc.download.task.TaskFailReason;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import bookservice.ChapterListProvider;

import app.download.facade.DownloadBuilder;

import app.download.facade.DownloadHelper;

import app.download.callback.CacheChapParams;
import app.download.callback.SimpleChapDownListener;

import app.download.node.DownNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Book_SerialEPUB extends Book_TEXT {
    /**
     * Null until the first getChapterList call. The version getters return 0 until then.
     */
    ChapterListProvider mChapListProvider;

    public Book_SerialEPUB(String name) {
        super(name);
    }

    @Override
    public int getDefaultBookType() {
        return 24;
    }

    @Override
    public boolean canBookRecomend() {
        return false;
    }

    @Override
    public int getChapterVs() {
        if (mChapListProvider == null)
            return 0;
        // Uses the server chapter-list version when it is positive and otherwise falls back to the
        // local version.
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
     * Has no null check, so getChapterList must have created the provider first.
     */
    public boolean getIsCompleted() {
        return mChapListProvider.isComplete();
    }

    @Override
    public void downLoadChapByCache(int chapIndex) {
        // Does nothing until mProperty is set. Passes chapIndex - 1, so 5 becomes 4, whereas the
        // EBK3 class adds one.
        if (mProperty == null)
            return;

        downloadChapFeeNew(mProperty.getBookId(), chapIndex - 1);
    }

    private void downloadChapFeeNew(int bookId, int chapIndex) {
        // continueFee allows only chapters within one of the current chapter; with current chapter
        // 3, that is 2, 3 and 4. needToDownload reuses needDownloadChap. The listener only logs
        // start, finish, and errors with the failure reason's name.
        DownloadHelper.start(new DownloadBuilder(true).createCacheChapter(bookId, chapIndex, new CacheChapParams() {
            @Override
            public boolean continueFee(int i) {
                return Math.abs(getCurrChapIndex() - i) < 2;
            }

            @Override
            public boolean needToDownload(int i) {
                return needDownloadChap(i);
            }
        }).setNeedMergeExistTask(false).setListener(null, new SimpleChapDownListener() {
            @Override
            public void onStart(DownNode node) {
                LOG.E("Download", "Chapter cache down start:" + node.toString());
            }

            @Override
            public void onFinish(DownNode node) {
                LOG.E("Download", "Chapter cache down success:" + node.toString());
            }

            @Override
            public void onError(TaskFailReason reason, DownNode node) {
                LOG.E("Download", "Chapter cache down fail:" + node.toString() + ",by:" + reason.name());
            }
        }, false).create());
    }

    /**
     * False when no core exists. Otherwise true whenever the core has no catalog chapter at that
     * index.
     */
    @Override
    public boolean needDownloadChap(int chapIndex) {
        return mCore == null ? false : (!mCore.hasCatalogChapter(chapIndex));
    }

    private void updateBookItem() {
        // Runs its body at most once: it is skipped when there is no core or once mProperty has
        // been loaded. Unlike the other book classes, it does not copy the book type.
        if (mCore == null || mProperty != null)
            return;

        mProperty = getBookProperty();
        if (mProperty != null) {
            mBookItem.mAuthor = mProperty.getBookAuthor();
            mBookItem.mName = mProperty.getBookName();
            mBookItem.mBookID = mProperty.getBookId();
            // The properties' fromEbk3 flag goes into isFineBookNotFromEbk and, when present, into
            // the layout core.
            isFineBookNotFromEbk = mProperty.fromEbk3;
            if (getLayoutCore() != null)
                getLayoutCore().setFineBook(mProperty.fromEbk3);
            mBookItemProvider.updateBook(mBookItem);
        }
    }

    @Override
    public ArrayList<ChapterItem> getChapterList(boolean obtainServer, ChapterListProvider.ChapterListener listener) {
        // The book item is filled before provider init, so init receives the id and name from the
        // file. Later calls pass the current chapter count and isUICore. Unlike the EBK3 class,
        // this does not depend on the book being online.
        if (mChapListProvider == null) {
            updateBookItem();
            mChapListProvider = (ChapterListProvider) Router.getInstance().getProvider("/reader/ChapterListHandlerEPUBImpl");
            return mChapListProvider.init(mBookItem, listener);
        } else {
            return mChapListProvider.getChapterList(obtainServer, getChapterCount(), isUICore());
        }
    }

    @Override
    public boolean openPosition() {
        if (null == mCore)
            return false;
        // Unlike the EBK3 and EPUB classes, no cover pages are inserted and the position string is
        // passed on unchanged.
        updateBookItem();

        initHighlightTable();

        String pos = mOpenPosition;
        return mCore.openPosition(pos, mOpenByOnlineRead);
    }

    @Override
    public void save(float currShowPercent, float totalShowPercent) {
        // Clears the new-chapter counter before the parent persists the book item.
        mBookItem.mNewChapCount = 0;
        super.save(currShowPercent, totalShowPercent);
    }

    /**
     * Holds the resource stream opened by the most recent writeStream call.
     */
    protected InputStream mMediaInputStream;

    @Override
    public IHttpStream getMediaStream() {
        // Built once and cached in mMediaStream. The resource name comes from the "path" query
        // parameter, and a missing or empty value gets a 404.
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
                            // A negative start means no range was asked for, so the full resource
                            // is copied with available() as its length.
                            if (start < 0) {
                                HttpConnection.sendOkResponse(stream, mMediaInputStream.available(), type);
                                while ((count = mMediaInputStream.read(buffer)) > 0) {
                                    stream.write(buffer, 0, count);
                                }
                                stream.flush();
                                stream.close();
                            } else {
                                // Skips to start and caps end at the bytes available before the
                                // skip. For example, with 3000 available, start 500 and end 9000,
                                // end becomes 3000 and 2500 bytes are sent.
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
                            // Closes the stream opened by this call even if mMediaInputStream has
                            // since been replaced, and even when writing throws.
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
