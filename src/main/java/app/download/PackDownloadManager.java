/*
 * Drives packaged multi-chapter downloads. Pre-processing accepts only EPUB nodes and asks the
 * download service for batch info asynchronously; on success it builds a new pack node bounded by
 * the list's highest chapter id and starts it. startPackageTask creates and starts the pack task.
 * When a task finishes with code 16 but its pack is not yet ended, its chapter range is recorded
 * and batch info is fetched again to start the next round. Every failure cancels the task before
 * the base handling.
 */
package app.download;

import com.torbedor.readFunc.download.task.AbsTask;
import com.torbedor.readFunc.download.task.DownPackEpubTask;
import com.torbedor.readFunc.download.task.DownPackTask;
import com.torbedor.readFunc.download.task.TaskFailReason;
import com.torbedor.readFunc.download.task.TaskMsg;
import com.torbedor.readFunc.download.task.TaskResult;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import app.download.node.ChapPackDownNode;
import app.download.node.DownNode;
import app.download.node.DownPackTaskInfo;
import app.download.queue.DownloadQueue;
import model.DownloadList;
import epub.EpubPathUtil;
import reader.api.DownloadProvider;

public class PackDownloadManager extends BaseDownloadHandler {
    private static PackDownloadManager instance;
    public static int defaultPackCount = 2;

    private PackDownloadManager() {
    }

