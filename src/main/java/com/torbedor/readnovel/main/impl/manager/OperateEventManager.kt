/*
 * Chooses which operation activities to show in the splash screen, the home-page dialog and the
 * floating ball, and drives a locally built first-top-up lottery popup, float and one-time splash.
 * Server lists from position/list are filtered by checkModel and then matched against show
 * records, which initCache loads from MainConfig and onEventShown writes back. Splash results are
 * posted through loadSplashDataStatus, while dialog and float results are returned from suspend
 * calls. Lottery entries instead ask entry/check and are gated by canShowLotteryActivity. A shown
 * lottery popup leaves a pending route in MainConfig, which
 * prepareLotteryStartupSplashForCurrentLaunch turns into a single splash on a later launch.
 */
package com.torbedor.readnovel.main.impl.manager

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.readnovel.main.impl.DrawableIds
import com.torbedor.readnovel.main.impl.config.MainConfig
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import com.torbedor.readnovel.main.impl.model.OperateEventControlModel
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.wallet.api.IVipProvider
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

//运营活动：直接请求业务端接口 position/list，解析展示列表并缓存展示记录
//
//缓存展示记录：MainConfig 中分别存储开屏和弹窗的展示记录
//
//间隔过滤：通过缓存展示记录的 lastShowTime + interval * 1000 与当前时间比较
//
object OperateEventManager {

    /**
     * Tag for every log line written by this object, whether through printLog or through ILog
     * directly.
     */
    const val TAG = "OperateEventManager"
    //活动资源位类型，1：首页资源位
    const val RES_TYPE_HOME_PAGE_DIALOG = 1
    //活动资源位类型，2：开屏资源位
    const val RES_TYPE_SPLASH = 2
    //活动资源位类型，3：悬浮球资源位
    private const val RES_TYPE_FLOATING_BALL = 3

    //展示类型，1：弹窗展示
    const val OPERATE_TYPE_SPLASH: Int = 1
    //展示类型，2：书籍封面展示
    const val OPERATE_TYPE_SPLASH_BOOK: Int = 2

    //续费会员活动id
    const val OPERATE_ID_RENEWAL = "act_renew_vip_id"
    /**
     * This id both marks the locally built popup and splash models and makes onEventShown count
     * lottery popup shows instead of updating dialogCacheList.
     */
    private const val LOTTERY_STARTUP_POPUP_ID = "lottery_startup_popup"
    const val LOTTERY_HOME_FLOAT_ID = "lottery_home_float"
    private const val LOTTERY_STARTUP_POPUP_NAME = "lottery_startup_popup"
    private const val LOTTERY_HOME_FLOAT_NAME = "lottery_home_float"
    /**
     * Fixed end time shared by the three locally built lottery models, so that a start time one
     * second in the past always falls inside their range.
     */
    private const val LOTTERY_STARTUP_POPUP_END_TIME = 253402271999000L
    private const val LOTTERY_ENTRY_TYPE_STARTUP_POPUP = "startup_popup"
    private const val LOTTERY_ENTRY_TYPE_READER_FLOAT = "reader_float"
    /**
     * Values for the h5_source query parameter, which appendLotteryH5Source writes into lottery
     * jump URLs so each entry point gets its own tag.
     */
    private const val LOTTERY_H5_SOURCE_POP = "pop"
    private const val LOTTERY_H5_SOURCE_FLOAT = "float"
    private const val LOTTERY_H5_SOURCE_PUSH = "push"
    private const val LOTTERY_H5_SOURCE_OPENSCREEN = "openscreen"

    //弹窗展示两次请求的最小时间间隔，1 分钟
    private const val DIALOG_REQUEST_INTERVAL = 60_000L

    //底部导航 书架页面
    const val HOME_PAGE_DIALOG_POSITION_BOOK_SHELF: Int = 5

    //底部导航 书城/逛逛页面
    const val HOME_PAGE_DIALOG_POSITION_BOOK_DISCOVER: Int = 1

    //底部导航 排行榜页面
    const val HOME_PAGE_DIALOG_POSITION_BOOK_RANKING: Int = 3

    //底部导航 入账/福利页面
    const val HOME_PAGE_DIALOG_POSITION_BOOK_REWARDS: Int = 2

    //底部导航 我的页面
    const val HOME_PAGE_DIALOG_POSITION_BOOK_MINE: Int = 4

    //底部导航 会员页面
    const val HOME_PAGE_DIALOG_POSITION_VIP: Int = 6

    //本次启动锁定的首充转盘开屏跳转地址
    private var lotteryStartupSplashRoutePathThisLaunch: String? = null

