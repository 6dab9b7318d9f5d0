/*
 * Opens a page in a full-screen web activity and adds one bridge object to the base activity's
 * setup. The static launcher refuses URLs containing "author/login" with a toast. Otherwise it
 * passes url, title, showHeader and postData as extras, which BaseWebActivity reads in onCreate.
 */
package com.torbedor.eva.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.eva.web.bridge.BaseJavascriptAction;
import com.torbedor.eva.web.ui.base.BaseWebActivity;
import com.torbedor.eva.web.ui.base.BaseWebView;
import com.torbedor.utils.LOG;

import app.runtime.ActivityStack;
import app.runtime.ToastUtils;

public class H5Activity extends BaseWebActivity {

    private static final String TAG = "H5Activity";

    public static void startToH5(Activity activity, String url, String title, boolean showHeader, String postData) {
        LOG.E(TAG, "startToH5(url) :" + url);
        if (!TextUtils.isEmpty(url) && (url.contains("author/login"))) {
            ToastUtils.showShort("需要登录");
            return;
        } else {
            // A null or finishing caller is replaced by the top activity of ActivityStack; if that
            // is also null or finishing, nothing is started.
            if (activity == null || activity.isFinishing()) {
                activity = ActivityStack.getInstance().getTopActivity();
            }

            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, H5Activity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("showHeader", showHeader);
            intent.putExtra("postData", postData);
            activity.startActivity(intent);
        }
    }

    public static void startToH5(Activity activity, String url, String title, boolean showHeader) {
        // A null postData makes reloadHtml issue a GET instead of a POST.
        startToH5(activity, url, title, showHeader, null);
    }

    @Override
    protected void addJavascriptInterface() {
        // The base registration runs first, then a BaseJavascriptAction built with this activity
        // and its web view is added.
        super.addJavascriptInterface();
        BaseWebView webView = this.webView;
        if (webView != null) {
            webView.addJavascriptInterface(new BaseJavascriptAction(this, webView), null);
        }
    }
}
