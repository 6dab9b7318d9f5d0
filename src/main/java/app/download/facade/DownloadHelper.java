/*
 * Static entry point for downloads. Queue operations keyed by task ID or book ID go through one
 * DownloadApiImpl held in a static field. start() routes a built node by its type: DRM files and
 * public-resource nodes become sub-download tasks run through SubDownTaskManager, and other types
 * go to the book, chapter or package manager. The add*Listener methods turn typed callbacks into
 * EventListener instances registered on the manager for a task type. The setters adjust static
 * limits on those managers.
 */
package app.download.facade;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.torbedor.readBasics.download.DOWNLOAD_INFO;
import com.torbedor.readFunc.download.node.DownType;
import com.torbedor.readFunc.download.task.TaskFailReason;
import com.torbedor.readFunc.download.task.TaskResult;
import com.torbedor.readFunc.download.task.TaskType;
import com.torbedor.readFunc.download.task.sub.DownloadTask;
import com.torbedor.readFunc.download.task.sub.DownloadTask.SubTaskListener;
import com.torbedor.readFunc.download.task.sub.SubDownTask;
import com.torbedor.readFunc.download.task.sub.SubDownTaskDrm;
import com.torbedor.readFunc.download.task.sub.SubDownTaskManager;
import com.torbedor.router.api.Router;

import app.download.BaseDownloadHandler;
import app.download.BookDownloadManager;
import app.download.ChapDownloadManager;
import app.download.PackDownloadManager;
import app.download.callback.BookDownListener;
import app.download.callback.ChapDownListener;
import app.download.callback.ChapPackDownListener;
import app.download.node.ChapPackDownNode;
import app.download.node.DownNode;
import app.download.node.DrmDownNode;
import app.download.node.PubResNode;
import app.download.queue.TaskQueue;
import epub.EpubPathUtil;
import app.lifecycle.EventListener;
import url.UrlUtils;
import reader.api.ReaderConfigProvider;

public class DownloadHelper {

    /**
     * Shared by every static method; DownloadApiImpl has no fields, so one instance serves all
     * callers.
     */
    private static DownloadApi api = new DownloadApiImpl();

