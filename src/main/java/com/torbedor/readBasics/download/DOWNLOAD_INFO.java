/*
 * Holds the state of one file download: target path, optional `.tmp` path, URL, status and byte
 * counts. Static helpers turn byte counts into a 0..1 fraction or a one-decimal percentage. The
 * constructor either resumes from the bytes already at the (possibly `.tmp`) path, or deletes that
 * file and starts from zero. Download and its subclasses then update the public fields from their
 * callbacks, and reset clears the counters and both files.
 */
package com.torbedor.readBasics.download;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.runtime.FileUtils;

/**
 * 定义模块重下载进行中实体信息。
 */
public class DOWNLOAD_INFO implements Serializable {
    private static final long serialVersionUID = -7571718977005301947L;
    /**
     * Locale.US fixes '.' as the decimal separator, so the formatted text parses back with
     * Double.parseDouble whatever the device locale is.
     */
    private static final DecimalFormat progressFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
    /**
     * 当前文件的大小
     */
    public long fileCurrSize;
    /**
     * 文件总大小
     */
    public long fileTotalSize;
    /**
     * 下载文件大小
     */
    public long downloadSize;
    /**
     * 文件下载进度
     */
    public double mPercentage;
    /**
     * 下载任务的下载状态。0表示停止
     */
    public int downloadStatus;
    /**
     * 下载任务的下载链接
     */
    public String mDownloadURL;
    /**
     * 下载临时文件的存储地址
     */
    public String mTmpFilePath;

    public String filePathName;

    public boolean isRange;
    public boolean isCreateTmp;

    public DOWNLOAD_INFO(String pathName, String url, int totalSize, boolean isRange, boolean isCreateTmp) {
        this.isRange = isRange;
        this.isCreateTmp = isCreateTmp;
        mDownloadURL = url;
        filePathName = pathName;
        fileTotalSize = totalSize;
        downloadStatus = Download.STATUS_STOP;

        // With isCreateTmp, the size check and the delete below work on pathName + ".tmp", while
        // filePathName keeps the final path.
        if (isCreateTmp) {
            pathName = createTmpPathName(pathName);
        }
        mTmpFilePath = pathName;
        // isRange resumes, and the size already on disk becomes both counters; e.g. 300 of 1200
        // bytes gives mPercentage 25.0. Otherwise the old file is deleted and every counter starts
        // at zero.
        if (isRange) {
            fileCurrSize = (int) FileUtils.getSize(pathName);
            downloadSize = fileCurrSize;
            mPercentage = createProgress(fileTotalSize, fileCurrSize);
        } else {
            fileCurrSize = 0;
            mPercentage = 0;
            downloadSize = 0;
            FileUtils.delete(pathName);
        }
    }

    /**
     * Returns a 0..1 fraction, capped at 1, and 0 when the total is 0; e.g. 250 of 1000 gives
     * 0.25, and 1200 of 1000 gives 1.0.
     */
    public static double createDownloadProgress(long totalSize, long currSize) {
        double process = 0;
        if (totalSize == 0)
            return 0.0;
        else
            process = currSize / (double) (totalSize);
        if (process >= 1)
            process = 1.0;
        return process;
    }

    public static double createProgress(long totalSize, long currSize) {
        return createProgress(null, totalSize, currSize);
    }

    /**
     * Returns a percentage with one decimal, capped at 99.0. For example, 1 of 3 bytes gives
     * 33.333… and formats to 33.3, while 995 of 1000 is clamped to 0.99 first and gives 99.0. A
     * zero total yields 0.0.
     */
    public static double createProgress(DOWNLOAD_INFO info, long totalSize, long currSize) {
        double f = 0;
        if (totalSize == 0)
            f = 0.0;
        else {
            f = currSize / (double) (totalSize);
            if (f >= 0.99)
                f = 0.99;
            f = 100f * f;
        }

        try {
            return Double.parseDouble(progressFormat.format(f));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String createTmpPathName(String filePathName) {
        return filePathName + ".tmp";
    }

    /**
     * 获取下载进度(当前大小/文件大小)
     */
    public double getDownloadProgress() {
        // A finished download reports exactly 1 whatever its byte counts are.
        if (downloadStatus == Download.STATUS_FINISH)
            return 1;
        else
            return createDownloadProgress(fileTotalSize, downloadSize);
    }

    /**
     * 重置下载实体
     */
    public void reset() {
        mPercentage = 0;
        downloadSize = 0;
        fileCurrSize = 0;
        downloadStatus = Download.STATUS_STOP;
        fileTotalSize = 0;
        // Both files are removed from disk right away, so a new download starts from nothing.
        try {
            File f = new File(filePathName);
            File tmpF = new File(mTmpFilePath);
            f.delete();
            tmpF.delete();
        } catch (Exception e) {
        }
    }
}
