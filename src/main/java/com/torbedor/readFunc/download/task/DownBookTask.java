/*
 * Downloads a whole book as one main file, queued as FULL, and reports each step to the observer
 * as TaskMsg updates. It owns bit 8 of the node's doneFlags for the book package and bit 4 for the
 * book's DRM token. start requests that token once, through a router-supplied ReaderTokenProvider,
 * when the node asks for one. Errors pause the task, and cancel and waiting send their own
 * messages after the base behaviour runs.
 */
package com.torbedor.readFunc.download.task;

import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.router.api.Router;

import java.util.HashMap;

import app.download.node.BookDownNode;
import app.download.node.DownNode;

import reader.api.ReaderTokenProvider;

import app.book.BookManagerHelper;

public class DownBookTask extends AbsTask {
    private int bookId;
    /**
     * Both fields are set in initDownload, which runs from the super constructor; they have no
     * initializers, so those values survive.
     */
    private boolean needToken;

    /**
     * An existing token and a newly received one both finish bit 4. Only a new token is stored on
     * the node and announced as STATUS_INSTALLED first. Failure reports DOWN_ERR with 4 and sets
     * no bit.
     */
    private ReaderTokenProvider.ChapTokenCallback tokenCallback = new ReaderTokenProvider.ChapTokenCallback() {
        @Override
        public void onFail(Object errorInfo) {
            notifyTokenFailed();
        }

        @Override
        public void onExist() {
            markDownloadFinished();
        }

        @Override
        public void onSuccess(String token) {
            onTokenReceived(token);
            markDownloadFinished();
        }

    };

    public DownBookTask(DownNode node) {
        super(node);
    }

    private void notifyRunStatus() {
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_STATUS_UPDATE, STATUS_RUN);
        notifyObserver(message, downNode);
    }

    private void notifyFinishStatus() {
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_STATUS_UPDATE, STATUS_FINISH);
        notifyObserver(message, downNode);
    }

    private void notifyStartStatus() {
        // Carries 10, which is outside the values of Download's STATUS_ constants.
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_STATUS_UPDATE, 10);
        notifyObserver(message, downNode);
    }

    private void notifyPauseStatus() {
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_STATUS_UPDATE, STATUS_PAUSE);
        notifyObserver(message, downNode);
    }

    private void notifyProcessStatus() {
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_STATUS_UPDATE, STATUS_PROCESS);
        notifyObserver(message, downNode);
    }

    private void notifyTokenFailed() {
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_ERR, 4);
        notifyObserver(message, downNode);
    }

    private void markDownloadFinished() {
        downNode.doneFlags |= 4;
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_FINISH, 4);
        notifyObserver(message, downNode);
    }

    private void requestDrmToken() {
        ReaderTokenProvider provider = (ReaderTokenProvider) Router
                .getInstance()
                .getProvider("/reader/DrmServiceProviderImpl");
        // The provider is looked up by router path on each call and cast without a check; the
        // callback above receives the result.
        provider.getFullBookToken(bookId, false, tokenCallback);
    }

    private void onTokenReceived(String token) {
        downNode.setDRMTokenData(token);
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_STATUS_UPDATE, STATUS_INSTALLED);
        notifyObserver(message, downNode);
    }

    private void notifyCancel() {
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_CANCEL, 8);
        notifyObserver(message, downNode);
    }

    private void notifyException(Exception exception) {
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_ERR, 8);
        message.setData(exception);
        notifyObserver(message, downNode);
    }

    private void markPackageFinished() {
        downNode.doneFlags |= 8;
        TaskMsg message = new TaskMsg(TaskMsg.MsgType.DOWN_FINISH, 8);
        notifyObserver(message, downNode);
    }

    @Override
    public void cancel() {
        super.cancel();
        notifyCancel();
    }

    @Override
    public QueueType getDefaultQueueType() {
        return QueueType.FULL;
    }

    @Override
    protected void onProcessStart() {
        notifyProcessStatus();
    }

    @Override
    protected void onProgressUpdate() {
        notifyRunStatus();
    }

    @Override
    public void initDownload() {
        BookDownNode bookNode = downNode.getNodeBook();
        bookId = bookNode.bookId;
        needToken = bookNode.isDownloadToken();
        HashMap paramsMap = bookNode.extras;
        // bookNode.chapId goes in the totalSize slot, and the call resumes through a .tmp file.
        // init must come before super.initDownload, which links mDownloadInfo to the node.
        super.init(bookNode.url, bookNode.bookPath, bookNode.chapId, true);
        super.initDownload();
        setParamsMap(paramsMap);
    }

    @Override
    protected void onError(Exception exception) {
        // pause already sends the PAUSE status message, so one error produces that update followed
        // by DOWN_ERR with flag 8.
        pause();
        notifyException(exception);
    }

    @Override
    public void onFinish() {
        markPackageFinished();
    }

    @Override
    public void pause() {
        super.pause();
        notifyPauseStatus();
    }

    @Override
    public void save() {
        BookManagerHelper.saveBook(Router.getInstance().getProvider("/func/BookManagerProviderImpl"));
    }


    @Override
    public void start() {
        notifyStartStatus();
        super.start();
        // Sends a RUN update straight after launching, before any byte arrives.
        onProgressUpdate();
        if (needToken) {
            // Cleared before the request, so later starts of the same task ask for the token at
            // most once.
            needToken = false;
            requestDrmToken();
        }
    }

    @Override
    public void waiting() {
        super.waiting();
        notifyPauseStatus();
    }
}
