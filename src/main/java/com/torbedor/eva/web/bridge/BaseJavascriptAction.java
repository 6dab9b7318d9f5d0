/*
 * Answers JavaScript calls from a DWebView page. Each @JavascriptInterface method reads the call's
 * payload, mostly by parsing its toString() as JSON, and does native work: login, withdrawal
 * binding, calendar events, key-value storage, request signing, navigation or page-lifecycle
 * hooks. It replies with AuthResponse JSON, either returned directly or passed to the JsCallback.
 * The host page (an Activity or Fragment subclass) and the web view are fixed at construction and
 * shared by the methods that refresh cookies, hook visibility and resolve the tracking parent.
 * Calendar state lives in the default MMKV store under "calendar_" plus the type: setCalendar and
 * removeCalendar write it and getCalendar reads it back.
 */
package com.torbedor.eva.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.calendar.CalendarHelper;
import app.calendar.CalendarUtil;
import app.resources2.IdResources;
import resources.LayoutResources;
import resources.StringResources;
import resources.StyleResources;
import app.runtime.ActivityStack;
import app.runtime.AppContext;
import settings.AppSettingsLauncher;
import authdata.AlipayAuthResult;
import authdata.AuthResponse;
import auth.SignHeaderUtil;
import auth.ThirdPartyAuth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.tencent.mmkv.MMKV;
import com.torbedor.app.track.ITrackNode;
import com.torbedor.app.track.ITrackPage;
import com.torbedor.app.track.ITrackable;
import com.torbedor.app.track.TrackApiKt;
import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.eva.web.api.IWebProviderKt;
import com.torbedor.eva.web.bean.NewUserTaskInfo;
import com.torbedor.eva.web.bridge.calendar.CalendarConfig;
import com.torbedor.eva.web.dsbridge.DWebView;
import com.torbedor.eva.web.dsbridge.JsCallback;
import com.torbedor.eva.web.ui.base.BaseWebActivity;
import com.torbedor.eva.web.ui.base.BaseWebFragment;
import com.torbedor.eva.web.ui.base.EvaActivity;
import com.torbedor.eva.web.ui.base.EvaFragment;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5页面中处理js方法执行
 *
 */
public class BaseJavascriptAction implements JsBridgeApi, ITrackNode {

    public static final String TAG = "BaseJavascriptAction";

    /**
     * 获取原始页面信息
     */
    public static final String JS_EVENT_GET_PAGE_INFO = "__js_event_get_page_info";

    /**
     * 获取埋点数据
     */
    public static final String JS_EVENT_GET_SENSORS_DATA = "__js_event_get_sensors_data";

    OnGoBackListener onGoBackListener; // h5页面返回事件监听

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Host page. Methods branch on its runtime type (BaseWebFragment, BaseWebActivity,
     * EvaActivity, EvaFragment, Activity, Fragment) and skip the host-specific step when none
     * matches.
     */
    private Object mPage;
    /**
     * Target of the javascript:onPageShow() and javascript:onPageHide() calls made by
     * registerLifeCycle.
     */
    private DWebView webView;

    public BaseJavascriptAction(Object page, DWebView v) {
        this.mPage = page;
        this.webView = v;
    }

