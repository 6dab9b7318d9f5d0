/*
 * Carries one response's status, body, redirect target, error text, exception and duration;
 * toString prints all but duration on separate lines, with an empty string in place of a missing
 * exception.
 */
package app.http;

import java.util.Locale;

/**
 * 请求结果
 *
 */
public class HttpResult {

	/**
	 * 状态码，如 200，404
	 */
	public int code;
	/**
	 * 返回的数据
	 */
	public String result;
	/**
	 * 重定向url
	 */
	public String location;
	/**
	 * 错误信息
	 */
	public String errorMsg;
	/**
	 * 异常
	 */
	public Exception exception;
	public long duration;

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "code:%d\nresult:%s\nlocation:%s\nerrorMsg:%s\nexception:%s", code,
				result, location, errorMsg, exception == null ? "" : exception.getMessage());
	}
}