    //本次启动是否展示首充转盘开屏
    private var shouldShowLotteryStartupSplashThisLaunch = false

    /**
     * Built once, when the object is first used, from the host path that http() reports at that
     * moment.
     */
    private var httpUrl = http().getHostPath() + "/bookstore/open/position/list"

    private var lotteryEntryCheckUrl = http().getHostPath() + "/trade/open/lottery/entry/check"

    /**
     * serializeSpecialFloatingPointValues lets Gson write NaN and Infinity instead of throwing
     * when the records are saved.
     */
    private val gson: Gson = GsonBuilder().serializeSpecialFloatingPointValues().create()

    /**
     * The TypeToken keeps the generic List<OperateEventControlModel> type, so Gson reads and
     * writes the cached records as a list of control models rather than raw maps.
     */
    private val type: Type = object : TypeToken<List<OperateEventControlModel>>() {}.type

    //开屏展示记录
    private var splashCacheList: MutableList<OperateEventControlModel> = ArrayList()

    //弹窗展示记录
    private var dialogCacheList: MutableList<OperateEventControlModel> = ArrayList()

    /**
     * Should run before any loader or onEventShown; otherwise both lists start empty and the next
     * onEventShown writes only the in-memory records back over the stored JSON.
     */
    fun initCache() {
        if (MainConfig.splashConfig.isNullOrBlank().not()) {
            printLog(RES_TYPE_SPLASH, "开屏展示记录--->" + MainConfig.splashConfig)
            // Replaces the whole in-memory list, so any record added before this call is
            // discarded.
            splashCacheList = gson.fromJson(MainConfig.splashConfig, type)
        }
        if (MainConfig.homePageDialogConfig.isNullOrBlank().not()) {
            printLog(RES_TYPE_HOME_PAGE_DIALOG, "弹窗展示记录--->" + MainConfig.homePageDialogConfig)
            dialogCacheList = gson.fromJson(MainConfig.homePageDialogConfig, type)
        }
    }

    /**
     * 开屏页是否进入的标示
     */
    val loadSplashDataStatus = MutableStateFlow<OperateEventConfigModel?>(null)

    /**
     * 开屏数据，后台请求后通过 loadSplashDataStatus 通知开屏
     */
    fun loadSplashData() {
        // Runs detached on the IO dispatcher, and the caller learns the result only by collecting
        // loadSplashDataStatus.
        GlobalScope.launch(Dispatchers.IO) {
            printLog(RES_TYPE_SPLASH, "loadSplashData 请求开始！")
            val resultList: List<OperateEventConfigModel>? = loadData(RES_TYPE_SPLASH, OPERATE_TYPE_SPLASH)
            var result: OperateEventConfigModel? = null
            if (resultList != null) {
                printLog(RES_TYPE_SPLASH, "开屏${resultList.size}个配置通过数据校验")
                // For splash only the interval rule is applied, with no total-count limit, and the
                // first candidate in server order that passes wins.
                result = findTargetOperate(resultList, RES_TYPE_SPLASH)
            }

            //找到了可以显示的数据，发送给闪屏去更新数据
            if (result != null) {
                printLog(RES_TYPE_SPLASH, "能展示数据，进入缓存队列！")
                // When nothing qualifies, no value is emitted and the flow keeps whatever value it
                // already held.
                loadSplashDataStatus.value = result
            } else {
                printLog(RES_TYPE_SPLASH, "没有可用的开屏数据")
            }
        }
    }

    /**
     * 首页弹窗数据
     */
    suspend fun loadHomeDialogData(position: Int): OperateEventConfigModel? {
        // Example: if the last dialog was shown at T, a call at T+30_000 returns null, and a call
        // at T+60_000 or later goes on to the request.
        if (MainConfig.homePageDialogShowTime + DIALOG_REQUEST_INTERVAL > System.currentTimeMillis()) {
            ILog.d(TAG, "弹窗展示还在1分钟冷却中")
            return null
        }
        if (position == 0) {
            printLog(RES_TYPE_HOME_PAGE_DIALOG, "position异常")
            return null
        }
        // The position is sent as the request parameter and does not filter the results locally.
        val resultList = loadData(RES_TYPE_HOME_PAGE_DIALOG, position)
        var result: OperateEventConfigModel? = null
        if (resultList != null) {
            printLog(RES_TYPE_HOME_PAGE_DIALOG, "弹窗${resultList.size}个配置通过数据校验")
            // findTargetHomeDialogOperate may add a new record for the chosen model to
            // dialogCacheList in memory; it is saved only when onEventShown runs for that id.
            result = findTargetHomeDialogOperate(resultList)
        }

        if (result == null) {
            printLog(RES_TYPE_HOME_PAGE_DIALOG, "没有可用的弹窗数据")
        }

        return result
    }

