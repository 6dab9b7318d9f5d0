/*
 * Holds the splash-exit route and the selected tab as LiveData, and fetches several AB-experiment
 * flags over HTTP, saving the results into static fields on MainConfig. Each request coroutine
 * runs in viewModelScope and follows the same path. It builds a URL from the host path and fetches
 * it. It throws on a status of 400 or above or on a null body, then parses the body with
 * GenericResult. Any exception is caught and logged. The request methods share no state with each
 * other and need no call order. The one exception is the bookshelf-style group, which goes through
 * a helper that also pushes changes to SingleMainProvider.
 */
package com.torbedor.readnovel.main.impl.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.SingleMainProvider
import com.torbedor.readnovel.main.impl.config.MainConfig
import com.torbedor.readnovel.main.impl.model.CommonABTestItem
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 主界面 ViewModel，管理闪屏路由、当前 Tab 及主页面相关的网络/用户态加载。
 */
class MainViewModel(application: Application) : ViewModelBase(application) {

    /** 闪屏结束时的路由路径 */
    val splashRouterPath: MutableLiveData<String> = MutableLiveData()
    /** 当前选中的 Tab ID */
    val currentTab: MutableLiveData<String> = MutableLiveData()

    /**
     * 闪屏关闭时的回调：记录路由路径，空则置为空串。
     */
    fun onSplashClosed(routerPath: String?) {
        // Null, empty and whitespace-only input such as "  " all collapse to "", so observers get
        // an empty string rather than null or blanks.
        if (routerPath.isNullOrBlank()) {
            splashRouterPath.fastUpdateValue("")
        } else {
            splashRouterPath.fastUpdateValue(routerPath)
        }
    }

    /**
     * Tab 切换时的回调，更新当前 Tab。
     */
    fun onTabChanged(currentTab: String) {
        this.currentTab.fastUpdateValue(currentTab)
    }

    /**
     * 请求钱包余额（委托 [IWalletBalance.requestBalance]）。
     */
    fun requestBalance() {
        // If insOrNull yields null, nothing is requested. This call runs on the caller's thread,
        // unlike the other requests, which launch coroutines.
        IWalletBalance.insOrNull()?.requestBalance()
    }

    /**
     * 请求会员信息，委托 [IVipProvider.requestVipInfo]。
     */
    fun requestVipInfo() {
        // Runs on the IO dispatcher inside viewModelScope, so clearing the ViewModel cancels it.
        // It is skipped when no IVipProvider instance exists.
        viewModelScope.launch(Dispatchers.IO) {
            IVipProvider.instOrNull()?.requestVipInfo(account().name)
        }
    }

