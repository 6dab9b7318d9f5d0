/*
 * Holds when the custom notification permission prompt was shown the first and second time. Both
 * times are set once in the constructor and only read back through the getters.
 */
package com.torbedor.readnovel.push.impl.model;

/**
 * 自定义通知权限弹窗的展示记录：第一次、第二次展示的时间（毫秒，0 表示没有）
 */
public class NotificationPermissionRecord {
    private long firstShowTime;
    private long secondShowTime;

    public NotificationPermissionRecord(long firstShowTime, long secondShowTime) {
        this.firstShowTime = firstShowTime;
        this.secondShowTime = secondShowTime;
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public long getSecondShowTime() {
        return secondShowTime;
    }
}
