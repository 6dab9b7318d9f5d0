package com.torbedor.readFunc.download.task.sub;

import java.util.HashMap;

import app.download.BookDownloadManager;

/**
 * 子级下载任务管理管理，可统一管理下载回调通知
 */
public class SubDownTaskManager {
    private static volatile SubDownTaskManager instance;
    /**
     * Running tasks keyed by getKey(). An entry is removed when its task reports success or
     * failure through taskCallback, or when a DRM task, which then reports nothing, is cancelled.
     */
    private HashMap tasks = new HashMap();
    private DownloadTask.SubTaskListener taskCallback = new DownloadTask.SubTaskListener() {
        @Override
        public void onSuccess(DownloadTask task) {
            removeTask(task);
        }

        @Override
        public void onFailed(DownloadTask task, Exception ex, Object extra) {
            removeTask(task);
        }
    };

    private SubDownTaskManager() {
    }

    public static SubDownTaskManager getInstance() {
        if (instance == null) {
            synchronized (BookDownloadManager.class) {
                if (instance == null) {
                    instance = new SubDownTaskManager();
                }
            }
        }
        return instance;
    }

    synchronized void removeTask(DownloadTask task) {
        String key = task.getKey();
        // Only while the entry is this task: a cancelled DRM task that was merged into another
        // leaves that one registered.
        tasks.remove(key, task);
    }

    public synchronized void cancelTask(String key) {
        if (tasks.containsKey(key)) {
            DownloadTask task = (DownloadTask) tasks.get(key);
            // The entry stays until the task's own success or failure callback, except for a DRM
            // task, which removes it on cancel.
            task.cancel();
        }
    }

    /**
     * 启动子级下载任务，已存在相同任务时合并到已有任务并返回false
     */
    public synchronized boolean startTask(DownloadTask task, DownloadTask.SubTaskListener taskListener) {
        boolean success = false;
        String key = task.getKey();
        // The caller's listener is attached before the duplicate check, so it travels with the
        // task into mergeTask.
        task.addCallback(taskListener);
        if (tasks.containsKey(key)) {
            DownloadTask firstTask = (DownloadTask) tasks.get(key);
            firstTask.mergeTask(task);  // 存在相同任务，不需要启动新任务
        } else {
            // Only the registered task gets the removal callback. A merged duplicate never enters
            // the map.
            task.addCallback(taskCallback);
            tasks.put(key, task);
            success = true;
        }
        // True means the caller must start the task itself. Nothing is started here.
        return success;
    }
}