    /**
     * 首充转盘首页弹窗：
     * 前端固定请求一次，后端返回是否展示和要跳的 H5 地址。
     */
    suspend fun loadLotteryStartupPopupData(position: Int): OperateEventConfigModel? {
        if (position == 0) return null
        if (MainConfig.homePageDialogShowTime + DIALOG_REQUEST_INTERVAL > System.currentTimeMillis()) {
            return null
        }
        // Checked both before and after the request, because the switches or VIP state may change
        // while the request is in flight.
        if (canShowLotteryActivity().not()) return null
        // onEventShown increments the counter that this check reads, so once one lottery popup has
        // been recorded, no further popup is offered.
        if (canShowLotteryStartupPopupToday().not()) return null
        // The consume flag is sent only from this popup path; the float and reader checks ask
        // without it.
        val result = requestLotteryEntryCheck(LOTTERY_ENTRY_TYPE_STARTUP_POPUP, consumeStartupPopup = true)
        if (canShowLotteryActivity().not() || result.shouldShow.not()) return null
        // A positive answer with no usable jump URL is treated the same as a refusal.
        val jumpUrl = result.jumpUrl?.takeIf { it.isNotBlank() } ?: return null
        // Building the popup also stores the openscreen route as pending, so a later launch can
        // show the lottery splash once.
        return buildLotteryStartupPopupModel(position, jumpUrl).also {
            markLotteryStartupSplashPending(jumpUrl)
        }
    }

    /**
     * 悬浮球数据，首充转盘悬浮球排在最前
     */
    suspend fun loadFloatBallData(position: Int): List<OperateEventConfigModel>? {
        // The lottery float is inserted at index 0, ahead of any server entries, and null is
        // returned only when both sources yield nothing.
        val floatResult = mutableListOf<OperateEventConfigModel>()
        // Floating-ball entries pass through checkModel only; no show-record or interval check
        // applies to them.
        loadData(RES_TYPE_FLOATING_BALL, position)?.let { floatResult.addAll(it) }
        loadLotteryHomeFloatData(position)?.let { floatResult.add(0, it) }
        return floatResult.takeIf { it.isNotEmpty() }
    }

    /**
     * 首充转盘首页悬浮球：
     * 根据后端 entry/check 返回是否展示。
     */
    private suspend fun loadLotteryHomeFloatData(position: Int): OperateEventConfigModel? {
        if (position == 0) return null
        if (canShowLotteryActivity().not()) return null

        // Asks entry/check without the consume flag, so it does not use up the startup popup.
        val result = requestLotteryEntryCheck(LOTTERY_ENTRY_TYPE_STARTUP_POPUP)
        if (canShowLotteryActivity().not() || result.shouldShow.not()) return null
        val jumpUrl = result.jumpUrl?.takeIf { it.isNotBlank() } ?: return null

        // The route carries h5_source=float, so it can be told apart from the popup's
        // h5_source=pop.
        return buildLotteryHomeFloatModel(position, jumpUrl)
    }

    /**
     * 设置展示记录，展示弹窗的时候记录展示时间以及次数
     */
    fun onEventShown(id: String?, resType: Int) {
        // Records are updated only for ids already in the cache lists; the loaders add a record
        // when they pick a new id, so a picked model normally has one.
        if (id.isNullOrBlank()) return
        if (resType == RES_TYPE_SPLASH) {
            for (model in splashCacheList) {
                if (model.id == id) {
                    model.lastShowTime = System.currentTimeMillis()
                }
            }
            // The whole splash list is saved again, including records that were added in memory
            // but never shown, which still carry lastShowTime 0.
            MainConfig.splashConfig = gson.toJson(splashCacheList, type)
        } else if (resType == RES_TYPE_HOME_PAGE_DIALOG) {
            // The lottery popup has no cache record; its shows are tracked only by
            // lotteryStartupPopupShowCount.
            if (id == LOTTERY_STARTUP_POPUP_ID) {
                MainConfig.lotteryStartupPopupShowCount =
                    MainConfig.lotteryStartupPopupShowCount + 1
                return
            }
            // Both the time and the count are updated here; checkHomeDialogLocalRule compares this
            // count against totalLimit.
            for (model in dialogCacheList) {
                if (model.id == id) {
                    model.lastShowTime = System.currentTimeMillis()
                    model.totalTimes++
                }
            }
            MainConfig.homePageDialogConfig = gson.toJson(dialogCacheList, type)
        }
    }

