/*
 * Opens a book from cloud clipboard data as a fallback, no sooner than ten seconds after the flow
 * starts. handleDeepLinkWithCloudClipboard starts a main-thread timer, fetches startup info from
 * CloudClipboardRepo, and caches the deep link and data only when both clipboard and bookId are
 * non-empty. Opening happens when both the timer and the fetch are done. If the timer fires after
 * caching, its runnable opens the book. If the fetch finishes after the timer set
 * canUseCloudClipboard, the fetch path posts the opening itself. init must run first, because
 * every path reads deepLinkHandler.
 */
package com.torbedor.readnovel.appsflyer

import android.os.Handler
import android.os.Looper
import app.runtime.ActivityStack
import com.torbedor.app.log.api.ILog
import com.torbedor.app.tech.trace.api.AbsTechTrace
import com.torbedor.readnovel.appsflyer.event.CloudClipboardBlockedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 云剪切板DeepLink管理器
 * 实现10s计时逻辑和优先级处理
 */
object CloudClipboardDeepLinkManager {

    private const val TAG = "CloudClipboardDeepLinkManager"
    private const val DELAY_TIME_S = 10  // 延迟时间(秒)
    private val handler = Handler(Looper.getMainLooper())
    private var cachedDeepLink: String? = null
    private var cachedData: CloudClipboardData? = null
    private var delayRunnable: Runnable? = null
    /**
     * Set true only by the timer runnable, and only when no other deep link was handled;
     * startDelayTimer and cancelDelayTimer reset it to false.
     */
    private var canUseCloudClipboard = false  // 是否可以使用云剪切板数据
    /**
     * Being lateinit, reading it before init throws UninitializedPropertyAccessException.
     */
    internal lateinit var deepLinkHandler : IDeepLinkHandler

    /**
     * 检查当前Activity是否在MainActivity内部
     */
    private fun isInMainActivity(): Boolean {
        return try {
            val topActivity = ActivityStack.getInstance().topActivity
            val currentActivity = topActivity?.javaClass?.simpleName

            // Only the simple class name is compared, so a null top activity yields false.
            val isInMainActivity = currentActivity == "MainActivity"

            ILog.d(TAG, "当前Activity: $currentActivity, 是否为MainActivity: $isInMainActivity")
            isInMainActivity
        } catch (e: Exception) {
            ILog.e(TAG, "isInMainActivity exception", e)
            false
        }
    }

    /**
     * 处理云剪切板DeepLink
     */
    private fun processCloudClipboardDeepLink() {
        // An empty cached link is treated the same as a missing one.
        val deepLink = cachedDeepLink?.takeIf { it.isNotEmpty() } ?: run {
            ILog.d(TAG, "缓存的云剪切板deepLink为空")
            return
        }

        val data = cachedData ?: run {
            ILog.d(TAG, "缓存的云剪切板data为空")
            return
        }

        // This value serves as both the reported source and the type passed to handleDeepLink.
        val deeplinkType = data.startupType ?: "cloud_clipboard"
        // 检查当前Activity是否在MainActivity内部
        if (!isInMainActivity()) {
            ILog.d(TAG, "云剪切板开书被阻止，当前不在首页")
            reportCloudClipboardBlocked(deeplinkType, deepLink, "not_in_main_activity")
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            try {
                var currentTimeMillis = System.currentTimeMillis()
                var bookId = data.bookId
                ILog.d(TAG, "开始云剪切板直接开书流程")
                // 2. 检查书籍拉起状态
                if (withContext(Dispatchers.IO) {
                        deepLinkHandler.isBookOpenedToday(bookId, currentTimeMillis)
                }) {
                    ILog.d(TAG, "书籍[$bookId]今天已开过书，不再重复开书")
                    return@launch
                }

                ILog.d(TAG,"开始处理云剪切板deepLink: $deepLink")
                val finalDeepLink = deepLinkHandler.handleDeepLink(deepLink, deeplinkType)
                ILog.d(TAG, "云剪切板开书结果: $finalDeepLink")

            } catch (e :Throwable){
                ILog.e(TAG, "processCloudClipboardDeepLink throwable", e)
            }
        }
    }
    
    /**
     * 上报云剪切板开书被阻止事件到Tech_Trace
     */
    private fun reportCloudClipboardBlocked(source: String, deeplink: String, reason: String) {
        try {
            CloudClipboardBlockedEvent(source, deeplink, reason).report()
        } catch (e: Exception) {
            ILog.e(TAG, "reportCloudClipboardBlocked exception", e)
        }
    }

