/*
 * Contract for a sub-download task identified by a key that can absorb other tasks and report one
 * outcome to them all. SubTaskListener receives success or failure. Tasks can be attached to start
 * alongside this one, or after it succeeds, in which case NextTaskListener gets the finished task.
 */
package com.torbedor.readFunc.download.task.sub;

import java.util.List;

/**
 * 子级下载任务：同 key 的任务合并，完成后通知回调并启动后续任务
 */
public interface DownloadTask {

    String getKey();

    /**
     * 下载标记位，完成时并入节点的 doneFlags
     */
    int getDownloadFlag();

    int getChapIndex();

    boolean isRunBeforeMainTask();

    void addCallback(SubTaskListener listener);

    void mergeTask(DownloadTask task);

    void start();

    void cancel();

    /**
     * 本任务成功后要启动的任务
     */
    void addNextSubDownTask(DownloadTask task, NextTaskListener listener);

    List<DownloadTask> getNextSubDownTasks();

    /**
     * 与本任务同时启动的任务
     */
    void addParallelSubDownTask(DownloadTask task);

    List<DownloadTask> getParallelSubDownTask();

    interface SubTaskListener {
        void onFailed(DownloadTask task, Exception e, Object extData);

        void onSuccess(DownloadTask task);
    }

    interface NextTaskListener {
        void onNextTask(DownloadTask task);
    }
}