    /**
     * 锁定本次启动展示哪一个开屏，避免在用户操作过程中本次开屏数据被刷新。
     */
    fun prepareLotteryStartupSplashForCurrentLaunch(): Boolean {
        // If the lottery is not allowed now, both the launch lock and the stored pending route are
        // cleared, so the splash will not come back later.
        if (canShowLotteryActivity().not()) {
            clearPendingLotteryStartupSplash()
            return false
        }
        // Repeat calls in the same process return true without touching MainConfig again.
        if (shouldShowLotteryStartupSplashThisLaunch) return true
        // Once consumed is true the splash is never prepared again; this object only ever sets
        // consumed to true.
        if (MainConfig.lotteryStartupSplashPending.not() || MainConfig.lotteryStartupSplashConsumed) {
            return false
        }
        // A pending flag with a blank or missing route is cleared so that it is not checked again.
        val routePath = MainConfig.lotteryStartupSplashRoutePath?.takeIf { it.isNotBlank() }
        if (routePath == null) {
            MainConfig.lotteryStartupSplashPending = false
            return false
        }
        // The route is copied into the process before MainConfig is cleared, so
        // buildLotteryStartupSplashModel still has it for the rest of this launch.
        lotteryStartupSplashRoutePathThisLaunch = routePath
        MainConfig.lotteryStartupSplashPending = false
        MainConfig.lotteryStartupSplashRoutePath = null
        MainConfig.lotteryStartupSplashConsumed = true
        shouldShowLotteryStartupSplashThisLaunch = true
        printLog(RES_TYPE_SPLASH, "命中首充转盘启动页背景，当前启动展示一次")
        return true
    }

    /**
     * 本次启动是否展示首充转盘开屏。
     */
    fun shouldShowLotteryStartupSplashThisLaunch(): Boolean {
        return shouldShowLotteryStartupSplashThisLaunch
    }

    /**
     * 首充转盘开屏使用本地生成的开屏模型。
     */
    fun buildLotteryStartupSplashModel(): OperateEventConfigModel {
        // routePath is null unless prepareLotteryStartupSplashForCurrentLaunch returned true earlier in
        // this process.
        return OperateEventConfigModel(
            id = LOTTERY_STARTUP_POPUP_ID,
            resType = RES_TYPE_SPLASH,
            operateType = OPERATE_TYPE_SPLASH,
            name = LOTTERY_STARTUP_POPUP_NAME,
            startTime = System.currentTimeMillis() - 1_000L,
            endTime = LOTTERY_STARTUP_POPUP_END_TIME,
            pic = null,
            routePath = lotteryStartupSplashRoutePathThisLaunch,
            totalLimit = Int.MAX_VALUE,
            interval = Int.MAX_VALUE.toLong(),
            priority = 0,
            title = null,
            recommend = null,
            position = emptyList(),
            picResId = DrawableIds.lotteryStartupSplash,
            bgPic = null
        )
    }

    /**
     * 是否展示首充转盘阅读器悬浮球
     */
    suspend fun shouldShowLotteryReaderFloat(): Boolean {
        // The switches are checked again after the request, as in the other lottery loaders.
        if (canShowLotteryActivity().not()) return false
        val result = requestLotteryEntryCheck(LOTTERY_ENTRY_TYPE_READER_FLOAT)
        return canShowLotteryActivity() && result.shouldShow
    }

    /**
     * 返回单活动符合运营数据校验的对象
     */
    private suspend fun loadData(dataType: Int, position: Int): List<OperateEventConfigModel>? {
        // A failed request and an empty list are handled the same: both return null.
        val resultList: List<OperateEventConfigModel>? = request(dataType, position)
        if (dataType == RES_TYPE_SPLASH) {
            printLog(RES_TYPE_SPLASH, "开屏网络请求结束时间戳："+System.currentTimeMillis())
        }
        if (resultList.isNullOrEmpty()) {
            printLog(dataType, "网络请求返回空列表")
            return null
        }

        printLog(dataType, "$position 返回  ${resultList.size} 个数据")

        val result = ArrayList<OperateEventConfigModel>()

        // Only models that pass every checkModel rule are kept, and their server order is kept,
        // which the find methods then rely on by picking the first match.
        for (model in resultList) {
            if (checkModel(model, dataType)) {
                result.add(model)
            }
        }

        if (result.isEmpty()) {
            printLog(dataType, "返回的数据均未通过数据校验")
            return null
        }

        return result
    }

