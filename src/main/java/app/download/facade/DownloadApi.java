/*
 * Declares the download operations callers use, keyed either by a string task ID or by an integer
 * book ID. They cover observing a task's node, starting, pausing, saving, cancelling and status
 * checks, plus per-queue run limits and task ordering.
 */
package app.download.facade;

import androidx.lifecycle.LifecycleOwner;

import com.torbedor.readBasics.download.DOWNLOAD_INFO;
import com.torbedor.readFunc.download.task.TaskType;

import app.download.node.DownNode;
import app.download.queue.TaskQueue;
import app.lifecycle.EventListener;

public interface DownloadApi {

    DownNode addDownNodeObserver(String taskId, EventListener listener, LifecycleOwner owner);

    void cancelChapDownload(int bookId);

    void cancelDownload(String taskId);

    void cancelPackDownload(int bookId);

    void changeStatus(String taskId);

    boolean containsDownload(String taskId);

    boolean containsPackDownload(int bookId);

    DOWNLOAD_INFO getDownloadInfo(String taskId);

    boolean hasPauseDownload(String taskId);

    boolean hasRunningDownload(String taskId);

    void pauseDownload(String taskId);

    void saveDownload(String taskId);

    /**
     * The second argument is passed to the queue unchanged; the one-argument overload passes null
     * in its place.
     */
    void saveDownload(String taskId, String file);

    /**
     * 设置队列的最大执行数
     * @param type   队列类型
     * @param maxNum 最大执行数
     */
    void setMaxExecNum(TaskType type, int maxNum);

    void setQueueSorter(TaskQueue.PriorityTaskSorter sorter);

    void startDownload(String taskId);

    void startDownload(String taskId, String file);

}
