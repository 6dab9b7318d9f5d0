/*
 * A comparator for queue entries that ranks the entry whose key equals the priority task's key
 * ahead of all others. Every other pair compares equal, so a stable sort keeps their existing
 * order, and with no priority task set, all entries compare equal.
 */
package app.download.queue;

import com.torbedor.readFunc.download.task.AbsTask;

import java.util.Map;

/**
 * 默认排序：优先任务排在最前，其余保持原有顺序
 */
public class DefaultTaskSorter implements TaskQueue.PriorityTaskSorter {

	private Map.Entry<String, AbsTask> priorityTask;

	@Override
	public void setPriorityTask(Object priorityTask) {
		// This is an unchecked cast, so a value that is not a Map.Entry throws ClassCastException
		// here.
		this.priorityTask = (Map.Entry<String, AbsTask>) priorityTask;
	}

	@Override
	public Object getPriorityTask() {
		return priorityTask;
	}

	@Override
	public int compare(Map.Entry<String, AbsTask> a, Map.Entry<String, AbsTask> b) {
		if (priorityTask == null) {
			return 0;
		}
		String key = priorityTask.getKey();
		boolean aFirst = key.equals(a.getKey());
		boolean bFirst = key.equals(b.getKey());
		if (aFirst == bFirst) {
			return 0;
		}
		return aFirst ? -1 : 1;
	}
}
