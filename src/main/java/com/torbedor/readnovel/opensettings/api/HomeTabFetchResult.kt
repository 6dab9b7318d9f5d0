package com.torbedor.readnovel.opensettings.api

/**
 * 首页动态 Tab 配置的“首包判断态”。
 */
enum class HomeTabFetchResult {
	/**
	 * 当前 session 还没完成首包判断。
	 */
	NOT_READY,

	/**
	 * 当前 session 请求成功，且响应结构合法。
	 */
	FRESH_VALID,

	/**
	 * 当前 session 请求失败。
	 */
	REQUEST_FAILED,

	/**
	 * 当前 session 虽然请求成功，但业务响应结构非法。
	 */
	RESPONSE_INVALID,
}
