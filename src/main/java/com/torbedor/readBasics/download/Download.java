/*
 * Runs one HTTP download through HttpKt.downloadAsync and keeps its progress and status in the
 * DOWNLOAD_INFO held by mDownloadInfo. An init overload must run before start, setURL, pause or
 * waiting, since they dereference mDownloadInfo. The listener built in startDownload writes byte
 * counts into that info. It also calls the protected hooks onProcessStart, onProgressUpdate,
 * onError and onFinish, which subclasses override to report elsewhere. cancel, pause and waiting
 * set a status first and then cancel the running Job, so a cancellation reported through onFail
 * finds the status they chose.
 */
package com.torbedor.readBasics.download;

import androidx.annotation.NonNull;

import com.torbedor.app.net.api.DownloadListener;
import com.torbedor.app.net.api.HttpException;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.app.net.api.IHttpBuilder;
import com.torbedor.app.net.api.Method;
import com.torbedor.utils.LOG;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

import kotlinx.coroutines.Job;

import runtime.AppConfig;
import app.runtime.FileUtils;

public class Download implements Serializable {

    public static final int STATUS_STOP = 0;

    public static final int STATUS_RUN = 1;

    public static final int STATUS_PAUSE = 2;

    public static final int STATUS_WAIT = 3;

    public static final int STATUS_FINISH = 4;

    public static final int STATUS_PROCESS = 5;

    public static final int STATUS_INSTALLED = 6;

    public static final int STATUS_UPDATE = 7;

    public static final int STATUS_START = -2;

    public static final int STATUS_ERROR = -1;

    public static final int STATUS_INVALID = -10;

    private static final long serialVersionUID = -118624299459668687L;
    private int retryCount;// 重试次数
    private boolean useHttpPost;// 下载HTTP请求是否使用POST方式
    private HashMap httpHeaders;
    private HashMap httpParams;
    protected HashMap paramsMap = new HashMap();
    protected final Object lock = new Object[0];
    protected boolean interrupted;
    protected int totalSize;
    /**
     * Set each time a download is launched; it is read only for the debug timing log in onSuccess.
     */
    private long startTime;
    public static final int MAX_RETRY_COUNT = 3;
    private Job downloadJob;
    public DOWNLOAD_INFO mDownloadInfo;

    private void startDownload() {
        startTime = System.currentTimeMillis();
        // The returned Job is kept so that cancel, cancelDownload, pause and waiting can stop this
        // transfer later.
        downloadJob = HttpKt.downloadAsync(mDownloadInfo.mDownloadURL, new File(mDownloadInfo.filePathName), true, new DownloadListener() {
            @Override
            public void buildRequest(@NonNull IHttpBuilder builder) {
                // Connect gets 40 and read/write get 5 * 60 = 300, in the builder's units. Headers
                // and params are passed only when non-null and non-empty, so empty maps leave the
                // builder as it is.
                builder.connectTimeout(40);
                builder.readTimeout(5 * 60);
                builder.writeTimeout(5 * 60);
                if (useHttpPost) {
                    builder.setMethod(Method.POST);
                }
                if (httpHeaders != null && !httpHeaders.isEmpty()) {
                    builder.appendHeaders(httpHeaders);
                }
                if (httpParams != null && !httpParams.isEmpty()) {
                    builder.setParams(httpParams);
                }
                builder.ignoreP(true);
            }

            @Override
            public void onFail(boolean cancel, @NonNull HttpException e) {
                LOG.E("download", "Download onError:" + e.getMessage() + "，" + e.getCause() + ",by cancel:" + cancel);
                // A cancel has already set its status (WAIT, STOP or PAUSE); the error keeps it.
                int status = mDownloadInfo.downloadStatus;
                Download.this.onError(e);
                if (cancel) {
                    mDownloadInfo.downloadStatus = status;
                }
            }

            @Override
            public void onProgressChanged(long currSize, long totalSize) {
                // downloadSize is still 0 only on the first report of a download that did not
                // resume from bytes on disk. In that case the reported total replaces the one
                // given to init, and onProcessStart fires once. A resumed download keeps its init
                // total and skips that hook.
                if (mDownloadInfo.downloadSize == 0) {
                    mDownloadInfo.fileTotalSize = totalSize;
                    Download.this.onProcessStart();
                }
                mDownloadInfo.fileCurrSize = currSize;
                mDownloadInfo.downloadSize = currSize;
                //进度数值规整
                mDownloadInfo.mPercentage = DOWNLOAD_INFO.createProgress(mDownloadInfo, mDownloadInfo.fileTotalSize, currSize);
                Download.this.onProgressUpdate();
            }

            @Override
            public void onSuccess(@NonNull File file) {
                // Success also requires the file to be on disk; if it is missing, the download
                // goes through onError instead of onFinish.
                if (!FileUtils.isExist(mDownloadInfo.filePathName)) {
                    //临时文件不存在
                    LOG.E("download", "Download onError by tmpFile not exist:" + mDownloadInfo.mTmpFilePath);
                    Download.this.onError(new Exception("http download success but tmpFile not exist"));
                    return;
                }
                DOWNLOAD_INFO info = mDownloadInfo;
                // Passing the total as the current size yields the capped 99.0, or 0.0 when the
                // total is 0. The 1.0 from getDownloadProgress comes from the FINISH status that
                // onFinish sets.
                info.mPercentage = DOWNLOAD_INFO.createProgress(info, info.fileTotalSize, info.fileTotalSize);
                Download.this.onFinish();
                if (AppConfig.isDebug) {
                    LOG.I("download", "下载文件：" + mDownloadInfo.filePathName + " 花费： " + (System.currentTimeMillis() - startTime));
                }
            }
        });
    }