    /**
     * 返回单活动是否符合运营数据校验
     */
    private fun checkModel(model: OperateEventConfigModel?, dataType: Int): Boolean {

        // ----------- 资源位通用判断，首页、悬浮球、开屏的数据通用 --------------
        if (model == null) {
            printLog(dataType, "空活动")
            return false
        }

        if (model.id.isNullOrEmpty()) {
            printLog(dataType, "空活动id")
            return false
        }

        if (model.resType != dataType) {
            printLog(dataType, "id = ${model.id} 的活动与请求的资源位类型不一致")
            return false
        }

        // A zero start or end time means the time is missing, and such models are rejected before
        // the range checks.
        if (model.startTime == 0L || model.endTime == 0L) {
            printLog(dataType, "id = ${model.id} 的活动缺少起止时间")
            return false
        }

        // Example: start 1000, end 1000 is rejected here, and start 1000, end 2000 goes on to the
        // current-time check.
        if (model.startTime >= model.endTime) {
            printLog(dataType, "id = ${model.id} 的活动起止时间错误")
            return false
        }

        // An activity is accepted only while now lies between its start and end times.
        if (System.currentTimeMillis() < model.startTime || System.currentTimeMillis() >= model.endTime) {
            printLog(dataType, "id = ${model.id} 的活动已结束")
            return false
        }

        // Every server model needs a pic, so the locally built lottery models (pic = null) could
        // never pass this check; they are added after it.
        if (model.pic.isNullOrBlank()) {
            printLog(dataType, "id = ${model.id} 的活动缺少pic")
            return false
        }

        // Only home dialogs need a positive totalLimit, because only the dialog rules compare the
        // shown count against it.
        if (model.resType == RES_TYPE_HOME_PAGE_DIALOG && model.totalLimit <= 0) {
            printLog(dataType, "id = ${model.id} 的活动总次数限制不正确")
            return false
        }

        // -------------- 开屏书籍封面展示校验 --------------

        if (model.resType == RES_TYPE_SPLASH && model.operateType == OPERATE_TYPE_SPLASH_BOOK) {
            if (model.title.isNullOrBlank()) {
                printLog(dataType, "id = ${model.id} 的活动缺少书籍title")
                return false
            }

            if (model.bgPic.isNullOrBlank()) {
                printLog(dataType, "id = ${model.id} 的活动缺少背景图链接")
                return false
            }
        }

        return true
    }

    /**
     * Clears both the per-process lock and the stored pending state but leaves consumed unchanged.
     */
    private fun clearPendingLotteryStartupSplash() {
        shouldShowLotteryStartupSplashThisLaunch = false
        lotteryStartupSplashRoutePathThisLaunch = null
        MainConfig.lotteryStartupSplashPending = false
        MainConfig.lotteryStartupSplashRoutePath = null
    }

    /**
     * 首页弹窗的本地过滤：
     * 校验每个活动的生效时间段、展示间隔、总次数，返回第一个符合条件的活动。
     */
    private fun findTargetHomeDialogOperate(models: List<OperateEventConfigModel>): OperateEventConfigModel? {
        // Returns the first model in server order that passes, so a model that fails on interval
        // or count does not block the ones after it.
        for (model in models) {

            if (checkHomeDialogLocalRule(model)) return model
        }
        return null
    }

    /**
     * Passes if the id has no record yet, which creates one in memory with lastShowTime 0, or if
     * its interval has passed and totalTimes is below totalLimit.
     */
    private fun checkHomeDialogLocalRule(model: OperateEventConfigModel): Boolean {
        var hasRecord = false
        var isInRecord = false
        // The loop looks at every record with a matching id, and any one of them that passes is
        // enough to set isInRecord.
        for (eventCache in dialogCacheList) {
            if (model.id != eventCache.id) {
                continue
            }

            hasRecord = true

            // Changed start or end times mean a new round of the same activity: the count is reset
            // and the record is swapped for a fresh one that keeps the old lastShowTime, so the
            // interval still holds.
            if (model.startTime != eventCache.startTime || model.endTime != eventCache.endTime) {
                printLog(RES_TYPE_HOME_PAGE_DIALOG, "id = ${model.id} 的总展示次数清零")
                eventCache.totalTimes = 0
                // Replacing the element in place keeps the list size, so the loop goes on; the
                // checks below still read the old eventCache, whose count was just set to 0.
                dialogCacheList[dialogCacheList.indexOfFirst { it === eventCache }] =
                    createControlModel(model).also { it.lastShowTime = eventCache.lastShowTime }
            }
            //根据活动控制的字段，找到配置符合的展示项，看是否满足当前对象的限制
            if (eventCache.lastShowTime + (model.interval * 1_000L) <= System.currentTimeMillis()) {
                // Example: with lastShowTime 1_000_000 and interval 3600 seconds, the dialog can
                // show again once now reaches 4_600_000.
                printLog(RES_TYPE_HOME_PAGE_DIALOG, "id = ${model.id} lastShowTime = ${eventCache.lastShowTime}")
                printLog(
                    RES_TYPE_HOME_PAGE_DIALOG,
                    "id = ${model.id} interval = ${model.interval * 1_000L}"
                )
                printLog(
                    RES_TYPE_HOME_PAGE_DIALOG,
                    "id = ${model.id} now = ${System.currentTimeMillis()}"
                )

                //总展示次数校验
                if (eventCache.totalTimes < model.totalLimit) {
                    // Example: with totalLimit 3, the dialog stays eligible after 0, 1 or 2
                    // recorded shows and stops after the third.
                    isInRecord = true
                } else {
                    printLog(RES_TYPE_HOME_PAGE_DIALOG, "id = ${model.id} 的事件没有通过总展示次数限制的校验，不展示")
                }
            } else {
                printLog(RES_TYPE_HOME_PAGE_DIALOG, "id = ${model.id} 的事件没有通过展时间间隔的校验，不展示")
            }
        }

        if (!hasRecord) {
            printLog(RES_TYPE_HOME_PAGE_DIALOG, "id = ${model.id} 没有展示记录，可以进入下阶段校验")
            dialogCacheList.add(createControlModel(model))
            return true
        }

        if (isInRecord) {
            printLog(RES_TYPE_HOME_PAGE_DIALOG, "id = ${model.id} 有展示记录且通过了校验，可以进入下阶段校验")
            return true
        }

        return false
    }

