/*
 * Mutable pair of an integer status code and its message text, with no checks, so a null message
 * is kept as is.
 */
package app.model;

/**
 * 状态信息
 */
public class StatusMessage {
    private int code; // 状态码
    private String msg; // 状态信息

    public StatusMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