    public static PackDownloadManager getInstance() {
        if (instance == null) {
            synchronized (PackDownloadManager.class) {
                if (instance == null) {
                    instance = new PackDownloadManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onDownloadError(TaskMsg result, DownNode downNode) {
        LOG.W("Download", "Download fail:" + downNode.toString());
        TaskFailReason reason = TaskFailReason.DOWN_PACK_ERR;
        setFailDetail(reason, result);
        failTask(reason, downNode);
    }

    @Override
    protected void onDownloadFinish(TaskMsg result, DownNode downNode) {
        // Only code 16 is acted on. The task is looked up by key, and if it is already gone only
        // an error is logged.
        if (result.code == 16) {
            AbsTask task = DownloadQueue.getInstance().get(downNode.getKey());
            if (task != null) {
                LOG.W("Download", "Download finish:" + downNode.toString());
                ChapPackDownNode packNode = (ChapPackDownNode) task.getDownNode();
                ChapPackDownNode chapPackDownNode = packNode;
                DownPackTask downPackTask = (DownPackTask) task;
                // Either way the task is removed and its start and end chapter ids are copied onto
                // the node. An unfinished pack then fetches batch info in restart mode, which
                // refreshes the node's list and calls startPackageTask for the next part.
                if (!downPackTask.isPackDownEnd()) {
                    removeTask(task.getKey());
                    chapPackDownNode.setDownChapInfo(downPackTask.getStartChapId(), downPackTask.getEndChapId());
                    fetchEpubBatchInfo(chapPackDownNode, true);
                } else {
                    removeTask(task.getKey());
                    chapPackDownNode.setDownChapInfo(downPackTask.getStartChapId(), downPackTask.getEndChapId());
                    finishSuccess(downNode);
                }
            } else {
                LOG.E("Download", "Download finish, but task is remove:" + downNode.toString());
            }
        }
    }

    @Override
    protected void failTask(TaskFailReason reason, DownNode downNode) {
        // Cancels the task first, so every failure path here, including pre-processing failures,
        // stops it before the base handling.
        cancelTask(downNode.getKey());
        super.failTask(reason, downNode);
    }

    @Override
    protected boolean dispatchExisting(DownNode downNode, boolean isDownloading, boolean isDiscard, boolean isLowPriority) {
        // Returns false whatever the flags.
        return false;
    }

    @Override
    protected void createTask(DownNode downNode) {
        ChapPackDownNode packNode = downNode.getNodePackage();
        // Posts a status update with code 10 before the task is created and started.
        updateStatus(new TaskMsg(TaskMsg.MsgType.DOWN_STATUS_UPDATE, 10), packNode);
        startPackageTask(packNode);
    }

    @Override
    protected void updateStatus(TaskMsg result, DownNode downNode) {
        // Code 1 carries the current chapter id as an Integer in obj; it is stored on the pack
        // node and a codeless update is posted. A code-1 message with any other obj is dropped,
        // and other codes use the base handling.
        if (result.code == 1) {
            if (result.obj instanceof Integer) {
                Integer curtChapId = (Integer) result.obj;
                ChapPackDownNode packNode = downNode.getNodePackage();
                packNode.setCurtChapId(curtChapId);
                postResult(new TaskResult(TaskResult.Type.STATUS_UPDATE), downNode);
            }
        } else {
            super.updateStatus(result, downNode);
        }
    }

    @Override
    protected void finishSuccess(DownNode downNode) {
        removeTask(downNode.getKey());
        super.finishSuccess(downNode);
    }

    @Override
    protected boolean canPreProcess(DownNode downNode) {
        if (downNode == null) {
            return false;
        }
        ChapPackDownNode packNode = (ChapPackDownNode) downNode;
        if (!packNode.isEpubDownload()) {
            rejectEbk3PackDownload(packNode);
            return false;
        }
        fetchEpubBatchInfo(packNode, false);
        return false;
    }

    /**
     * Results arrive through the callback; a null list or onFail fails the node with
     * DOWN_PRE_PROCESS_ERR.
     */
    protected void fetchEpubBatchInfo(final ChapPackDownNode downNode, final boolean isCallBackForRestartDownload) {
        DownloadProvider downServiceProvider = (DownloadProvider) Router.getInstance().getProvider("/func/DownServiceAPIProviderImpl");
        downServiceProvider.getEpubBatchDownInfo(downNode, new DownloadProvider.DownloadCallback<DownloadList>() {
            @Override
            public void onSuccess(DownloadList downloadList) {
                if (downloadList != null) {
                    if (isCallBackForRestartDownload) {
                        DownPackTaskInfo node = (DownPackTaskInfo) downNode;
                        node.refreshDownList(downloadList);
                        startPackageTask(downNode);
                    } else {
                        int bookId = downNode.bookId;
                        int begin = downNode.getStartChapID();
                        int end = downloadList.getMaxChapId();
                        // Fails as needless only when the start lies past a positive maximum:
                        // start 50 with max 40 fails, while a max of 0 lets the download proceed.
                        if (begin > end && end > 0) {
                            failTask(TaskFailReason.DOWN_NO_NEED_DOWN_ERR, downNode);
                            return;
                        }
                        // The new node carries the batch URL, the list and the original node's
                        // checker, is merged with the original node, and re-enters the handler
                        // through start.
                        ChapPackDownNode zipNode = new DownPackTaskInfo(bookId, begin, end, downNode.getBookFullPath(),
                                downloadList.getBatchDownloadAPIUrl(), downloadList, downNode.getDownloadChecker());
                        zipNode.mergeNode(downNode);
                        start(zipNode);
                    }
                } else {
                    failTask(TaskFailReason.DOWN_PRE_PROCESS_ERR, downNode);
                }

            }

            @Override
            public void onFail() {
                failTask(TaskFailReason.DOWN_PRE_PROCESS_ERR, downNode);
            }
        });
    }

    protected void rejectEbk3PackDownload(ChapPackDownNode packNode) {
        throw new RuntimeException("zip pack download for ebk3 is not support");
    }

    /**
     * Synchronized on the instance so concurrent callers do not interleave task creation, and an
     * already finished node completes at once without a task. The EPUB branch builds its task from
     * the node alone; the other branch uses the node's URL, target path and the chapter folder.
     * Both branches add the task and start it by key.
     */
    public synchronized void startPackageTask(ChapPackDownNode packNode) {
        if (packNode.isFinish()) {
            finishSuccess(packNode);
            return;
        }
        if (!packNode.isEpubDownload()) {
            AbsTask task = new DownPackTask(packNode, packNode.getPackDownUrl(),
                    packNode.getPackDownPath(), EpubPathUtil.getChapDir());
            addTask(task);
            startTask(task.getKey());
        } else {
            AbsTask task = new DownPackEpubTask(packNode);
            addTask(task);
            startTask(task.getKey());
        }
    }
}
