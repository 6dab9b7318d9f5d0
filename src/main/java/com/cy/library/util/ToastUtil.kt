/*
 * Both functions show a centered toast through ToastUtils.centerShow and swallow any Throwable it
 * raises.
 */
package com.cy.library.util

import app.runtime.ToastUtils

fun showSystemToast(msg: String){
    try {
        ToastUtils.centerShow(msg)
    } catch (_: Throwable) {
    }
}
fun showSystemToastLong(msg: String){
    try {
        ToastUtils.centerShow(msg)
    } catch (_: Throwable) {
    }
}
