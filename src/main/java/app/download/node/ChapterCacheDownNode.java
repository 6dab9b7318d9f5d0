/*
 * Marks a chapter download as a background cache task, built either from a path and URL like a
 * normal chapter or from CacheChapParams. The second form keeps the requested index in cacheIndex
 * and asks for preprocessing, so mergeNode in DownNode never copies this node's URL.
 */
package app.download.node;

import androidx.annotation.NonNull;

import com.torbedor.readFunc.download.node.DownType;

import java.util.HashMap;

import app.download.callback.CacheChapParams;

public class ChapterCacheDownNode extends ChapterDownNode {

    public int cacheIndex;
    public CacheChapParams cacheSource;
    public boolean needPreProcess;

    /**
     *
     * @param bookId int
     * @param chapId int
     * @param bookPath String
     * @param url String
     * @param extras HashMap
     */
    public ChapterCacheDownNode(int bookId, int chapId, String bookPath, String url, HashMap<String, Object> extras) {
        super(bookId, chapId, bookPath, url, extras);
        cacheDownload = true;
        downType = DownType.DOWNLOAD_TYPE_EBK3_CHAP_CACHE;
    }

    /**
     *
     * @param bookId int
     * @param chapId int
     * @param cacheParams CacheChapParams
     */
    public ChapterCacheDownNode(int bookId, int chapId, CacheChapParams cacheParams) {
        // With a null path no head download is needed, so only flag bit 1 is set. getChapId
        // returns 0 here rather than the given chapId.
        super(bookId, 0, null, null, null);
        cacheIndex = chapId;
        cacheSource = cacheParams;
        needPreProcess = true;
        cacheDownload = true;
        downType = DownType.DOWNLOAD_TYPE_EBK3_CHAP_CACHE;
    }

    @Override
    public boolean isNeedPreProcess() {
        return needPreProcess;
    }

    @NonNull
    @Override
    public String toString(){
        return "DownNodeChapterCache:[" + bookId + "," + cacheIndex + "]";
    }
}
