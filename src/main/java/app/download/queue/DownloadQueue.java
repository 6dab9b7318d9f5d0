/*
 * Keeps a single process-wide registry of download tasks in four insertion-ordered maps, one per
 * queue type, each keyed by the task's key. It drives each task's start, wait, pause and cancel
 * calls against a per-type limit on active tasks. Methods that take only a key search the maps in
 * the order normal, cache, pack, full and act on the first hit; methods that take a queue type
 * touch only that type's map. Every method that reads or changes the maps holds the instance's
 * monitor. getNext and startNextWaitingDownload choose which task runs next, and isBusy compares
 * live counts with the limit.
 */
package app.download.queue;

import com.torbedor.readBasics.download.Download;
import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.readFunc.download.task.AbsTask;
import com.torbedor.utils.LOG;
import app.download.cancel.CancelCallbacks;
import app.download.cancel.TaskMatcher;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadQueue implements QueueEventListener, TaskQueue, CancelCallbacks {
	private static final String TAG = "Download";
	/**
	 * Declared volatile so that the unsynchronized first check in getInstance sees a fully
	 * constructed queue.
	 */
	private static volatile DownloadQueue instance;
	/**
	 * Per-type cap on active tasks. The constructor sets each of the four types to 1, and
	 * setMaxExecNum can raise a cap or add an entry.
	 */
	private Map<QueueType, Integer> maxExecNums = new HashMap<QueueType, Integer>();
	/**
	 * LinkedHashMap keeps insertion order, which is the order that startNextWaitingDownload scans,
	 * and that getNext scans when no priority task is set. A key that is added again replaces the
	 * earlier task but keeps its original position.
	 */
	private Map<String, AbsTask> normalTasks;
	private Map<String, AbsTask> packTasks;
	private Map<String, AbsTask> cacheTasks;
	private Map<String, AbsTask> fullTasks;
	/**
	 * Orders entries in getNext only while it holds a priority task. When it is null, no sorting
	 * or priority registration happens.
	 */
	private PriorityTaskSorter taskSorter;
	/**
	 * When this is null, startDownload always starts the task, even if the queue is busy.
	 */
	private TaskBusyHandler busyHandler;

	private DownloadQueue() {
		maxExecNums.put(QueueType.NORMAL_CHAP, 1);
		maxExecNums.put(QueueType.CACHE_CHAP, 1);
		maxExecNums.put(QueueType.PACK_CHAP, 1);
		maxExecNums.put(QueueType.FULL, 1);
		normalTasks = new LinkedHashMap<String, AbsTask>();
		packTasks = new LinkedHashMap<String, AbsTask>();
		cacheTasks = new LinkedHashMap<String, AbsTask>();
		fullTasks = new LinkedHashMap<String, AbsTask>();
		taskSorter = new DefaultTaskSorter();
	}

	// 包含了队列类型的任务
	class QueueEntry {
		QueueType queueType;
		AbsTask task;

		public QueueEntry(QueueType queueType, AbsTask task) {
			this.queueType = queueType;
			this.task = task;
		}
	}

	/**
	 * Returns null for a null key. If the same key is in several maps, the first match in the
	 * order normal, cache, pack, full wins.
	 */
	private QueueEntry findEntry(String key) {
		if (key == null) {
			return null;
		} else if (normalTasks.containsKey(key)) {
			return new QueueEntry(QueueType.NORMAL_CHAP, normalTasks.get(key));
		} else if (cacheTasks.containsKey(key)) {
			return new QueueEntry(QueueType.CACHE_CHAP, cacheTasks.get(key));
		} else if (packTasks.containsKey(key)) {
			return new QueueEntry(QueueType.PACK_CHAP, packTasks.get(key));
		} else if (fullTasks.containsKey(key)) {
			return new QueueEntry(QueueType.FULL, fullTasks.get(key));
		}
		return null;
	}

	/**
	 * Uses the same search order as findEntry but returns only the task, and it has no separate
	 * null-key branch.
	 */
	private AbsTask findTask(String key) {
		if (normalTasks.containsKey(key)) {
			return normalTasks.get(key);
		} else if (cacheTasks.containsKey(key)) {
			return cacheTasks.get(key);
		} else if (packTasks.containsKey(key)) {
			return packTasks.get(key);
		} else if (fullTasks.containsKey(key)) {
			return fullTasks.get(key);
		}
		return null;
	}

	/**
	 * Returns null for a null or unhandled type, and every caller treats that as an empty queue.
	 */
	private Map<String, AbsTask> getTaskMap(QueueType queueType) {
		if (queueType == null) {
			return null;
		}
		Map<String, AbsTask> taskMap = null;
		switch (queueType) {
		case NORMAL_CHAP:
			taskMap = normalTasks;
			break;
		case CACHE_CHAP:
			taskMap = cacheTasks;
			break;
		case PACK_CHAP:
			taskMap = packTasks;
			break;
		case FULL:
			taskMap = fullTasks;
			break;
		default:
			break;
		}
		return taskMap;
	}

	/**
	 * Double-checked locking: the second null check inside the class lock stops two threads that
	 * both saw null from each building a queue.
	 */
	public static DownloadQueue getInstance() {
		if (instance == null) {
			synchronized (DownloadQueue.class) {
				if (instance == null) {
					instance = new DownloadQueue();
				}
			}
		}
		return instance;
	}

	/**
	 * Files the task under its own reported queue type, and a type with no map drops the task
	 * silently. Here only NORMAL_CHAP tasks flagged as priority are passed to the sorter.
	 */
	@Override
	public synchronized void add(AbsTask task) {
		if (task == null) {
			return;
		}
		QueueType queueType = task.getTaskQueueType();
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap != null) {
			taskMap.put(task.getKey(), task);
			LOG.W(TAG, "Queue add::[" + taskMap.keySet().size() + "] " + task);
			if (taskSorter != null && queueType == QueueType.NORMAL_CHAP
					&& task.isPriorityTask()) {
				taskSorter.setPriorityTask(new AbstractMap.SimpleEntry<String, AbsTask>(
						task.getKey(), task));
			}
		}
	}

	@Override
	public synchronized void cancel(String key, CancelCallback callback) {
		AbsTask task = findTask(key);
		if (task != null) {
			LOG.W(TAG, "Queue cancel::" + task);
			task.cancel();
			// Removal comes after cancel, and the callback fires last, after the task has left its
			// map, while the monitor is still held.
			remove(task.getKey());
			if (callback != null) {
				callback.onTaskCancel(task.getDownNode());
			}
		}
	}

	/**
	 * Cancels each task but leaves it in the map, unlike cancelTask, which also removes the tasks
	 * it matches.
	 */
	@Override
	public synchronized void cancelAllTask(QueueType queueType) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap != null) {
			for (String key : taskMap.keySet()) {
				AbsTask task = taskMap.get(key);
				if (task != null) {
					task.cancel();
				}
			}
		}
	}
	
	@Override
	public synchronized void cancelTask(QueueType queueType, TaskMatcher taskMatcher) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap != null) {
			// Removing through the iterator keeps the LinkedHashMap walk valid; calling
			// taskMap.remove here would make the next call to next() throw
			// ConcurrentModificationException.
			Iterator<Map.Entry<String, AbsTask>> iterator = taskMap.entrySet().iterator();
			while (iterator.hasNext()) {
				AbsTask task = iterator.next().getValue();
				if (task != null && taskMatcher.isMatch(task)) {
					LOG.E(TAG, "Queue cancelTask match::" + task);
					task.cancel();
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Toggles one task. A running or waiting task is paused. A paused task resumes, but it goes to
	 * waiting if the queue is already at its limit. For example, with a limit of 1 and one task
	 * running, 1 >= 1, so the paused task waits. Tasks in any other state are left alone.
	 */
	@Override
	public synchronized void changeStatus(QueueType queueType, String key) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap != null) {
			AbsTask task = taskMap.get(key);
			if (task == null) {
				return;
			}
			LOG.E(TAG, "Queue changeStatus::" + task);
			if (task.isDownloadRuning() || task.isDownloadWaiting()) {
				task.pause();
			} else if (task.isDownloadPause()) {
				if (getRunTaskCount(queueType) >= getMaxExecNum(queueType)) {
					task.waiting();
				} else {
					task.start();
				}
			}
		}
	}
	
	/**
	 * Removes every waiting task of this type by using a matcher that always returns true. The
	 * removed tasks are not cancelled.
	 */
	@Override
	public synchronized void clearWaiting(QueueType queueType) {
		clearWaiting(queueType, new TaskMatcher() {
			@Override
			public boolean isMatch(AbsTask task) {
				return true;
			}
		});
	}

	@Override
	public synchronized boolean contains(String key) {
		return findTask(key) != null;
	}

	@Override
	public synchronized AbsTask get(String key) {
		return findTask(key);
	}

	/**
	 * Unboxes the stored Integer, so the type must have an entry in maxExecNums.
	 */
	@Override
	public synchronized int getMaxExecNum(QueueType queueType) {
		return maxExecNums.get(queueType);
	}

	/**
	 * Returns the first task that is not yet working, in insertion order, or in sorter order while
	 * the sorter holds a priority task. Returns null if every task is working.
	 */
	@Override
	public synchronized AbsTask getNext(QueueType queueType) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap == null) {
			return null;
		}
		Collection<Map.Entry<String, AbsTask>> entries = null;
		// The priority check does not depend on queueType, so a priority task registered from any
		// queue makes every queue's scan sorted.
		if (taskSorter != null && taskSorter.getPriorityTask() != null) {
			// Sorting a copy leaves the map's own insertion order unchanged.
			List<Map.Entry<String, AbsTask>> entryList = new ArrayList<Map.Entry<String, AbsTask>>(
					taskMap.entrySet());
			entries = entryList;
			Collections.sort(entryList, taskSorter);
		} else {
			entries = taskMap.entrySet();
		}

		for (Iterator<Map.Entry<String, AbsTask>> it = entries.iterator(); it.hasNext();) {
			AbsTask task = it.next().getValue();
			if (task != null && !task.isTaskWorking()) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Counts tasks that report isDownloadRuning, which is a different test from the isTaskWorking
	 * check in getWorkingTaskCount.
	 */
	@Override
	public synchronized int getRunTaskCount(QueueType queueType) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		int count = 0;
		if (taskMap != null) {
			for (String key : taskMap.keySet()) {
				AbsTask task = taskMap.get(key);
				if (task != null && task.isDownloadRuning()) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public synchronized int getTaskCount(QueueType queueType) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap != null) {
			return taskMap.size();
		} else {
			return 0;
		}
	}

	@Override
	public synchronized int getWorkingTaskCount(QueueType queueType) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		int count = 0;
		if (taskMap != null) {
			for (String key : taskMap.keySet()) {
				AbsTask task = taskMap.get(key);
				if (task != null && task.isTaskWorking()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * FULL compares the limit with running tasks, and every other type compares it with working
	 * tasks. With a limit of 1, a single such task already makes the queue busy.
	 */
	@Override
	public synchronized boolean isBusy(QueueType queueType) {
		if(queueType == QueueType.FULL){
			return getRunTaskCount(queueType) >= getMaxExecNum(queueType);
		}else{
			return getWorkingTaskCount(queueType) >= getMaxExecNum(queueType);
		}


	}

	@Override
	public synchronized boolean isDownloadPause(String key) {
		AbsTask task = findTask(key);
		return task != null ? task.isDownloadPause() : false;
	}

	@Override
	public synchronized boolean isDownloadRun(String key) {
		AbsTask task = findTask(key);
		return task != null ? task.isDownloadRuning() : false;
	}

	@Override
	public synchronized boolean isDownloadWaiting(String key) {
		AbsTask task = findTask(key);
		return task != null ? task.isDownloadWaiting() : false;
	}

	@Override
	public synchronized boolean isWaiting(String key) {
		AbsTask task = findTask(key);
		return task != null ? task.isTaskWaiting() : false;
	}

	@Override
	public synchronized boolean isWorking(String key) {
		AbsTask task = findTask(key);
		return task != null ? task.isTaskWorking() : false;
	}

	/**
	 * Skips tasks that are already paused or finished, so each remaining task gets exactly one
	 * pause call.
	 */
	@Override
	public synchronized void pauseAllTask(QueueType queueType) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap != null) {
			for (String key : taskMap.keySet()) {
				AbsTask task = taskMap.get(key);
				if (task != null && !task.isDownloadPause() && !task.isDownloadFinish()) {
					task.pause();
				}
			}
		}
	}

	@Override
	public synchronized void pauseDownload(String key) {
		Download download = findTask(key);
		if (download != null) {
			LOG.W(TAG, "Queue pause::" + download);
			download.pause();
		}
	}

	/**
	 * The flags are read under the monitor, but the callback runs after the monitor is released,
	 * and it must be non-null. An unknown key reports all four flags as false. isBusy is still
	 * filled in for a found entry even when its task is null.
	 */
	@Override
	public void processContains(String key, ProcessCallback callback) {
		boolean hasTask, isWork, isRuning, isBusy;
		synchronized (this) {
			hasTask = isWork = isRuning = isBusy = false;
			QueueEntry entry = findEntry(key);
			AbsTask task = entry != null ? entry.task : null;
			if (entry != null) {
				if (task != null) {
					isWork = task.isTaskWorking();
					isRuning = task.isDownloadRuning();
				}
				isBusy = isBusy(entry.queueType);
			}
			hasTask = task != null;
		}
		callback.onTaskProcess(hasTask, isWork, isRuning, isBusy);
	}

	/**
	 * Removes the key from the map of the task's own reported queue type, which findTask located
	 * first.
	 */
	@Override
	public synchronized void remove(String key) {
		AbsTask task = findTask(key);
		if (task == null) {
			return;
		}
		Map<String, AbsTask> taskMap = getTaskMap(task.getTaskQueueType());
		if (taskMap != null) {
			taskMap.remove(key);
			LOG.W(TAG, "Queue remove::[" + taskMap.keySet().size() + "] " + task);
		}
	}

	/**
	 * Drops every entry of the type without pausing or cancelling any task.
	 */
	@Override
	public synchronized void removeAllTask(QueueType queueType) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap != null) {
			taskMap.clear();
		}
	}

	@Override
	public synchronized void saveDownload(String key, String url) {
		Download download = findTask(key);
		if (download != null) {
			// A null or empty url keeps the current one; save runs whenever the task exists.
			if (url != null && !url.equals("")) {
				download.setURL(url);
			}
			download.save();
		}
	}

	@Override
	public synchronized void setMaxExecNum(QueueType queueType, int maxNum) {
		maxExecNums.put(queueType, maxNum);
	}

	/**
	 * Not synchronized, and unlike add it is not limited to NORMAL_CHAP. The task must be non-null
	 * whenever a sorter is set.
	 */
	@Override
	public void setPriorityTask(AbsTask task) {
		if (taskSorter != null && task.isPriorityTask()) {
			taskSorter.setPriorityTask(new AbstractMap.SimpleEntry<String, AbsTask>(task.getKey(), task));
		}
	}

	public void setTaskBusyHandler(TaskBusyHandler busyHandler) {
		this.busyHandler = busyHandler;
	}
	
	public void setTaskSorter(PriorityTaskSorter taskSorter) {
		this.taskSorter = taskSorter;
	}

	@Override
	public synchronized void startDownload(String key) {
		startDownload(key, null);
	}

	/**
	 * Starts at most one waiting task per call, the earliest inserted, and starts none when
	 * running tasks already reach the limit. Here the count is of running tasks, whereas isBusy
	 * counts working tasks for types other than FULL.
	 */
	@Override
	public synchronized void startNextWaitingDownload(QueueType queueType) {
		if (getRunTaskCount(queueType) >= getMaxExecNum(queueType)) {
			return;
		}
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap != null) {
			for (String key : taskMap.keySet()) {
				AbsTask task = taskMap.get(key);
				if (task != null && task.isDownloadWaiting()) {
					task.start();
					LOG.E(TAG, "Queue startNextWaitingDownload::" + task);
					break;
				}
			}
		}
	}

	@Override
	public synchronized void waitingDownload(String key) {
		Download download = findTask(key);
		if (download != null) {
			LOG.W(TAG, "Queue wait::" + download);
			download.waiting();
		}
	}

	@Override
	public synchronized boolean contains(QueueType queueType, String key) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		return taskMap != null ? taskMap.containsKey(key) : false;
	}
	
	/**
	 * Returns true as soon as one non-null task of the type satisfies the matcher. Returns false
	 * for an empty or unmapped type.
	 */
	public synchronized boolean contains(QueueType queueType, TaskMatcher taskMatcher) {
        Map<String, AbsTask> taskMap = getTaskMap(queueType);
        if (taskMap == null) {
            return false;
        }
        for (Map.Entry<String, AbsTask> taskEntry : taskMap.entrySet()) {
            AbsTask task = taskEntry.getValue();
            if (task != null) {
                if (taskMatcher.isMatch(task)) {
                    return true;
                }
            }
        }
        return false;
    }

	@Override
	public synchronized AbsTask get(QueueType queueType, String key) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		return taskMap != null ? taskMap.get(key) : null;
	}

	/**
	 * Removes the task only if it is waiting, and does not cancel it.
	 */
	@Override
	public synchronized void clearWaiting(QueueType queueType, String key) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap == null) {
			return;
		}
		AbsTask task = taskMap.get(key);
		if (task != null && task.isTaskWaiting()) {
			LOG.E(TAG, "Queue clearWaiting::" + task);
			taskMap.remove(key);
		}
	}
	
	/**
	 * Only waiting tasks are offered to the matcher. Matches are removed through the iterator and
	 * are not cancelled.
	 */
	@Override
	public synchronized void clearWaiting(QueueType queueType, TaskMatcher taskMatcher) {
		Map<String, AbsTask> taskMap = getTaskMap(queueType);
		if (taskMap == null) {
			return;
		}
		Iterator<Map.Entry<String, AbsTask>> iterator = taskMap.entrySet().iterator();
		while (iterator.hasNext()) {
			AbsTask task = iterator.next().getValue();
			if (task != null && task.isTaskWaiting()) {
				if (taskMatcher.isMatch(task)) {
					LOG.E(TAG, "Queue clearWaiting::" + task);
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Any non-null newURL, even an empty one, replaces the task's URL, unlike saveDownload. The
	 * task waits only when a busy handler is set, the handler opts in for this queue type, and
	 * isBusy is true; otherwise it starts. An unknown key does nothing.
	 */
	public synchronized void startDownload(String key, String newURL) {
		QueueEntry entry = findEntry(key);
		AbsTask task = entry != null ? entry.task : null;
		if (task != null) {
			QueueType queueType = entry.queueType;
			if (newURL != null) {
				task.setURL(newURL);
			}
			// 队列繁忙时由 busyHandler 决定是否进入等待
			if (busyHandler != null
					&& busyHandler.isWaitForBusy(queueType)
					&& isBusy(queueType)) {
				LOG.W(TAG, "Queue start->wait::" + task);
				task.waiting(); // 进入等待
			} else {
				LOG.W(TAG, "Queue start::" + task);
				task.start(); // 正式开始
			}
		}
	}
}
