/*
 * Result holder whose constructors set the type plus either a fail reason or a status. Whatever is
 * not passed keeps its default: failReason stays null and status stays 0.
 */
package com.torbedor.readFunc.download.task;

/**
 * 下载任务结果，提交给节点及全局监听
 */
public class TaskResult {

    public enum Type {
        SUCCESS,
        FAIL,
        STATUS_UPDATE
    }

    public Type type;
    public TaskFailReason failReason;
    public int status;

    public TaskResult(Type type) {
        this.type = type;
    }

    public TaskResult(Type type, TaskFailReason failReason) {
        this.type = type;
        this.failReason = failReason;
    }

    public TaskResult(Type type, int status) {
        this.type = type;
        this.status = status;
    }
}
