/*
 * Makes sure a chapter's DRM data is ready, as a sub-task. Unless forceFetch is set, an expanded
 * DRM file already on disk counts as success right away. Otherwise it asks the routed reader token
 * provider for the chapter token and can show a progress dialog while doing so. Every outcome goes
 * through notifyResult, which stays silent once cancel has run.
 */
package com.torbedor.readFunc.download.task.sub;

import com.torbedor.router.api.Router;

import java.util.LinkedList;

import epub.EpubPathUtil;
import reader.api.ReaderTokenProvider;
import app.runtime.FileUtils;

public class SubDownTaskDrm extends AbsSubDownTask {
    private boolean cancelled;
    private int bookId;
    private int chapIndex;
    private boolean autoFee;
    private boolean forceFetch;
    private boolean progressDialogEnabled;
    private String progressDialogMsg;

    public SubDownTaskDrm(int priority, int bookId, int chapIndex, boolean autoFee, boolean forceFetch) {
        // The label is built from book and chapter, so book 100, chapter 5 gives "DRM100_5".
        super("DRM" + bookId + "_" + chapIndex);
        this.priority = priority;
        this.bookId = bookId;
        this.chapIndex = chapIndex;
        this.autoFee = autoFee;
        this.forceFetch = forceFetch;
        taskList = new LinkedList<>();
    }

    @Override
    public void cancel() {
        // A token request already in flight keeps running, but its result is no longer reported,
        // so the manager drops the task now and a later task with its key is not merged into it.
        cancelled = true;
        SubDownTaskManager.getInstance().removeTask(this);
    }

    private boolean isDrmFileMissing() {
        String drmFilePath = EpubPathUtil.getSerializedEpubDrmExpandPath(bookId, chapIndex);
        return !FileUtils.isExist(drmFilePath);
    }

    /**
     * Success passes no result object. Failure passes the provider's failMsg, which is forwarded
     * as the result object.
     */
    private void notifyResult(boolean success, Object resObj) {
        if (cancelled)
            return;  // 已取消则不再通知
        notifyComplete(success, null, resObj);   // 通知下载器结束
    }

    public void enableProgressDialog(boolean enable, String msg) {
        progressDialogEnabled = enable;
        progressDialogMsg = msg;
    }

    @Override
    public int getChapIndex() {
        return chapIndex;
    }

    @Override
    public void start() {
        // forceFetch skips the file check, so the token is requested even when the DRM file is
        // present.
        if (!forceFetch && !isDrmFileMissing()) {
            notifyResult(true, null);
        } else {
            ReaderTokenProvider mgr = (ReaderTokenProvider) Router.getInstance().getProvider("/reader/DrmServiceProviderImpl");
            // A token is requested only for a non-negative chapIndex. Otherwise start returns
            // without reporting a result.
            if (chapIndex >= 0) {
                // The dialog settings go to the provider before the request, so the request uses
                // them.
                mgr.enableProgressDialog(progressDialogEnabled, progressDialogMsg);
                mgr.getChapBookToken(this.bookId, this.chapIndex, this.autoFee, new ReaderTokenProvider.ChapTokenCallback() {
                    @Override
                    public void onSuccess(String token) {
                        notifyResult(true, null);
                    }

                    @Override
                    public void onExist() {
                        // An existing token counts as success, the same as a newly fetched one.
                        notifyResult(true, null);
                    }
                    @Override
                    public void onFail(Object failMsg) {
                        notifyResult(false, failMsg);
                    }
                });
            }
        }
    }
}
