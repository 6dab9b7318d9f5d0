/*
 * Router provider interface for the reader's downloads. Batch info, purchase info and covers come
 * back through the generic DownloadCallback. Chapter downloads report to a ChapDownListener tied
 * to a LifecycleOwner, and downloadChapCache works from a base node.
 */
package reader.api;

import androidx.lifecycle.LifecycleOwner;

import com.torbedor.router.api.IProvider;

import app.download.callback.ChapDownListener;
import app.download.node.DownNode;

/**
 * 阅读器下载服务（/func/DownServiceAPIProviderImpl）：取批量下载信息、已购信息、封面，
 * 以及经付费流程的章节下载
 */
public interface DownloadProvider extends IProvider {

    void getEpubBatchDownInfo(DownNode node, DownloadCallback callback);

    void getPurchasedInfo(int bookId, DownloadCallback callback);

    void getCover(int bookId, DownloadCallback callback);

    void downloadChap(int bookId, int chapID, String bookFilePath, LifecycleOwner owner, ChapDownListener listener);

    void downloadChapCache(int bookId, int chapID, DownNode baseNode);

    interface DownloadCallback<T> {
        void onSuccess(T result);

        void onFail();
    }
}
