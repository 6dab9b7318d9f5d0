/*
 * Mutable message holder. The type and code are set by the constructor, and the payload is
 * attached later through setData or the public obj field.
 */
package com.torbedor.readFunc.download.task;

/**
 * 任务发给处理者的消息：类型、标记码及附带数据
 */
public class TaskMsg {

    public enum MsgType {
        DOWN_FINISH,
        DOWN_ERR,
        DOWN_STATUS_UPDATE,
        DOWN_CANCEL
    }

    public MsgType type;
    public int code;
    public Object obj;

    public TaskMsg(MsgType type, int code) {
        this.type = type;
        this.code = code;
    }

    public void setData(Object obj) {
        this.obj = obj;
    }
}