    public static void addBookDownListener(@Nullable LifecycleOwner owner, final BookDownListener downloadListener, boolean forbidPostToGlobalHander) {
        if (downloadListener == null) {
            return;
        }
        EventListener<TaskResult, DownNode> el = new EventListener<TaskResult, DownNode>() {
            @Override
            public void update(TaskResult r, String tag, DownNode node) {
                switch (r.type) {
                    case SUCCESS:
                        downloadListener.onFinish(node);
                        break;
                    case FAIL:
                        downloadListener.onError(r.failReason, node);
                        break;
                    case STATUS_UPDATE:
                        downloadListener.onStatusUpdate(r.status, node);
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered on BookDownloadManager for FULL_DOWN tasks rather than on one node. The node
        // reaches the callback unconverted, unlike DownloadBuilder's book listener, which calls
        // getNodeBook.
        getHandlerForType(TaskType.FULL_DOWN).addObserver(owner, el, forbidPostToGlobalHander);
    }

    public static void addChapDownListener(@Nullable LifecycleOwner owner, final ChapDownListener downloadListener, boolean forbidPostToGlobalHander) {
        if (downloadListener == null) {
            return;
        }
        EventListener<TaskResult, DownNode> el = new EventListener<TaskResult, DownNode>() {
            @Override
            public void update(TaskResult r, String tag, DownNode node) {
                switch (r.type) {
                    case SUCCESS:
                        downloadListener.onFinish(node);
                        break;
                    case FAIL:
                        downloadListener.onError(r.failReason, node);
                        break;
                    case STATUS_UPDATE:
                        // Only status 10 reaches onStart; other status values are ignored.
                        if (r.status == 10) {
                            downloadListener.onStart(node);
                        }
                        break;
                }
            }
        };
        // Goes to ChapDownloadManager, the same manager getHandlerForType returns for
        // CHAP_CACHE_DOWN.
        getHandlerForType(TaskType.CHAP_DOWN).addObserver(owner, el, forbidPostToGlobalHander);
    }

    /**
     * 添加注册文件下载结果监听器，返回该下载任务对应的下载节点
     */
    public static DownNode addChapDownNodeListener(@Nullable LifecycleOwner owner, String cachePath, final ChapDownListener downloadListener) {
        if (downloadListener == null) {
            return null;
        }
        EventListener<TaskResult, DownNode> el = new EventListener<TaskResult, DownNode>() {

            @Override
            public void update(TaskResult r, String tag, DownNode node) {
                switch (r.type) {
                    case SUCCESS:
                        downloadListener.onFinish(node);
                        break;
                    case FAIL:
                        downloadListener.onError(r.failReason, node);
                        break;
                    case STATUS_UPDATE:
                        if (r.status == 10) {
                            downloadListener.onStart(node);
                        }
                        break;
                }
            }
        };
        // Attaches only to the task queued under cachePath. It returns null, with the listener
        // left unregistered, when no such task exists or the task has already finished.
        return api.addDownNodeObserver(cachePath, el, owner);
    }

    public static void addPackDownListener(@Nullable LifecycleOwner owner, final ChapPackDownListener downloadListener, boolean forbidPostToGlobalHander) {
        if (downloadListener == null) {
            return;
        }
        EventListener<TaskResult, DownNode> el = new EventListener<TaskResult, DownNode>() {
            @Override
            public void update(TaskResult r, String tag, DownNode nodeBase) {
                switch (r.type) {
                    case SUCCESS:
                        // Each event casts the node to ChapPackDownNode, so the pack manager must
                        // deliver nodes of that type.
                        downloadListener.onFinish((ChapPackDownNode) nodeBase);
                        break;
                    case FAIL:
                        downloadListener.onError(r.failReason, (ChapPackDownNode) nodeBase);
                        break;
                    case STATUS_UPDATE: {
                        ChapPackDownNode node = (ChapPackDownNode) nodeBase;
                        if (r.status == 10) {
                            downloadListener.onStart(node);
                        } else if (r.status == 7) {
                            downloadListener.onHeadFinish(nodeBase);
                        } else {
                            // Progress is passed as a percentage; for example, a fraction of 0.5
                            // becomes 50.0.
                            downloadListener.updata(node, node.getStartChapID(), node.getEndChapID(), node.getCurtChapID(), node.getDownPercent() * 100);
                        }
                        break;
                    }
                }
            }
        };
        getHandlerForType(TaskType.PACK_DOWN).addObserver(owner, el, forbidPostToGlobalHander);
    }

    private static void fillFailDetail(TaskFailReason reason, Exception e) {
        // A null exception leaves whatever detail the caller set in place.
        if (e != null) {
            reason.setDetail(UrlUtils.getStackTraceString(e));
        }
    }

    private static BaseDownloadHandler getDownHandler(DownType downType) {
        // Book file types go to BookDownloadManager, chapter and chapter-cache types go to
        // ChapDownloadManager, and package types go to PackDownloadManager. Any other type yields
        // null, which start() treats as nothing to run.
        switch (downType) {
            case DOWNLOAD_TYPE_EBK3_FILE:
            case DOWNLOAD_TYPE_EPUB_FILE:
                return BookDownloadManager.getInstance();
            case DOWNLOAD_TYPE_EBK3_CHAP:
            case DOWNLOAD_TYPE_EBK3_CHAP_CACHE:
            case DOWNLOAD_TYPE_EPUB_CHAP:
            case DOWNLOAD_TYPE_EPUB_CHAP_CACHE:
                return ChapDownloadManager.getInstance();
            case DOWNLOAD_TYPE_EPUB_PACKAGE:
            case DOWNLOAD_TYPE_EBK3_PACKAGE:
                return PackDownloadManager.getInstance();
            default:
                break;
        }
        return null;
    }

    private static BaseDownloadHandler getHandlerForType(TaskType taskType) {
        // A null type returns null. The add*Listener callers each pass a non-null constant that
        // the switch below maps to a manager.
        if (taskType == null) {
            return null;
        }
        switch (taskType) {
            case FULL_DOWN:
                return BookDownloadManager.getInstance();
            case PACK_DOWN:
                return PackDownloadManager.getInstance();
            case CHAP_DOWN:
                return ChapDownloadManager.getInstance();
            case CHAP_CACHE_DOWN:
                return ChapDownloadManager.getInstance();
        }
        return null;
    }

    private static void startDrmDownload(final DrmDownNode node) {
        // The task is built from the node's bookId, chapId and drmEnabled fields.
        final SubDownTaskDrm task = new SubDownTaskDrm(4, node.bookId, node.chapId, node.drmEnabled, true);
        // The progress dialog is turned on for the task only when the node asks for it, using the
        // message set through DownloadBuilder.enableTaskProgressDialog.
        if (node.isShowProgressDialog()) {
            task.enableProgressDialog(true, node.getProgressDialogMsg());
        }
        SubDownTaskManager downTaskManager = SubDownTaskManager.getInstance();
        // The task is started only when startTask returns true; otherwise nothing is started from
        // here.
        if (downTaskManager.startTask(task, new SubTaskListener() {
            @Override
            public void onFailed(DownloadTask downloadTask, Exception e, Object extData) {
                TaskFailReason reason = TaskFailReason.DOWN_DRM_ERR;
                reason.setExtData(extData);
                // Clearing the detail before filling means a detail set on this reason object
                // earlier does not survive a failure whose exception is null.
                reason.setDetail(null);
                fillFailDetail(reason, e);
                TaskResult result = new TaskResult(TaskResult.Type.FAIL, reason);
                // Failure and success both report back by posting to the node with an empty tag,
                // so the node's own observers receive the result.
                node.postMessage(result, "");
            }

            @Override
            public void onSuccess(DownloadTask downloadTask) {
                TaskResult result = new TaskResult(TaskResult.Type.SUCCESS);
                node.postMessage(result, "");
            }
        })) {
            task.start();
        }
    }

    /**
     * 启动公版资源批量下载资源任务
     */
    private static void startPubResDownload(final PubResNode node)
    {
        int bookId = node.bookId;
        // The provider is looked up by router path and cast to ReaderConfigProvider.
        ReaderConfigProvider provider = (ReaderConfigProvider) Router.getInstance().getProvider("/func/IDownEnvProviderImpl");
        String path = EpubPathUtil.getSerializedEpubResPathName(bookId, 0);
        // The book ID is appended to the provider's base string; for example, bookId 42 yields
        // that base followed by 42.
        String url = provider.getEpubResDownloadUrl() + bookId;

        // The same 128 value that start() compares with doneFlags is passed as the task's first
        // argument.
        final SubDownTask task = new SubDownTask(128, node, bookId, path, url);
        SubDownTaskManager downTaskManager = SubDownTaskManager.getInstance();
        if (downTaskManager.startTask(task, new SubTaskListener() {
            @Override
            public void onFailed(DownloadTask downloadTask, Exception e, Object extData) {
                TaskFailReason reason = TaskFailReason.DOWN_PUB_RES_ERR;
                // Unlike the DRM path, no extData is attached to this reason.
                reason.setDetail(null);
                DownloadHelper.fillFailDetail(reason, e);
                TaskResult result = new TaskResult(TaskResult.Type.FAIL, reason);
                node.postMessage(result, "");
            }

            @Override
            public void onSuccess(DownloadTask downloadTask) {
                TaskResult result = new TaskResult(TaskResult.Type.SUCCESS);
                node.postMessage(result, "");
            }
        })) {
            task.start();
        }
    }

    /**
     * 获取一个返回一个DOWNLOAD_INFO
     */
    public static DOWNLOAD_INFO getBookDownloadInfo(String cacheFilePath) {
        return api.getDownloadInfo(cacheFilePath);
    }

    /**
     * 判断该文件是否已经有下载队列
     */
    public static boolean containsDownload(String cacheFilePath) {
        return api.containsDownload(cacheFilePath);
    }

    /**
     * queueId is compared with the bookId of each PACK_CHAP task's node.
     */
    public static boolean containsPackDownload(int queueId) {
        return api.containsPackDownload(queueId);
    }

    /**
     * 取消指定书籍的章节下载任务
     */
    public static void cancelChapDownload(int bookId) {
        // Searches only the NORMAL_CHAP queue; package tasks for the book are cancelled through
        // cancelPackDownload.
        api.cancelChapDownload(bookId);
    }

    /**
     * 取消下载，可以是用于书籍下载，或者单个章节下载
     */
    public static void cancelDownload(String cacheFilePath) {
        api.cancelDownload(cacheFilePath);
    }

    public static void cancelPackDownload(int queueId) {
        api.cancelPackDownload(queueId);
    }

    /**
     * 改变下载任务的状态（下载或者暂停）
     */
    public static void changeTaskStatus(String autoId) {
        // Applies to the FULL queue only, through DownloadApiImpl.changeStatus.
        api.changeStatus(autoId);
    }

    public static boolean hasPauseDownload(String autoId) {
        return api.hasPauseDownload(autoId);
    }

    /**
     * 根据autoId来判断是否该文件正在队列下载
     */
    public static boolean hasRunningDownload(String autoId) {
        return api.hasRunningDownload(autoId);
    }

    /**
     * 根据文件ID暂停下载
     */
    public static void pauseDownload(String autoId) {
        api.pauseDownload(autoId);
    }

    /**
     * 设置章节自动缓存下载的最大数量
     */
    public static void setAutoCacheMaxNum(int count) {
        // Writes ChapDownloadManager's static field directly, with no range check.
        ChapDownloadManager.prefetchCount = count;
    }

    /**
     * 章节缓存下载，付费自动下载
     */
    public static void setAutoFeeMaxNum(int count) {
        // Like setAutoCacheMaxNum, this writes a static field directly and accepts any value.
        ChapDownloadManager.minPrefetchCount = count;
    }

    /**
     * 设置队列的最大执行数
     * @param queueType 队列类型
     * @param maxNum    最大运行数
     */
    public static void setMaxExecNum(TaskType queueType, int maxNum) {
        api.setMaxExecNum(queueType, maxNum);
    }

    /**
     * 设置章节包并行下载数
     */
    public static void setPackDownParallelNum(int num) {
        // Only values 1 through 10 are accepted. A value of 0, a negative value or 11 leaves the
        // current count unchanged and raises no error.
        if (num > 0 && num <= 10) {
            PackDownloadManager.defaultPackCount = num;
        }
    }

    public static void setQueueSorter(TaskQueue.PriorityTaskSorter sorter) {
        api.setQueueSorter(sorter);
    }

    /**
     * 开始章节，书籍（整本下载），章节包等下载任务
     */
    public static void start(DownNode node) {
        // The log line includes a class name read from the current thread's stack trace at index
        // 3.
        Log.i("Download", "start download: " + node.toString()+",From:"+Thread.currentThread().getStackTrace()[3].getClassName());
        DownType downType = node.downType;
        // Checks run in order: the DRM file type is tested first, then a doneFlags value of 128
        // selects the public-resource path, and only after both is a manager looked up by type.
        if (DownType.DOWNLOAD_TYPE_DRM_FILE == downType) {
            // These casts require the node to be a DrmDownNode or a PubResNode respectively.
            startDrmDownload((DrmDownNode)node);
        } else if (128 == node.doneFlags) {
            startPubResDownload((PubResNode)node);
        } else {
            BaseDownloadHandler handler = getDownHandler(downType);
            // A type with no manager is skipped without any error or callback.
            if (handler != null) {
                handler.start(node);
            }
        }
    }

    /**
     * 根据文件ID开始下载
     */
    public static void startDownload(String autoId) {
        api.startDownload(autoId);
    }

    public static void saveDownload(String autoId, String key) {
        // Both arguments are forwarded; the one-argument overload below passes null in place of
        // key.
        api.saveDownload(autoId, key);
    }

    public static void saveDownload(String autoId) {
        api.saveDownload(autoId);
    }

    public static void startDownload(String autoId, String randomID) {
        // Forwards both IDs to the queue's two-argument startDownload, unlike the single-ID
        // overload above.
        api.startDownload(autoId, randomID);
    }

}