    /**
     * 请求阅读器内章节图广告解锁 AB 实验（long_reader/short_reader），
     * 结果写入 [MainConfig.bookAdUnlockABTest] 与 [MainConfig.bookAdUnlockABTestShort]。
     * 接口失败时仅打日志。
     */
    fun requestBookAdUnlockABTest() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The long_reader and short_reader fetches sit in separate try blocks. A failure
                // in the first still lets the second run, and each failure leaves only its own
                // MainConfig field untouched.
                val bookAdUnlockUrl = http().getHostPath() + "/welfare/open/ad/chapter/entry/long_reader"
                val adResponse = httpFetcher().fetch {
                    url = bookAdUnlockUrl
                    params = mutableMapOf("put_user" to GlobalSwitch.buildPutUserStringParam())
                }
                // Only status codes of 400 and above count as failures. A 3xx or 2xx response goes
                // on to body parsing.
                if (adResponse.code >= 400) throw HttpResponseException(adResponse.code, "http code == ${adResponse.code}").bindResponse(adResponse)
                val bodyStr = adResponse.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(adResponse)
                // getOrNull turns a parse failure into null, which skips the assignment below.
                // getInt throws if "result" is missing or not numeric, and that lands in the
                // catch.
                val bookAdAbTest = GenericResult<JSONObject>(bodyStr, JSONObject::class.java).getOrNull()
                bookAdAbTest?.let { MainConfig.bookAdUnlockABTest = it.getInt("result") }
            } catch (e: Exception) {
                // A null exception message is logged as the text "null".
                ILog.d("MainViewModel", e.message.toString())
            }
            try {
                // Same shape as the long_reader block, but the result goes to
                // bookAdUnlockABTestShort.
                val bookAdUnlockUrl = http().getHostPath() + "/welfare/open/ad/chapter/entry/short_reader"
                val adResponse = httpFetcher().fetch {
                    url = bookAdUnlockUrl
                    params = mutableMapOf("put_user" to GlobalSwitch.buildPutUserStringParam())
                }
                if (adResponse.code >= 400) throw HttpResponseException(adResponse.code, "http code == ${adResponse.code}").bindResponse(adResponse)
                val bodyStr = adResponse.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(adResponse)
                val bookShortAdAbTest = GenericResult<JSONObject>(bodyStr, JSONObject::class.java).getOrNull()
                bookShortAdAbTest?.let { MainConfig.bookAdUnlockABTestShort = it.getInt("result") }
            } catch (e: Exception) {
                ILog.d("MainViewModel", e.message.toString())
            }
        }
    }

    /**
     * 请求通用 AB 实验列表（/bookstore/open/ab），用于 charge_page_high、bookshelf_style 等，
     * 写入 [MainConfig] 对应字段。
     */
    fun requestCommonABTest(vararg keys: String) {
        // viewModelScope starts on the main dispatcher. Only the fetch and parse are moved to IO,
        // so the MainConfig writes and the LiveData update in updateBookshelfStyleABTestGroup
        // happen back on the main thread.
        viewModelScope.launch {
            try {
                // All keys go in one "key" parameter. For example, ("charge_page_high",
                // "bookshelf_style") is sent as "charge_page_high,bookshelf_style".
                val abKeyStr = keys.joinToString(",")
                // These flags record which keys were asked for, so a requested key that the server
                // leaves out can be reset after the loop.
                val includesBookshelfStyle = keys.contains("bookshelf_style")
                val includesBookswipeMode = keys.contains("bookswipe_mode")
                val abTestItems = withContext(Dispatchers.IO) {
                    val url = http().getHostPath() + "/bookstore/open/ab"
                    val typeToken = object : TypeToken<List<CommonABTestItem>>() {}.type
                    val response = httpFetcher().fetch {
                        this.url = url
                        this.method = Method.GET
                        params = mutableMapOf("key" to abKeyStr, "usr" to account().name)
                    }
                    if (response.code >= 400) throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
                    val bodyStr = response.body.string
                        ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                    GenericResult<List<CommonABTestItem>>(bodyStr, (typeToken ?: List::class.java)).getOrNull()
                }
                ILog.i("ab启动判断 ", "ab 结果== $abTestItems")
                var hasBookshelfStyleGroup = false
                var hasBookswipeModeGroup = false
                // Keys not matched below are ignored. If a key appears twice, the later item's
                // assignment wins.
                abTestItems?.forEach {
                    when (it.key) {
                        "charge_page_high" -> {
                            // Only the exact group "exp" enables the flag. Any other group,
                            // including null, sets it to false.
                            val feeViewShortCoverABTest = it.group == "exp"
                            MainConfig.feeViewShortCoverABTest = feeViewShortCoverABTest
                            ILog.i("MainViewModel", "feeViewShortCoverABTest:$feeViewShortCoverABTest")
                        }
                        "bookshelf_style" -> {
                            hasBookshelfStyleGroup = true
                            // A null group is passed on as "".
                            updateBookshelfStyleABTestGroup(it.group.orEmpty())
                        }
                        "bookswipe_mode" -> {
                            hasBookswipeModeGroup = true
                            // The swipe flag needs "group_exp", not the "exp" checked for
                            // charge_page_high.
                            MainConfig.readerBookSwipeModeABTest = it.group == "group_exp"
                        }
                        MainConfig.ABTEST_KEY_NOTIFICATION_PERMISSION_DIALOG_STYLE -> {
                            MainConfig.notificationPermissionDialogABTestGroup = it.group.orEmpty()
                        }
                        MainConfig.ABTEST_KEY_HOME_NOTIFICATION_PERMISSION -> {
                            // TextUtils.equals treats a null group as not equal, which gives
                            // false.
                            MainConfig.notificationPermissionHomeGroup = TextUtils.equals(it.group, "group_exp")
                        }
                    }
                }
                // A null result means the body did not parse. Nothing is reset in that case, so
                // the cached bookshelf and swipe values survive.
                if (abTestItems == null) {
                    ILog.w("MainViewModel", "requestCommonABTest: response is null")
                }
                // Resets happen only when a requested key is absent from a parsed response. For
                // example, asking for bookshelf_style and getting back only charge_page_high
                // clears the server group to "".
                if (includesBookshelfStyle && abTestItems != null && !hasBookshelfStyleGroup) {
                    ILog.w("MainViewModel", "requestCommonABTest: response missing bookshelf_style, clear cached server group")
                    updateBookshelfStyleABTestGroup("")
                }
                if (includesBookswipeMode && abTestItems != null && !hasBookswipeModeGroup) {
                    ILog.w("MainViewModel", "requestCommonABTest: response missing bookswipe_mode, clear cached result")
                    MainConfig.readerBookSwipeModeABTest = false
                }
            } catch (e: Exception) {
                // Network, status, parse and assignment errors all end here. Any MainConfig fields
                // already set in the loop before the error keep their new values.
                ILog.e("MainViewModel", "requestCommonABTest error: ${e.message}", e)
            }
        }
    }

    /**
     * Stores the raw server group, then asks MainConfig.getBookshelfStyleEffectiveGroup for the
     * group actually in effect. SingleMainProvider observers are notified only when that effective
     * group changes.
     */
    private fun updateBookshelfStyleABTestGroup(serverGroup: String) {
        MainConfig.bookshelfStyleABTestServerGroup = serverGroup

        val newEffectiveGroup = MainConfig.getBookshelfStyleEffectiveGroup(serverGroup)
        val oldGroup = MainConfig.bookshelfStyleABTestGroup
        MainConfig.bookshelfStyleABTestGroup = newEffectiveGroup

        // If the old and new effective groups are both "a", nothing is emitted. If they go from
        // "a" to "", observers receive "".
        if (oldGroup != newEffectiveGroup) {
            SingleMainProvider.bookshelfStyleABGroup.fastUpdateValue(newEffectiveGroup)
        }
    }

    /**
     * 请求阅读器图书详情页 AB 实验（/bookstore/open/book_detail/new），结果写入 [MainConfig.readerBookDetailABTest]。
     * 请求失败时仅打日志，不修改现有配置。
     */
    fun requestReaderBookDetailABTest() {
        viewModelScope.launch {
            try {
                // Unlike requestCommonABTest, this method sends no parameters.
                val result = withContext(Dispatchers.IO) {
                    val url = http().getHostPath() + "/bookstore/open/book_detail/new"
                    val response = httpFetcher().fetch {
                        this.url = url
                        this.method = Method.GET
                    }
                    if (response.code >= 400) throw HttpResponseException(response.code, "http code == ${response.code}")
                        .bindResponse(response)
                    val bodyStr = response.body.string
                        ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                    // javaObjectType passes the boxed Boolean class to the parser. getOrThrow
                    // sends a parse failure to the catch, so readerBookDetailABTest is assigned
                    // only on success.
                    GenericResult<Boolean>(bodyStr, Boolean::class.javaObjectType).getOrThrow()
                }
                MainConfig.readerBookDetailABTest = result
                ILog.d("MainViewModel", "requestReaderBookDetailABTest success: result=$result")
            } catch (e: Exception) {
                ILog.e("MainViewModel", "requestReaderBookDetailABTest error: ${e.message}", e)
            }
        }
    }
}
