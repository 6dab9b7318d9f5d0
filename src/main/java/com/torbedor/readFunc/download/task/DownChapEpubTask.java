/*
 * Fetches an EPUB chapter entirely through sub tasks. shouldSkipStart queues the needed parts and
 * returns true, so AbsTask.start never launches the main download itself. Depending on the node,
 * it fetches one combined pre-resource package, or the head file and public resources separately.
 * Parts that need no fetch are marked done at once, a DRM task is started if the node asks for a
 * token, and the chapter itself is added as sub task 1.
 */
package com.torbedor.readFunc.download.task;

import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.router.api.Router;

import java.util.HashMap;

import epub.EpubPathUtil;

import reader.api.ReaderConfigProvider;

import app.download.node.ChapterDownNode;
import app.download.node.DownNode;
import app.download.node.EpubChapterDownNode;

import app.runtime.FileUtils;
import app.runtime.StringUtil;

public class DownChapEpubTask extends DownChapTask {

    public DownChapEpubTask(DownNode node) {
        super(node);
        //创建书籍文件夹
        FileUtils.createDir(EpubPathUtil.getSerializedEpubBookDir(node.bookId));
        // The book and resource folders are created when the task is built, before any sub task
        // writes into them.
        FileUtils.createDir(EpubPathUtil.getSerializedEpubBookResDir(node.bookId));
    }

    private String getPreResUrl() {

        HashMap extras = downNode.extras;
        if (extras == null) {
            return null;
        }
        try {
            // A value that is not a String is caught like a missing one and yields null, which the
            // caller replaces with the provider's URL.
            return (String) extras.get("downPreResUrl");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public QueueType getDefaultQueueType() {
        return QueueType.NORMAL_CHAP;
    }

    @Override
    public void initDownload() {
        ChapterDownNode node = downNode.getNodeChapter();
        String savePath = node.chapPath;
        super.init(node.url, savePath, 0, true);
        super.initDownload();
        // 章节ID不为0时删除已有的章节文件
        if (downNode.getChapId() != 0) {
            FileUtils.delete(savePath);
        }
    }

    //取消子任务
    @Override
    protected void cancelSubTasks() {
        super.cancelSubTasks();
    }


    @Override
    protected boolean shouldSkipStart() {

        // The node must be an EpubChapterDownNode; any other DownNode fails this cast.
        EpubChapterDownNode nodeEpub = (EpubChapterDownNode) downNode;
        int bookId = nodeEpub.bookId;

        //需要判断下载公钥，下载公共缓存

        String bookPath = nodeEpub.getBookPathName();

        boolean needDownLoadHead = nodeEpub.isNeedDownloadHead(bookPath);
        boolean needDownLoadPubRes = nodeEpub.isNeedDownloadPubRes();


        ReaderConfigProvider downEnvProvider = (ReaderConfigProvider) Router.getInstance().getProvider("/func/IDownEnvProviderImpl");
        // The combined package is used only when pre-resources are enabled and both head and
        // public resources are needed. Its type 130 is 128 | 2, the two flags used below for those
        // parts.
        if (nodeEpub.isDownloadPreRes() && needDownLoadPubRes && needDownLoadHead) {
            String savePath = EpubPathUtil.getSerializedEpubPreResPathName(bookId);

            String resUrl = getPreResUrl();
            if (!StringUtil.isNotEmpty(resUrl)) {
                resUrl = downEnvProvider.getEpubZipDownloadUrl() + bookId;
            }

            addSubDownTask(130, savePath, resUrl);

        } else {
            // 判断是否需要下载公钥
            if (nodeEpub.isDownloadHead()) {

                if (needDownLoadHead) {

                    String savePath = nodeEpub.getBookPathName();
                    String url = downEnvProvider.getEpubHeadDownloadUrl();
                    addSubDownTask(2, savePath, url + bookId);
                } else {
                    // Nothing to fetch: the bit is set and DOWN_FINISH is sent at once, as a
                    // finished sub task would do.
                    nodeEpub.doneFlags |= 2;
                    notifyObserver(new TaskMsg(TaskMsg.MsgType.DOWN_FINISH, 2), nodeEpub);
                }

            }
            // 判断是否需要下载epub资源
            if (nodeEpub.isDownloadPubRes()) {

                if (needDownLoadPubRes) {

                    //添加下载公共资源子任务
                    addSubDownTask(128, EpubPathUtil
                            .getSerializedEpubResPathName(bookId, 0), downEnvProvider
                            .getEpubResDownloadUrl() + bookId);
                } else {
                    nodeEpub.doneFlags |= 0x80;
                    notifyObserver(new TaskMsg(TaskMsg.MsgType.DOWN_FINISH, 128), nodeEpub);

                }
            }
        }

        // 判断是否需要自动订阅
        if (nodeEpub.isDownloadToken()) {
            startDrmTask(true);
        }

        //添加正式章节任务
        addSubDownTask(1, nodeEpub.chapPath, nodeEpub.url);

        // Returning true keeps AbsTask.start from launching the main download; the chapter arrives
        // through the sub task above.
        return true;
    }

}
