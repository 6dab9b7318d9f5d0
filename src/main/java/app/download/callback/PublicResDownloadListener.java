/*
 * Callbacks reporting that a public-resource download finished, or failed with a reason, along
 * with the node.
 */
package app.download.callback;

import com.torbedor.readFunc.download.task.TaskFailReason;

import app.download.node.DownNode;

/**
 * 公版资源下载监听
 */
public interface PublicResDownloadListener {

    void onFinish(DownNode node);

    void onError(TaskFailReason reason, DownNode node);
}
