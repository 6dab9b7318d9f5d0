/*
 * Gson model of the batch download reply: down_info and chapter_id map to the annotated fields,
 * while end and url use their own names as JSON keys.
 */
package com.torbedor.component.reader.impl.down.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 批量下载接口结果：各章节的下载地址，以及是否已到最后一章
 */
public class PackDownloadBean implements Serializable {

    public boolean end;
    @SerializedName("down_info")
    public List<ChapDownloadInfo> downInfo;

    public static class ChapDownloadInfo implements Serializable {
        @SerializedName("chapter_id")
        public int chapterId;
        public String url;
    }
}
