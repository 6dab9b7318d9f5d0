/*
 * Base for download tasks that tie one DownNode to a main Download and to child DownloadTask
 * objects tracked in subTasks. The constructor calls initDownload, which subclasses override so
 * that init runs before this class links the node to mDownloadInfo. start applies the node's HTTP
 * settings and launches the main download unless shouldSkipStart returns true, then moves
 * taskStatus from INIT to DOWNLOAD. Sub tasks are started through SubDownTaskManager and report
 * back through subTaskListener. Finished ones add their flag bit to the node's doneFlags and send
 * TaskMsg updates to the observer. cancel stops the main download and every tracked sub task.
 */
package com.torbedor.readFunc.download.task;

import com.torbedor.readBasics.download.Download;
import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.readFunc.download.task.sub.DownloadTask;
import com.torbedor.readFunc.download.task.sub.SubDownTask;
import com.torbedor.readFunc.download.task.sub.SubDownTaskDrm;
import com.torbedor.readFunc.download.task.sub.SubDownTaskManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.download.node.DownNode;

import app.runtime.StringUtil;

import app.lifecycle.EventListener;

import url.UrlUtils;

/**
 * 下载任务基类，管理主下载与子下载任务
 */
public abstract class AbsTask extends Download {

    protected DownNode downNode;

    protected QueueType customQueueType;
    protected EventListener observer;
    /**
     * INIT is what isTaskWaiting tests for; FEE and DOWNLOAD both count as working, and all reads
     * and writes go through synchronized methods.
     */
    protected TaskStatus taskStatus = TaskStatus.INIT;
    //子任务列表
    protected LinkedList subTasks = new LinkedList();
    protected DownloadTask.SubTaskListener subTaskListener = new DownloadTask.SubTaskListener() {
        @Override
        public void onFailed(DownloadTask subDownTask, Exception error, Object data) {
            onSubTaskFailed(subDownTask, error);
        }

        @Override
        public void onSuccess(DownloadTask subDownTask) {
            onSubTaskSuccess(subDownTask);
            // A sub task that must finish before the main download starts it here.
            // AbsTask.super.start calls Download.start directly, which skips shouldSkipStart and
            // changeToDownStatus; the request uses whatever setHttpRequestParams stored last.
            if (subDownTask.isRunBeforeMainTask()) {
                AbsTask.super.start();
            }
        }
    };
    protected DownloadTask.NextTaskListener nextTaskListener = new DownloadTask.NextTaskListener() {

        @Override
        public void onNextTask(DownloadTask downSubTaskEntity) {
            // Each follow-up task that the finished one lists is started like any other sub task;
            // a null list starts nothing.
            List<DownloadTask> subDownTaskEntities = downSubTaskEntity.getNextSubDownTasks();
            if (subDownTaskEntities != null) {
                for (DownloadTask subDownTaskEntity : subDownTaskEntities) {
                    startSubDownTask(subDownTaskEntity);
                }
            }
        }
    };

    public AbsTask(DownNode node) {
        downNode = node;
        // This runs during construction, before subclass field initializers. Fields that a
        // subclass assigns in initDownload must have no initializers of their own, or those would
        // overwrite the assigned values once this constructor returns.
        initDownload();
    }

    public abstract QueueType getDefaultQueueType();


    /**
     * 是否能正常下载
     * 没有url，表示下载信息有问题
     *
     * @return
     */
    public boolean canDownload() {
        return !StringUtil.isEmpty(downNode.url);
    }

    @Override
    public void cancel() {
        super.cancel();
        cancelSubTasks();
    }

    public synchronized void changeToDownStatus() {
        taskStatus = TaskStatus.DOWNLOAD;
    }

    public synchronized void changeToFeeStatus() {
        taskStatus = TaskStatus.FEE;
    }

    public DownNode getDownNode() {
        return downNode;
    }

    public String getKey() {
        return downNode.getKey();
    }

    public QueueType getTaskQueueType() {
        if (customQueueType != null) {
            return customQueueType;
        }
        return getDefaultQueueType();
    }

    @Override
    public void init(String url, String cachePaht, int totalSize, boolean useTem) {
        // The extra URL parameters are appended before the info is built, so mDownloadURL already
        // carries them.
        url = UrlUtils.appendURLParam(url);
        super.init(url, cachePaht, totalSize, useTem);
    }


    protected void initDownload() {
        // Needs mDownloadInfo, so an override must call init before this line. A status already
        // stored on the node then replaces the STOP that the DOWNLOAD_INFO constructor set.
        downNode.downloadInfo = mDownloadInfo;
        if (downNode.hasDownloadStatus()) {
            setDownloadStatus(downNode.downloadStatus);
        }
    }

    /**
     * 是否下载完成
     *
     * @return
     */
    public boolean isDownloadFinish() {
        return mDownloadInfo != null && mDownloadInfo.downloadStatus == STATUS_FINISH;
    }

