/*
 * Holds the state shared by the download task nodes: a type, bit masks for the parts to fetch and
 * the parts done, HTTP settings, an extras map, and listeners grouped by lifecycle owner.
 * Subclasses set taskFlags, and isDownloadFinish compares them with doneFlags. Listeners are added
 * directly or copied in by mergeNode, bound to their owner through LifecycleBindingManager,
 * notified on the UI thread by postMessage, and unbound by finishTask. The HTTP method and headers
 * come from a routed ReaderConfigProvider unless a setter has stored custom values.
 */
package app.download.node;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.torbedor.readBasics.download.DOWNLOAD_INFO;
import com.torbedor.readFunc.download.node.DownType;
import com.torbedor.readFunc.download.task.TaskCancelFlag;
import com.torbedor.readFunc.download.task.TaskResult;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lifecycle.EventListener;
import app.lifecycle.LifecycleBindingManager;
import app.lifecycle.LifecycleObserverRegistry;
import app.runtime.MessageObserverHub;
import app.runtime.StringUtil;
import reader.api.ReaderConfigProvider;

/**
 * 下载任务节点基类
 */
public abstract class DownNode implements LifecycleObserverRegistry, Cloneable {

    public DOWNLOAD_INFO downloadInfo;
    public DownType downType;
    public int bookId;
    public TaskCancelFlag cancelFlag;
    /**
     * Bit mask of parts this task must fetch; the getters below read bit 2 as head, 4 as token,
     * 128 as public resources and 256 as chapter list.
     */
    public int taskFlags;
    /**
     * Bits already completed, checked against taskFlags by isDownloadFinish.
     */
    public int doneFlags;
    public HashMap httpParams;
    public HashMap httpHeaders;
    public String url;
    public HashMap extras;
    /**
     * Looked up on first need and then cached. When the router returns nothing it stays null and
     * is looked up again on the next call.
     */
    private ReaderConfigProvider envProvider;

    public int downloadFrom;
    public String progressDialogMsg;
    public boolean pauseDown;
    public boolean needMergeExistNode;
    public boolean useHttpPost;
    public boolean priority;
    private boolean finished;
    public boolean allowShowOrder;
    private boolean hasLifecycleBinding;
    public String drmTokenData;
    private boolean forbidPostToGlobalHandler;
    public boolean feeByAutoOrder;
    /**
     * Set by setUseHttpPost, setHttpParams or setHttpHeaders. After that, both the HTTP method and
     * the headers come from this node instead of the provider.
     */
    private boolean customHttpSet;
    private boolean cancelledByUser;
    /**
     * -10 means no status has been set; see hasDownloadStatus.
     */
    public int downloadStatus;

    /**
     * 监听列表锁
     */
    public final Object observersLock = new Object();
    public final Object finishLock = new Object();
    /**
     * Maps each LifecycleOwner, possibly null, to its list of EventListener; guarded by
     * observersLock.
     */
    private Map observers;
    public boolean isEpubDownload() {
        return downType == DownType.DOWNLOAD_TYPE_EPUB_CHAP
                || downType == DownType.DOWNLOAD_TYPE_EPUB_CHAP_CACHE
                || downType == DownType.DOWNLOAD_TYPE_EPUB_CHAP_CACHE_ZIP
                || downType == DownType.DOWNLOAD_TYPE_EPUB_FILE
                || downType == DownType.DOWNLOAD_TYPE_EPUB_PACKAGE;
    }

    public abstract String getKey();

    public abstract String getBookPathName();

    public abstract String getChapPathName();

    public BookDownNode getNodeBook() {
        // Unchecked cast: calling it on a node of another subclass throws ClassCastException.
        return (BookDownNode) this;
    }

    public ChapterDownNode getNodeChapter() {
        return (ChapterDownNode) this;
    }

    public ChapterCacheDownNode getNodeChapterCache() {
        return (ChapterCacheDownNode) this;
    }

    public ChapPackDownNode getNodePackage() {
        return (ChapPackDownNode) this;
    }

    public boolean isUseHttpPost() {
        // Example: if only setHttpParams was called, this returns useHttpPost, which is false by
        // default, and not the provider's method.
        if (customHttpSet) {
            return useHttpPost;
        }
        return isDefaultHttpPost();
    }

    public void setUseHttpPost(boolean flag) {
        useHttpPost = flag;
        customHttpSet = true;
    }

    public DownNode() {
        // -1 marks no source, and mergeNode never copies -1 over an existing value.
        downloadFrom = -1;
        needMergeExistNode = true;
        downloadStatus = -10;
        extras = new HashMap();
        observers = new HashMap();
    }

    public int getChapId() {
        return 0;
    }

    public boolean isBookDownload() {
        return false;
    }

    public boolean isDownloadChapList() {
        return (taskFlags & 256) == 256;
    }

    public boolean isDownloadPreRes() {
        // Both bit 2 and bit 128 must be set, since 0x82 is 130.
        return (taskFlags & 0x82) == 130;
    }

