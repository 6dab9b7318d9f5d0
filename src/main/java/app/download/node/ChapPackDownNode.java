/*
 * Describes one chapter-pack download as a download node keyed by book and chapter range, with
 * start, end and current chapter tracking progress. The public constructor sets up a purchased
 * pack fetched from a URL, while the protected one, which subclasses use, takes a book path
 * instead. Progress is advanced through setDownChapInfo or setCurtChapId and read back as a
 * fraction from 0 to 1. The zip's temporary path is derived from the key.
 */
package app.download.node;

import androidx.annotation.NonNull;

import com.torbedor.readFunc.download.node.DownType;

import app.download.callback.PackageParams;
import epub.EpubPathUtil;

/**
 * 章节包下载节点：一次下载一个压缩包，解压出一段章节
 */
public class ChapPackDownNode extends DownNode {

    protected int startChapID;
    protected int endChapID;
    protected int curtChapID;
    protected String bookFullPath;
    protected PackageParams downloadChecker;
    private final String key;

    /**
     * 已购章节包：从 netUrl 下载到 endId 为止的章节
     */
    public ChapPackDownNode(int bookId, int endId, String netUrl, PackageParams params) {
        // This gives a start of 0 and a null book path; the URL and download type are set after
        // delegating.
        this(bookId, 0, endId, null, params);
        this.url = netUrl;
        this.downType = DownType.DOWNLOAD_TYPE_EBK3_PACKAGE;
    }

    protected ChapPackDownNode(int bookId, int startId, int endId, String bookFullPath, PackageParams params) {
        this.bookId = bookId;
        this.startChapID = startId;
        this.endChapID = endId;
        // One below the start means nothing has been downloaded yet, which getDownPercent reads as
        // 0.
        this.curtChapID = startId - 1;
        this.bookFullPath = bookFullPath;
        this.downloadChecker = params;
        // bit 0x10: the pack itself
        this.taskFlags |= 0x10;
        // The key is fixed from the range given at construction, so a later widening of the range
        // does not change it. For example, book 12 with chapters 1 to 5 gives PACK12_1_5.
        this.key = "PACK" + bookId + "_" + startId + "_" + endId;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getBookPathName() {
        return bookFullPath;
    }

    @Override
    public String getChapPathName() {
        return null;
    }

    @Override
    public int getChapId() {
        return curtChapID;
    }

    public String getBookFullPath() {
        return bookFullPath;
    }

    public PackageParams getDownloadChecker() {
        return downloadChecker;
    }

    public String getPackDownUrl() {
        return url;
    }

    /**
     * 压缩包的临时存放位置
     */
    public String getPackDownPath() {
        // The path is built from the same key, so two nodes for the same book and range share one
        // zip path.
        return EpubPathUtil.getChapDir() + key + ".zip";
    }

    public int getStartChapID() {
        return startChapID;
    }

    public int getEndChapID() {
        return endChapID;
    }

    public int getCurtChapID() {
        return curtChapID;
    }

    public void setCurtChapId(int curtChapId) {
        this.curtChapID = curtChapId;
    }

    /**
     * 记录已下载的章节区间，区间向外扩展
     */
    public void setDownChapInfo(int startChapId, int endChapId) {
        // The start only moves down, and negative values are ignored; the end only moves up; the
        // current chapter follows any non-negative end. For example, a range of 5..10 called with
        // (3, 8) becomes 3..10 with current chapter 8.
        if (startChapId >= 0 && startChapId < startChapID) {
            startChapID = startChapId;
        }
        if (endChapId > endChapID) {
            endChapID = endChapId;
        }
        if (endChapId >= 0) {
            curtChapID = endChapId;
        }
    }

    /**
     * 已下载章节占整个区间的比例，0~1
     */
    public float getDownPercent() {
        // For example, a range of 1..10 with current chapter 4 gives 4/10 = 0.4. An empty or
        // inverted range returns 0, and the clamp keeps a current chapter outside the range
        // between 0 and 1.
        int total = endChapID - startChapID + 1;
        if (total <= 0) {
            return 0f;
        }
        float percent = (curtChapID - startChapID + 1) / (float) total;
        return Math.max(0f, Math.min(1f, percent));
    }

    public boolean isFinish() {
        return isDownloadFinish();
    }

    @NonNull
    @Override
    public String toString() {
        return "DownNodePackage:[" + bookId + "," + startChapID + "-" + endChapID + "],curt:" + curtChapID;
    }
}
