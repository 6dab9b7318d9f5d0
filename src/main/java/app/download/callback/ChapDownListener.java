/*
 * Callbacks for a chapter download's start, finish and failure; implementing status updates is
 * optional, since the default body ignores them.
 */
package app.download.callback;

import com.torbedor.readFunc.download.task.TaskFailReason;

import app.download.node.DownNode;

/**
 * 章节下载监听
 */
public interface ChapDownListener {

    void onStart(DownNode node);

    void onFinish(DownNode node);

    void onError(TaskFailReason reason, DownNode node);

    /**
     * 下载状态变化
     */
    default void onStatusUpdate(int status, DownNode node) {
    }
}