    public boolean isDownloadPubRes() {
        return (taskFlags & 0x80) == 128;
    }

    public boolean isDownloadHead() {
        return (taskFlags & 2) == 2;
    }

    /**
     * 节点完成标记
     *
     * @return boolean
     */
    public boolean isDownloadFinish() {
        // Bit 256 is treated as done even when doneFlags lacks it. Example: taskFlags 3 with
        // doneFlags 1 gives (1|256)&3 = 1, not finished; taskFlags 257 with doneFlags 1 gives 257,
        // finished.
        return ((doneFlags | 256) & taskFlags) == taskFlags;
    }

    public boolean isDownloadToken() {
        return (taskFlags & 4) == 4;
    }

    /**
     * 当前是否后台下载
     *
     * @return true：后台下载，false：前台下载
     */
    public boolean isCacheDownload() {
        return false;
    }

    public void setTaskCancelFlag(TaskCancelFlag cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public boolean needMergeExistNode() {
        return needMergeExistNode;
    }

    public void setNeedMergeExistNode(boolean flag) {
        needMergeExistNode = flag;
    }

    /**
     * 合并 node 监听
     *
     * @param downNode DownNode
     */
    public void addDownNodeListeners(DownNode downNode) {
        Map others = new HashMap();
        // The other node's lists are copied under its own lock, and that lock is released before
        // this node's lock is taken. The two locks are therefore never held together, even when
        // two nodes merge each other at once.
        synchronized (downNode.observersLock) {
            for (Object key : downNode.observers.keySet()) {
                others.put(key, new ArrayList((List) downNode.observers.get(key)));
            }
        }
        synchronized (observersLock) {
            // For an owner present in both nodes, the other node's listeners are appended to this
            // node's list. Each node keeps its own List objects.
            for (Object key : others.keySet()) {
                List ownerObservers = (List) observers.get(key);
                if (ownerObservers == null) {
                    observers.put(key, others.get(key));
                } else {
                    ownerObservers.addAll((List) others.get(key));
                }
            }
            // Binding state is OR'ed, so a node that received bound listeners will unbind itself
            // in finishTask.
            hasLifecycleBinding = hasLifecycleBinding | downNode.hasLifecycleBinding;
        }
    }

    @Override
    public void addObserver(LifecycleOwner owner, @NonNull EventListener listener) {
        synchronized (observersLock) {
            List ownerObservers = (List) observers.get(owner);
            if (ownerObservers == null) {
                ownerObservers = new ArrayList();
                observers.put(owner, ownerObservers);
            }
            ownerObservers.add(listener);
        }
        // A null owner still stores the listener under the null key, but nothing is bound to a
        // lifecycle.
        if (owner != null) {
            hasLifecycleBinding = true;
            LifecycleBindingManager.getInstance().bind(owner, this);
        }
    }

    @Override
    public void removeObserver(@NonNull LifecycleOwner owner) {
        synchronized (observersLock) {
            // Drops every listener registered for that owner at once.
            observers.remove(owner);
        }
    }

    /**
     * 允许回调消息 PostOberver
     *
     * @return boolean
     */
    public boolean allowPostToGlobalHandler() {
        // True unless posting is forbidden and at least one owner entry exists; the size is read
        // without observersLock.
        return !forbidPostToGlobalHandler || observers.size() <= 0;
    }

    public boolean isShowProgressDialog() {
        return progressDialogMsg != null;
    }

    public void finishTask() {
        synchronized (finishLock) {
            this.finished = true;
        }
        // Unbinding happens only if some owner was bound through addObserver or a merge.
        if (hasLifecycleBinding) {
            LifecycleBindingManager.getInstance().unbind(this);
        }
    }

    public boolean isFinishTask() {
        return finished;
    }

    public String getDRMTokenData() {
        return drmTokenData;
    }

    // ── Getters/Setters ──────────────────────────────────────────────────

    public void setDRMTokenData(String drmTokenData) {
        this.drmTokenData = drmTokenData;
    }

    public int getDownloadFrom() {
        return downloadFrom;
    }

    public void setDownloadFrom(int downloadFrom) {
        this.downloadFrom = downloadFrom;
    }

    public void setIsPriority(boolean isPriority) {
        priority = isPriority;
    }

    public boolean isPriority() {
        return priority;
    }

    public void postMessage(TaskResult taskResult, String progress) {
        synchronized (observersLock) {
            for (List obs : (Collection<List>) observers.values()) {
                if (obs != null) {
                    for (EventListener eventListener : (List<EventListener>) obs) {
                        final DownNode finalNode = this;
                        // Each listener gets its own UI-thread task, and the lock covers only the
                        // scheduling. update therefore runs later and still fires for a listener
                        // removed in between. Order across owners follows HashMap iteration.
                        MessageObserverHub.runOnUiThread(() -> {
                            if (eventListener != null) {
                                eventListener.update(taskResult, progress, finalNode);
                            }
                        });
                    }
                }
            }
        }
    }

    public String getProgressDialogMsg() {
        return progressDialogMsg;
    }

    public void setProgressDialogMsg(String progressDialogMsg) {
        this.progressDialogMsg = progressDialogMsg;
    }

    public void setAllowShowOrder(boolean isShow) {
        allowShowOrder = isShow;
    }

    public boolean allowShowOrder() {
        return allowShowOrder;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs every node when the garbage collector finalizes it.
        LOG.E("Download", new StringBuilder().append("DownNode finalize:").append(this).toString());
    }

    /**
     * 合并 node
     *
     * @param downNode DownNode
     */
    public void mergeNode(DownNode downNode) {
        addDownNodeListeners(downNode);

        // A node needing preprocessing never supplies its URL, and an empty URL never replaces the
        // current one.
        if (!downNode.isNeedPreProcess() && !StringUtil.isEmpty(downNode.url)) {
            url = downNode.url;
        }
        // The boolean flags below are only raised: a merge can set them true but never clears
        // them.
        if (downNode.priority) {
            priority = true;
        }

        if (downNode.allowShowOrder) {
            allowShowOrder = true;
        }

        if (downNode.needMergeExistNode) {
            needMergeExistNode = true;
        }

        if (downNode.downloadFrom != -1) {
            downloadFrom = downNode.downloadFrom;
        }

        if (downNode.extras != null && downNode.extras.size() > 0) {
            if (extras == null) {
                extras = new HashMap();
            }
            // On a shared key, the merged node's value wins.
            extras.putAll(downNode.extras);
        }

        // Taken only when non-empty; any non-null message makes isShowProgressDialog true.
        if (!StringUtil.isEmpty(downNode.progressDialogMsg)) {
            progressDialogMsg = downNode.progressDialogMsg;
        }
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean hasDownloadStatus() {
        return downloadStatus != -10;
    }

    public boolean isTaskCancelByUser() {
        return cancelledByUser;
    }

    public void setTaskCancelByUser(boolean byUser) {
        cancelledByUser = byUser;
    }

    public boolean isFeeByAutoOrder() {
        return feeByAutoOrder;
    }

    public void setFeeByAutoOrder(boolean auto) {
        feeByAutoOrder = auto;
    }

    public void setPauseDown(boolean pause) {
        pauseDown = pause;
    }

    public void setForbidPostToGlobalHandler(boolean forbid) {
        forbidPostToGlobalHandler = forbid;
    }

    /**
     * 强制不弹Toast
     *
     * @return boolean
     */
    public boolean isForbidShowToast() {
        // True only when "notShowToast" holds a Boolean true; any other value counts as false.
        if (extras != null
                && extras.containsKey("notShowToast")) {
            Object isForbid = extras.get("notShowToast");
            if (isForbid != null && isForbid instanceof Boolean) {
                return (((Boolean) isForbid).booleanValue());
            }
        }
        return false;
    }

    /**
     * 是否需要预处理
     *
     * @return boolean
     */
    public boolean isNeedPreProcess() {
        return false;
    }

    /**
     * 设置扩展参数
     *
     * @param key   String
     * @param value Object
     */
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * 获取扩展参数
     *
     * @param key          String
     * @param defaultValue Object
     * @return Object
     */
    public Object getExtra(String key, Object defaultValue) {
        // A key mapped to null returns null, not defaultValue.
        return extras.containsKey(key) ? extras.get(key) : defaultValue;
    }

    public HashMap<String, String> getHttpParams() {
        return httpParams;
    }

    public void setHttpParams(HashMap<String, String> params) {
        httpParams = params;
        customHttpSet = true;
    }

    public void setHttpHeaders(HashMap<String, String> headers) {
        httpHeaders = headers;
        customHttpSet = true;
    }

    public HashMap<String, String> getHttpHeaders() {
        // Once customHttpSet is true, this returns httpHeaders even if only params or the method
        // were set, and those headers may be null.
        if (customHttpSet) {
            return httpHeaders;
        }
        return getDefaultHttpHeaders();
    }

    private HashMap getDefaultHttpHeaders() {
        if (envProvider == null) {
            envProvider = (ReaderConfigProvider) Router
                    .getInstance().getProvider("/func/IDownEnvProviderImpl");
        }
        if (envProvider != null) {
            return envProvider.getDefHttpHeaders();
        }
        return null;
    }

    private boolean isDefaultHttpPost() {
        if (envProvider == null) {
            envProvider = (ReaderConfigProvider) Router
                    .getInstance().getProvider("/func/IDownEnvProviderImpl");
        }
        if (envProvider != null) {
            // The provider's method name is compared ignoring case, so "POST" and "Post" both
            // select POST.
            return "post".equalsIgnoreCase(envProvider.getDefHttpMethod());
        }
        return false;
    }
}
