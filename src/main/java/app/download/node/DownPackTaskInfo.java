/*
 * Extends the pack node for EPUB packs fetched through a batch-download API. Until a download list
 * is supplied, the node reports that it needs preprocessing. refreshDownList swaps in the next
 * segment's list, clears the pack's done bit and can raise the end chapter. getNextChapId gives
 * the chapter where that segment begins.
 */
package app.download.node;

import com.torbedor.readFunc.download.node.DownType;

import app.download.callback.PackageParams;
import model.DownloadList;

/**
 * epub 章节包下载节点：先向服务取得批量下载列表，再逐章下载
 */
public class DownPackTaskInfo extends ChapPackDownNode {

    /**
     * 批量下载接口，为空时需先订阅取得
     */
    public String mBatchDownAPI;
    private DownloadList downloadList;

    public DownPackTaskInfo(int bookId, int startId, int endId, String bookPath, String batchDownAPI, PackageParams params) {
        super(bookId, startId, endId, bookPath, params);
        this.downType = DownType.DOWNLOAD_TYPE_EPUB_PACKAGE;
        this.mBatchDownAPI = batchDownAPI;
    }

    /**
     * 已购章节：从 startId 起
     */
    public DownPackTaskInfo(int bookId, int startId, String bookPath, PackageParams params) {
        // A single-chapter range with no batch API, so mBatchDownAPI stays null.
        this(bookId, startId, startId, bookPath, null, params);
    }

    public DownPackTaskInfo(int bookId, int startId, int endId, String bookPath, String batchDownAPI, DownloadList downloadList, PackageParams params) {
        this(bookId, startId, endId, bookPath, batchDownAPI, params);
        // The batch API doubles as the download URL only in this constructor.
        this.url = batchDownAPI;
        this.downloadList = downloadList;
    }

    @Override
    public boolean isNeedPreProcess() {
        return downloadList == null;
    }

    public DownloadList getDownloadList() {
        return downloadList;
    }

    /**
     * 下一段从已下载的最后一章之后开始
     */
    public int getNextChapId() {
        return curtChapID + 1;
    }

    /**
     * 换上下一段的下载列表，包标记重新置为未完成
     */
    public void refreshDownList(DownloadList list) {
        this.downloadList = list;
        // Clears, in doneFlags, the same 0x10 bit that the base constructor sets in taskFlags.
        this.doneFlags &= ~0x10;
        // The end only grows: an end of 20 with a list maximum of 35 becomes 35, while a maximum
        // of 15 leaves it at 20. The list must be non-null.
        if (list.getMaxChapId() > endChapID) {
            endChapID = list.getMaxChapId();
        }
    }
}
