package com.torbedor.app.net.api;

import androidx.annotation.NonNull;

import java.io.File;

/** Callbacks of downloadAsync, called on the download's own thread. */
public interface DownloadListener {

    /** Fills the download request (the URL is already set). */
    void buildRequest(@NonNull IHttpBuilder builder);

    void onProgressChanged(long currSize, long totalSize);

    void onSuccess(@NonNull File file);

    /** cancel is true when the download's job was cancelled. */
    void onFail(boolean cancel, @NonNull HttpException e);
}