    /**
     * @param dataType 1：首页弹窗，2：开屏
     */
    private fun findTargetOperate(
        models: List<OperateEventConfigModel>,
        dataType: Int,
    ): OperateEventConfigModel? {
        // The dialog branch follows the same rules as checkHomeDialogLocalRule but resets only the
        // count on a time change and does not swap the record for a new one.
        if (dataType == RES_TYPE_HOME_PAGE_DIALOG) {
            for (model in models) {
                var hasRecord = false
                var isInRecord = false

                for (eventCache in dialogCacheList) {
                    if (model.id != eventCache.id) {
                        continue
                    }

                    if (model.startTime != eventCache.startTime || model.endTime != eventCache.endTime) {
                        printLog(dataType, "id = ${model.id} 的总展示次数清零")
                        eventCache.totalTimes = 0
                    }
                    hasRecord = true
                    //根据活动控制的字段，找到配置符合的展示项，看是否满足当前对象的限制
                    if (eventCache.lastShowTime + (model.interval * 1_000L) <= System.currentTimeMillis()) {
                        printLog(dataType, "id = ${model.id} lastShowTime = ${eventCache.lastShowTime}")
                        printLog(dataType, "id = ${model.id} interval = ${model.interval * 1_000L}")
                        printLog(dataType, "id = ${model.id} now = ${System.currentTimeMillis()}")

                        //总展示次数校验
                        if (eventCache.totalTimes < model.totalLimit) {
                            isInRecord = true
                        } else {
                            printLog(dataType, "id = ${model.id} 的事件没有通过总展示次数限制的校验，不展示")
                        }
                    } else {
                        printLog(dataType, "id = ${model.id} 的事件没有通过展时间间隔的校验，不展示")
                    }
                }

                if (!hasRecord) {
                    printLog(dataType, "id = ${model.id} 没有展示记录，可以进入下阶段校验")
                    dialogCacheList.add(createControlModel(model))
                    return model
                }

                if (isInRecord) {
                    printLog(dataType, "id = ${model.id} 有展示记录且通过了校验，可以进入下阶段校验")
                    return model
                }
            }
        } else if (dataType == RES_TYPE_SPLASH) {
            // Splash has no count limit, so it is only shown again once lastShowTime plus interval
            // seconds has passed.
            for (model in models) {
                var hasRecord = false
                var isInRecord = false

                for (eventCache in splashCacheList) {
                    if (model.id != eventCache.id) {
                        continue
                    }

                    // A new splash record starts with lastShowTime 0, so its first interval check
                    // always passes.
                    hasRecord = true
                    //根据活动控制的字段，找到配置符合的展示项，看是否满足当前对象的限制
                    if (eventCache.lastShowTime + (model.interval * 1_000L) <= System.currentTimeMillis()) {
                        printLog(dataType, "id = ${model.id} lastShowTime = ${eventCache.lastShowTime}")
                        printLog(dataType, "id = ${model.id} interval = ${model.interval * 1_000L}")
                        printLog(dataType, "id = ${model.id} now = ${System.currentTimeMillis()}")

                        isInRecord = true

                    } else {
                        printLog(dataType, "id = ${model.id} 的事件没有通过时间间隔的校验，不展示")
                    }
                }

                // The new record is added in memory only; it is saved the next time onEventShown
                // runs for the splash type.
                if (!hasRecord) {
                    printLog(dataType, "id = ${model.id} 没有展示记录，展示")
                    splashCacheList.add(createControlModel(model))
                    return model
                }

                if (isInRecord) {
                    printLog(dataType, "id = ${model.id} 有展示记录且通过了校验，展示")
                    return model
                }
            }
        }
        return null
    }

