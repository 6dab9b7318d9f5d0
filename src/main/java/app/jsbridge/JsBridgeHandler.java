package app.jsbridge;

import android.webkit.JavascriptInterface;

import com.torbedor.eva.web.dsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsBridge 调用的原生接口
 *
 */

public interface JsBridgeHandler {
    /**
     * 添加到书架
     */
    @JavascriptInterface
    void addToBookshelf(Object obj);


    /**
     * 获取应用信息
     */
    @JavascriptInterface
    JSONObject getAppInfo(Object obj) throws JSONException;

    /**
     * 打开外部链接
     */
    @JavascriptInterface
    JSONObject nativeOpenExternal(Object obj) throws JSONException;


    /**
     * 显示弹框
     */
    @JavascriptInterface
    void nativeShowDialog(Object obj, JsCallback cb);

    /**
     * 签到接口
     */
    @JavascriptInterface
    void signin(Object obj);


    /**
     * 添加到主屏
     */
    @JavascriptInterface
    void addToHomeScreen(Object obj);

    /**
     * 加载tapjoy广告
     */
    @JavascriptInterface
    void onOpenTapJoyAd(Object obj, JsCallback cb);

    /**
     * 领取奖励成功
     */
    @JavascriptInterface
    void onRewardClaimSuccess(Object obj);

    /**
     * 游客注册回调
     */
    @JavascriptInterface
    void visitorRegisterInAbroad(Object obj, JsCallback cb);

    /**
     * 任务奖励成功
     */
    @JavascriptInterface
    void onTaskRewardSuccess(Object obj);

    /**
     * 取消会员成功
     */
    @JavascriptInterface
    void onVipCancelSuccess(Object obj);


    /**
     * 显示积分倒计时弹框
     */
    @JavascriptInterface
    String showPointsCountDownDialog(Object obj) throws JSONException;


    /**
     * 跳转应用商店
     */
    @JavascriptInterface
    JSONObject navigateToAppStore(Object obj);


    /**
     * 广告操作
     */
    @JavascriptInterface
    void adAction(Object obj, JsCallback cb);
}
