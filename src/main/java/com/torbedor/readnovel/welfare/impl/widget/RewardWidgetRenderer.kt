/*
 * Builds the reward home-screen widget's RemoteViews from a RewardWidgetData and pushes them
 * through AppWidgetManager. render is the entry point. For each widget id, buildRemoteViews picks
 * a layout, attaches a click PendingIntent that opens the app, and fills text and visibility
 * through the binder matching resolvedUiTemplate. For the book template, a second pass loads the
 * cover on IO, rounds its corners and applies it on Main with partiallyUpdateAppWidget, which
 * merges onto the views already set by the full update. The binders write only to the RemoteViews
 * they are given, except the sign-continue path, which also sets the signed and today flags on the
 * model's template items.
 */
package com.torbedor.readnovel.welfare.impl.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import android.widget.RemoteViews

import com.torbedor.app.image.api.IImageBuilder
import com.torbedor.app.log.api.ILog
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.welfare.impl.WelfareDimenIds
import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds
import com.torbedor.readnovel.welfare.impl.WelfareViewIds
import com.torbedor.readnovel.welfare.impl.model.RewardWidgetData
import com.torbedor.readnovel.welfare.impl.model.RewardWidgetSignRewardData
import com.torbedor.router.api.Router

import app.resources.StringIds
import app.runtime.AppContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 负责把模型数据绘制到 RemoteViews，并执行 AppWidgetManager 更新
 */
object RewardWidgetRenderer {
    
    /**
     * Joined to a sort value with no separator, so sort 3 renders as "Day3".
     */
    private const val DAY = "Day"
    private const val TODAY = "Today"

    /**
     * Sets only the book name and subtitle, with missing values shown as empty text; a null
     * rewardInfo leaves the layout's own defaults.
     */
    private fun bindBookTemplate(views: RemoteViews, rewardInfo: RewardWidgetData?) {
        if (rewardInfo != null) {
            views.setTextViewText(WelfareViewIds.bookNameText, rewardInfo.data?.bookData?.bookName ?: "")
            views.setTextViewText(WelfareViewIds.bookSubTitleText, rewardInfo.data?.subTitle ?: "")
            // The cover is loaded on IO by render and applied in a later partial update, after the
            // text fields are already pushed.
        }
    }