    /**
     * 是否完成暂停
     *
     * @return
     */
    public boolean isDownloadPause() {
        return mDownloadInfo != null && mDownloadInfo.downloadStatus == STATUS_PAUSE;
    }

    public boolean isDownloadRuning() {
        return mDownloadInfo != null && mDownloadInfo.downloadStatus == STATUS_RUN;
    }

    public boolean isDownloadWaiting() {
        return mDownloadInfo != null && mDownloadInfo.downloadStatus == STATUS_WAIT;
    }

    public boolean isPriorityTask() {
        return downNode.isPriority();
    }

    public synchronized boolean isTaskWaiting() {
        return taskStatus == TaskStatus.INIT;
    }

    public synchronized boolean isTaskWorking() {
        return taskStatus == TaskStatus.FEE || taskStatus == TaskStatus.DOWNLOAD;
    }

    protected void cancelSubTasks() {
        Iterator iterator;
        synchronized (subTasks) {
            // The list is copied under the lock, and the copy is cancelled outside it. A sub task
            // whose cancel leads to its own removal then doesn't disturb the iteration, and no
            // cancel runs while the lock is held.
            iterator = new LinkedList(subTasks).iterator();
        }
        while (iterator.hasNext()) {
            DownloadTask task = (DownloadTask) iterator.next();
            task.cancel();
        }
    }

    protected void onSubTaskFailed(DownloadTask subDownTask, Exception error) {
        // A failure only reports the sub task's flag with the error attached and forgets the task;
        // doneFlags is left unchanged.
        TaskMsg msg = new TaskMsg(TaskMsg.MsgType.DOWN_ERR, subDownTask.getDownloadFlag());
        msg.setData(error);
        notifyObserver(msg, downNode);
        synchronized (subTasks) {
            subTasks.remove(subDownTask);
        }
    }

    protected void onSubTaskSuccess(DownloadTask subDownTask) {
        // Sub task flags are bits OR'd into doneFlags, and the same value identifies the message.
        // Sub tasks finish on threads of their own: the flag is added under the node's lock, so
        // none is lost and the node's download finishes.
        synchronized (downNode) {
            downNode.doneFlags |= subDownTask.getDownloadFlag();
        }
        notifyObserver(new TaskMsg(TaskMsg.MsgType.DOWN_FINISH, subDownTask.getDownloadFlag()), downNode);
        synchronized (subTasks) {
            subTasks.remove(subDownTask);
        }
    }

    protected void addSubDownTask(int type, String savePath, String url) {
        SubDownTask task = new SubDownTask(type, downNode, downNode.bookId, savePath, url);
        startSubDownTask(task);

    }

    protected void startSubDownTask(DownloadTask downSubTaskEntity) {
        //添加子任务回调
        if (SubDownTaskManager.getInstance().startTask(downSubTaskEntity, subTaskListener)) {
            synchronized (subTasks) {
                subTasks.add(downSubTaskEntity);
            }
            downSubTaskEntity.start();
        }
        //开启并行任务
        List<DownloadTask> subDownTaskEntitys = downSubTaskEntity.getParallelSubDownTask();
        for (DownloadTask downSubTaskEntity1 : subDownTaskEntitys) {
            startSubDownTask(downSubTaskEntity1);
        }
    }

    protected void startDrmTask(boolean isAutoFee) {
        // The DRM sub task is tracked and started like the tasks from addSubDownTask, but no
        // parallel tasks are followed from it.
        SubDownTaskDrm node = new SubDownTaskDrm(4, downNode.bookId, downNode.getChapId(), isAutoFee, false);

        if (SubDownTaskManager.getInstance().startTask(node, subTaskListener)) {
            synchronized (subTasks) {
                subTasks.add(node);
            }
            node.start();
        }
    }

    protected boolean shouldSkipStart() {
        return false;
    }

    protected void notifyObserver(TaskMsg msg, DownNode downNode) {
        if (this.observer != null) {
            observer.update(msg, null, downNode);
        }
    }

    public void setCustomQueueType(QueueType customQueueType) {
        this.customQueueType = customQueueType;
    }

    public void setObserver(EventListener observer) {
        this.observer = observer;
    }

    @Override
    public void start() {
        // When shouldSkipStart returns true, the main download is not launched, yet the task still
        // moves to DOWNLOAD status. The node's headers and params are stored before Download.start
        // builds its request from them.
        if (!shouldSkipStart()) {
            HashMap<String, String> headers = this.downNode.getHttpHeaders();
            super.setHttpRequestParams(this.downNode.isUseHttpPost(), headers, this.downNode.getHttpParams());
            super.start();
        }
        changeToDownStatus();
    }

    @Override
    public String toString() {
        return "type:" + getTaskQueueType().name() + ",bookId:" + downNode.bookId + ",chapId:" + downNode.getChapId() + ",isCache:" + downNode.isCacheDownload();
    }
}
