/*
 * Gson model of the download info in a billing reply. Each field is filled from the snake_case key
 * named in its annotation, and a missing key leaves null or 0.
 */
package com.torbedor.component.reader.impl.fee.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 计费后的下载信息（章节ID为服务端ID，即客户端ID+1）
 */
public class DownloadBean implements Serializable {

    @SerializedName("chapter_id")
    public int chapterId;
    @SerializedName("download_url")
    public String downloadUrl;
    @SerializedName("max_download_chapter")
    public int maxDownloadChapter;
    @SerializedName("epub_pre_res_url")
    public String epubPreResUrl;
    @SerializedName("chapter_pre_read_url")
    public String chapterPreReadUrl;
}
