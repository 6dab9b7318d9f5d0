/*
 * Builds a download node step by step. A create method picks and constructs the concrete node, the
 * chained setters configure that same node, and create() hands it back. The useNewNodes flag,
 * fixed at construction, chooses between two node families for chapter, cache-chapter and package
 * downloads. Listener setters wrap a typed callback in an EventListener that switches on
 * TaskResult.type and register it on the node. A create method must run before any setter, because
 * each setter dereferences node.
 */
package app.download.facade;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.torbedor.readFunc.download.task.TaskCancelFlag;
import com.torbedor.readFunc.download.task.TaskResult;
import com.torbedor.utils.LOG;

import java.util.HashMap;

import app.download.callback.BookDownListener;
import app.download.callback.CacheChapParams;
import app.download.callback.ChapDownListener;
import app.download.callback.ChapPackDownListener;
import app.download.callback.PackageParams;
import app.download.callback.PublicResDownloadListener;
import app.download.node.BookDownNode;
import app.download.node.ChapPackDownNode;
import app.download.node.ChapterCacheDownNode;
import app.download.node.ChapterDownNode;
import app.download.node.DownNode;
import app.download.node.DownPackTaskInfo;
import app.download.node.DrmDownNode;
import app.download.node.EpubChapterCacheDownNode;
import app.download.node.EpubChapterDownNode;
import app.download.node.PubResNode;
import app.lifecycle.EventListener;

public class DownloadBuilder {

    /**
     * The node under construction. Each create method that assigns it replaces the previous node
     * along with everything configured on it.
     */
    DownNode node = null;

    /**
     * When true, the chapter, cache-chapter and package creators build the Epub and
     * DownPackTaskInfo nodes. The no-argument constructor leaves it false.
     */
    boolean useNewNodes;

    public DownloadBuilder() {
    }

    public DownloadBuilder(boolean useNewNodes) {
        this.useNewNodes = useNewNodes;
    }

    /**
     * Returns the current node without checking it, so the result is null when no create method
     * has assigned one.
     */
    public DownNode create() {
        return node;
    }
    /**
     * 创建整本书下载节点
     * @param bookId 书籍ID
     * @param bookName 书籍名字
     * @param zipFilePath .zip压缩包的存储路径
     * @param downloadSize .zip压缩包大小
     * @param netParams  下载URL的相关参数
     */
    public DownloadBuilder createBook(int bookId, @NonNull String bookName, String zipFilePath, int downloadSize,HashMap<String, Object> netParams) {
        node = new BookDownNode(bookId, bookName, zipFilePath, downloadSize,netParams);
        return this;
    }

    /**
     * 章节缓存下载
     */
    public DownloadBuilder createCacheChapter(int bookId, int chapId, CacheChapParams params) {
        // Both node classes take the same arguments; only the class chosen differs.
        if (useNewNodes) {
            node = new EpubChapterCacheDownNode(bookId, chapId, params);
        } else {
            node = new ChapterCacheDownNode(bookId, chapId, params);
        }
        return this;
    }

    public DownloadBuilder createChapBook(int bookId, String bookName, String publicBook, String chapterPath, HashMap<String, Object> params) {
        // Uses a different BookDownNode constructor from createBook, taking publicBook and
        // chapterPath in place of a zip path and size.
        node = new BookDownNode(bookId, bookName, publicBook, chapterPath, params);
        return this;
    }

    public DownloadBuilder createChapter(int bookId, int chapId, boolean cacheDownload) {
        // Builds the node through the five-argument overload with every nullable argument set to
        // null, then adjusts the two flags below.
        createChapter(bookId, chapId, null, null, null);
        ((ChapterDownNode) node).downNow = !(((ChapterDownNode)node).cacheDownload = cacheDownload);
        return this;
    }

    public DownloadBuilder createChapter(int bookId, int chapId, @Nullable String netParams, @Nullable String path, @Nullable HashMap<String, Object> headerParams) {
        if (useNewNodes) {
            node = new EpubChapterDownNode(bookId, chapId, netParams, path, headerParams);
        } else {
            node = new ChapterDownNode(bookId, chapId, netParams, path, headerParams);
        }
        return this;
    }

