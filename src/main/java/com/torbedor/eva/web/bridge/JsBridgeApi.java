/*
 * Declares the methods a page can call through the bridge, each marked @JavascriptInterface and
 * taking the page's message as an Object. Some answer with a return value (JSONObject, String or
 * Object). The others return void and get a JsCallback for their reply, except setOriginPageInfo,
 * which gets none.
 */
package com.torbedor.eva.web.bridge;

import android.webkit.JavascriptInterface;

import com.torbedor.eva.web.dsbridge.JsCallback;

import org.json.JSONObject;

public   interface JsBridgeApi {

    @JavascriptInterface
    JSONObject getDeviceInfo(Object msg);

    @JavascriptInterface
    JSONObject navigateTo(Object msg);

    @JavascriptInterface
    String getSensorsData(Object msg);

    @JavascriptInterface
    void goBack(Object msg, JsCallback jsCallback);

    @JavascriptInterface
    void setStorage(Object msg, JsCallback jsCallback);

    @JavascriptInterface
    void getStorage(Object msg, JsCallback jsCallback);

    @JavascriptInterface
    void registerLifeCycle(Object msg, JsCallback jsCallback);

    // 设置日历
    @JavascriptInterface
    void setCalendar(Object msg, JsCallback jsCallback);

    // 日历
    @JavascriptInterface
    void getCalendar(Object msg, JsCallback jsCallback);

    // 移除日历
    @JavascriptInterface
    void removeCalendar(Object msg, JsCallback jsCallback);

    @JavascriptInterface
    String getOriginPageInfo(Object msg);

    /**
     * Takes only the message, so the page gets nothing back from this call.
     */
    @JavascriptInterface
    void setOriginPageInfo(Object msg);

    @JavascriptInterface
    void bindWithdrawalMethod(Object msg, JsCallback jsCallback);

    // 获取签名
    @JavascriptInterface
    Object getSignHeader(Object msg);

    // 原生拉起登录
    @JavascriptInterface
    void login(Object msg, JsCallback jsCallback);

    @JavascriptInterface
    void pay(Object msg, JsCallback jsCallback);

}