    /**
     * Fills the four visible check-in slots from the window built by bindSignContinueTemplate. Any
     * list size other than four returns without touching the views. Each slot shows either its
     * signed layout with a day label, or its unsigned layout with "+reward" and a day label, the
     * other being made INVISIBLE. Afterwards exactly one of the four today badges is made visible.
     */
    private fun bindSignContinueData(views: RemoteViews, rewards: List<RewardWidgetSignRewardData>, today: Int) {
        if (rewards.size != 4) return

        val first = rewards[0]
        if (first.signed) {
            views.setViewVisibility(WelfareViewIds.firstSignedLayout, View.VISIBLE)
            views.setTextViewText(WelfareViewIds.firstSignedDayText, "$DAY${first.sort}")
            views.setViewVisibility(WelfareViewIds.firstUnsignedLayout, View.INVISIBLE)
        } else {
            views.setViewVisibility(WelfareViewIds.firstSignedLayout, View.INVISIBLE)
            views.setViewVisibility(WelfareViewIds.firstUnsignedLayout, View.VISIBLE)
            views.setTextViewText(WelfareViewIds.firstUnsignedRewardText, "+${first.reward}")
            views.setTextViewText(WelfareViewIds.firstUnsignedDayText, "$DAY${first.sort}")
        }
        val second = rewards[1]
        if (second.signed) {
            views.setViewVisibility(WelfareViewIds.secondSignedLayout, View.VISIBLE)
            views.setTextViewText(WelfareViewIds.secondSignedDayText, "$DAY${second.sort}")
            views.setViewVisibility(WelfareViewIds.secondUnsignedLayout, View.INVISIBLE)
        } else {
            views.setViewVisibility(WelfareViewIds.secondSignedLayout, View.INVISIBLE)
            views.setViewVisibility(WelfareViewIds.secondUnsignedLayout, View.VISIBLE)
            views.setTextViewText(WelfareViewIds.secondUnsignedRewardText, "+${second.reward}")
            views.setTextViewText(WelfareViewIds.secondUnsignedDayText, "$DAY${second.sort}")
        }
        val third = rewards[2]
        if (third.signed) {
            views.setViewVisibility(WelfareViewIds.thirdSignedLayout, View.VISIBLE)
            views.setTextViewText(WelfareViewIds.thirdSignedDayText, "$DAY${third.sort}")
            views.setViewVisibility(WelfareViewIds.thirdUnsignedLayout, View.INVISIBLE)
        } else {
            views.setViewVisibility(WelfareViewIds.thirdSignedLayout, View.INVISIBLE)
            views.setViewVisibility(WelfareViewIds.thirdUnsignedLayout, View.VISIBLE)
            views.setTextViewText(WelfareViewIds.thirdUnsignedRewardText, "+${third.reward}")
            views.setTextViewText(WelfareViewIds.thirdUnsignedDayText, "$DAY${third.sort}")
        }
        val fourth = rewards[3]
        if (fourth.signed) {
            views.setViewVisibility(WelfareViewIds.fourthSignedLayout, View.VISIBLE)
            views.setTextViewText(WelfareViewIds.fourthSignedDayText, "$DAY${fourth.sort}")
            views.setViewVisibility(WelfareViewIds.fourthUnsignedLayout, View.INVISIBLE)
        } else {
            views.setViewVisibility(WelfareViewIds.fourthSignedLayout, View.INVISIBLE)
            views.setViewVisibility(WelfareViewIds.fourthUnsignedLayout, View.VISIBLE)
            views.setTextViewText(WelfareViewIds.fourthUnsignedRewardText, "+${fourth.reward}")
            views.setTextViewText(WelfareViewIds.fourthUnsignedDayText, "$DAY${fourth.sort}")
        }
        // All four labels get the same text, so only the visibility set below decides which one is
        // seen.
        views.setTextViewText(WelfareViewIds.firstTodayLabelText, TODAY)
        views.setTextViewText(WelfareViewIds.secondTodayLabelText, TODAY)
        views.setTextViewText(WelfareViewIds.thirdTodayLabelText, TODAY)
        views.setTextViewText(WelfareViewIds.fourthTodayLabelText, TODAY)
        // Last matching position wins; defaults to the first slot
        var todayIndex = 0
        // Compares each slot's sort with the today sort value, not with an index; if nothing
        // matches, the first slot gets the today badge with rewards[0].reward.
        rewards.forEachIndexed { index, data ->
            if (data.sort == today) {
                todayIndex = index
            }
        }
        // Because the list size is checked to be four, todayIndex is always 0..3 and one branch
        // always runs.
        when (todayIndex) {
            0 -> {
                views.setViewVisibility(WelfareViewIds.firstTodayLayout, View.VISIBLE)
                views.setViewVisibility(WelfareViewIds.secondTodayLayout, View.INVISIBLE)
                views.setViewVisibility(WelfareViewIds.thirdTodayLayout, View.INVISIBLE)
                views.setViewVisibility(WelfareViewIds.fourthTodayLayout, View.INVISIBLE)
                views.setTextViewText(WelfareViewIds.firstTodayRewardText, "+${rewards[todayIndex].reward}")
            }

            1 -> {
                views.setViewVisibility(WelfareViewIds.firstTodayLayout, View.INVISIBLE)
                views.setViewVisibility(WelfareViewIds.secondTodayLayout, View.VISIBLE)
                views.setViewVisibility(WelfareViewIds.thirdTodayLayout, View.INVISIBLE)
                views.setViewVisibility(WelfareViewIds.fourthTodayLayout, View.INVISIBLE)
                views.setTextViewText(WelfareViewIds.secondTodayRewardText, "+${rewards[todayIndex].reward}")
            }

            2 -> {
                views.setViewVisibility(WelfareViewIds.firstTodayLayout, View.INVISIBLE)
                views.setViewVisibility(WelfareViewIds.secondTodayLayout, View.INVISIBLE)
                views.setViewVisibility(WelfareViewIds.thirdTodayLayout, View.VISIBLE)
                views.setViewVisibility(WelfareViewIds.fourthTodayLayout, View.INVISIBLE)
                views.setTextViewText(WelfareViewIds.thirdTodayRewardText, "+${rewards[todayIndex].reward}")
            }

            3 -> {
                views.setViewVisibility(WelfareViewIds.firstTodayLayout, View.INVISIBLE)
                views.setViewVisibility(WelfareViewIds.secondTodayLayout, View.INVISIBLE)
                views.setViewVisibility(WelfareViewIds.thirdTodayLayout, View.INVISIBLE)
                views.setViewVisibility(WelfareViewIds.fourthTodayLayout, View.VISIBLE)
                views.setTextViewText(WelfareViewIds.fourthTodayRewardText, "+${rewards[todayIndex].reward}")
            }
        }
    }

