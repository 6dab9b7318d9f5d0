/*
 * Triggers the reading interstitial on chapter changes and on page turns after a paid unlock, and
 * both triggers run through tryShow. tryShow asks ReadInsertInterstitialControl.canShow, shows a
 * "please wait" tip when nothing is cached, and then hands off to ReadNormalInterstitialAdManager
 * with a listener. The listener reports shows and closes back to the control object. A show or a
 * failed load calls preloadNextAd, which preloads only when canPreload allows. The wait tip is a
 * tagged TextView placed over the activity's content view and removed after 1.5 seconds; when no
 * usable view is available, a centred toast is used instead.
 */
package com.torbedor.ad

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.cy.common.base.creative.normalinterstitial.INormalInterstitialListener
import com.torbedor.app.log.api.ILog
import com.torbedor.base.language.getMultiString
import com.torbedor.readnovel.ads.ReadNormalInterstitialAdManager

import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ToastUtils

object ReadInsertInterstitialShowHelper {

    private const val TAG = "ReadInsertInterShow"

    private const val WAIT_TIP_VIEW_TAG = "read_insert_wait_tip"

    private const val WAIT_TOAST_DURATION_MILLIS = 1500L

    /**
     * The result is truncated by toInt, for example 16dp at density 2.75 gives 44 px.
     */
    private fun dpToPx(activity: Activity, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            activity.resources.displayMetrics
        ).toInt()
    }

    /**
     * Builds a pill-shaped dark grey label with white 14sp text. The corner radius of 24dp rounds
     * the ends, and elevation lifts it above the page content.
     */
    private fun createWaitTipView(activity: Activity, message: String): TextView {
        return TextView(activity).apply {
            text = message
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(
                dpToPx(activity, 16),
                dpToPx(activity, 10),
                dpToPx(activity, 16),
                dpToPx(activity, 10)
            )
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dpToPx(activity, 24).toFloat()
                setColor(0xFF404040.toInt())
            }
            elevation = dpToPx(activity, 6).toFloat()
        }
    }

    private fun dismissWaitTip(contentView: ViewGroup) {
        // Walks backwards so that removing a child does not shift the indices still to be visited.
        // It removes every tagged view, so repeated triggers leave at most one tip.
        for (index in contentView.childCount - 1 downTo 0) {
            val child = contentView.getChildAt(index)
            if (child.tag == WAIT_TIP_VIEW_TAG) {
                contentView.removeViewAt(index)
            }
        }
    }

    /**
     * 预加载下一条普通插屏广告
     *
     * 调用时机：
     * - 每次广告展示完成时
     * - 每次广告加载失败后
     */
    internal fun preloadNextAd(activity: Activity?, isShort: Boolean, reason: String?) {
        val canPreload = ReadInsertInterstitialControl.canPreload()
        ILog.i(TAG, "preloadNextAd reason:$reason, isShort:$isShort, canPreload:$canPreload")
        if (!canPreload) return
        ReadNormalInterstitialAdManager.preloadAllPlatformAds(activity, "preload_read_insert")
    }

    /**
     * 尝试按条件展示普通插屏广告
     * @param activity Activity
     * @param isShort 透传给日志和预加载
     * @param from 触发来源（配合日志定位入口）
     */
    private fun tryShow(activity: Activity?, isShort: Boolean, from: String) {
        // canShow re-reads today's duration itself and uses this value only for logging.
        val todayReadDurationMs = DailyReadTimeManager.getTodayReadDurationMs()
        val canShow = ReadInsertInterstitialControl.canShow(todayReadDurationMs)
        ILog.i(
            TAG,
            "tryShow from:$from, isShort:$isShort, todayReadDurationMs:$todayReadDurationMs, canShow:$canShow"
        )
        if (!canShow) return

        val hasCacheAd = ReadNormalInterstitialAdManager.hasAdCache()
        ILog.i(TAG, "tryShow cache check from:$from, hasCacheAd:$hasCacheAd")

        // The tip does not block anything: tryShowAd is called whether or not a cached ad exists.
        if (!hasCacheAd) {
            showPleaseWaitToast(activity)
        }

        ReadNormalInterstitialAdManager.tryShowAd(
            activity,
            "read_insert",
            "read_insert",
            interstitialListener = object : INormalInterstitialListener {
                override fun onAdClick() {
                    ILog.i(TAG, "onAdClick from:$from, isShort:$isShort")
                }

                override fun onAdClose() {
                    ILog.i(TAG, "onAdClose from:$from, isShort:$isShort")
                    // 广告关闭
                    ReadInsertInterstitialControl.recordAdClose()
                }

                override fun onAdError(code: Int?, msg: String?) {
                    ILog.w(
                        TAG,
                        "onAdError from:$from, isShort:$isShort, code:$code, msg:$msg"
                    )
                }

                // recordAdShow runs before preloadNextAd so canPreload sees the new count. For
                // example, with frequencyCount 3, the third show makes the count 3 and the preload
                // is refused.
                override fun onAdShow() {
                    ILog.i(TAG, "onAdShow from:$from, isShort:$isShort")
                    // 广告展示
                    ReadInsertInterstitialControl.recordAdShow()
                    preloadNextAd(activity, isShort, "on_ad_show")
                }
            },
            onLoadResult = { success, ad ->
                ILog.i(
                    TAG,
                    "onLoadResult from:$from, isShort:$isShort, success:$success, ad:$ad"
                )
                if(!success) {
                    // Only a failed load triggers a preload here; a successful load waits for
                    // onAdShow.
                    preloadNextAd(activity, isShort, "load_result_false")
                }
            },
        )
    }

    /**
     * 切换章节后尝试展示普通插屏广告
     */
    fun tryShowOnChapterChange(activity: Activity?, isShort: Boolean, from: String) {
        // Both public entry points delegate identically; from is what tells them apart in the
        // logs.
        tryShow(activity, isShort, from)
    }

    /**
     * 付费解锁后翻页时尝试展示普通插屏广告
     */
    fun tryShowOnPageChangeAfterFeeUnlock(activity: Activity?, isShort: Boolean, from: String) {
        tryShow(activity, isShort, from)
    }

    private fun showPleaseWaitToast(activity: Activity?) {
        // The text is resolved from the application context first, so every fallback toast below
        // has it.
        val text = AppContext.getContext().getMultiString(StringIds.pleaseWaitTip)
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            ToastUtils.centerShow(text)
            return
        }

        // View changes must run on the UI thread. The activity is checked again because it may
        // finish before the runnable runs.
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) {
                ToastUtils.centerShow(text)
                return@runOnUiThread
            }

            val contentView = activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
            if (contentView == null) {
                ToastUtils.centerShow(text)
                return@runOnUiThread
            }

            // Clears any earlier tip so a new one does not stack on top of it.
            dismissWaitTip(contentView)

            val waitTipView = createWaitTipView(activity, text)
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            // The tag is what lets dismissWaitTip find this view later.
            waitTipView.tag = WAIT_TIP_VIEW_TAG
            contentView.addView(waitTipView, layoutParams)

            // Removes the view through its current parent, which does nothing if dismissWaitTip
            // has already detached it.
            waitTipView.postDelayed({
                (waitTipView.parent as? ViewGroup)?.removeView(waitTipView)
            }, WAIT_TOAST_DURATION_MILLIS)
        }
    }
}
