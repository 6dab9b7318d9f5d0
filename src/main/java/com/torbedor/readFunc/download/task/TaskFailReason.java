/*
 * Failure reasons whose constants also carry a mutable detail and extra data. Enum constants are
 * singletons, so these fields are shared by every holder of the same constant, and a later
 * setDetail or setExtData overwrites what an earlier failure stored.
 */
package com.torbedor.readFunc.download.task;

/**
 * 下载任务失败原因
 */
public enum TaskFailReason {
    DOWN_CHAP_ERR,
    DOWN_HEAD_ERR,
    DOWN_DRM_ERR,
    DOWN_BOOK_ERR,
    DOWN_PACK_ERR,
    DOWN_PUB_RES_ERR,
    DOWN_PRE_RES_ERR,
    DOWN_PRE_PROCESS_ERR,
    DOWN_NO_NEED_DOWN_ERR,
    DOWN_CANCEL_BY_USR,
    APPEND_CHAP_ERR,
    FEE_ERR;

    /**
     * 失败详情（如异常堆栈）
     */
    private String detail;
    /**
     * 失败附带数据
     */
    private Object extData;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Object getExtData() {
        return extData;
    }

    public void setExtData(Object extData) {
        this.extData = extData;
    }
}
