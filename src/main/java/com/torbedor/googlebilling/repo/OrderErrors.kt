package com.torbedor.googlebilling.repo

/** Order call without an answer. */
const val ERR_FAILED = -1

/** Order call whose answer could not be read. */
const val ERR_INVALID_JSON = -2

/** The device maker's open id; this device has none. */
fun getSysOpenId(): String = ""
