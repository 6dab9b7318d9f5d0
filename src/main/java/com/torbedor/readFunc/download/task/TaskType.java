/*
 * Four download task kinds as plain constants, with no state or behavior.
 */
package com.torbedor.readFunc.download.task;

/**
 * 下载任务类型
 */
public enum TaskType {
    CHAP_DOWN,
    CHAP_CACHE_DOWN,
    PACK_DOWN,
    FULL_DOWN
}