    @JavascriptInterface
    @Override
    public void login(Object params, JsCallback callback) {

        // The bundle always leaves with loginSources set. With loginSources "2", incomeAmount and
        // receiveAmount are copied from the nested params object, and optDouble gives NaN for an
        // absent amount: {"loginSources":"2","params":{"incomeAmount":1.5}} yields 2, 1.5 and NaN.
        // Any other value gives 0.
        Bundle bundle = new Bundle();

        try {
            JSONObject jsonObject = new JSONObject(params.toString());
            String sources = jsonObject.optString("loginSources");
            if (TextUtils.equals(sources, "2")) {
                JSONObject loginParams = jsonObject.getJSONObject("params");
                bundle.putInt("loginSources", 2);
                bundle.putDouble("incomeAmount", loginParams.optDouble("incomeAmount"));
                bundle.putDouble("receiveAmount", loginParams.optDouble("receiveAmount"));
            } else {
                bundle.putInt("loginSources", 0);
            }
        } catch (Exception e) {
            LOG.E(TAG, "p >openDrama Exception " + e);
        }

        // Covers a parse failure before either branch stored the key, for example loginSources "2"
        // with no params object, which throws in getJSONObject.
        if(!bundle.containsKey("loginSources")) {
            bundle.putInt("loginSources", 0);
        }

        // The result arrives asynchronously in onLoginResult, and only that path completes the JS
        // callback.
        IWebProviderKt.webProvider().jumpToLogin(bundle, true, new IWebProvider.ProviderLoginCallback() {
            @Override
            public void onLoginResult(@Nullable JSONObject jsonObject) {
                LOG.D(TAG, "user info : " + jsonObject);
                AuthResponse authResponse = new AuthResponse(0, jsonObject, "");
                // 登录后调用setCook，刷新cook
                if (mPage instanceof BaseWebFragment) {
                    ((BaseWebFragment) mPage).setCook();
                }
                // The login JSON is wrapped twice: the inner response carries it as data, and the
                // outer one, with message "null", carries the inner response. Completion runs on a
                // freshly started thread rather than the thread that delivered onLoginResult.
                new Thread(() -> callback.complete(new AuthResponse(0, authResponse, "null").toJson())).start();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void pay(Object params, JsCallback callback) {
        // Completes at once with code 0, empty data and "success_finish", without reading params.
        LOG.D("test", "asyncPay");
        AuthResponse authResponse = new AuthResponse(0, "", "success_finish");
        callback.complete(authResponse.toJson());
    }

    @JavascriptInterface
    @Override
    public void bindWithdrawalMethod(Object params, JsCallback callback) {
        String type = "";
        String authorInfo = "";

        // Only JSONException is caught, so a missing nested params object keeps the type already
        // read and leaves authorInfo empty. The casts expect params to already be a JSONObject
        // rather than a JSON string.
        try {
            type = (String) ((JSONObject) params).get("type");
            authorInfo = (String) ((JSONObject) ((JSONObject) (params)).get("params")).get("authorInfo");
        } catch (JSONException e) {
        }
        // The type string selects the authorization flow. Types other than "alipay" and "wechat"
        // return without completing the callback.
        if ("alipay".equals(type)) {
            ThirdPartyAuth.aliPayAuthor(callback, authorInfo);
        } else if ("wechat".equals(type)) {
            ThirdPartyAuth.weiXinAuthor(callback);
        }
    }

    @JavascriptInterface
    @Override
    public JSONObject getDeviceInfo(Object data) {
        // Synchronous reply carrying {"riskId": ...} under code 0. If put throws, the reply
        // carries an empty object.
        JSONObject object = new JSONObject();
        try {
            object.put("riskId", IWebProviderKt.webProvider().getRiskId());
        } catch (JSONException e) {
            LOG.E(TAG, e.getMessage());
        }
        AuthResponse authResponse = new AuthResponse(0, object, "");
        return authResponse.toJson();
    }
    /* 弹窗  [s] */

    interface OnDialogClickListener {
        /**
         * showConfirmDialog sends 12 for the confirm button and 11 for the cancel button.
         */
        void onEvent(int eventId, Object target);
    }

    /**
     * The dialog is neither cancelable nor closed by an outside touch, so only the two buttons
     * dismiss it. The dialog is returned already shown.
     */
    private AlertDialog showConfirmDialog(Activity activity, String content, OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleResources.dialogTheme);
        View view = View.inflate(activity, LayoutResources.confirmDialog, null);

        View siv_confirm = view.findViewById(IdResources.confirmButton);
        View siv_cancel = view.findViewById(IdResources.cancelButton);
        TextView tv_title = view.findViewById(IdResources.dialogTitle);

        tv_title.setText(content);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.inQuickClick drops taps that follow too soon after a previous one, so a
                // double tap cannot dismiss twice or notify the listener twice.
                if (Util.inQuickClick() || v == null) {
                    return;
                }
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another screen starts from a closed dialog.
                if (siv_confirm == v) {
                    dialog.dismiss();
                    listener.onEvent(12, null);
                } else if (siv_cancel == v) {
                    dialog.dismiss();
                    listener.onEvent(11, null);
                }
            }
        };
        siv_confirm.setOnClickListener(onClickListener);
        siv_cancel.setOnClickListener(onClickListener);
        dialog.show();
        return dialog;
    }

    /* 弹窗 [e] */

    /**
     * 写入日历事件
     *
     * @param data
     * @param callback
     */

    @JavascriptInterface
    @Override
    public void setCalendar(Object data, JsCallback callback) {
        // Expects {"type":..., "params":{"title", "description", "startTimeMs", "endTimeMs",
        // "repeat"}}. A missing params object throws and falls to the catch block, which replies
        // with code 1.
        Log.e("BaseJavascriptAction", "writeCalendar_param : " + data);
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String type = jsonObject.optString("type");
            jsonObject = jsonObject.getJSONObject("params");
            String title = jsonObject.optString("title");
            String description = jsonObject.optString("description");
            long startTimeMs = jsonObject.optLong("startTimeMs");
            long endTimeMs = jsonObject.optLong("endTimeMs");
            int repeat = jsonObject.optInt("repeat");
            // optLong returns 0 when startTimeMs is absent, so an omitted start fails this check
            // just like a negative one and replies with code 1.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(title) || startTimeMs <= 0) {
                AuthResponse authResponse = new AuthResponse(1, false, "type为空或title为空或startTimeMs<0");
                callback.complete(authResponse.toJson());
                return;
            }
            // The same top activity hosts the permission request and, on denial, the explanation
            // dialog.
            final Activity topActivity = ActivityStack.getInstance().getTopActivity();

            // The JS reply is delayed until the user answers the prompt for both calendar
            // permissions, because each branch of the permission callback completes it.
            XXPermissions.with(topActivity)
                    .permission(Permission.READ_CALENDAR)
                    .permission(Permission.WRITE_CALENDAR).request(new OnPermissionCallback() {

                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // 允许权限，予以回调；结束时间早于开始时间时默认持续5分钟，repeat 至少为1
                    CalendarConfig config = new CalendarConfig(type, title, description, startTimeMs,
                            endTimeMs < startTimeMs ? 300000L + startTimeMs : endTimeMs, repeat <= 0 ? 1 : repeat);
                    // 写入日历前，自动移除所有 title 相同的日历事件
                    CalendarHelper.deletedCalendarEventList(AppContext.getContext(), config.getTitle());
                    // Example of the defaults in the config above: start 1000, end 0 and repeat 0
                    // become end 301000 and repeat 1. A return of 0 from addCalendarEvent counts
                    // as success, and the value from CalendarUtil.getFixedDaySomeHour(0, 0) is
                    // then stored under "calendar_" plus the type, which getCalendar reports as
                    // true.
                    if (CalendarHelper.addCalendarEvent(AppContext.getContext(),config) == 0) {
                        MMKV.defaultMMKV().encode("calendar_" + type, CalendarUtil.getFixedDaySomeHour(0, 0));
                        AuthResponse authResponse = new AuthResponse(0, true, "success");
                        callback.complete(authResponse.toJson());
                    } else {
                        // -1 is the "not set" marker that getCalendar turns into false.
                        MMKV.defaultMMKV().encode("calendar_" + type, -1);
                        AuthResponse authResponse = new AuthResponse(0, false, "创建失败");
                        callback.complete(authResponse.toJson());
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // The JS side already has its false reply while the dialog is on screen.
                    // Cancel (11) opens this package's system app details so the user can grant
                    // the permission, and confirm (12) only closes the dialog.
                    MMKV.defaultMMKV().encode("calendar_" + type, -1);
                    AuthResponse authResponse = new AuthResponse(0, false, "");
                    callback.complete(authResponse.toJson());
                    showConfirmDialog(topActivity, topActivity.getString(StringResources.calendarPermissionTip), new OnDialogClickListener() {
                        @Override
                        public void onEvent(int eventId, Object target) {
                            switch (eventId) {
                                case 12:

                                    break;
                                case 11:
                                    AppSettingsLauncher.showInstalledAppDetails(topActivity, AppContext.getContext().getPackageName());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                }
            });

        } catch (Exception e) {
            AuthResponse authResponse = new AuthResponse(1, false, "异常状态");
            callback.complete(authResponse.toJson());
        }
    }

    /**
     * 查询日历事件状态
     *
     * @param data
     * @param callback
     */
    @JavascriptInterface
    @Override
    public void getCalendar(Object data, JsCallback callback) {
        // The stored long has three meanings: -2 (key never written) falls back to a boolean in
        // the "calendar_config" store, -1 means false, and any other value means true.
        Log.e("BaseJavascriptAction", "writeCalendar_param : " + data);
        // A parse failure keeps the type empty, so the lookup still runs, against the key
        // "calendar_" with nothing appended.
        String type = "";
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            type = jsonObject.optString("type");
        } catch (Exception e) {
        }
        // -2 is the decode default, which separates "never written" from the -1 written on
        // failure, denial or removal.
        long calendarTask = MMKV.defaultMMKV().decodeLong("calendar_" + type, -2);
        if (calendarTask == -2) {
            boolean calendarConfigType = MMKV.mmkvWithID("calendar_config", 0).getBoolean("calendar_config_type_" + type, false);
            LOG.E(TAG, "getCalendar : hasCalendarTask = " + calendarConfigType);
            AuthResponse authResponse = new AuthResponse(0, calendarConfigType, calendarConfigType ? "success" : "");
            callback.complete(authResponse.toJson());
        } else if (calendarTask == -1) {
            AuthResponse authResponse = new AuthResponse(0, false, "");
            callback.complete(authResponse.toJson());
        } else {
            AuthResponse authResponse = new AuthResponse(0, true, "success");
            callback.complete(authResponse.toJson());
        }
    }


    /**
     * 移除日历事件
     *
     * @param data
     * @param callback
     */
    @JavascriptInterface
    @Override
    public void removeCalendar(Object data, JsCallback callback) {
        // Same payload shape as setCalendar, but only type and params.title are required.
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String type = jsonObject.optString("type");
            jsonObject = jsonObject.getJSONObject("params");
            String title = jsonObject.optString("title");
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(title)) {
                AuthResponse authResponse = new AuthResponse(1, false, "type为空或title为空");
                callback.complete(authResponse.toJson());
                return;
            }
            // The marker is cleared and the reply sent before the events are deleted, so a success
            // reply does not depend on the deletion's outcome.
            MMKV.defaultMMKV().encode("calendar_" + type, -1);
            AuthResponse authResponse = new AuthResponse(0, true, "");
            callback.complete(authResponse.toJson());
            // 移除所有 title 相同的日历事件
            CalendarHelper.deletedCalendarEventList(AppContext.getContext(), title);
        } catch (Exception e) {
            AuthResponse authResponse = new AuthResponse(1, false, "异常状态");
            callback.complete(authResponse.toJson());
        }
    }