    public DownloadBuilder createDrm(int bookId, int chapId, @Nullable String packPath, boolean isCache) {
        node = new DrmDownNode(bookId, chapId, packPath, isCache);
        return this;
    }

    public DownloadBuilder createPackage(int bookId, int startId, int endId, String netUrl, String packPath, PackageParams params) {
        // A node is assigned only when useNewNodes is true. Otherwise node keeps whatever an
        // earlier create call left, or stays null.
        if (useNewNodes) {
            node = new DownPackTaskInfo(bookId, startId, endId, netUrl, packPath, params);
        }
        return this;
    }

    public DownloadBuilder createPubRes(int bookId) {
        node = new PubResNode(bookId);
        return this;
    }

    public DownloadBuilder createPurchasedPackage(int bookId, int endId, String netUrl, PackageParams params) {
        if (useNewNodes) {
            // Unlike createPackage, this takes no startId and builds a node in both modes.
            node = new DownPackTaskInfo(bookId, endId, netUrl, params);
        } else {
            node = new ChapPackDownNode(bookId, endId, netUrl, params);
        }
        return this;
    }

    public DownloadBuilder enableTaskProgressDialog(String msg) {
        // DownloadHelper's DRM start reads this message through getProgressDialogMsg when the node
        // reports isShowProgressDialog.
        node.setProgressDialogMsg(msg);
        return this;
    }

    public DownloadBuilder putExtra(String key, Object obj) {
        node.putExtra(key, obj);
        return this;
    }

    public DownloadBuilder setAllowShowOrder(boolean showOrder) {
        node.setAllowShowOrder(showOrder);
        return this;
    }

    public DownloadBuilder setFrom(int from) {
        node.setDownloadFrom(from);
        return this;
    }

    public DownloadBuilder setHttpHeaders(HashMap<String, String> headers) {
        node.setHttpHeaders(headers);
        return this;
    }

    public DownloadBuilder setHttpParams(HashMap<String, String> params) {
        node.setHttpParams(params);
        return this;
    }

    public DownloadBuilder setListener(@Nullable LifecycleOwner owner, final ChapDownListener listener, boolean forbidPost2GlobalHandler) {
        // A null listener returns early, so no observer is added and the node's forbid-post flag
        // is not changed.
        if (listener == null) {
            return this;
        }
        EventListener<TaskResult, DownNode> el = new EventListener<TaskResult, DownNode>() {
            @Override
            public void update(TaskResult r, String tag, DownNode node1) {
                // Within STATUS_UPDATE only status 10 reaches onStart. Other status values, and
                // result types not listed, are dropped.
                switch (r.type) {
                    case SUCCESS:
                        listener.onFinish(node1);
                        break;
                    case FAIL:
                        listener.onError(r.failReason, node1);
                        break;
                    case STATUS_UPDATE:
                        if (r.status == 10) {
                            listener.onStart(node1);
                        }
                        break;
                }
            }
        };
        node.addObserver(owner, el);
        // The flag is set on the node itself after the observer is added, not on this one
        // listener.
        node.setForbidPostToGlobalHandler(forbidPost2GlobalHandler);
        return this;
    }

    public DownloadBuilder setLister(@Nullable LifecycleOwner owner, BookDownListener listener, boolean forbidPost2GlobalHandler) {
        if (listener == null) {
            return this;
        }
        EventListener<TaskResult, DownNode> el = new EventListener<TaskResult, DownNode>() {
            @Override
            public void update(TaskResult r, String tag, DownNode node) {
                // The callback receives the node converted by getNodeBook rather than the raw
                // node. Every STATUS_UPDATE is passed on with its status value.
                BookDownNode nodeBook = node.getNodeBook();
                switch (r.type) {
                    case SUCCESS:
                        listener.onFinish(nodeBook);
                        break;
                    case FAIL:
                        listener.onError(r.failReason, nodeBook);
                        break;
                    case STATUS_UPDATE:
                        listener.onStatusUpdate(r.status, nodeBook);
                        break;
                }
            }
        };
        node.addObserver(owner, el);
        node.setForbidPostToGlobalHandler(forbidPost2GlobalHandler);
        return this;
    }

