/*
 * Singleton handler for book downloads that builds on the base queue flow. init() builds
 * book-finder callbacks that create nodes through DownloadBuilder and start them. createTask()
 * queues a whole-book task, or a chapter task routed to the FULL queue, then starts or pauses it.
 * Finish and pause messages remove tasks, append chapters, post success and start the next waiting
 * FULL download.
 */
package app.download;

import com.torbedor.readBasics.download.Download;
import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.readFunc.download.task.AbsTask;
import com.torbedor.readFunc.download.task.DownBookTask;
import com.torbedor.readFunc.download.task.DownChapTask;
import com.torbedor.readFunc.download.task.TaskFailReason;
import com.torbedor.readFunc.download.task.TaskMsg;
import com.torbedor.readFunc.download.task.TaskResult;
import com.torbedor.router.api.Router;

import java.util.HashMap;

import app.book.BookManagerHelper;
import app.download.facade.DownloadBuilder;
import app.download.node.BookDownNode;
import app.download.node.DownNode;
import app.download.queue.DownloadQueue;
import reader.api.BookSearchListener;

/**
 * 书籍下载管理
 */
public class BookDownloadManager extends BaseDownloadHandler {
    /**
     * Volatile so the double-checked locking in getInstance() never hands out a partly built
     * instance.
     */
    private static volatile BookDownloadManager instance;

    private BookDownloadManager() {
    }

    public static BookDownloadManager getInstance() {
        if (instance == null) {
            synchronized (BookDownloadManager.class) {
                if (instance == null) {
                    instance = new BookDownloadManager();
                }
            }
        }
        return instance;
    }

    private void registerBookFinders() {
        BookManagerHelper.checkProvider(Router.getInstance().getProvider("/func/BookManagerProviderImpl"));
        new BookSearchListener() {
            @Override
            public void findBook(int downLoadStatus, String bookPathName, String extObj, int bookId, HashMap<String, Object> sourcePath) {
                DownloadBuilder builder = new DownloadBuilder();

                // Book nodes found by search are built with status 2 and started at once.
                DownNode node = builder.createBook(downLoadStatus, bookPathName, extObj, bookId, sourcePath).setStatus(2).create();
                BookDownloadManager.this.start(node);
            }

            @Override
            public void findChapBook(int downLoadStatus, String bookPathName, String extObj, String chaPathName, HashMap<String, Object> sourcePath) {
                DownloadBuilder builder = new DownloadBuilder();

                // Chapter-book nodes are marked pauseDown, so createTask() pauses their task
                // instead of starting it.
                DownNode node = builder.createChapBook(downLoadStatus, bookPathName, extObj, chaPathName, sourcePath).setPauseDown(true).create();
                BookDownloadManager.this.start(node);
            }
        };
    }

    @Override
    protected int getDownloadStatus() {
        return 0;
    }

    @Override
    protected void onDownloadError(TaskMsg msg, DownNode node) {
        if (msg == null) {
            return;
        }

        // 默认为书籍下载失败
        TaskFailReason reason = TaskFailReason.DOWN_BOOK_ERR;
        // Unlisted codes keep the default, e.g. code 3 stays DOWN_BOOK_ERR while code 4 becomes
        // DOWN_DRM_ERR.
        switch (msg.code) {
            case 1:
                reason = TaskFailReason.DOWN_CHAP_ERR;
                break;
            case 2:
                reason = TaskFailReason.DOWN_HEAD_ERR;
                break;
            case 4:
                reason = TaskFailReason.DOWN_DRM_ERR;
                break;
            default:
                break;
        }

        setFailDetail(reason, msg);
        failTask(reason, node);
    }

    @Override
    protected void onDownloadFinish(TaskMsg msg, DownNode node) {
        // Assumes every node routed here is a BookDownNode; its key is the book's file path.
        BookDownNode bookNode = (BookDownNode) node;
        String filePathName = bookNode.getKey();
        // Code 1 removes the task and falls through to the append check of code 2; code 8 removes
        // and succeeds without appending; other codes are ignored.
        switch (msg.code) {
            case 1:
                removeTask(filePathName);
                // 继续检查是否全部下载完成
            case 2:
                if (bookNode.isDownloadFinish()) {
                    appendFiles(bookNode);
                }
                break;
            case 8:
                if (bookNode.isDownloadFinish()) {
                    removeTask(filePathName);
                    finishSuccess(bookNode);
                    startNextWaitingFull();
                }
                break;
        }
    }

    @Override
    protected boolean dispatchExisting(DownNode node, boolean retry, boolean start, boolean cancel) {
        // The existing task is started unless the queue reported it started or the node is paused;
        // returning true always means the base never creates a duplicate task.
        if (!start && !node.pauseDown) {
            startTask(node.getKey());
        }
        return true;
    }

    @Override
    public void init() {
        super.init();
        registerBookFinders();
    }

    @Override
    protected void createTask(DownNode node) {
        BookDownNode bookNode = node.getNodeBook();
        String filePathName = bookNode.getKey();

        AbsTask task = null;
        // Nodes without a chapter path download the whole book; nodes with one get a chapter task
        // on the FULL queue.
        if (!bookNode.hasChapPath) {
            task = new DownBookTask(bookNode);
        } else {
            task = new DownChapTask(bookNode);
            task.setCustomQueueType(QueueType.FULL);
        }

        // The task is queued with its observer and saved before it is started or paused.
        addTask(task);
        task.save();
        if (!bookNode.pauseDown) {
            startTask(filePathName);
        } else {
            task.pause();
        }
    }

    @Override
    protected void updateStatus(TaskMsg msg, DownNode node) {
        // Unlike the base class, this posts even for finished nodes; a pause (also sent on an
        // error) tries to start the next waiting FULL task.
        TaskResult result = new TaskResult(TaskResult.Type.STATUS_UPDATE, msg.code);
        postResult(result, node);
        if (msg.code == Download.STATUS_PAUSE) {
            startNextWaitingFull();
        }
    }

    protected void startNextWaitingFull() {
        QueueType type = QueueType.FULL;
        // Nothing is started while the FULL queue reports busy.
        if (!isQueueBusy(type)) {
            DownloadQueue.getInstance().startNextWaitingDownload(type);
        }
    }
}
