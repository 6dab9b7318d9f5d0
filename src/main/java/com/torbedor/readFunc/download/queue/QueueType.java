/*
 * Four download queue kinds as plain constants, with no state or behavior.
 */
package com.torbedor.readFunc.download.queue;

/**
 * 下载队列类型
 */
public enum QueueType {
    NORMAL_CHAP,
    CACHE_CHAP,
    PACK_CHAP,
    FULL
}
