/*
 * Drives chapter downloads on top of the base handler. createTask turns a chapter node into a
 * plain or EPUB chapter task and starts it at once when the node asks for immediate download;
 * otherwise the task waits in the NORMAL_CHAP queue. Result callbacks route by message code:
 * errors become a fail reason and cancel the task. Finishes either append files or, for EPUB
 * books, unpack a pre-resource zip and rename the versioned resource folder. Every success or
 * failure pulls the next waiting task so the queue keeps draining, and pre-processing requests the
 * chapters after the node's cache index.
 */
package app.download;

import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.readFunc.download.task.AbsTask;
import com.torbedor.readFunc.download.task.DownChapEpubTask;
import com.torbedor.readFunc.download.task.DownChapTask;
import com.torbedor.readFunc.download.task.TaskFailReason;
import com.torbedor.readFunc.download.task.TaskMsg;
import com.torbedor.readFunc.download.task.TaskResult;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.download.node.ChapterCacheDownNode;
import app.download.node.ChapterDownNode;
import app.download.node.DownNode;
import app.download.queue.DownloadQueue;
import app.runtime.FileUtils;
import epub.EpubPathUtil;
import reader.api.DownloadProvider;
import reader.api.ReaderConfigProvider;

public class ChapDownloadManager extends BaseDownloadHandler {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ChapDownloadManager instance;
    public static int minPrefetchCount = 1;
    /**
     * Number of chapters after the cache index that prefetchChapCache requests.
     */
    public static int prefetchCount = 2;

    private ChapDownloadManager() {
    }

