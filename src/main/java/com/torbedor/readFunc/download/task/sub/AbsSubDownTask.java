/*
 * Base for sub-download tasks that keeps a key, listeners, merged tasks, parallel tasks and
 * follow-up tasks. A subclass ends its work by calling notifyComplete, which informs this task's
 * listeners, then repeats the notice on each merged AbsSubDownTask, and on success passes this
 * task to the follow-up listener. This class never assigns taskList, so a subclass must set it
 * before mergeTask or notifyComplete runs.
 */
package com.torbedor.readFunc.download.task.sub;

import com.torbedor.readBasics.download.Download;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 子级下载任务基类：保存回调、合并进来的同 key 任务、并行任务与后续任务
 */
public abstract class AbsSubDownTask extends Download implements DownloadTask {

    private final String key;
    /**
     * 下载标记位
     */
    protected int priority;
    /**
     * 合并进来的同 key 任务，完成时一并通知
     */
    protected LinkedList<DownloadTask> taskList;
    /**
     * addCallback ignores null and duplicate listeners, so a listener registered twice is notified
     * only once.
     */
    private final List<SubTaskListener> callbacks = new ArrayList<>();
    private final List<DownloadTask> parallelTasks = new ArrayList<>();
    private final List<DownloadTask> nextTasks = new ArrayList<>();
    /**
     * Only one follow-up listener is kept and each addNextSubDownTask call replaces it, while the
     * next tasks themselves accumulate.
     */
    private NextTaskListener nextTaskListener;
    private boolean subMainTask;

    public AbsSubDownTask(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public int getDownloadFlag() {
        return priority;
    }

    @Override
    public int getChapIndex() {
        // These defaults, -1 and false, apply unless a subclass overrides them.
        return -1;
    }

    @Override
    public boolean isRunBeforeMainTask() {
        return false;
    }

    public boolean isSubMainTask() {
        return subMainTask;
    }

    public void setSubMainTask(boolean subMainTask) {
        this.subMainTask = subMainTask;
    }

    @Override
    public synchronized void addCallback(SubTaskListener listener) {
        if (listener != null && !callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    @Override
    public synchronized void mergeTask(DownloadTask task) {
        // Adds to the subclass-assigned taskList under the same lock that notifyComplete uses to
        // copy it.
        taskList.add(task);
    }

    @Override
    public void addNextSubDownTask(DownloadTask task, NextTaskListener listener) {
        nextTasks.add(task);
        nextTaskListener = listener;
    }

    @Override
    public List<DownloadTask> getNextSubDownTasks() {
        return nextTasks;
    }

    @Override
    public void addParallelSubDownTask(DownloadTask task) {
        parallelTasks.add(task);
    }

    @Override
    public List<DownloadTask> getParallelSubDownTask() {
        return parallelTasks;
    }

    /**
     * 通知本任务与合并任务的回调；成功时再启动后续任务
     */
    protected void notifyComplete(boolean success, Exception e, Object extData) {
        List<SubTaskListener> own;
        List<DownloadTask> merged;
        // Both lists are copied under the lock and the listeners run outside it. A callback can
        // therefore add listeners or merge tasks without a ConcurrentModificationException.
        synchronized (this) {
            own = new ArrayList<>(callbacks);
            merged = new ArrayList<>(taskList);
        }
        for (SubTaskListener l : own) {
            if (success) {
                l.onSuccess(this);
            } else {
                l.onFailed(this, e, extData);
            }
        }
        // Merged tasks that are not AbsSubDownTask receive nothing. Each merged AbsSubDownTask
        // runs this whole method with the same outcome, including its own follow-up.
        for (DownloadTask task : merged) {
            if (task instanceof AbsSubDownTask) {
                ((AbsSubDownTask) task).notifyComplete(success, e, extData);
            }
        }
        // On failure, or when no follow-up was registered, the chain stops here.
        if (success && nextTaskListener != null) {
            nextTaskListener.onNextTask(this);
        }
    }
}