    /**
     * 获取原始页面信息
     */
    @JavascriptInterface
    @Override
    public String getOriginPageInfo(Object data) {
        // An empty object is passed through the tracking chain with this bridge as the node, and
        // its contents after the call are returned, so the page sees whatever the chain wrote into
        // it.
        JSONObject obj = new JSONObject();
        TrackApiKt.doTrackEvent(this, JS_EVENT_GET_PAGE_INFO, obj);
        return obj.toString();
    }


    /**
     * 获取埋点数据
     */
    @JavascriptInterface
    @Override
    public String getSensorsData(Object data) {
        // Same mechanism as getOriginPageInfo under the sensors-data event name.
        JSONObject obj = new JSONObject();
        TrackApiKt.doTrackEvent(this, JS_EVENT_GET_SENSORS_DATA, obj);
        return obj.toString();
    }

    /**
     * 获取签名
     */
    @JavascriptInterface
    @Override
    public Object getSignHeader(Object data) {
        // Null data replies at once with code -1.
        if (null == data) {
            AuthResponse authResponse = new AuthResponse(-1, "", "getSignHeader参数为空");
            return authResponse.toJson();
        }
        LOG.E("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#params:" + data);
        String path = "";
        String body = "";
        String urlParams = "";
        // A malformed payload is logged, not rejected: signing still runs with the path, body and
        // urlParams that were read, which stay empty if parsing fails.
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            path = jsonObject.optString("path");
            body = jsonObject.optString("body");
            urlParams = jsonObject.optString("urlParams");
        } catch (Exception e) {
            LOG.E("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#Exception:" + e.getMessage());
        }

