/*
 * Implements DownloadApi by forwarding each call to the instance returned by
 * DownloadQueue.getInstance(). Operations keyed by book ID become TaskMatcher predicates run over
 * one particular QueueType. TaskType limits are translated into QueueType limits. The class has no
 * fields, so all shared state lives in the queue.
 */
package app.download.facade;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.torbedor.readBasics.download.DOWNLOAD_INFO;
import com.torbedor.readBasics.download.Download;
import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.readFunc.download.task.AbsTask;
import com.torbedor.readFunc.download.task.TaskType;

import app.download.cancel.CancelCallbacks;
import app.download.cancel.TaskMatcher;
import app.download.node.DownNode;
import app.download.queue.DownloadQueue;
import app.download.queue.TaskQueue;
import app.lifecycle.EventListener;

class DownloadApiImpl implements DownloadApi {

    @Override
    public DownNode addDownNodeObserver(String taskId, EventListener listener, LifecycleOwner owner) {
        // Returns the task's node after registering the listener. It returns null, with nothing
        // registered, when no task is queued under this ID or its node has already finished.
        DownloadQueue queue = DownloadQueue.getInstance();
        AbsTask task = queue.get(taskId);
        if (task != null) {
            DownNode downNode = task.getDownNode();
            // 只有下载任务没有finish的时候添加监听
            synchronized (downNode.finishLock) {
                // The finish check and addObserver both run while holding downNode.finishLock. Any
                // code that marks the node finished under the same lock therefore cannot run
                // between them.
                if (!downNode.isFinishTask()) {
                    task.getDownNode().addObserver(owner, listener);
                    return downNode;
                }
            }
        }
        return null;
    }

    @Override
    public void cancelChapDownload(final int bookId) {
        // Only the NORMAL_CHAP queue is searched. A task matches when its node exists and belongs
        // to bookId; a task without a node never matches.
        DownloadQueue.getInstance().cancelTask(QueueType.NORMAL_CHAP, new TaskMatcher() {
            @Override
            public boolean isMatch(AbsTask task) {
                DownNode downNode = task.getDownNode();
                return downNode != null && downNode.bookId == bookId;
            }
        });
    }

    @Override
    public void cancelDownload(String taskId) {
        // The cancel callback is empty, so the caller gets no notice when the task is cancelled.
        DownloadQueue.getInstance().cancel(taskId, new CancelCallbacks.CancelCallback<DownNode>() {
            @Override
            public void onTaskCancel(DownNode downNode) {
            }
        });
    }

    @Override
    public void cancelPackDownload(final int bookId) {
        // Uses the same book-ID matching as cancelChapDownload, applied to the PACK_CHAP queue
        // instead.
        DownloadQueue.getInstance().cancelTask(QueueType.PACK_CHAP, new TaskMatcher() {
            @Override
            public boolean isMatch(AbsTask task) {
                DownNode downNode = task.getDownNode();
                return downNode != null && downNode.bookId == bookId;
            }
        });
    }

    @Override
    public void changeStatus(String taskId) {
        // Status changes are applied against the FULL queue only, whatever kind of task the ID
        // names.
        DownloadQueue.getInstance().changeStatus(QueueType.FULL, taskId);
    }

    @Override
    public boolean containsDownload(String taskId) {
        return DownloadQueue.getInstance().contains(taskId);
    }

    @Override
    public boolean containsPackDownload(final int bookId) {
        // True when at least one PACK_CHAP task has a node whose bookId equals the argument.
        return DownloadQueue.getInstance().contains(QueueType.PACK_CHAP, new TaskMatcher() {
            @Override
            public boolean isMatch(AbsTask task) {
                DownNode downNode = task.getDownNode();
                return downNode != null && downNode.bookId == bookId;
            }
        });
    }

    @Override
    public DOWNLOAD_INFO getDownloadInfo(String taskId) {
        Download download = DownloadQueue.getInstance().get(taskId);
        // Null when no task is queued under this ID; otherwise the task's mDownloadInfo field.
        return download != null ? download.mDownloadInfo : null;
    }

    @Override
    public boolean hasPauseDownload(String bookId) {
        return DownloadQueue.getInstance().isDownloadPause(bookId);
    }

    @Override
    public boolean hasRunningDownload(String bookId) {
        return DownloadQueue.getInstance().isDownloadRun(bookId);
    }

    @Override
    public void pauseDownload(String taskId) {
        DownloadQueue.getInstance().pauseDownload(taskId);
    }

    @Override
    public void saveDownload(String taskId) {
        // Uses the same queue call as the two-argument overload, with null as the second argument.
        DownloadQueue.getInstance().saveDownload(taskId, null);
    }

    @Override
    public void setMaxExecNum(@NonNull TaskType queue, int maxNum) {
        // Each supported TaskType maps onto one QueueType; for example, PACK_DOWN with 3 sets the
        // PACK_CHAP limit to 3. Any other type falls to default and is ignored. A null type throws
        // NullPointerException, because switching on a null enum does.
        switch (queue) {
            case CHAP_DOWN:
                DownloadQueue.getInstance().setMaxExecNum(QueueType.NORMAL_CHAP, maxNum);
                break;
            case CHAP_CACHE_DOWN:
                DownloadQueue.getInstance().setMaxExecNum(QueueType.CACHE_CHAP, maxNum);
                break;
            case PACK_DOWN:
                DownloadQueue.getInstance().setMaxExecNum(QueueType.PACK_CHAP, maxNum);
                break;
            case FULL_DOWN:
                DownloadQueue.getInstance().setMaxExecNum(QueueType.FULL, maxNum);
                break;
            default:
                break;
        }
    }

    @Override
    public void setQueueSorter(TaskQueue.PriorityTaskSorter sorter) {
        DownloadQueue.getInstance().setTaskSorter(sorter);
    }

    @Override
    public void startDownload(String taskId) {
        DownloadQueue.getInstance().startDownload(taskId);
    }

    @Override
    public void saveDownload(String taskId, String warning) {
        DownloadQueue.getInstance().saveDownload(taskId, warning);
    }

    @Override
    public void startDownload(String taskId, String warning) {
        DownloadQueue.getInstance().startDownload(taskId, warning);
    }
}
