/*
 * Callbacks through which a whole-book download reports that it finished, failed with a reason, or
 * changed status, each with the node concerned.
 */
package app.download.callback;

import com.torbedor.readFunc.download.task.TaskFailReason;

import app.download.node.DownNode;

/**
 * 整本书下载监听
 */
public interface BookDownListener {

    void onFinish(DownNode node);

    void onError(TaskFailReason reason, DownNode node);

    void onStatusUpdate(int status, DownNode node);
}
