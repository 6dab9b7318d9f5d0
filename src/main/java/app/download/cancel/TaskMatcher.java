/*
 * A predicate that selects download tasks by whatever condition an implementation tests.
 */
package app.download.cancel;

import com.torbedor.readFunc.download.task.AbsTask;

/**
 * 按条件匹配队列中的任务
 */
public interface TaskMatcher {

    boolean isMatch(AbsTask task);
}
