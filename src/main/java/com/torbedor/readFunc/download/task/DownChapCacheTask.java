/*
 * Downloads one chapter file into the chapter cache, queued as CACHE_CHAP, and reports it under
 * bit 1 of the node's doneFlags. DOWN_FINISH or DOWN_ERR with that flag is sent after the base
 * status change.
 */
package com.torbedor.readFunc.download.task;

import com.torbedor.readFunc.download.queue.QueueType;

import url.UrlUtils;

import app.download.node.ChapterCacheDownNode;
import app.download.node.DownNode;

import app.runtime.FileUtils;

public class DownChapCacheTask extends AbsTask {
    private int bookId;
    private int chapterId;

    public DownChapCacheTask(DownNode node) {
        super(node);
    }

    private void notifyError(Exception exception) {
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_ERR, 1);
        message.setData(exception);
        notifyObserver(message, downNode);
    }

    private void notifyFinish() {
        downNode.doneFlags |= 1;
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_FINISH, 1);
        notifyObserver(message, downNode);
    }

    @Override
    public QueueType getDefaultQueueType() {
        return QueueType.CACHE_CHAP;
    }

    @Override
    public void initDownload() {
        ChapterCacheDownNode node = downNode.getNodeChapterCache();
        bookId = node.bookId;
        chapterId = node.chapId;
        String savePath = node.chapPath;
        super.init(node.url, savePath, 0, true);
        super.initDownload();
        // Deletes the final chapter file, while init keeps any partial savePath.tmp because it
        // resumes by default. The total of 0 is replaced by the reported size on the first
        // progress callback.
        FileUtils.delete(savePath);
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        notifyError(exception);
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        notifyFinish();
    }

    @Override
    public void setURL(String url) {
        // Appends the same extra parameters that AbsTask.init adds, so a replaced URL is built the
        // same way as one set at init.
        url = UrlUtils.appendURLParam(url);
        super.setURL(url);
    }

}
