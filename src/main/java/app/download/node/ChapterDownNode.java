/*
 * Represents a single chapter download keyed by a chapter path derived from the book and chapter
 * ids. The constructor checks the book file on disk to decide whether the head must also be
 * fetched. mergeNode and clone combine nodes for the same chapter.
 */
package app.download.node;

import androidx.annotation.NonNull;

import com.torbedor.readFunc.download.node.DownType;

import java.util.HashMap;

import epub.EpubPathUtil;
import app.runtime.FileUtils;
import app.runtime.StringUtil;

public class ChapterDownNode extends DownNode {
    public boolean isChapter;
    public int chapId;
    public String bookPath;
    public boolean cacheDownload;
    public String chapPath;
    public boolean downNow;
    public boolean onlyChapter;

    public ChapterDownNode(int bookId, int chapId, String bookPath, String url, HashMap<String, Object> extras) {
        this.bookId = bookId;
        this.downType = DownType.DOWNLOAD_TYPE_EBK3_CHAP;
        // A head is needed only when bookPath is non-empty and no file exists there. A null or
        // empty path means no head, so onlyChapter becomes true and bit 2 stays clear.
        boolean needDownHead = isNeedDownloadHead(bookPath);
        this.onlyChapter = !needDownHead;
        this.taskFlags |= (!needDownHead ? 0 : 2);
        this.taskFlags |= 1;
        this.chapId = chapId;
        this.bookPath = bookPath;
        String chapPath = EpubPathUtil.getChapPathName(bookId, chapId);
        this.chapPath = chapPath;
        this.url = url;
        if(extras != null) {
            this.extras= extras;
        }
        isChapter = true;
        downNow = true;
    }

    @Override
    public String getKey() {
        return chapPath;
    }

    @Override
    public String getBookPathName(){
        return bookPath;
    }

    @Override
    public String getChapPathName(){
        return chapPath;
    }

    @Override
    public int getChapId() {
        return chapId;
    }

    @Override
    public boolean isCacheDownload() {
        return cacheDownload;
    }

    public boolean isDownNow() {
        // A paused node reports false even while downNow is true.
        return downNow && !pauseDown;
    }

    public boolean isNeedDownloadHead(String bookPath){
        if(StringUtil.isEmpty(bookPath)){
            return false;
        }
        return !FileUtils.isExist(bookPath);
    }

    /**
     * 合并节点
     *
     * @param downNode DownNode
     */
    @Override
    public void mergeNode(DownNode downNode) {
        super.mergeNode(downNode);

        // Once any merged node is a foreground download, the result stays foreground; only merges
        // of cache nodes keep cacheDownload true.
        if(!downNode.isCacheDownload()) {
            cacheDownload = false;
        }
    }

    @NonNull
    @Override
    public String toString(){
        return "DownNodeChapter:[" + bookId + "," + chapId + "],DownNow:" + downNow + ",onlyChap:" + onlyChapter;
    }

    @NonNull
    @Override
    public ChapterDownNode clone() throws CloneNotSupportedException{
        // The copy is rebuilt by the constructor, so its flags are recomputed from the current
        // file state and it holds the same extras map object. mergeNode then copies listeners, URL
        // and the other merged settings from this node.
        ChapterDownNode downNode = new ChapterDownNode(bookId, chapId, bookPath, url, extras);
        downNode.mergeNode(this);
        return downNode;
    }
}