        LOG.E("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#path:" + path);
        LOG.E("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#body:" + body);
        LOG.E("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#urlParams:" + urlParams);

        // urlParams is itself a JSON string of key/value pairs, and pairs with an empty key or
        // value are dropped: {"a":"1","b":""} yields {a=1}. optString turns non-string values into
        // text, so 2 becomes "2".
        HashMap<String,String> uriParamMap = new HashMap<>();
        if (!TextUtils.isEmpty(urlParams)) {
            try {
                JSONObject obj = new JSONObject(urlParams);
                for (Iterator<String> it = obj.keys(); it.hasNext();) {
                    String key = it.next();
                    String optString = obj.optString(key, "");
                    LOG.E("ZYPayUtil", "BaseJavascriptAction#getSignHeader(url参数解析):    " + key + "  :  " + optString);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(optString)) {
                        uriParamMap.put(key, optString);
                    }
                }
            } catch (Exception e) {
                LOG.E("ZYPayUtil", "BaseJavascriptAction#getSignHeader(urlParams)#Exception:" + e.getMessage());
            }
        }

        // The provider builds the headers from path, query map and body with its last flag set to
        // false. SignHeaderUtil turns them into the single string returned as data.
        String signHeaderStr = SignHeaderUtil.getSignHeaderStr(IWebProviderKt.webProvider().getSignHeaders(path, uriParamMap, body, false));
        LOG.E("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#signHeaderStr:" + signHeaderStr);
        AuthResponse authResponse = new AuthResponse(0, signHeaderStr, "");
        return authResponse.toJson();
    }

    /**
     * 保存缓存
     *
     * @param data
     * @param callback
     */
    @JavascriptInterface
    @Override
    public void setStorage(Object data, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            // config names the MMKV instance and key names the entry in it, so the same key under
            // different configs is stored separately.
            String config = jsonObject.optString("config");
            String key = jsonObject.optString("key");
            if (TextUtils.equals(key, "new_user_task")) {
                // 如果是新用户任务，需要将value转成NewUserTaskInfo类型
                Gson gson = new GsonBuilder().create();
                // The "value" string is parsed into NewUserTaskInfo and stored through MMKV's
                // Parcelable encode, which getStorage reads back with decodeParcelable. All other
                // keys store the raw "value" string.
                NewUserTaskInfo taskInfo = gson.fromJson(jsonObject.optString("value"), NewUserTaskInfo.class);
                boolean result = MMKV.mmkvWithID(config, Context.MODE_PRIVATE).encode(key, taskInfo);
                // The data field is MMKV's boolean write result, sent alongside "success" whether
                // it is true or false.
                AuthResponse authResponse = new AuthResponse(0, result, "success");
                callback.complete(authResponse.toJson());
            } else {
                boolean result = MMKV.mmkvWithID(config, Context.MODE_PRIVATE).encode(key, jsonObject.optString("value"));
                AuthResponse authResponse = new AuthResponse(0, result, "success");
                callback.complete(authResponse.toJson());
            }
        } catch (Exception e) {
            AuthResponse authResponse = new AuthResponse(1, false, "fail");
            callback.complete(authResponse.toJson());
        }
    }

    /**
     * 获取缓存
     *
     * @param data
     * @param callback
     */
    @JavascriptInterface
    @Override
    public void getStorage(Object data, JsCallback callback) {
        // Mirrors setStorage: "new_user_task" is decoded as a Parcelable and converted to JSON
        // text with Gson, and other keys come back as stored strings.
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String config = jsonObject.optString("config");
            String key = jsonObject.optString("key");
            if (TextUtils.equals(key, "new_user_task")) {
                // 如果是新用户任务，按NewUserTaskInfo类型读取
                Gson gson = new GsonBuilder().create();
                NewUserTaskInfo result = MMKV.mmkvWithID(config, Context.MODE_PRIVATE).decodeParcelable(key, NewUserTaskInfo.class);
                AuthResponse authResponse = new AuthResponse(0, gson.toJson(result), "success");
                callback.complete(authResponse.toJson());
            } else {
                String result = MMKV.mmkvWithID(config, Context.MODE_PRIVATE).decodeString(key);
                AuthResponse authResponse = new AuthResponse(0, result, "success");
                callback.complete(authResponse.toJson());
            }
        } catch (Exception e) {
            // Any exception, including unparseable data, replies with code 1, null data and
            // "fail".
            AuthResponse authResponse = new AuthResponse(1, null, "fail");
            callback.complete(authResponse.toJson());
        }
    }

    @JavascriptInterface
    @Override
    public JSONObject navigateTo(Object data) {
        // Query parameters are taken from the URL. java.net.URL throws MalformedURLException for
        // an unknown scheme, and then urlParams stays null, so hideNav counts as false and the
        // title is empty.
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String url = jsonObject.optString("url");
            Map urlParams = null;
            try {
                urlParams = AlipayAuthResult.getUrlParams(new URL(url).getQuery());
            } catch (MalformedURLException e1) {
            }
            // hideNav "true" is passed to startToH5 as false in the third argument, and any other
            // value as true.
            boolean feedbackTitle = "true".equals(urlParams != null ? urlParams.get("hideNav") : "");
            String title = (urlParams != null && urlParams.get("title") != null) ? urlParams.get("title").toString() : "";

            // startsWith("http") also covers "https", so this branch takes only non-http(s) URLs
            // and hands them to processUrl. Both http and https open as H5 pages over the top
            // activity.
            if (!url.startsWith("https") && !url.startsWith("http")) {
                IWebProviderKt.webProvider().processUrl(url);
            } else {
                IWebProviderKt.webProvider().startToH5(url, title, (!feedbackTitle), null, ActivityStack.getInstance().getTopActivity());
            }
        } catch (JSONException e) {
        }
        // Replies with code 0 even when the payload failed to parse and nothing was opened.
        AuthResponse authResponse = new AuthResponse(0, "", "");
        return authResponse.toJson();
    }

    /**
     * 设置原始页面信息
     *
     * @param data
     */
    @JavascriptInterface
    @Override
    public void setOriginPageInfo(Object data) {
        JSONObject obj;
        try {
            // On unparseable data the event still fires, with an empty object, so H5PageTrack
            // falls back to its "h5" defaults.
            obj = new JSONObject(data.toString());
        } catch (JSONException e) {
            obj = new JSONObject();
            e.printStackTrace();
        }
        // The node is a fresh H5PageTrack built from the same object that is sent as the event
        // payload.
        TrackApiKt.doTrackEvent(new H5PageTrack(obj), "__js_event_set_page_info", obj);
    }

    @JavascriptInterface
    @Override
    public void registerLifeCycle(Object data, JsCallback callback) {
        JSONObject jsonObject;
        JSONArray jsonArray;
        try {
            // params is read as text and parsed again, which works whether it arrives as a nested
            // object or as a JSON string.
            jsonObject = new JSONObject(data.toString()); //{"channel":"LifeCycle","method":"registerLifeCycle","params":{"lifeCycles":["onPageShow","onPageHide",],}}
            String paramsText = jsonObject.optString("params");
            JSONObject paramsObject = new JSONObject(paramsText);
            jsonArray = paramsObject.getJSONArray("lifeCycles");
            // The two lifeCycles entries are only logged. The page functions called are always
            // onPageShow and onPageHide, by fixed name.
            String show = jsonArray.optString(0);
            String hide = jsonArray.optString(1);
            LOG.D(TAG, "p >registerLifeCycle show : " + show + ", hide : " + hide);
            // Fragment hosts get a visibility listener that calls the matching page function. If
            // the page is already visible, onPageShow runs now, because no visibility change may
            // come for the current state.
            if (mPage instanceof BaseWebFragment) {
                ((BaseWebFragment) mPage).setOnWebPageVisibleChangedListener(new BaseWebFragment.UserVisibleListener() {
                    @Override
                    public void onUserVisibleChanged(boolean isUserVisible) {
                        LOG.D(TAG, "p >registerLifeCycle onHiddenChanged : " + isUserVisible);
                        if (isUserVisible) {
                            webView.loadUrl("javascript:onPageShow()");
                        } else {
                            webView.loadUrl("javascript:onPageHide()");
                        }
                    }
                });
                if (((BaseWebFragment) mPage).getUserVisible()) {
                    webView.loadUrl("javascript:onPageShow()");
                }
            }

            // Same hookup for activity hosts, through the activity's own listener interface.
            if (mPage instanceof BaseWebActivity) {
                ((BaseWebActivity) mPage).setOnWebPageVisibleChangedListener(new BaseWebActivity.OnUserVisibleChangeListener() {

                    @Override
                    public void onUserVisibleChanged(boolean isUserVisible) {
                        LOG.D(TAG, "p >registerLifeCycle onHiddenChanged : " + isUserVisible);
                        if (isUserVisible) {
                            webView.loadUrl("javascript:onPageShow()");
                        } else {
                            webView.loadUrl("javascript:onPageHide()");
                        }
                    }
                });
                if (((BaseWebActivity) mPage).getUserVisible()) {
                    webView.loadUrl("javascript:onPageShow()");
                }
            }

        } catch (JSONException e) {
        }
        // Always replies success_finish, even when parsing failed and no listener was set.
        AuthResponse authResponse = new AuthResponse(0, "", "success_finish");
        callback.complete(authResponse.toJson());
    }

    /**
     * 返回上一页
     *
     * @param data
     * @param callback
     */
    @Override
    @JavascriptInterface
    public void goBack(Object data, JsCallback callback) {
        // Calls repeated within the 500 window answer code 1 and go no further.
        if (Util.inQuickClick(500)) {
            LOG.I(TAG, "BaseJavascriptAction#goBack() --500--  return");
            AuthResponse authResponse = new AuthResponse(1, "", "快速点击");
            callback.complete(authResponse.toJson());
            return;
        }
        LOG.I(TAG, "BaseJavascriptAction#goBack() ---- ");
        // Uses the current top activity, not the host page, and only a BaseWebActivity is told to
        // go back.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity instanceof BaseWebActivity) {
            ((BaseWebActivity) topActivity).goBackIfNeed();
        }
        if (callback != null) {
            AuthResponse authResponse = new AuthResponse(0, "", "success_finish");
            callback.complete(authResponse.toJson());
        }

    }

    public void setGoBackListener(OnGoBackListener listener) {
    }

    /**
     * h5页面回退键监听
     */
    public interface OnGoBackListener {

    }


    @Nullable
    @Override
    public ITrackNode getParentNode() {
        // Track events raised with this bridge as the node attach under the host's mViewTrack.
        // Other hosts give no parent.
        if (mPage instanceof EvaActivity) {
            return ((EvaActivity) mPage).mViewTrack;
        }
        if (mPage instanceof EvaFragment) {
            return ((EvaFragment) mPage).mViewTrack;
        }
        return null;
    }

    @Override
    @JavascriptInterface
    public boolean onTrackEvent(@NonNull ITrackable iTrackable, @NonNull String s, @Nullable JSONObject jsonObject) {
        // Returns false for every event this node receives.
        return false;
    }

    /**
     * Tracking page built from the H5 page-info JSON. Its equality and hash depend only on
     * pageHash.
     */
    public class H5PageTrack implements ITrackPage, ITrackable {

        private final String pageKey = "page";
        private final String pageTypeKey = "page_type";
        private final String pageName;
        private final String pageType;
        private final String pageHash;

        public H5PageTrack(JSONObject pageInfo) {
            // Defaults: page and page_type fall back to "h5", and page_hash falls back to the page
            // type. {"page":"home"} gives name home, type h5 and hash h5.
            pageName = pageInfo.optString(pageKey, "h5");
            pageType = pageInfo.optString(pageTypeKey, "h5");
            pageHash = pageInfo.optString("page_hash", pageType);
        }

        @Nullable
        @Override
        public String getPageName() {
            return pageName;
        }

        @Nullable
        @Override
        public String getPageType() {
            return pageType;
        }

        @NonNull
        @Override
        public Activity requireActivity() {
            // Resolved through the outer instance's host page. A Fragment host defers to
            // Fragment.requireActivity, which throws when the fragment is not attached.
            if (mPage instanceof Activity) {
                return (Activity) mPage;
            }
            if (mPage instanceof Fragment) {
                return ((Fragment) mPage).requireActivity();
            }
            throw new NullPointerException("无法找到h5协议对应的Activity");
        }

        @Override
        public boolean onTrackEvent(@NonNull ITrackable iTrackable, @NonNull String s, @Nullable JSONObject jsonObject) {
            // Returns true for every event this page receives.
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            H5PageTrack that = (H5PageTrack) o;
            // Two pages with the same hash are equal regardless of name: {"page":"a"} and
            // {"page":"b"} both hash to "h5" and compare equal.
            return pageHash != null && pageHash.equals(that.pageHash);
        }

        @Override
        public int hashCode() {
            // Uses the same field as equals, so equal pages share a hash code.
            return pageHash == null ? super.hashCode() : pageHash.hashCode();
        }
    }

}