    public static ChapDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ChapDownloadManager.class) {
                if (instance == null) {
                    instance = new ChapDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Picks the EPUB task when the node is flagged as an EPUB download, otherwise the plain
     * chapter task, and registers it without starting it; createTask decides whether to start.
     */
    private AbsTask createAndAddTask(ChapterDownNode chapNode) {
        DownChapTask task;
        if (chapNode.isEpubDownload()) {
            task = new DownChapEpubTask(chapNode);
        } else {
            task = new DownChapTask(chapNode);
        }
        addTask(task);
        return task;
    }

    /**
     * 预下载chap
     */
    private void prefetchChapCache(ChapterCacheDownNode chapNode) {
        int bookId = chapNode.bookId;
        // Prefetch covers prefetchCount chapters after the cached one: cacheIndex 5 with
        // prefetchCount 2 gives index 6 and maxChapIndex 8, so 6 and 7 are checked. A
        // prefetchCount of zero or less requests nothing.
        int index = chapNode.cacheIndex + 1;
        int maxChapIndex = prefetchCount + index;
        int minPrefetchCount = Math.max(ChapDownloadManager.minPrefetchCount, 1);
        boolean isEpub = chapNode.isEpubDownload();
        DownloadProvider downServiceProvider = (DownloadProvider) Router.getInstance().getProvider("/func/DownServiceAPIProviderImpl");
        while (index < maxChapIndex) {
            // Only indices the cache source still needs are requested, each through the
            // router-provided download service with the node passed along.
            if (chapNode.cacheSource.needToDownload(index)) {
                downServiceProvider.downloadChapCache(bookId, index, chapNode);
            }
            index++;
        }
    }

    private void onEpubPartDone(DownNode downNode) {
    }

    private void prepareEpubPreRes(DownNode downNode) {
        int bookId = downNode.bookId;
        // All three paths derive from the book id: the pre-resource zip, the resource folder under
        // version 0, and the book file that the zip's .zyepub entry is written to.
        String resFile = EpubPathUtil.getSerializedEpubPreResPathName(bookId);
        String resDir = EpubPathUtil.getSerializedEpubResPathName(bookId, 0);
        String ePubFile = downNode.getBookPathName();

        // nothing to do when the pre-res package is absent but the book file already exists
        if (FileUtils.isExist(resFile) || !FileUtils.isExist(ePubFile)) {
            // unzipEpub deletes the zip whatever the outcome; on failure the task is cancelled
            // before being failed, and failTask then starts the next waiting task.
            if (!unzipEpub(bookId, resFile, ePubFile)) {
                cancelTask(downNode.getKey());
                failTask(TaskFailReason.DOWN_PRE_RES_ERR, downNode);
                return;
            }

            if (resDir != null) {
                ReaderConfigProvider readConfigProvider = (ReaderConfigProvider) Router.getInstance().getProvider("/func/IDownEnvProviderImpl");
                // The folder is unpacked as version 0, then renamed to the version the reader
                // config reports for it.
                int version = readConfigProvider.getSerialEpubPubResVersion(resDir);
                FileUtils.rename(resDir, EpubPathUtil.getSerializedEpubResPathName(bookId, version));
            }
        }
    }

    /**
     * Runs for the public-resource finish code 128, doing the same version-0 to versioned rename
     * as the end of prepareEpubPreRes.
     */
    private void renameEpubRes(DownNode downNode) {
        int bookId = downNode.bookId;
        String resDir = EpubPathUtil.getSerializedEpubResPathName(bookId, 0);
        ReaderConfigProvider readConfigProvider = (ReaderConfigProvider) Router.getInstance().getProvider("/func/IDownEnvProviderImpl");
        int version = readConfigProvider.getSerialEpubPubResVersion(resDir);
        FileUtils.rename(resDir, EpubPathUtil.getSerializedEpubResPathName(bookId, version));
    }

    /**
     * Drains only the NORMAL_CHAP queue and starts at most one task per call; nothing starts when
     * that queue is busy or empty.
     */
    private void startNextWaitTask() {
        QueueType type = QueueType.NORMAL_CHAP;
        if (isQueueBusy(type)) {
            LOG.W("Download", "startNextWaitTask fail by queue busy");
            return;
        }
        AbsTask task = DownloadQueue.getInstance().getNext(type);
        if (task == null) {
            LOG.W("Download", "startNextWaitTask fail by queue empty");
            return;
        }
        ChapterDownNode chapNode = (ChapterDownNode) task.getDownNode();
        int bookId = chapNode.bookId;
        startTask(chapNode.getKey());
    }

    private void startTaskByKey(String key) {
        startTask(key);
    }

    /**
     * Returns false for a null zip path or on any exception while unpacking. The finally block
     * closes the zip and calls FileUtils.delete on it in both cases.
     */
    private static boolean unzipEpub(int bookId, String depResFile, String ePubFile) {
        if (depResFile == null) {
            return false;
        }
        boolean unzipFlag = true;
        ZipFile zipObj = null;
        try {
            String endirs = EpubPathUtil.getSerializedEpubBookDir(bookId);
            File depDir = new File(endirs);
            if (!depDir.exists()) {
                depDir.mkdirs();
            }

            zipObj = new ZipFile(depResFile);
            Enumeration<? extends ZipEntry> itor = zipObj.entries();

            while (itor.hasMoreElements()) {
                ZipEntry entry = itor.nextElement();
                String entryName = entry.getName();
                // Entries whose names contain ../ are skipped, keeping writes from climbing out of
                // the book folder by a relative path.
                if (entryName != null && entryName.contains("../")) {
                    continue;
                }

                if (entry.isDirectory()) {
                    File fd = new File(endirs + entryName);
                    fd.setReadable(true);
                    fd.setWritable(true);
                    if (!fd.exists()) {
                        fd.mkdir();
                    }

                } else {
                    String newFileNamePath = null;

                    // Two entry kinds are redirected: .catalog goes to the book's chapter-list
                    // path and .zyepub to the book file passed in. Every other entry keeps its
                    // relative name under the book folder.
                    if (entryName.endsWith(".catalog")) {
                        newFileNamePath = EpubPathUtil.getChapListPathName_New(bookId);
                    } else if (entryName.endsWith(".zyepub")) {
                        newFileNamePath = ePubFile;
                    } else {
                        newFileNamePath = endirs + entryName;
                    }

                    File fd = new File(newFileNamePath);
                    // A file already on disk is never overwritten; its entry is skipped.
                    if (!fd.exists()) {
                        fd.createNewFile();
                    } else {
                        continue;
                    }

                    fd.setReadable(true);
                    fd.setWritable(true);

                    // Copies in 1 MiB (0x100000 = 1,048,576 byte) chunks until read returns -1 or
                    // 0; the inner finally closes both streams even when a read or write throws.
                    int BUFSIZE = 0x100000;
                    byte[] buffer = new byte[BUFSIZE];
                    int bytes = 0;
                    InputStream is = zipObj.getInputStream(entry);
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(fd);

                        while ((bytes = is.read(buffer)) > 0) {
                            os.write(buffer, 0, bytes);
                        }
                    } finally {
                        is.close();
                        if (os != null) {
                            os.close();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            unzipFlag = false;
        } finally {
            if (zipObj != null) {
                try {
                    zipObj.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileUtils.delete(depResFile);
        }
        return unzipFlag;
    }

    @Override
    protected void onDownloadError(TaskMsg result, DownNode downNode) {
        ChapterDownNode chapNode = (ChapterDownNode) downNode;
        // For EPUB downloads, code 256 is ignored: the task is neither cancelled nor failed.
        if (chapNode.isEpubDownload() && result.code == 256) {
            return;
        }
        cancelTask(chapNode.getKey());
        TaskFailReason reason = TaskFailReason.DOWN_CHAP_ERR;
        // Code 2 maps to head, 4 to DRM, 128 to public resources and 130 to pre-resources; any
        // other code keeps the generic chapter error. For example, code 4 cancels the task and
        // fails it with DOWN_DRM_ERR.
        switch (result.code) {
            case 2:
                reason = TaskFailReason.DOWN_HEAD_ERR;
                break;
            case 4:
                reason = TaskFailReason.DOWN_DRM_ERR;
                break;
            case 128:
                reason = TaskFailReason.DOWN_PUB_RES_ERR;
                break;
            case 130:
                reason = TaskFailReason.DOWN_PRE_RES_ERR;
                break;
            default:
                break;
        }
        setFailDetail(reason, result);
        LOG.E("Download", "onDownError:" + reason.name());
        failTask(reason, downNode);
    }

    @Override
    protected void onDownloadFinish(TaskMsg result, DownNode downNode) {
        ChapterDownNode chapNode = (ChapterDownNode) downNode;
        if (!chapNode.isEpubDownload()) {
            // Non-EPUB code 1 removes the task. A chapter node then finishes directly when only
            // the chapter was wanted, or otherwise appends files; a non-chapter node is only
            // removed. Code 2 appends files once the node reports the download finished.
            switch (result.code) {
                case 1:
                    removeTask(chapNode.getKey());
                    if (chapNode.isChapter) {
                        if (chapNode.onlyChapter) {
                            finishSuccess(chapNode);
                        } else {
                            appendFiles(chapNode);
                        }
                    }
                    break;
                case 2:
                    if (chapNode.isDownloadFinish()) {
                        appendFiles(chapNode);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // EPUB codes 128 and 130 post-process the public and pre-resource packages. Whatever
            // the code, the node is finished only when it reports the download complete and is not
            // already a finished task.
            switch (result.code) {
                case 1:
                    break;
                case 2:
                    onEpubPartDone(downNode);
                    break;
                case 128:
                    renameEpubRes(downNode);
                    break;
                case 130:
                    prepareEpubPreRes(downNode);
                    break;
            }
            if (chapNode.isDownloadFinish() && !chapNode.isFinishTask()) {
                removeTask(chapNode.getKey());
                finishSuccess(chapNode);
            }
        }
    }

    @Override
    protected void failTask(TaskFailReason reason, DownNode downNode) {
        LOG.E("Download", "onTaskFail:" + downNode.getChapId() + ",by:" + reason.name());
        super.failTask(reason, downNode);
        startNextWaitTask();
    }

    @Override
    protected boolean dispatchExisting(DownNode downNode, boolean isDownloading, boolean isDiscard, boolean isLowPriority) {
        ChapterDownNode chapNode = (ChapterDownNode) downNode;
        String key = chapNode.getKey();
        if (isDownloading) {
            return true;
        }
        if (chapNode.isDownNow()) {
            startTaskByKey(key);
        } else if (!isLowPriority) {
            startNextWaitTask();
        }
        return true;
    }

    @Override
    protected void createTask(DownNode downNode) {
        ChapterDownNode chapNode = (ChapterDownNode) downNode;
        String key = chapNode.getKey();
        createAndAddTask(chapNode);
        if (chapNode.isDownNow()) {
            startTask(key);
        }
        if (chapNode.isCacheDownload()) {
            startNextWaitTask();
        }

    }

    @Override
    protected void updateStatus(TaskMsg result, DownNode downNode) {
        TaskResult res = new TaskResult(TaskResult.Type.STATUS_UPDATE, result.code);
        postResult(res, downNode);
    }

    @Override
    protected void finishSuccess(DownNode chapNode) {
        LOG.E("Download", "onTaskSuccess:" + chapNode.getChapId());
        super.finishSuccess(chapNode);
        startNextWaitTask();
    }

    @Override
    protected boolean canPreProcess(DownNode downNode) {
        if (downNode == null) {
            return false;
        }
        //预加载章节
        prefetchChapCache(downNode.getNodeChapterCache());
        return false;
    }

}