    /**
     * STOP is set before the Job is cancelled, so onFail's cancel branch puts STOP back after
     * onError.
     */
    public void cancel() {
        if (mDownloadInfo != null) {
            mDownloadInfo.downloadStatus = STATUS_STOP;
        }
        if (downloadJob != null) {
            downloadJob.cancel(null);
        }
    }


    /**
     * Stops the transfer but leaves downloadStatus untouched; an onFail with cancel true then
     * keeps whatever status was current.
     */
    public void cancelDownload() {
        if (downloadJob != null) {
            downloadJob.cancel(null);
        }
    }

    public Object getParamByKey(String key) {

        if (paramsMap == null) {
            return null;
        } else {
            return paramsMap.get(key);
        }

    }

    protected void onProcessStart() {
    }

    /**
     * 更新进度
     */
    protected void onProgressUpdate() {

    }

    /**
     * 初始化下载信息
     *
     * @param downloadInfo 下载信息
     */
    public void init(DOWNLOAD_INFO downloadInfo) {
        // Adopts an existing info object as it is; unlike the other init overloads, it neither
        // touches the disk nor stores totalSize.
        retryCount = 0;
        mDownloadInfo = downloadInfo;
    }

    /**
     * Base failure handling only parks the download as PAUSE; subclasses extend it to notify
     * others.
     */
    protected void onError(Exception exception) {
        mDownloadInfo.downloadStatus = STATUS_PAUSE;
    }

    protected void onFinish() {
        mDownloadInfo.downloadStatus = STATUS_FINISH;
    }

    public void pause() {

        // The status comes first, then the cancel, for the same reason as in cancel; any throw
        // from cancelling is swallowed so pause still finishes.
        mDownloadInfo.downloadStatus = STATUS_PAUSE;
        retryCount = 0;

        if (downloadJob != null) {
            try {
                downloadJob.cancel(null);
            } catch (Throwable ignore) {

            }
        }

    }

    public void save() {

    }

    public void setDownloadStatus(int downStatus) {
        if (mDownloadInfo != null) {
            mDownloadInfo.downloadStatus = downStatus;
        }
    }

    public void setHttpRequestParams(boolean useHttpPost, HashMap<String, String> headers, HashMap<String, String> params) {
        this.useHttpPost = useHttpPost;
        this.httpHeaders = headers;
        this.httpParams = params;
    }

    /**
     * Merges into the existing map: keys already present are overwritten, other entries are kept,
     * and a null argument changes nothing.
     */
    public void setParamsMap(HashMap<String, Object> paramsMap) {
        if (paramsMap != null) {
            Set<String> strings = paramsMap.keySet();
            for (String key : strings) {
                Object param = paramsMap.get(key);
                this.paramsMap.put(key, param);
            }
        }
    }

    public void setURL(String url) {
        mDownloadInfo.mDownloadURL = url;
    }

    /**
     * 开始下载
     */
    public void start() {
        // The Job is launched before the status turns RUN; if no Job comes back, the download
        // fails through onError instead. fileCurrSize is then refreshed from whatever the tmp path
        // holds.
        startDownload();
        if (downloadJob != null && mDownloadInfo != null) {
            mDownloadInfo.downloadStatus = STATUS_RUN;
            mDownloadInfo.fileCurrSize = (int) FileUtils.getSize(mDownloadInfo.mTmpFilePath);
            return;
        }
        this.onError(new Exception("httpChannel null or downloadInfo null"));
    }

    /**
     * Same steps as pause, but the status is left as WAIT.
     */
    public void waiting() {
        mDownloadInfo.downloadStatus = STATUS_WAIT;
        retryCount = 0;
        if (downloadJob != null) {
            try {
                downloadJob.cancel(null);
            } catch (Throwable ignore) {

            }
        }
    }

    public void init(String downloadURL, String filePathName, int totalSize, boolean createFile) {
        // Resuming is the default here: bContinue is passed as true.
        this.init(downloadURL, filePathName, totalSize, createFile, true);
    }

    /**
     * bContinue becomes isRange and createFile becomes isCreateTmp, so the new info either resumes
     * from the bytes at the (tmp) path or deletes them.
     */
    public void init(String downloadURL, String filePathName, int totalSize, boolean createFile, boolean bContinue) {
        this.totalSize = totalSize;
        retryCount = 0;
        mDownloadInfo = new DOWNLOAD_INFO(filePathName, downloadURL, totalSize, bContinue, createFile);
    }

}
