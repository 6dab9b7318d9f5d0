/*
 * Builds the continue-reading push notification in two forms, using book data read from
 * customData. The first form is a promoted live notification with a progress bar and two action
 * buttons. The second is a pair of custom RemoteViews layouts, one collapsed and one expanded.
 * isShowForLive reports whether the live form may be shown. Both forms share the same two
 * PendingIntents: one opens a reader activity chosen by book_type, and the other opens the main
 * activity on its bookstore tab. The cover is fetched from book_cover through a router-provided
 * image builder, and a bundled default cover is used when there is no cover or loading fails.
 */
package com.torbedor.readnovel.push.impl.custom

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Icon
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import com.torbedor.app.image.api.IImageBuilder
import com.torbedor.app.log.api.ILog
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.impl.PushDrawableIds
import com.torbedor.readnovel.push.impl.PushLayoutIds
import com.torbedor.readnovel.push.impl.PushViewIds
import com.torbedor.router.api.Router
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 继续阅读通知
 */
class ContinueReadingNotification(
    context: Context,
    customData: Map<String, Any?>
) : BaseCustomNotification(context, customData) {

    /**
     * Class names below are resolved by reflection in buildPendingIntent through Class.forName, so
     * a name absent from the app throws ClassNotFoundException while the intent is built.
     */
    companion object {
        private const val TAG = "ContinueNotification"
        private const val NOTIFICATION_ID = 1001
        private const val BUTTON_CONTINUE_CLASS_NAME = "com.torbedor.readnovel.reader.ui.BookBrowserActivity"
        private const val BUTTON_CONTINUE_SHORT_CLASS_NAME = "com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity"
        private const val BUTTON_OTHER_CLASS_NAME = "com.torbedor.readnovel.main.impl.MainActivity"

    }

    override val notificationType: String get() = CustomNotificationType.CONTINUE_READING.value

    /**
     * NOTIFICATION_ID is returned on every call, so every instance of this notification reports
     * the same id.
     */
    override val notificationId: Int get() = NOTIFICATION_ID

    /**
     * collapsed 布局
     */
    override val collapsedLayoutId: Int get() = PushLayoutIds.layoutNotificationContinueReadingCollapsed

    /**
     * expanded 布局
     */
    override val expandedLayoutId: Int get() = PushLayoutIds.layoutNotificationContinueReadingExpanded

    /**
     * 构建继续阅读按钮的PendingIntent
     *
     * @return PendingIntent对象，用于启动阅读界面
     */
    private fun buildPendingIntent(): PendingIntent {
        val bookType = customData["book_type"]
        // Only the exact string "short" selects the short-book reader; a missing key or any other
        // value falls back to the regular reader.
        val clazzName = if (bookType == "short") {
            BUTTON_CONTINUE_SHORT_CLASS_NAME
        } else {
            BUTTON_CONTINUE_CLASS_NAME
        }
        val bookId = customData["book_id"]

        val intent = Intent(context, Class.forName(clazzName)).apply {
            action = "action_button_continue"

            // The extras are added unless the map holds the integer 0 under book_id, and each
            // value is passed on as its toString text.
            if (bookId != 0) {
                putExtra("book_id", bookId.toString())
                putExtra("book_type", bookType.toString())
                putExtra("intent_from", "intent_from_local_push")
            }
        }
        // Both builders use request code 0, but their intents name different components, so they
        // stay separate PendingIntents. FLAG_UPDATE_CURRENT makes an existing matching
        // PendingIntent carry the newest book extras. FLAG_IMMUTABLE keeps the intent from being
        // altered by whoever fires it.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )!!
    }

    /**
     * 构建其他按钮的PendingIntent
     *
     * @return PendingIntent对象，用于启动主界面
     */
    private fun buildPendingIntentOther(): PendingIntent {
        // CLEAR_TOP brings an existing MainActivity forward and drops the activities above it, so
        // the home_tab_type extra reaches that instance.
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("intent_from", "intent_from_local_push")
            putExtra("home_tab_type", "bookstore")//跳转到首页的书店
        }
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )!!
    }

    /**
     * 构建进度样式
     *
     * @param readPercent 读书进度百分比（0-1之间的浮点数）
     * @return ProgressStyle对象，用于显示进度
     */
    private fun getProgressStyle(readPercent: Float): NotificationCompat.ProgressStyle {
        // Progress uses a 0 to 100 scale, and toInt truncates. For example, 0.375 becomes 37,
        // giving a white segment of 37 and a black segment of 63; the two always sum to 100,
        // matching setProgress.
        val progress = (readPercent * 100).toInt()
        return NotificationCompat.ProgressStyle()
            .setProgressSegments(
                listOf(
                    NotificationCompat.ProgressStyle.Segment(progress).setColor(Color.WHITE),
                    NotificationCompat.ProgressStyle.Segment(100 - progress).setColor(Color.BLACK),
                )
            )
            .setProgressTrackerIcon(
                IconCompat.createWithResource(
                    context, PushDrawableIds.progressTrackerIcon
                )
            )
            .setProgress(progress)
    }

    /**
     * 使用 ImageBuilder 加载封面图片
     *
     * @param imageUrl 图片地址
     * @return 加载成功的Bitmap对象，失败时返回null
     */
    private suspend fun loadImageWithImageBuilder(imageUrl: String): Bitmap? {
        // Every failure path returns null (a missing provider or any exception), so callers only
        // have to handle a null bitmap.
        return try {
            val imageBuilderProvider = Router.getInstance()
                .getProvider("/main/image/builder") as? IImageBuilder
            if (imageBuilderProvider == null) {
                ILog.w(TAG, "IImageBuilder not available")
                return null
            }
            // The context is set on the provider first, then key attaches the URL, and
            // requestNoExcThrow performs the load and yields the bitmap or null.
            imageBuilderProvider.with(context)
            val builder = imageBuilderProvider.key(imageUrl)
            IImageBuilder.requestNoExcThrow(builder)
        } catch (e: ExecutionException) {
            ILog.e(TAG, "IImageBuilder execution failed: ${e.message}")
            null
        } catch (e: Exception) {
            ILog.e(TAG, "IImageBuilder failed: ${e.message}")
            null
        }
    }

    /**
     * 继续阅读Builder
     */
    override suspend fun buildForLive(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // The base builder setup runs first, so the fields set below override anything it
        // configured.
        super.buildForLive(builder)
        val pendingIntent = buildPendingIntent()
        val pendingIntentOther = buildPendingIntentOther()

        // 数据填充
        val bookName = customData["book_name"]?.toString() ?: ""
        // The chapter is formatted through a string resource. When book_chapter is missing, this
        // is null and the content text is left empty.
        val chapterId = customData["book_chapter"]?.let {
            String.format(context.getString(StringIds.stringChapterFormat), it)
        }
        // The value is used only when it is stored as a Float; a Double, Int or String under
        // read_percent yields 0f, which shows an empty bar.
        val readPercent = customData["read_percent"] as? Float ?: 0f

        builder.setContentIntent(pendingIntent)
        builder.setContentTitle(bookName)
        builder.setContentText(chapterId)
        // This sets the short text that a promoted notification can show in its compact status
        // chip.
        builder.setShortCriticalText(context.getString(StringIds.stringShortCritical))
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS)
        builder.setStyle(getProgressStyle(readPercent))

        // 按钮1 继续阅读
        val readButton = NotificationCompat.Action.Builder(
            null,
            context.getString(StringIds.stringContinueReading),
            pendingIntent
        ).build()
        // Tapping the notification body and tapping this button fire the same PendingIntent.
        builder.addAction(readButton)

        // 按钮2 跳转首页书店
        val summaryButton = NotificationCompat.Action.Builder(
            null,
            context.getString(StringIds.stringOtherButton),
            pendingIntentOther
        ).build()
        builder.addAction(summaryButton)

        // large icon
        val bookCover = customData["book_cover"]
        // The cover loads on the IO dispatcher, and buildForLive suspends until it finishes; a
        // null result falls back to the bundled default cover below.
        val bookCoverBitmap = bookCover?.let {
            withContext(Dispatchers.IO) {
                loadImageWithImageBuilder(it.toString())
            }
        }
        builder.setLargeIcon(
            Icon.createWithBitmap(
                bookCoverBitmap
                    ?: BitmapFactory.decodeResource(context.resources, DrawableIds.drawableDefaultCover)
            )
        )

        return builder
    }

    /**
     * 判断是否可以展示 Live 通知
     */
    @get:ChecksSdkIntAtLeast(api = Build.VERSION_CODES.BAKLAVA)
    override val isShowForLive: Boolean get() {
        // Returns true only on Android BAKLAVA or later when a permission manager instance exists
        // and reports that promoted notifications may be posted. A missing manager counts as
        // false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BAKLAVA) {
            val show = IPermissionManager.instOrNull()?.canPostPromotedNotifications(context)
            show == true
        } else {
            false
        }
    }

    /**
     * 配置 RemoteViews
     */
    override fun configureRemoteViews(
        collapsedView: RemoteViews,
        expandedView: RemoteViews,
        configSuccess: (() -> Unit)?
    ) {
        // The continue title is clickable in both layouts, while the bookstore button below is
        // wired only in the expanded layout.
        val pendingIntent = buildPendingIntent()
        collapsedView.setOnClickPendingIntent(
            PushViewIds.continueTitle,
            pendingIntent
        )
        expandedView.setOnClickPendingIntent(
            PushViewIds.continueTitle,
            pendingIntent
        )
        collapsedView.setTextViewText(
            PushViewIds.continueTitle,
            context.getString(StringIds.stringContinueReading)
        )
        expandedView.setTextViewText(
            PushViewIds.continueTitle,
            context.getString(StringIds.stringContinueReading)
        )

        // 其他按钮点击事件
        val viewSummaryPendingIntent = buildPendingIntentOther()
        expandedView.setOnClickPendingIntent(
            PushViewIds.continueSummary,
            viewSummaryPendingIntent
        )
        expandedView.setTextViewText(
            PushViewIds.continueSummary,
            context.getString(StringIds.stringOtherButton)
        )

        // Text fields are set only when their keys are present; otherwise the layout's own text
        // remains.
        val bookName = customData["book_name"]
        bookName?.let {
            collapsedView.setTextViewText(PushViewIds.continueDetail, it.toString())
            expandedView.setTextViewText(
                PushViewIds.continueDetail,
                it.toString()
            )
        }
        val chapterId = customData["book_chapter"]
        chapterId?.let {
            collapsedView.setTextViewText(
                PushViewIds.continueSubtitle,
                String.format(context.getString(StringIds.stringChapterFormat), it)
            )
            expandedView.setTextViewText(
                PushViewIds.continueSubtitle,
                String.format(context.getString(StringIds.stringChapterFormat), it)
            )
        }

        // needsForceLightMode comes from the base class. When it is true, fixed title and
        // secondary colors replace the layout defaults so the text stays readable.
        if (needsForceLightMode()) {
            val titleColor = ContextCompat.getColor(context, ColorIds.colorTitle)
            val colorSecondary = ContextCompat.getColor(context, ColorIds.colorSecondary)
            collapsedView.setTextColor(PushViewIds.continueDetail, titleColor) // 标题
            expandedView.setTextColor(PushViewIds.continueDetail, titleColor)
            collapsedView.setTextColor(PushViewIds.continueSubtitle, colorSecondary) // 副标题
            expandedView.setTextColor(PushViewIds.continueSubtitle, colorSecondary)
        }

        val bookCover = customData["book_cover"]
        bookCover?.let {
            // The load is launched in a new scope and the method returns at once, so the cover
            // arrives later. configSuccess is called only if a bitmap loads; on failure the icon
            // keeps the layout's default.
            CoroutineScope(Dispatchers.IO).launch {
                val bitmap = loadImageWithImageBuilder(it.toString())
                bitmap?.let { bm ->
                // def:36 48
                val collapsedBitmap = createRoundedBitmapForPush(bm, 1.45f, 36, 48)
                // height :50 66
                val expandedBitmap = createRoundedBitmapForPush(bm, 3f, 50, 66)
                // The views are updated and the callback runs on the main dispatcher, so the
                // caller receives configSuccess on the main thread after both bitmaps are in
                // place.
                withContext(Dispatchers.Main) {
                    collapsedView.setImageViewBitmap(
                        PushViewIds.continueIcon,
                        collapsedBitmap
                    )
                    expandedView.setImageViewBitmap(
                        PushViewIds.continueIcon,
                        expandedBitmap
                    )
                    configSuccess?.invoke()
                }
            }
            }
        } ?: kotlin.run {
            // With no cover key, the default cover is decoded synchronously with the same rounding
            // sizes, so configSuccess fires before this method returns.
            val bm = BitmapFactory.decodeResource(context.resources, DrawableIds.drawableDefaultCover)!!
            val collapsedBitmap = createRoundedBitmapForPush(bm,1.45f,36,48)
            val expandedBitmap = createRoundedBitmapForPush(bm,3f,50,66)
            collapsedView.setImageViewBitmap(
                PushViewIds.continueIcon,
                collapsedBitmap
            )
            expandedView.setImageViewBitmap(
                PushViewIds.continueIcon,
                expandedBitmap
            )
            configSuccess?.invoke()
        }
    }
}
