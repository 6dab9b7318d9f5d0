/*
 * Callbacks for a chapter-pack download: its start, the finish of a head node, the pack's finish
 * or failure, and progress over a chapter range with the current chapter and a percent.
 */
package app.download.callback;

import com.torbedor.readFunc.download.task.TaskFailReason;

import app.download.node.ChapPackDownNode;
import app.download.node.DownNode;

/**
 * 章节包下载监听
 */
public interface ChapPackDownListener {

    void onStart(ChapPackDownNode node);

    void onHeadFinish(DownNode node);

    void onFinish(ChapPackDownNode node);

    void onError(TaskFailReason reason, ChapPackDownNode node);

    /**
     * 进度更新，percent 为 0~100
     */
    void updata(ChapPackDownNode node, int beginChapId, int endChapId, int curtChapId, float percent);
}
