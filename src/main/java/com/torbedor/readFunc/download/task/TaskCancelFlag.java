/*
 * Three cancel modes as plain constants, with no state or logic.
 */
package com.torbedor.readFunc.download.task;

/**
 * 已存在同一任务时的取消方式
 */
public enum TaskCancelFlag {
    BY_CONTAINS,
    BY_CONTAINS_NOT_WORKING,
    BY_CONTAINS_NOT_RUNNING
}
