/*
 * One batch of chapter downloads: the batch API address, each chapter's number and URL, the
 * highest chapter id and whether this batch is the last.
 */
package model;

import java.util.List;

/**
 * 批量下载列表：本段要下载的章节及其地址
 */
public interface DownloadList {

    String getBatchDownloadAPIUrl();

    List<ChapDownItem> getChapDownList();

    int getMaxChapId();

    boolean isDownloadListEmpty();

    /**
     * 是否已是最后一段
     */
    boolean isEnd();

    class ChapDownItem {
        /**
         * 章节号，从 1 开始
         */
        public int chapNo;
        public String url;

        public ChapDownItem(int chapNo, String url) {
            this.chapNo = chapNo;
            this.url = url;
        }
    }
}