    /**
     * Records keep the activity's start and end times so a later round with changed times can be
     * detected, and lastShowTime 0 lets the first show pass the interval check.
     */
    private fun createControlModel(temp: OperateEventConfigModel) = OperateEventControlModel(
        id = temp.id,
        lastShowTime = 0,
        startTime = temp.startTime,
        endTime = temp.endTime,
        totalTimes = 0
    )

    /**
     * totalLimit and interval are set to their maximum values, but this model is returned directly
     * and never goes through checkModel or the show-record rules.
     */
    private fun buildLotteryStartupPopupModel(
        position: Int,
        jumpUrl: String,
    ): OperateEventConfigModel {
        return OperateEventConfigModel(
            id = LOTTERY_STARTUP_POPUP_ID,
            resType = RES_TYPE_HOME_PAGE_DIALOG,
            operateType = OPERATE_TYPE_SPLASH,
            name = LOTTERY_STARTUP_POPUP_NAME,
            startTime = System.currentTimeMillis() - 1_000L,
            endTime = LOTTERY_STARTUP_POPUP_END_TIME,
            pic = null,
            routePath = buildLotteryStartupPopupRoutePath(jumpUrl),
            totalLimit = Int.MAX_VALUE,
            interval = Int.MAX_VALUE.toLong(),
            priority = 0,
            title = null,
            recommend = null,
            picResId = DrawableIds.lotteryStartupPopup,
            bgPic = null,
            position = listOf(position)
        )
    }

    /**
     * The float model uses resType 3 and id LOTTERY_HOME_FLOAT_ID, so onEventShown, which handles
     * only types 1 and 2, records nothing for it.
     */
    private fun buildLotteryHomeFloatModel(
        position: Int,
        jumpUrl: String,
    ): OperateEventConfigModel {
        return OperateEventConfigModel(
            id = LOTTERY_HOME_FLOAT_ID,
            resType = RES_TYPE_FLOATING_BALL,
            operateType = OPERATE_TYPE_SPLASH,
            name = LOTTERY_HOME_FLOAT_NAME,
            startTime = System.currentTimeMillis() - 1_000L,
            endTime = LOTTERY_STARTUP_POPUP_END_TIME,
            pic = null,
            routePath = buildLotteryActivityRoutePath(jumpUrl, LOTTERY_H5_SOURCE_FLOAT),
            totalLimit = Int.MAX_VALUE,
            interval = Int.MAX_VALUE.toLong(),
            priority = 0,
            title = null,
            recommend = null,
            picResId = DrawableIds.lotteryHomeFloat,
            bgPic = null,
            position = listOf(position)
        )
    }

    private fun buildLotteryStartupPopupRoutePath(jumpUrl: String?): String {
        return buildLotteryActivityRoutePath(jumpUrl, LOTTERY_H5_SOURCE_POP)
    }

    /**
     * A null URL becomes an empty string, and the result is then a route whose only query is
     * h5_source.
     */
    private fun buildLotteryActivityRoutePath(jumpUrl: String?, h5Source: String): String {
        return appendLotteryH5Source(jumpUrl.orEmpty(), h5Source)
    }

    /**
     * Example: a query of a=1&h5_source=push with source float becomes a=1&h5_source=float; every
     * other key keeps all its repeated values.
     */
    private fun appendLotteryH5Source(jumpUrl: String, h5Source: String): String {
        // If parsing or building throws, the original URL is returned without the source tag.
        return runCatching {
            val uri = Uri.parse(jumpUrl)
            val newUri = uri.buildUpon()
                .clearQuery()
                .apply {
                    // Every existing parameter except h5_source is added back, and the new
                    // h5_source is appended last, so the result has exactly one h5_source.
                    uri.queryParameterNames
                        .filter { it != "h5_source" }
                        .forEach { key ->
                            uri.getQueryParameters(key).forEach { value ->
                                appendQueryParameter(key, value)
                            }
                        }
                    appendQueryParameter("h5_source", h5Source)
                }
                .build()
            newUri.toString()
        }.getOrElse {
            jumpUrl
        }
    }

