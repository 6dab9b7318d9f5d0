package app.download.node;

import androidx.annotation.NonNull;

import com.torbedor.readFunc.download.node.DownType;

import java.util.HashMap;

import app.download.callback.CacheChapParams;

public class EpubChapterCacheDownNode extends ChapterCacheDownNode {

    /**
     *
     * @param bookId int
     * @param chapId int
     * @param bookPath String
     * @param url String
     * @param extras HashMap
     */
    public EpubChapterCacheDownNode(int bookId, int chapId, String bookPath, String url, HashMap<String, Object> extras){
        super(bookId, chapId, bookPath, url, extras);
        // This overrides the downType set by ChapterCacheDownNode.
        downType = DownType.DOWNLOAD_TYPE_EPUB_CHAP_CACHE;
    }

    /**
     *
     * @param bookId int
     * @param chapId int
     * @param cacheParams CacheChapParams
     */
    public EpubChapterCacheDownNode(int bookId, int chapId, CacheChapParams cacheParams){
        super(bookId, chapId, cacheParams);
        downType = DownType.DOWNLOAD_TYPE_EPUB_CHAP_CACHE;
    }

    @NonNull
    @Override
    public ChapterDownNode clone() throws CloneNotSupportedException{
        // The clone always uses the path constructor. cacheIndex, cacheSource and needPreProcess
        // stay at their defaults.
        ChapterDownNode downNode = new EpubChapterCacheDownNode(bookId, chapId, bookPath, url, extras);
        downNode.mergeNode(this);
        return downNode;
    }
}
