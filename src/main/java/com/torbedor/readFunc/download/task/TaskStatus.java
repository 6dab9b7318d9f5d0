/*
 * Three task stages as plain constants, with no state or behavior.
 */
package com.torbedor.readFunc.download.task;

/**
 * 任务阶段：等待、付费、下载
 */
public enum TaskStatus {
    INIT,
    FEE,
    DOWNLOAD
}