    public DownloadBuilder setNeedMergeExistTask(boolean need) {
        node.setNeedMergeExistNode(need);
        return this;
    }

    public DownloadBuilder setListener(@Nullable LifecycleOwner owner, PublicResDownloadListener listener) {
        if (listener == null) {
            return this;
        }
        // Only SUCCESS and FAIL are forwarded. Unlike the other listener setters, this one never
        // touches the forbid-post flag.
        EventListener<TaskResult, DownNode> el = new EventListener<TaskResult, DownNode>() {
            @Override
            public void update(TaskResult r, String tag, DownNode node) {
                switch (r.type)
                {
                    case SUCCESS:
                        listener.onFinish(node);
                        break;
                    case FAIL:
                        listener.onError(r.failReason, node);
                        break;
                    default:
                        break;
                }
            }
        };
        node.addObserver(owner, el);
        return this;
    }

    public DownloadBuilder setLister(@Nullable LifecycleOwner owner, final ChapPackDownListener listener, boolean forbidPost2GlobalHandler) {
        if (listener == null) {
            return this;
        }
        EventListener<TaskResult, DownNode> el = new EventListener<TaskResult, DownNode>() {
            @Override
            public void update(TaskResult r, String tag, DownNode node) {
                ChapPackDownNode nodePackage = node.getNodePackage();
                // Logs the start, current and end chapter IDs on every update, before the result
                // type is examined.
                LOG.E("Download", String.format("Download update s:%s c:%s e:%s", nodePackage.getStartChapID(), nodePackage.getCurtChapID(), nodePackage.getEndChapID()));
                // Computed once per update and used only by updata; for example, a download
                // fraction of 0.25 becomes 25.0.
                float percent = nodePackage.getDownPercent() * 100;
                switch (r.type) {
                    case SUCCESS:
                        listener.onFinish(nodePackage);
                        break;
                    case FAIL:
                        listener.onError(r.failReason, nodePackage);
                        break;
                    case STATUS_UPDATE:
                        // Status 10 goes to onStart with the raw node cast to ChapPackDownNode,
                        // and status 7 goes to onHeadFinish with the raw node. Any other status
                        // goes to updata with the chapter IDs and percent.
                        if (r.status == 10) {
                            listener.onStart((ChapPackDownNode) node);
                        } else if (r.status == 7) {
                            listener.onHeadFinish(node);
                        } else {
                            listener.updata(nodePackage, nodePackage.getStartChapID(), nodePackage.getEndChapID(), nodePackage.getCurtChapID(), percent);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        node.addObserver(owner, el);
        node.setForbidPostToGlobalHandler(forbidPost2GlobalHandler);
        return this;
    }

    public DownloadBuilder setPauseDown(boolean isPause) {
        node.setPauseDown(isPause);
        return this;
    }

    public DownloadBuilder setPriority(boolean priority) {
        node.setIsPriority(priority);
        return this;
    }

    public DownloadBuilder setStatus(int status) {
        node.setDownloadStatus(status);
        // Status 2 additionally marks the node paused through setPauseDown(true); other values
        // leave the pause flag as it was.
        if (status == 2) {
            setPauseDown(true);
        }
        return this;
    }

    public DownloadBuilder setTaskCancelFlag(TaskCancelFlag flag) {
        node.setTaskCancelFlag(flag);
        return this;
    }

    public DownloadBuilder skipDrmDown(boolean isSkipDRMDown) {
        // Takes effect only in new-node mode when the node is an EpubChapterDownNode; for any
        // other node the argument is ignored.
        if (useNewNodes && node instanceof EpubChapterDownNode) {
            ((EpubChapterDownNode)node).setSkipDownDRM(isSkipDRMDown);
        }
        return this;
    }

    public DownloadBuilder useHttpPost() {
        // Only switches POST on; the builder offers no call that switches it back off.
        node.setUseHttpPost(true);
        return this;
    }
}
