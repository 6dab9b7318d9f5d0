/*
 * Launches and hosts a page in a dialog-style web activity built on BaseWebDialogActivity, with
 * the same entry rules as H5Activity. URLs containing "author/login" get a toast and are not
 * opened. A missing or finishing caller falls back to the top activity of ActivityStack. url,
 * title, showHeader and postData travel as intent extras. The activity adds a BaseJavascriptAction
 * after the base bridge setup and locks portrait except on SDK 26.
 */
package com.torbedor.eva.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.eva.web.bridge.BaseJavascriptAction;
import com.torbedor.eva.web.ui.base.BaseWebDialogActivity;
import com.torbedor.eva.web.ui.base.BaseWebView;
import com.torbedor.utils.LOG;

import app.runtime.ActivityStack;
import app.runtime.ToastUtils;

public class H5DialogActivity extends BaseWebDialogActivity {

    public static void startToH5(Activity activity, String url, String title, boolean showHeader, String postData) {
        LOG.E("H5DialogActivity", "startToH5(url) :" + url);
        if (!TextUtils.isEmpty(url) && (url.contains("author/login"))) {
            ToastUtils.showShort("需要登录");
            return;
        } else {
            // If both the caller and the stack's top activity are null or finishing, the method
            // returns without starting anything.
            if (activity == null || activity.isFinishing()) {
                activity = ActivityStack.getInstance().getTopActivity();
            }

            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, H5DialogActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("showHeader", showHeader);
            intent.putExtra("postData", postData);
            activity.startActivity(intent);
        }
    }

    public static void startToH5(Activity activity, String url, String title, boolean showHeader) {
        // Passing null postData means the page is loaded with a GET.
        startToH5(activity, url, title, showHeader, null);
    }

    @Override
    protected void addJavascriptInterface() {
        super.addJavascriptInterface();
        BaseWebView webView = this.webView;
        if (webView != null) {
            webView.addJavascriptInterface(new BaseJavascriptAction(this, webView), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 26 上不锁定竖屏
        if (Build.VERSION.SDK_INT != 26) {
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; it is applied after super.onCreate
            // has set up the activity.
            setRequestedOrientation(1);
        }
    }
}
