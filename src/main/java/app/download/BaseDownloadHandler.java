/*
 * Moves download nodes into the shared DownloadQueue singleton and turns the queue's task messages
 * back into results on a message bus. start() checks whether a node needs pre-processing, then
 * processTask() asks the queue about any task under the node's key; its callback either creates a
 * new task or, through handleCancel(), replaces, merges with or re-dispatches the existing one.
 * Tasks report back through update(Object, String, Object), which routes finish, error and status
 * messages to the subclass hooks. finishSuccess() and failTask() check isFinishTask() before
 * calling finishTask(), so a repeated success or failure for the same node is not posted while
 * that flag holds.
 */
package app.download;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.torbedor.readBasics.download.DOWNLOAD_INFO;
import com.torbedor.readBasics.download.Download;
import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.readFunc.download.task.AbsTask;
import com.torbedor.readFunc.download.task.TaskFailReason;
import com.torbedor.readFunc.download.task.TaskMsg;
import com.torbedor.readFunc.download.task.TaskResult;
import com.torbedor.readFunc.msg.androidx.MsgBusProvider;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import app.download.cancel.CancelCallbacks.CancelCallback;
import app.download.cancel.CancelCallbacks.ProcessCallback;
import app.download.node.DownNode;
import app.download.queue.DownloadQueue;
import app.download.queue.TaskQueue;
import app.lifecycle.EventListener;
import app.runtime.FileUtils;
import url.UrlUtils;
import reader.api.ReaderConfigProvider;

/**
 * 下载任务处理基类
 */
public abstract class BaseDownloadHandler implements EventListener {

    private MsgBusProvider msgBus = new MsgBusProvider();