    /**
     * Sets the title and the formatted total first, then builds a four-day window around today.
     * The window is built only when todaySort is in 1..7, the template has at least seven entries
     * and the record list has the same length as the template. Any other case returns after the
     * title and total are set, leaving the slots as the layout defines them.
     */
    private fun bindSignContinueTemplate(views: RemoteViews, rewardInfo: RewardWidgetData?) {
        if (rewardInfo != null) {
            views.setTextViewText(WelfareViewIds.signContinueTitleText, rewardInfo.data?.title ?: "")
            views.setTextViewText(
                WelfareViewIds.signContinueTotalText,
                AppContext.getContext().getString(StringIds.signTotalFormat, rewardInfo.data?.signData?.total ?: "0")
            )
            // Missing lists become empty, so the size checks below reject them instead of failing
            // on null.
            val originList = rewardInfo.data?.signData?.template ?: mutableListOf()
            val signs = rewardInfo.data?.signData?.record ?: mutableListOf()
            val today = rewardInfo.data?.signData?.todaySort ?: 0
            ILog.d("bindSignContinueTemplate", "today = $today")
            ILog.d("bindSignContinueTemplate", originList.toString())
            if (today !in 1..7 || originList.size < 7) return
            if (signs.size != originList.size) {
                return
            }
            var todayIndex = 0
            originList.forEachIndexed { index, data ->
                data.signed = signs[index] == "y"
                if (data.sort == today) {
                    data.today = true
                    todayIndex = index
                } else {
                    data.today = false
                }
            }
            ILog.d("bindSignContinueTemplate", "todayIndex = $todayIndex")
            val showRewards = mutableListOf<RewardWidgetSignRewardData>()
            // Picks four consecutive template entries so today sits inside the window. For
            // example, index 0 gives entries 0..3, index 2 gives 1..4, index 4 gives 3..6, and
            // indexes 5 and 6 also give 3..6. An index of 7 or more, possible only with a longer
            // template, matches no branch; the list then stays empty and bindSignContinueData
            // rejects it.
            when (todayIndex) {
                0 -> {
                    showRewards.add(originList[0])
                    showRewards.add(originList[1])
                    showRewards.add(originList[2])
                    showRewards.add(originList[3])
                }

                in 1..4 -> {
                    showRewards.add(originList[todayIndex - 1])
                    showRewards.add(originList[todayIndex])
                    showRewards.add(originList[todayIndex + 1])
                    showRewards.add(originList[todayIndex + 2])
                }

                5 -> {
                    showRewards.add(originList[todayIndex - 2])
                    showRewards.add(originList[todayIndex - 1])
                    showRewards.add(originList[todayIndex])
                    showRewards.add(originList[todayIndex + 1])
                }

                6 -> {
                    showRewards.add(originList[todayIndex - 3])
                    showRewards.add(originList[todayIndex - 2])
                    showRewards.add(originList[todayIndex - 1])
                    showRewards.add(originList[todayIndex])
                }
            }
            // Passes the today sort value, so bindSignContinueData finds today's position inside
            // the window again on its own.
            bindSignContinueData(views, showRewards, today)
        }
    }

