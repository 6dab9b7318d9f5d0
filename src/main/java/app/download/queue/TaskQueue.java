/*
 * Declares the operations, per queue type, that a download queue offers: cancelling, pausing,
 * clearing waiting tasks, lookups, counts, limits and starting the next waiting task. It also
 * nests two hooks, one for priority ordering and one for busy handling.
 */
package app.download.queue;

import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.readFunc.download.task.AbsTask;
import app.download.cancel.TaskMatcher;

import java.util.Comparator;
import java.util.Map;

/**
 * 任务队列
 *
 */
public interface TaskQueue {

	/**
	 * 取消队列中的所有任务
	 */
	void cancelAllTask(QueueType queueType);

    /**
     * Cancels each task of the type that the matcher accepts.
     */
    void cancelTask(QueueType queueType, TaskMatcher taskMatcher);

	/**
	 * 改变传入的下载信息的状态
	 */
	void changeStatus(QueueType queueType, String key);

	/**
	 * 清除所有等待中的任务
	 */
    void clearWaiting(QueueType queueType);

	/**
	 * 清除指定的等待中的任务
	 */
	void clearWaiting(QueueType queueType, String key);

	/**
	 * Works like the type-only clearWaiting, but is limited to the waiting tasks that the matcher
	 * accepts.
	 */
	void clearWaiting(QueueType queueType, TaskMatcher matcher);

	/**
	 * Looks for the key only among the given type's tasks.
	 */
	boolean contains(QueueType queueType, String key);

	/**
	 * 在任务列表中获取任务
	 */
	AbsTask get(QueueType queueType, String key);

	/**
	 * 获取最大的下载个数
	 */
	int getMaxExecNum(QueueType queueType);

	/**
	 * 获取下一个下载任务
	 */
	AbsTask getNext(QueueType queueType);

	/**
	 * 获取运行(正在下载)的任务的个数
	 */
	int getRunTaskCount(QueueType queueType);

	/**
	 * 获取任务的个数
	 */
	int getTaskCount(QueueType queueType);

	/**
	 * 获取正在工作的任务的个数
	 */
	int getWorkingTaskCount(QueueType queueType);

	/**
	 * 是否忙，即下载任务已达最大任务数
	 */
	boolean isBusy(QueueType queueType);

	/**
	 * 暂停所有的下载任务
	 */
	void pauseAllTask(QueueType queueType);

	/**
	 * 删除队列中的所有任务
	 */
	void removeAllTask(QueueType queueType);

	/**
	 * 设置最大下载数
	 */
	void setMaxExecNum(QueueType queueType, int maxNum);

	/**
	 * 开始下一个等待中的下载
	 */
	void startNextWaitingDownload(QueueType queueType);


	/**
	 * Compares key-to-task entries to order a queue scan. The current priority task is stored as
	 * an untyped Object.
	 */
	interface PriorityTaskSorter extends Comparator<Map.Entry<String, AbsTask>> {

		void setPriorityTask(Object priorityTask);

		Object getPriorityTask();
	}

	/**
	 * Tells the queue whether starting a task on a busy queue of the given type should wait
	 * instead.
	 */
	interface TaskBusyHandler {

		boolean isWaitForBusy(QueueType queueType);
	}
}
