package com.torbedor.eva.web.api

/**
 * A listener the app registers with the web provider for one type of callback (e.g. a sign-in
 * reply): [code] 1 is success, [data] the reply's values.
 */
fun interface WebCallBackListener {
    fun onCallBack(name: String, code: Int, data: MutableMap<String, Any?>)
}