    /**
     * All three conditions are needed: both GlobalSwitch flags must be true and the user must not
     * be VIP, and a missing VIP provider counts as not VIP.
     */
    private fun canShowLotteryActivity(): Boolean {
        val showPutUsrStyle = GlobalSwitch.isShowPutUsrStyle
        val safeAudit = GlobalSwitch.isSafeAudit()
        val isVip = IVipProvider.instOrNull()?.isVip == true
        if (showPutUsrStyle.not()) return false
        if (safeAudit.not()) return false
        return isVip.not()
    }

    /**
     * Counts below 1 allow a popup; nothing in this object resets the count.
     */
    private fun canShowLotteryStartupPopupToday(): Boolean {
        return MainConfig.lotteryStartupPopupShowCount < 1
    }

    private fun markLotteryStartupSplashPending(jumpUrl: String?) {
        // Once the splash has been consumed, a later popup does not set up a new pending route.
        if (MainConfig.lotteryStartupSplashConsumed) return
        // The stored route is tagged openscreen, so the splash's jump can be told apart from the
        // popup's pop tag.
        MainConfig.lotteryStartupSplashRoutePath = buildLotteryActivityRoutePath(jumpUrl, LOTTERY_H5_SOURCE_OPENSCREEN)
        MainConfig.lotteryStartupSplashPending = true
        printLog(RES_TYPE_HOME_PAGE_DIALOG, "首充转盘启动页背景和跳转地址已写入待展示标记")
    }

    /**
     * 打印log
     */
    private fun printLog(dataType: Int, log: String) {
        // Floating-ball logs use the error level; any other type value is not logged.
        when (dataType) {
            RES_TYPE_FLOATING_BALL -> ILog.e(TAG, log)
            RES_TYPE_SPLASH -> ILog.i(TAG, log)
            RES_TYPE_HOME_PAGE_DIALOG -> ILog.d(TAG, log)
        }
    }

    /**
     * 请求数据
     */
    private suspend fun request(resType: Int, position: Int): List<OperateEventConfigModel>? {
        return try {
            // Any exception, and a response that yields no list, gives null, which loadData treats
            // the same as an empty list.
            httpGenericOrNull<List<OperateEventConfigModel>>(httpUrl) {
                setParams(mutableMapOf("res_type" to "$resType"))
                setParams(mutableMapOf("position" to "$position"))
                setParams(mutableMapOf("put_user" to GlobalSwitch.buildPutUserStringParam()))
            }?.getOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 请求首充转盘入口是否展示。
     */
    private suspend fun requestLotteryEntryCheck(
        entryType: String,
        consumeStartupPopup: Boolean = false,
    ): LotteryEntryCheckResult {
        // Any failure, whether a missing response, a non-zero code or a thrown exception, gives
        // the default result with shouldShow false and no jump URL.
        return try {
            val json = httpGenericOrNull<JSONObject>(lotteryEntryCheckUrl) {
                setParams(mutableMapOf("entry_type" to entryType))
                if (consumeStartupPopup) {
                    setParams(mutableMapOf("consume_startup_popup" to "true"))
                }
            }?.getOrNull() ?: return LotteryEntryCheckResult()
            // A response without a code field counts as success, while a code present but not a
            // number reads as -1 and is rejected.
            val code = if (json.has("code")) json.optInt("code", -1) else 0
            if (code != 0) return LotteryEntryCheckResult()
            // Fields are read from the body object when one is present, and from the root object
            // otherwise.
            val data = json.optJSONObject("body") ?: json
            val entry = data.optJSONObject("entry")
            // If an entry object exists, its should_show decides, even when it is missing there,
            // because optBoolean then returns false rather than null; otherwise data and then the
            // root are checked.
            val shouldShow = entry?.optBoolean("should_show", false)
                ?: if (data.has("should_show")) {
                    data.optBoolean("should_show", false)
                } else {
                    json.optBoolean("should_show", false)
                }
            // Unlike should_show, jump_url falls through entry, then data, then the root whenever
            // a value is blank or missing.
            val jumpUrl = entry?.optString("jump_url")?.takeIf { it.isNotBlank() }
                ?: data.optString("jump_url").takeIf { it.isNotBlank() }
                ?: json.optString("jump_url").takeIf { it.isNotBlank() }
            LotteryEntryCheckResult(shouldShow = shouldShow, jumpUrl = jumpUrl)
        } catch (e: Exception) {
            e.printStackTrace()
            LotteryEntryCheckResult()
        }
    }

    /**
     * The default values mean "do not show", and every failure path returns them.
     */
    private data class LotteryEntryCheckResult(
        val shouldShow: Boolean = false,
        val jumpUrl: String? = null,
    )
}