    /**
     * Needs at least four template entries, since size <= 3 returns after the title. The first
     * slot is always labeled TODAY whatever its sort value, and slots two to four show Day plus
     * their sort.
     */
    private fun bindSignStartTemplate(views: RemoteViews, rewardInfo: RewardWidgetData?) {
        if (rewardInfo != null) {
            views.setTextViewText(WelfareViewIds.signStartTitleText, rewardInfo.data?.title ?: "")
            val signList = rewardInfo.data?.signData?.template
            if (signList.isNullOrEmpty() || signList.size <= 3) return
            views.setTextViewText(WelfareViewIds.signStartFirstRewardText, "+${signList[0].reward}")
            views.setTextViewText(WelfareViewIds.signStartFirstDayText, TODAY)
            views.setTextViewText(WelfareViewIds.signStartSecondRewardText, "+${signList[1].reward}")
            views.setTextViewText(WelfareViewIds.signStartSecondDayText, "$DAY${signList[1].sort}")
            views.setTextViewText(WelfareViewIds.signStartThirdRewardText, "+${signList[2].reward}")
            views.setTextViewText(WelfareViewIds.signStartThirdDayText, "$DAY${signList[2].sort}")
            views.setTextViewText(WelfareViewIds.signStartFourthRewardText, "+${signList[3].reward}")
            views.setTextViewText(WelfareViewIds.signStartFourthDayText, "$DAY${signList[3].sort}")
        }
    }

    /**
     * Branches on data.template. "open_chest" uses the top-level title and subtitle with the chest
     * picture. "meal_sign" uses mealData's text, with lunch and dinner sharing one picture. An
     * unknown meal type keeps the layout's image, and any other template sets nothing.
     */
    private fun bindSinglePicTemplate(views: RemoteViews, rewardInfo: RewardWidgetData?) {
        if (rewardInfo != null) {
            val template = rewardInfo.data?.template
            if (template == "open_chest") {
                views.setTextViewText(WelfareViewIds.singlePicTitleText, rewardInfo.data?.title ?: "")
                views.setTextViewText(WelfareViewIds.singlePicSubTitleText, rewardInfo.data?.subTitle ?: "")
                views.setImageViewResource(WelfareViewIds.singlePicImage, WelfareDimenIds.openChestPic)
            } else if (template == "meal_sign") {
                views.setTextViewText(WelfareViewIds.singlePicTitleText, rewardInfo.data?.mealData?.title ?: "")
                views.setTextViewText(WelfareViewIds.singlePicSubTitleText, rewardInfo.data?.mealData?.subTitle ?: "")
                when (rewardInfo.data?.mealData?.type) {
                    "breakfast" -> views.setImageViewResource(WelfareViewIds.singlePicImage, WelfareDimenIds.breakfastPic)
                    "lunch" -> views.setImageViewResource(WelfareViewIds.singlePicImage, WelfareDimenIds.mealPic)
                    "dinner" -> views.setImageViewResource(WelfareViewIds.singlePicImage, WelfareDimenIds.mealPic)
                }
            }
        }
    }

    /**
     * Layout choice and binder choice both key on resolvedUiTemplate. "template_default", unknown
     * values and a null rewardInfo get the default layout, with the click intent as the only
     * binding.
     */
    private fun buildRemoteViews(context: Context, appWidgetId: Int, rewardInfo: RewardWidgetData?): RemoteViews {
        val pendingIntent = createOpenRewardPendingIntent(context, appWidgetId, rewardInfo)
        val layoutResId = resolveLayoutResId(rewardInfo)
        val remoteViews = RemoteViews(context.packageName, layoutResId)
        // The whole widget root is the tap target, so any tap opens the app with the extras built
        // below.
        remoteViews.setOnClickPendingIntent(WelfareViewIds.widgetRoot, pendingIntent)
        when (rewardInfo?.resolvedUiTemplate()) {
            "template_sign_continue" -> {
                bindSignContinueTemplate(remoteViews, rewardInfo)
            }

            "template_single_pic" -> {
                bindSinglePicTemplate(remoteViews, rewardInfo)
            }

            "template_book" -> {
                bindBookTemplate(remoteViews, rewardInfo)
            }

            "template_sign_start" -> {
                bindSignStartTemplate(remoteViews, rewardInfo)
            }
        }
        return remoteViews
    }

