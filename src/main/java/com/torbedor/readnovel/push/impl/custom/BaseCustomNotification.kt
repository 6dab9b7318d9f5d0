/*
 * Posts a notification in one of two ways, chosen by isShowForLive: a promoted ongoing
 * notification put together by the suspend buildForLive on the main dispatcher, or a decorated
 * notification with collapsed and expanded RemoteViews. On the RemoteViews path, subclasses fill
 * in the views in configureRemoteViews, and the notification is posted only once they invoke the
 * callback they are handed. Abstract and open properties supply the layouts, id, category,
 * priority and timeout that both paths read. The companion holds a light-mode check and a helper
 * that scales and rounds images for notification views.
 */
package com.torbedor.readnovel.push.impl.custom

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.torbedor.app.log.api.ILog
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.push.impl.PushDrawableIds
import app.resources.ColorIds
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 自定义通知基类
 *
 * 所有自定义通知都继承此类
 */
abstract class BaseCustomNotification(
    protected var context: Context,
    protected var customData: Map<String, Any?>,
) {

    /** 显示通知 */
    fun show(context: Context, channelId: String) {
        // isShowForLive is read synchronously, so the choice of path is made before any coroutine
        // starts.
        if (isShowForLive) {
            CoroutineScope(Dispatchers.Main).launch {
                // buildForLive is suspend, so it must run inside the launched coroutine; the
                // notification is posted with the same notificationId as the custom-view path, so
                // either path replaces the other's notification.
                val builder = buildForLive(NotificationCompat.Builder(context, channelId))
                NotificationManagerCompat.from(context).notify(notificationId, builder.build())
            }
        } else {
            val collapsedRemoteViews = RemoteViews(context.packageName, collapsedLayoutId)
            val expandedRemoteViews = RemoteViews(context.packageName, expandedLayoutId)
            // The notification is built and posted only inside this callback, so a subclass that
            // never invokes it suppresses the notification entirely.
            configureRemoteViews(collapsedRemoteViews, expandedRemoteViews) {
                try {
                    val builder = NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(smallIconId)
                        .setColor(context.getColor(ColorIds.notificationColor))
                        .setCustomContentView(collapsedRemoteViews)
                        .setCustomHeadsUpContentView(collapsedRemoteViews)
                        .setCustomBigContentView(expandedRemoteViews)
                        .setPriority(priority)
                        .setAutoCancel(isAutoCancel)
                        .setCategory(category)
                        .setStyle(NotificationCompat.DecoratedCustomViewStyle())

                    // Only positive values set a timeout; the default 0 and the documented -1 both
                    // leave the notification without one.
                    timeoutAfterMillis.takeIf { it > 0 }?.let {
                        builder.setTimeoutAfter(it)
                    }

                    val notification = builder.build()

                    ILog.d(TAG, "Showing $notificationType notification with custom views, channelId=$channelId")
                    // Reusing notificationId means that showing the same subclass again updates
                    // the existing notification instead of adding a second one.
                    NotificationManagerCompat.from(context).notify(notificationId, notification)
                } catch (e: Exception) {
                    // The catch covers only the build and notify steps inside the callback, not
                    // the view configuration that comes before it.
                    ILog.e(TAG, "configureRemoteViews invoke exception: ${e.message}")
                }
            }
        }
    }

    /** Live Update模式 子类可覆盖以自定义Live Update通知 */
    open suspend fun buildForLive(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        builder.setSmallIcon(PushDrawableIds.smallIcon)
        builder.setVisibility(Notification.VISIBILITY_PUBLIC)
        builder.setPriority(Notification.PRIORITY_HIGH)
        // Asks the system to promote this notification to a Live Update; subclasses that override
        // this method call it first and then add their content.
        builder.setRequestPromotedOngoing(true)

        builder.setAutoCancel(false)
        // Ongoing and not auto-cancelled, so a tap does not dismiss it and it stays until it is
        // cancelled or the timeout below expires.
        builder.setOngoing(true)
        timeoutAfterMillis.takeIf { it > 0 }?.let {
            builder.setTimeoutAfter(it)
        }

        return builder
    }

    /** 配置RemoteViews */
    open fun configureRemoteViews(
        collapsedView: RemoteViews,
        expandedView: RemoteViews,
        configSuccess: (() -> Unit)? = null,
    ) {
        // The default has no views to fill, so it reports success straight away and show() posts
        // the notification.
        configSuccess?.invoke()
    }

    /** 收起状态布局（必须实现） */
    abstract val collapsedLayoutId: Int

    /** 展开状态布局（必须实现） */
    abstract val expandedLayoutId: Int

    /** 通知ID（必须实现） */
    abstract val notificationId: Int

    /** 通知类型（必须实现） */
    abstract val notificationType: String

    /** 通知Category */
    open val category: String
        get() = Notification.CATEGORY_MESSAGE

    /** 通知优先级 */
    open val priority: Int
        get() = Notification.PRIORITY_HIGH

    /** 是否自动取消 */
    open val isAutoCancel: Boolean
        get() = true

    /** 小图标资源ID（可选） */
    open val smallIconId: Int
        get() = PushDrawableIds.smallIcon

    /** 自动消失时间（毫秒，-1表示不自动消失）（可选） */
    open val timeoutAfterMillis: Long
        get() = 0

    /** 是否显示Live Update（可选）子类可覆盖此方法以控制是否使用Live Update 注意：此方法不返回suspend，子类只需要同步判断 */
    open val isShowForLive: Boolean
        get() = false

    companion object {
        private const val TAG = "BaseCustomNotification"

        /** 是否需要强制Light模式（Android P及以下） */
        fun needsForceLightMode(): Boolean {
            // True on API 28 (Android P) and below, where subclasses apply fixed text colours.
            return Build.VERSION.SDK_INT <= 28
        }

        /** 创建推送通知专用的圆角Bitmap（保持原始比例，避免拉伸） 说明：按ImageView的宽高取较小的缩放比例

         @param source 原始Bitmap
         @param cornerRadiusDp 圆角半径（dp）
         @param viewWidthDp ImageView布局宽度（dp）
         @param viewHeightDp ImageView布局高度（dp）
         @return 圆角Bitmap */
        fun createRoundedBitmapForPush(
            source: Bitmap,
            cornerRadiusDp: Float,
            viewWidthDp: Int,
            viewHeightDp: Int,
        ): Bitmap? {
            // A recycled or empty source cannot be sampled, so null is returned and the caller
            // must handle a missing image.
            if (source.isRecycled || source.width <= 0 || source.height <= 0) return null

            // 将dp转换为px
            val widthPx = dpToPx(viewWidthDp.toFloat())
            val heightPx = dpToPx(viewHeightDp.toFloat())

            // The smaller ratio fits the whole image inside the view without distortion; for
            // example, a 240x120 source in a 120x90 px view gives min(0.5, 0.75) = 0.5.
            val scale = min(
                widthPx / source.width,
                heightPx / source.height
            )

            // 计算实际显示尺寸（向上取整）
            val displayWidth = ceil(source.width * scale).toInt()
            // Rounding up avoids a zero-sized result; continuing the example, the bitmap is 120x60
            // px.
            val displayHeight = ceil(source.height * scale).toInt()

            // 计算实际的缩放比例
            val actualScaleX = displayWidth.toFloat() / source.width
            // Because of the ceil, the per-axis scale can differ slightly from scale; a source 3
            // px wide at 0.5 becomes ceil(1.5) = 2 px, so actualScaleX is 2/3. Using these values
            // makes the image fill the bitmap exactly.
            val actualScaleY = displayHeight.toFloat() / source.height

            // Reached when a view dimension of 0 dp makes scale zero.
            if ((displayWidth) <= 0 || (displayHeight) <= 0) return null

            val roundedBitmap = Bitmap.createBitmap(
                displayWidth,
                displayHeight,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(roundedBitmap)
            val paint = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
                isDither = true
            }

            // CLAMP repeats the edge pixels if the scaled image falls a fraction short of the
            // rectangle.
            val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

            // 使用非统一缩放
            val matrix = Matrix()
            matrix.setScale(actualScaleX, actualScaleY)
            shader.setLocalMatrix(matrix)
            paint.shader = shader

            // 按实际显示尺寸绘制
            val rect = RectF(0f, 0f, displayWidth.toFloat(), displayHeight.toFloat())
            val radiusPx = dpToPx(cornerRadiusDp)
            // Only the rounded rectangle is painted, so the corners stay transparent in the
            // ARGB_8888 bitmap.
            canvas.drawRoundRect(rect, radiusPx, radiusPx, paint)

            return roundedBitmap
        }
    }
}
