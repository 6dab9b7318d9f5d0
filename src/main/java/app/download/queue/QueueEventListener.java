/*
 * Operations on the download queue, each addressed by task key. They add, find and remove tasks,
 * query and change their pause, run and waiting states, record a URL, and name a priority task.
 */
package app.download.queue;

import com.torbedor.readFunc.download.task.AbsTask;

/**
 * 按任务 key 操作下载队列
 */
public interface QueueEventListener {

	void add(AbsTask task);

	boolean contains(String key);

	AbsTask get(String key);

	boolean isDownloadPause(String key);

	boolean isDownloadRun(String key);

	boolean isDownloadWaiting(String key);

	boolean isWaiting(String key);

	boolean isWorking(String key);

	void pauseDownload(String key);

	void remove(String key);

	void saveDownload(String key, String url);

	void setPriorityTask(AbsTask task);

	void startDownload(String key);

	void waitingDownload(String key);
}