    /**
     * Targets the app's launcher activity, falling back to an ACTION_MAIN/CATEGORY_LAUNCHER intent
     * limited to this package when the package manager returns none. NEW_TASK is needed to start
     * an activity from a widget's non-activity context; CLEAR_TOP with SINGLE_TOP reuses an
     * existing instance of the target activity instead of stacking another one.
     */
    private fun createOpenRewardPendingIntent(
        context: Context,
        appWidgetId: Int,
        rewardInfo: RewardWidgetData?,
    ): PendingIntent {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                `package` = context.packageName
            }
        launchIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        launchIntent.putExtra(
            "intent_from",
            "intent_from_widget"
        )
        // A missing task id is sent as empty text rather than left out.
        launchIntent.putExtra(
            "widget_task_id",
            rewardInfo?.data?.taskId ?: ""
        )
        // The scheme extra is added only when resolvedJumpSchema returns non-null.
        rewardInfo?.resolvedJumpSchema()?.let { launchIntent.putExtra("scheme", it) }
        // The widget id is the request code, so each widget keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same id on every
        // render.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                appWidgetId,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        return pendingIntent
    }

    /**
     * Looks up the image builder by route and returns null when the provider is absent or is not
     * an IImageBuilder; any exception thrown while building or requesting also yields null.
     */
    private suspend fun loadImageWithImageBuilder(imageUrl: String): Bitmap? {
        return try {
            val builder = Router.getInstance().getProvider("/main/image/builder") as? IImageBuilder ?: return null
            builder.with(AppContext.getContext())
            IImageBuilder.requestNoExcThrow(builder.key(imageUrl))
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 根据数据决定使用哪个布局
     */
    private fun resolveLayoutResId(rewardInfo: RewardWidgetData?): Int {
        // Must stay in step with the when in buildRemoteViews: a template string mapped here but
        // not bound there renders an unfilled layout.
        return when (rewardInfo?.resolvedUiTemplate()) {
            "template_default" -> WelfareLayoutIds.defaultTemplate
            "template_single_pic" -> WelfareLayoutIds.singlePicTemplate
            "template_sign_start" -> WelfareLayoutIds.signStartTemplate
            "template_sign_continue" -> WelfareLayoutIds.signContinueTemplate
            "template_book" -> WelfareLayoutIds.bookTemplate
            else -> WelfareLayoutIds.defaultTemplate
        }
    }
    
    /**
     * Returns a new bitmap of the same size, leaving the receiver unchanged. The rounded rectangle
     * is painted first as an opaque mask. SRC_IN then keeps source pixels only where the mask was
     * drawn, so the corners outside the radius stay transparent.
     */
    private fun Bitmap.toRoundedBitmap(radiusPx: Float): Bitmap {
        val output = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // 绘制圆角矩形区域（作为裁剪蒙版）
        val rect = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
        canvas.drawRoundRect(rect, radiusPx, radiusPx, paint)
        // 设置图像合成模式：只在已有内容区域绘制
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(this, 0f, 0f, paint)
        paint.xfermode = null
        return output
    }

    /**
     * An empty id set does nothing. Every id first gets a full update built from the same data.
     * For the book template, the cover follows later, after the network load, so the widget first
     * appears without the loaded cover.
     */
    fun render(context: Context, widgetIds: Set<Int>, data: RewardWidgetData?) {
        if (widgetIds.isEmpty()) {
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
        widgetIds.forEach { appWidgetId ->
            val remoteViews = buildRemoteViews(context, appWidgetId, data)
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }
        if (data?.resolvedUiTemplate() == "template_book") {
            // Runs on a new scope that this method does not keep, so nothing here cancels the load
            // or waits for it.
            CoroutineScope(Dispatchers.IO).launch {
                val bitmap = loadImageWithImageBuilder(data.data?.bookData?.cover ?: "")
                // A null bitmap means no second update, and the cover keeps whatever the layout
                // shows.
                bitmap?.let {
                    withContext(Dispatchers.Main) {
                        widgetIds.forEach { appWidgetId ->
                            val coverViews = RemoteViews(context.packageName, WelfareLayoutIds.bookTemplate)
                            // The radius is 12dp converted to pixels, and a new rounded copy is
                            // made for each widget id.
                            coverViews.setImageViewBitmap(WelfareViewIds.bookCoverImage, it.toRoundedBitmap(12.dpToPx().toFloat()))
                            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, coverViews)
                        }
                    }
                }
            }
        }
    }
}