    // 静态初始化
    static {
        // Runs once when the class loads, so the handler is in place before any subclass instance
        // queues a task; the FULL queue type answers true and every other type answers false.
        DownloadQueue.getInstance().setTaskBusyHandler(new TaskQueue.TaskBusyHandler() {
            @Override
            public boolean isWaitForBusy(QueueType queueType) {
                switch (queueType) {
                    case FULL:
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * 根据取消标记处理已存在的任务
     */
    private void handleCancel(DownNode node, boolean retry, boolean start, boolean cancel) {
        // Called only from processTask's callback when the queue reports fileNotExist; the flags
        // come from the queue, not from the caller of start().
        if (node == null) {
            return;
        }

        // Decides whether to throw the existing task away, e.g. flag BY_CONTAINS_NOT_WORKING with
        // retry=false gives expanded=true, while retry=true gives false; a null flag or any other
        // flag value also leaves it false.
        boolean expanded = false;
        if (node.cancelFlag != null) {
            switch (node.cancelFlag) {
                case BY_CONTAINS:
                    expanded = true;
                    break;
                case BY_CONTAINS_NOT_WORKING:
                    expanded = !retry;
                    break;
                case BY_CONTAINS_NOT_RUNNING:
                    expanded = !start;
                    break;
            }
        }

        // Cancels whatever the queue holds under the node's key before building a fresh task for
        // the same key.
        if (expanded) {
            cancelTask(node.getKey());
            createTask(node);
        } else {
            // Merging comes first so the existing task already carries the new node's data when
            // the subclass decides; if dispatchExisting returns false a new task is created
            // anyway.
            mergeExistingTask(node);
            if (!dispatchExisting(node, retry, start, cancel)) {
                createTask(node);
            }
        }
    }

    public void addObserver(@Nullable LifecycleOwner owner, EventListener obs, boolean local) {
        msgBus.addObserve(owner, obs, local);
    }

    /**
     * 添加任务:
     * 设置DOWNLOAD_INFO的下载状态后加入下载队列
     */
    public void addTask(AbsTask task) {
        // A null task is ignored; otherwise this handler becomes its observer, so its messages
        // come back through update().
        if (task == null) {
            return;
        }
        task.setObserver(this);

        // The status comes from the overridable getDownloadStatus(): 3 here, 0 in the book
        // manager; a task with no DOWNLOAD_INFO is still queued, just without the stamp.
        final int download_status = getDownloadStatus();
        DOWNLOAD_INFO info = task.mDownloadInfo;
        if (info != null) {
            info.downloadStatus = download_status;
        }
        DownloadQueue.getInstance().add(task);
    }

    protected void setFailDetail(TaskFailReason reason, TaskMsg msg) {
        // The stack trace is attached only when the message carries an Exception; for any other
        // payload the reason's detail is left unchanged.
        if (msg.obj instanceof Exception) {
            String detail = UrlUtils.getStackTraceString((Exception) msg.obj);
            reason.setDetail(detail);
        }
    }

    /**
     * 获取下载状态
     */
    protected int getDownloadStatus() {
        return 3;
    }

    /**
     * 取消任务:
     * 在 DownloadQueue 中取消任务
     */
    public void cancelTask(String key) {
        // The callback ignores the cancelled node, so cancelling by key posts no result to
        // listeners.
        CancelCallback<DownNode> callback = new CancelCallback<DownNode>() {
            @Override
            public void onTaskCancel(DownNode node) {
            }
        };
        DownloadQueue.getInstance().cancel(key, callback);
    }

    protected boolean isQueueBusy(QueueType type) {
        return DownloadQueue.getInstance().isBusy(type);
    }

    /**
     * 合并现有任务:
     * DownloadQueue 中获取任务
     */
    protected void mergeExistingTask(DownNode newNode) {
        // No merge while the new node still needs pre-processing or when it opts out of merging.
        if (newNode.isNeedPreProcess()
                || !newNode.needMergeExistNode()) {
            return;
        }

        AbsTask task = DownloadQueue.getInstance().get(newNode.getKey());
        if (task == null) {
            return;
        }

        // Priority is read before and after the merge so the task is promoted only when the merge
        // turned it into a priority task; a task that already had priority is not re-promoted.
        boolean isOldEnoughPriority = task.isPriorityTask();
        DownNode oldNode = task.getDownNode();
        oldNode.mergeNode(newNode);
        boolean isNewEnoughPriority = task.isPriorityTask();
        if (!isOldEnoughPriority && isNewEnoughPriority) {
            DownloadQueue.getInstance().setPriorityTask(task);
        }
    }

    /**
     * 获取下载信息DOWNLOAD_INFO:
     * DownloadQueue 从容器中获取download
     */
    public DOWNLOAD_INFO getDownloadInfo(String path) {
        // Returns null when the queue has nothing stored under the path.
        Download download = DownloadQueue.getInstance().get(path);
        if (download != null) {
            return download.mDownloadInfo;
        }
        return null;
    }

    /**
     * 失败任务
     */
    protected void failTask(TaskFailReason reason, DownNode node) {
        // A user cancel overrides the given reason, e.g. APPEND_CHAP_ERR on a node the user
        // cancelled is posted as DOWN_CANCEL_BY_USR.
        if (!node.isFinishTask()) {
            node.finishTask();
            TaskFailReason reason2 = reason;
            if (node.isTaskCancelByUser()) {
                reason2 = TaskFailReason.DOWN_CANCEL_BY_USR;
            }
            postResult(new TaskResult(TaskResult.Type.FAIL, reason2), node);
        }
    }

    public void init() {
    }

    /**
     * 更新任务状态
     */
    protected void updateStatus(TaskMsg msg, DownNode node) {
        // Null or finished nodes get no status post; msg.code is passed through unchanged as the
        // result's code.
        if (node != null && !node.isFinishTask()) {
            postResult(new TaskResult(TaskResult.Type.STATUS_UPDATE, msg.code), node);
        }
    }

    /**
     * 完成任务
     */
    protected void finishSuccess(DownNode node) {
        // A second success for a finished node is only logged, never posted.
        if (!node.isFinishTask()) {
            node.finishTask();
            postResult(new TaskResult(TaskResult.Type.SUCCESS), node);
        } else {
            LOG.E("Download", "onTaskSuccess twice");
        }
    }

    /**
     * 提交结果
     */
    protected void postResult(TaskResult ret, DownNode node) {
        // The node receives the result first, then the bus; nodes that disallow global posting
        // restrict the bus to local handlers.
        if (node == null) {
            return;
        }

        // 提交数据到node上
        node.postMessage(ret, null);
        boolean isOnlyPostToLocalHandler = !node.allowPostToGlobalHandler();
        msgBus.postMsg(ret, node, isOnlyPostToLocalHandler);
    }

    @Override
    public void update(Object obj, String path, Object ext) {
        // Expects a TaskMsg and a DownNode (ext may be null); any other payload type throws
        // ClassCastException here.
        TaskMsg msg = (TaskMsg) obj;
        DownNode node = (DownNode) ext;
        update(msg, path, node);
    }

    protected boolean canPreProcess(DownNode node) {
        // Returning false means start() drops every node that needs pre-processing unless a
        // subclass overrides this.
        return false;
    }

    protected abstract boolean dispatchExisting(DownNode node, boolean retry, boolean status, boolean cancel);

    protected abstract void createTask(DownNode node);

    public void removeObserver(EventListener obs) {
        msgBus.removeObserver(obs);
    }

    /**
     * 移除任务
     */
    public void removeTask(String path) {
        DownloadQueue.getInstance().remove(path);
    }

    /**
     * 启动
     */
    public void start(DownNode node) {
        // A node that needs pre-processing and cannot be pre-processed is silently ignored, with
        // no result posted.
        if (node == null) {
            return;
        }
        if (!node.isNeedPreProcess()) {
            processTask(node);
            return;
        }
        if (canPreProcess(node)) {
            processTask(node);
            return;
        }
    }

    public void startTask(String path) {
        // A null URL is passed on to the queue's startDownload.
        startTask(path, null);
    }

    public void startTask(String path, String newURL) {
        DownloadQueue.getInstance().startDownload(path, newURL);
    }

    public void update(TaskMsg msg, String path, DownNode node) {
        // Errors are filtered for null or finished nodes here, while finish messages reach the
        // subclass even for those; unlisted message types are dropped.
        switch (msg.type) {
            case DOWN_FINISH:
                onDownloadFinish(msg, node);
                break;
            case DOWN_ERR:
                if (node != null && !node.isFinishTask()) {
                    onDownloadError(msg, node);
                }
                break;
            case DOWN_STATUS_UPDATE:
                updateStatus(msg, node);
                break;
            default:
                break;
        }
    }

    protected abstract void onDownloadError(TaskMsg msg, DownNode node);

    protected abstract void onDownloadFinish(TaskMsg msg, DownNode node);

    /**
     * 处理任务
     */
    protected void processTask(DownNode node) {
        if (node == null) {
            return;
        }

        // The callback captures the node; when the queue reports fileNotExist false, a new task is
        // created without touching the existing one.
        ProcessCallback callback = new ProcessCallback() {

            @Override
            public void onTaskProcess(boolean fileNotExist, boolean retry, boolean start, boolean cancel) {
                if (fileNotExist) {
                    handleCancel(node, retry, start, cancel);
                } else {
                    createTask(node);
                }
            }
        };
        DownloadQueue.getInstance().processContains(node.getKey(), callback);
    }

    protected void appendFiles(DownNode node) {
        // If the book file does not exist nothing is appended and the node gets neither a success
        // nor a failure.
        String filePathString = node.getBookPathName();
        String chapFilePathString = node.getChapPathName();
        int bookId = node.bookId;
        if (FileUtils.isExist(filePathString)) {
            String ext = FileUtils.getExt(filePathString);
            boolean suc = false;

            // The provider is looked up by route path and cast, and an "epub" extension in any
            // letter case takes the EPUB path; every other extension appends a chapter file with
            // the book id.
            ReaderConfigProvider downEnvProvider = (ReaderConfigProvider) Router.getInstance().getProvider(
                    "/func/IDownEnvProviderImpl");
            if ("epub".equalsIgnoreCase(ext)) {
                suc = downEnvProvider.appendEpubFile(filePathString, chapFilePathString);
            } else {
                suc = downEnvProvider.appendChapFile(filePathString, chapFilePathString, bookId);
            }

            if (!suc) {
                failTask(TaskFailReason.APPEND_CHAP_ERR, node);
            } else {
                // On success the path is removed from the queue only when it sits in the FULL
                // queue, then the node is finished.
                if (DownloadQueue.getInstance().contains(QueueType.FULL, filePathString)) {
                    DownloadQueue.getInstance().remove(filePathString);
                }
                finishSuccess(node);
            }
        }
    }
}