    /**
     * 启动延迟计时器
     */
    private fun startDelayTimer() {
        // Removes any pending runnable first, so at most one timer is queued at a time.
        cancelDelayTimer()
        canUseCloudClipboard = false  // 重置标志
        // 启动10s计时
        ILog.d(TAG, "启动10s延迟计时器")
        delayRunnable = Runnable {
            // 10s计时结束，检查是否需要进行云剪切板开书
            ILog.d(TAG, "10s计时结束，检查是否需要通过云剪切板开书")
            // 检查是否已经有AppsFlyer或剪切板开书
            if (!deepLinkHandler.hasHandledDeepLink()) {
                // Lets data that arrives after the ten seconds open the book right away in
                // handleDeepLinkWithCloudClipboard.
                canUseCloudClipboard = true
                ILog.d(TAG, "AppsFlyer和剪切板均未开书，准备通过云剪切板开书")

                // If the fetch has not cached data yet, this returns at the null check and waits
                // for the fetch path.
                processCloudClipboardDeepLink()

            } else {
                ILog.d(TAG, "已通过AppsFlyer或剪切板开书，取消云剪切板开书")
            }
        }
        handler.postDelayed(delayRunnable!!, DELAY_TIME_S * 1000L)
    }

    /**
     * 取消延迟计时器
     */
    fun cancelDelayTimer() {
        // The runnable never clears delayRunnable, so after it has fired this removeCallbacks is a
        // no-op that only drops the reference.
        delayRunnable?.let {
            ILog.d(TAG, "取消云剪切板延迟计时器")
            handler.removeCallbacks(it)
            delayRunnable = null
        }
        canUseCloudClipboard = false
    }

    /**
     * 处理云剪切板数据
     * @return Pair<Boolean, String?> - 是否处理成功, 返回的deepLink
     */
    suspend fun handleDeepLinkWithCloudClipboard(): Pair<Boolean, String?> {
       try {
           ILog.d(TAG, "handleDeepLinkWithCloudClipboard")
           // 启动10秒延迟计时
           startDelayTimer()

           // Suspends while the ten-second timer keeps running on the main looper.
           val data = CloudClipboardRepo.getStartupInfo()

           // Checked after the fetch, so a deep link handled by other means during the wait aborts
           // this one.
           if(deepLinkHandler.hasHandledDeepLink()){
               ILog.d(TAG, "其他方式已开书")
               cancelDelayTimer()
               return Pair(false,null)
           }

           if (data == null) {
               ILog.d(TAG, "云剪切板数据为null")
               cancelDelayTimer()
               return Pair(false, null)
           }

           val deepLink = data.clipboard

           if (deepLink.isNullOrEmpty()) {
               ILog.d(TAG, "云剪切板clipboard为空")
               cancelDelayTimer()
               return Pair(false, null)
           }
           val bookId = data.bookId

           if (bookId.isNullOrEmpty()) {
               ILog.d(TAG, "云剪切板bookId为空")
               cancelDelayTimer()
               return Pair(false, null)
           }

           ILog.d(TAG, "云剪切板获取到deepLink: $deepLink => data=$data")

           // 缓存数据
           cachedDeepLink = deepLink
           cachedData = data

           // 检查是否可以使用云剪切板数据
           if (canUseCloudClipboard) {
               // A true flag means the timer already fired with nothing cached, so the fetch path
               // must trigger processing itself.
               ILog.d(TAG, "倒计时已结束，数据已返回，立即通过云剪切板开书")

               // 直接在主线程中处理
               handler.post {
                   processCloudClipboardDeepLink()
               }
           } else {
               ILog.d(TAG, "数据已缓存，等待倒计时结束")
           }

           // True means the link was cached; the book may still open later or be blocked.
           return Pair(true, deepLink)
       }catch (e: Throwable){
           ILog.e(TAG, "handleDeepLinkWithCloudClipboard throwable", e)
           // Cancelling here keeps the timer from firing after any failure, including one thrown
           // by the repository fetch.
           cancelDelayTimer()
           return  Pair(false, null)
       }
    }

    /**
     * 初始化，设置处理器
     */
    fun init(deepLinkHandler: IDeepLinkHandler) {
        this.deepLinkHandler = deepLinkHandler
    }
}
