/*
 * Gives no-op bodies for ChapDownListener's three abstract callbacks, so a subclass overrides only
 * the ones it needs; onStatusUpdate keeps the interface's default.
 */
package app.download.callback;

import com.torbedor.readFunc.download.task.TaskFailReason;

import app.download.node.DownNode;

/**
 * 章节下载监听的空实现，按需覆写
 */
public abstract class SimpleChapDownListener implements ChapDownListener {

    @Override
    public void onStart(DownNode node) {
    }

    @Override
    public void onFinish(DownNode node) {
    }

    @Override
    public void onError(TaskFailReason reason, DownNode node) {
    }
}
