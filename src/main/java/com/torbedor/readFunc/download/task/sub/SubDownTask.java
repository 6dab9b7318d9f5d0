/*
 * Downloads one file to a temporary path as a sub-task, using the HTTP method, headers and params
 * of a DownNode. start skips the transfer and reports success at once when a file already exists
 * at that path. Finishing and errors are both reported through notifyComplete. When another task
 * is merged in, its chapter index is taken over only if this task has none yet.
 */
package com.torbedor.readFunc.download.task.sub;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedList;

import app.download.node.DownNode;
import app.runtime.FileUtils;
import url.UrlUtils;

public class SubDownTask extends AbsSubDownTask {
    private int bookId;
    private int chapIndex = -1;    // 默认为-1
    private String filePath;
    private boolean runBeforeMainTask;  // 是否在主任务前面执行

    public SubDownTask(int priority, DownNode downNode, int bookId, @NonNull String tempFilePath, @NonNull String fileUrl) {
        super(tempFilePath);
        // The directory and file are created before init runs, so the path exists from
        // construction on.
        if (!FileUtils.isExist(tempFilePath))
            FileUtils.createDirWithFile(tempFilePath);
        // The URL gets its extra parameters before init, so the request uses the extended URL.
        fileUrl = UrlUtils.appendURLParam(fileUrl);
        HashMap<String, String> param = downNode.getHttpHeaders();
        init(fileUrl, tempFilePath, 0, true);
        super.setHttpRequestParams(downNode.isUseHttpPost(), param, downNode.getHttpParams());
        this.priority = priority;
        this.bookId = bookId;
        this.filePath = tempFilePath;
        // Each task gets its own new list for the tasks merged into it.
        taskList = new LinkedList<>();
    }

    @Override
    public int getChapIndex() {
        return chapIndex;
    }
    public String getFilePath(){
        return  filePath;
    }

    @Override
    public boolean isRunBeforeMainTask() {
        return runBeforeMainTask;
    }
    @Override
    public void mergeTask(DownloadTask task) {
        super.mergeTask(task);
        int mChapIndex = task.getChapIndex();
        // Only an unset index (-1) is replaced, and only by a valid one. For example, -1 merged
        // with 3 becomes 3, but 2 merged with 3 stays 2.
        if (mChapIndex >= 0 && this.chapIndex < 0)
            this.chapIndex = mChapIndex;
    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);
        notifyComplete(false, e, null);
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        notifyComplete(true, null, null);
    }

    public void setChapIndex(int chapIndex) {
        this.chapIndex = chapIndex;
    }

    public void setRunBeforeMainTask(boolean runBeforeMainTask) {
        this.runBeforeMainTask = runBeforeMainTask;
    }

    @Override
    public void start() {
        // This reports success through onFinish without calling super.start.
        if (FileUtils.isExist(filePath)) {
            this.onFinish();
        } else {
            super.start();
        }
    }
}
