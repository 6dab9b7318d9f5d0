/*
 * Intercepts deep links whose scheme is on a fixed list and turns host plus path into a router
 * path such as "/main/reader/book_browser". The main page only switches tabs, and a book detail
 * link with a numeric bid opens the detail page directly. Reader and TTS links may first start a
 * background preload of the book's first chapter. A reader link opened on first launch can also
 * change the app language to match the link or the device. All other links, and any that fall
 * through, go to Router with every query parameter copied, and dispatch returns false when no top
 * activity exists or navigation throws.
 */
package com.torbedor.readnovel.init.route_dispatcher

import android.os.Looper
import android.net.Uri
import android.text.TextUtils
import app.runtime.ActivityStack
import app.runtime.MessageObserverHub
import com.torbedor.BookChapterDataRepo
import com.torbedor.app.log.api.ILog
import com.torbedor.app.tech.trace.api.AbsTechTrace
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.language.LanguageUtils
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.init.route_dispatcher.event.RouterErrorEvent
import com.torbedor.readnovel.init.route_dispatcher.event.RouterPathEmptyEvent
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.route.dispatcher.api.IRouteInterceptor
import com.torbedor.readnovel.route.dispatcher.api.Route
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.router.api.Router
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ActivityRouteInterceptor : IRouteInterceptor {
    private const val TAG = "RouteInterceptor_Activity"

    /**
     * 可以由通用外部跳转至IReader模块的schema
     */
    private val schemasForAllApp = listOf(
        "fancyread", "novelstore", "readnovel", "native"
    )

    /**
     * The Uri path keeps its leading slash, so host "main" with path "/reader/book_browser" gives
     * "/main/reader/book_browser".
     */
    private fun getActivityRoutePath(route: Route): String {
        return "/${route.host}${route.uri.path}"
    }

    /**
     * 提前请求章节信息用于预下载
     */
    private fun requestBookChapterData(route: Route) {
        // Each call starts its own IO coroutine that is tied to no lifecycle; dispatch goes on
        // without waiting for the preload.
        CoroutineScope(Dispatchers.IO).launch {
            val bookId = resolveBookIdForPreload(route)
            ILog.d(TAG, "书籍BookId = $bookId")
            if (bookId == null) return@launch
            // runCatching also covers bookId.toInt(), so a non-numeric id is only logged and never
            // preloaded.
            runCatching {
                val chapterInfo = BookChapterDataRepo.getChapterUrlsInfo(bookId) ?: return@runCatching
                ILog.d(TAG, "开始预加载")
                val preloadingFileUrl = chapterInfo.phonePreloadingFile.orEmpty()
                // Chapters are keyed by the string "1"; a missing first chapter passes an empty
                // download URL.
                val downloadUrlForFirstChapter = chapterInfo.chapters?.get("1")?.chapterUrl
                IReader.insOrNull()?.preDownloadBook(bookId.toInt(), 1, preloadingFileUrl, downloadUrlForFirstChapter.orEmpty())
            }.onFailure {
                ILog.i(TAG, "获取书籍预加载包和章节下载地址数据异常 = ${it.message}")
            }
        }
    }

    /**
     * "bid" wins over "book_id" and blank values count as absent: bid=" " with book_id=42 gives
     * "42".
     */
    internal fun resolveBookIdForPreload(route: Route): String? {
        return route.uri.getQueryParameter("bid")?.takeIf { it.isNotBlank() }
            ?: route.uri.getQueryParameter("book_id")?.takeIf { it.isNotBlank() }
    }

    override fun dispatch(route: Route): Boolean {
        ILog.d(TAG, "dispatch route : $route")
        var activityPath = getActivityRoutePath(route)
        //是否是 普通阅读
        val isNormalReaderRoute = activityPath == "/main/reader/book_browser"
        //短篇阅读
        val finalReaderPath = "/main/reader/_Short_book_browser"
        val isShortReaderRoute = (activityPath == finalReaderPath)
        val isReaderRoute = isNormalReaderRoute || isShortReaderRoute

        //判断跳转逻辑
        val isTtsRoute = activityPath == "/main/tts/player"
        // The main page route switches tab without any activity navigation, defaults to
        // "bookstore" and returns true.
        when (activityPath) {
            "/main/page_main" -> {
                val tab = route.uri.getQueryParameter("tab_name") ?: "bookstore"
                //调用IMain切换到对应tab
                IMain.insOrNull()?.gotoTab(tab)
            }
            else -> {
                if (isReaderRoute) {
                    var ex: Exception? = null
                    // Preloading stays on unless the app has launched before; errors in the
                    // parameter or language steps do not turn it off.
                    var preloadWhenRouteExecuted = true
                    //书籍打开方式
                    activityPath = try {
                        // content_type=short redirects the normal reader path to the short-book
                        // reader; any other value keeps the path.
                        route.uri.getQueryParameter("content_type").let {
                            if (it == "short") {
                                finalReaderPath
                            } else {
                                activityPath
                            }
                        }
                    } catch (e: Exception) {
                        ex = e
                        activityPath
                    }

                    //首次安装时，超链参数中的语言被APP设置为系统默认语言
                    if (ex == null) {
                        // Only on first launch; later launches skip the language step and also the
                        // preload.
                        if (AppConfig.isFirstLaunch) {
                            val langFromUri = route.uri.getQueryParameter("lang")
                            if (!TextUtils.isEmpty(langFromUri)) {
                                try {
                                    // The link's numeric language code goes through
                                    // OpenBookRouteInterceptor; a non-numeric value throws and is
                                    // caught below, with preloading still done.
                                    var lang = OpenBookRouteInterceptor.convertParamToLang(langFromUri!!.toInt())
                                    val useLang = LanguageManager.getDeviceLanguageCode()
                                    val languageConfig = IMine.insOrNull()?.getLanguage()
                                        ?: LanguageUtils.getDefaultLanguage()

                                    // The device language wins unless it is "OTHERS", or "ZH-TW"
                                    // outside that flavor; for a device set to ZH-TW on another
                                    // flavor, the link's language is kept.
                                    if (useLang == "ZH-TW" && BuildConfigProvider.flavor == "tastenovel") {
                                        lang = useLang
                                    } else if (useLang != "ZH-TW" && useLang != "OTHERS") {
                                        lang = useLang
                                    } else if (lang == LanguageUtils.getDefaultLanguage()) {
                                        // 语言不支持时 保持原状
                                        lang = LanguageUtils.getDefaultLanguage();
                                    }

                                    // Only a real change triggers an update, compared against the
                                    // stored language or the default when IMine is absent.
                                    if (lang != languageConfig) {
                                        // updateLanguage always runs on the main thread; when
                                        // called from another thread it is posted through
                                        // MessageObserverHub.
                                        if (Looper.getMainLooper().thread == Thread.currentThread()) {
                                            IMine.insOrNull()?.updateLanguage(
                                                lang
                                            )
                                        } else {
                                            MessageObserverHub.runOnUiThread {
                                                IMine.insOrNull()?.updateLanguage(
                                                    lang
                                                )
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    ex = e
                                }
                            }
                        } else {
                            // 非首次启动时不预加载
                            preloadWhenRouteExecuted = false
                        }
                    }
                    if (ex != null) {
                        ILog.e(TAG, "dispatch Exception", ex)
                    }

                    if (preloadWhenRouteExecuted) requestBookChapterData(route)
                } else if (isTtsRoute) {
                    // TTS links preload on every launch, not only the first.
                    requestBookChapterData(route)
                } else if (activityPath == "/main/reader/book_detail") {
                    // A missing or non-numeric bid skips the early return and falls through to
                    // generic navigation with the same path.
                    route.uri.getQueryParameter("bid")?.toIntOrNull()?.let {
                        //打开详情
                        IReader.insOrNull()?.gotoBookDetail(it, "operation")
                        return true
                    }
                }

                if (TextUtils.isEmpty(activityPath)) {
                    AbsTechTrace.report(RouterErrorEvent(route.uri.toString(), route.link))
                    return false
                }

                try {
                    // An empty parsed path is only reported; navigation still goes ahead, and
                    // parse errors are ignored.
                    if (TextUtils.isEmpty(Uri.parse(activityPath).path)) {
                        AbsTechTrace.report(RouterPathEmptyEvent(route.uri.toString(), route.link))
                    }
                } catch (e: Exception) {
                }

                //打开路由
                try {
                    // Navigation needs an existing activity as its context, so without one the
                    // route counts as unhandled.
                    val topActivity = ActivityStack.getInstance().topActivity
                    if (topActivity == null) {
                        ILog.e(
                            "ActivityRouteInterceptor",
                            "路由必须依赖activity,此时没有topActivity"
                        )
                        return false
                    }
                    val postcard = Router.getInstance().build(activityPath)
                    // Every query parameter, including bid, content_type and lang, is passed on as
                    // a string extra.
                    route.uri.queryParameterNames.forEach {
                        postcard.withString(it, route.uri.getQueryParameter(it))
                    }
                    postcard.navigation(topActivity)
                } catch (e: Exception) {
                    ILog.e("ActivityRouteInterceptor", "路由跳转失败：${e.message}")
                    return false
                }
            }
        }
        // Reached for the tab switch and for successful navigation alike.
        return true
    }

    override fun isMatch(route: Route): Boolean {
        val match = schemasForAllApp.contains(route.scheme)
        ILog.d(TAG, "route is match = $match")
        return match
    }

    /**
     * Keeps the path, query and fragment of routeUri but replaces the scheme with "readnovel" and
     * the authority with the reader path minus its leading slash, e.g. "main/reader/book_browser".
     */
    fun toRealOpenBookRoute(routeUri: Uri, isShortBook: Boolean = false) =
        routeUri.buildUpon().scheme("readnovel").authority(
            (if (isShortBook) "/main/reader/_Short_book_browser" else
                "/main/reader/book_browser").substring(1)
        ).build()
}
