/*
 * Runs Alipay and WeChat sign-in for a JS bridge and answers through JsCallback with AuthResponse
 * JSON: code 0 for success, code 1 for failure. The Alipay path runs the blocking authV2 on a new
 * thread, hands the result to the main looper, and has handleAliPayResult build the reply. The
 * WeChat path gets the web provider from Router and registers the app, then registers a one-shot
 * "weiXinAuthor" web callback before sending a SendAuth request. Replies are posted through the
 * shared main-looper handler.
 */
package auth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.eva.web.dsbridge.JsCallback;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.runtime.ActivityStack;
import app.runtime.AppContext;
import authdata.AlipayAuthResult;
import authdata.AuthResponse;

public class ThirdPartyAuth {

    /**
     * Main-looper handler used to run every JsCallback completion on the main thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };


    private static String weixinAppId = "YOUR_WEIXIN_APP_ID";

    public static ArrayMap callbacks = new ArrayMap();

    /**
     * 支付宝授权
     */
    public static void aliPayAuthor(JsCallback callback, String authInfo) {
        // authV2 waits for the user to finish, so it runs on its own thread rather than the
        // caller's.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(ActivityStack.getInstance().getTopActivity());
                // 调用授权接口，获取授权结果

                Map<String, String> result = authTask.authV2(authInfo, true);

                // Moves the result map back to the main thread before it is interpreted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleAliPayResult(result, callback);
                    }
                });
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * A resultStatus of "9000" with resultCode "200" gives code 0. Any other pair, such as status
     * "9000" with code "400", gives code 1.
     */
    private static void handleAliPayResult(Map result, JsCallback callback) {
        AlipayAuthResult authResult = new AlipayAuthResult(result, true);
        String resultStatus = authResult.getResultStatus();
        String resultInfo = authResult.getResult();

        // resultStatus 为“9000”且 result_code 为“200”表示授权成功
        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
            // If put throws, the error is logged and the partly filled object is still sent as
            // success data.
            JSONObject data = new JSONObject();
            try {
                data.put("token", authResult.getAlipayOpenId());
                data.put("authCode", authResult.getAuthCode());
            } catch (JSONException e) {
                LOG.E("parAliToken", e.getMessage());
            }
            // This is already on the main thread, so posting again defers the reply by one loop
            // turn.
            handler.post(() -> {
                if (handler != null) {
                    callback.complete(new AuthResponse(0, data, "success").toJson());
                }
            });
        } else {
            handler.post(() -> {
                if (handler != null) {
                    // Failure sends "{}" as a string, while success passes a JSONObject.
                    callback.complete(new AuthResponse(1, new JSONObject().toString(), "绑定失败").toJson());
                }
            });
        }
    }


    /**
     * 微信授权
     */

    public static void weiXinAuthor(JsCallback callback) {
        // If the provider is missing or not an IWebProvider, nothing runs and the JS callback gets
        // no answer.
        Object object = Router.getInstance().getProvider("/main/web/provider/");
        if (object instanceof IWebProvider) {
            // The app ID used here comes from the provider on each call.
            IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getContext(), ((IWebProvider) object).getWeixinAppId(), false);
            api.registerApp(((IWebProvider) object).getWeixinAppId());
            // requires WeChat installed with a sufficiently recent API level
            if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345) {
                ((IWebProvider) object).addWebCallBack("weiXinAuthor", (name, code, data) -> {
                    ((IWebProvider) object).removeWebCallBack("weiXinAuthor");
                    // The web callback removes itself on its first call, whatever the code. Only
                    // code 1 answers the JS side, after adding wechatId to the provider's data
                    // map.
                    if (code == 1) {
                        data.put("wechatId", ((IWebProvider) object).getWeixinAppId());
                        handler.post(() -> {
                            if (handler != null) {
                                callback.complete(new AuthResponse(0, new JSONObject(data), "success").toJson());
                            }
                        });
                    }
                });
                // The request is sent only after the web callback is registered, so the reply
                // always has a listener waiting.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend";
                req.state = "none";
                api.sendReq(req);
            } else {
                // WeChat missing or below the required API level: reply at once with code 1.
                handler.post(() -> {
                    if (handler != null) {
                        callback.complete(new AuthResponse(1, new JSONObject().toString(), "微信未安装或微信版本过低").toJson());
                    }
                });
            }
        }
    }
}
