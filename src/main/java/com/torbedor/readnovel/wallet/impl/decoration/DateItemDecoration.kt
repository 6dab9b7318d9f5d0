/*
 * Draws date group headers over a RecyclerView. Each header sticks to the top and is pushed up
 * when the next group arrives. The listener supplies the group name and a first-of-group flag for
 * each data position. Data positions are adapter positions minus one, so adapter position 0 and
 * load-more views never get a header. getItemOffsets reserves header space above the first item of
 * each group, and onDrawOver then paints the background and the uppercase label over the children.
 */
package com.torbedor.readnovel.wallet.impl.decoration

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.torbedor.readnovel.sdk.layout.list.loadmore.SimpleLoadMore

import app.resids.ViewResIds
import app.resources.ColorIds
import app.resources.DimenIds

import java.util.Locale

/**
 * 按日期分组，在每组上方绘制吸顶的分组头
 */
internal class DateItemDecoration(
    private val onTagListener: OnTagListener,
    activity: Activity
) :
    RecyclerView.ItemDecoration() {

    /**
     * The positions passed to the listener are data positions, which are adapter positions minus
     * one.
     */
    interface OnTagListener {

        fun getGroupName(position: Int): String?

        fun isGroupFirst(position: Int): Boolean

    }

    private val bgPaint: Paint = Paint()
    private val textPaint: Paint = Paint()
    /**
     * The header height in pixels, used both as the reserved top offset and as the height of the
     * drawn header.
     */
    private var dateViewHeight = 0
    private var childLeft = 0

    init {
        bgPaint.isAntiAlias = true
        bgPaint.color = activity.getColor(ColorIds.dateGroupBackground)
        textPaint.isAntiAlias = true
        textPaint.color = activity.getColor(ColorIds.dateGroupText)
        textPaint.textSize = activity.resources.getDimension(DimenIds.dateGroupTextSize)
        dateViewHeight = activity.resources.getDimensionPixelOffset(ViewResIds.dateViewHeight)
        childLeft = activity.resources.getDimensionPixelOffset(ViewResIds.dateChildLeft)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (view is SimpleLoadMore) {
            return
        }
        // Adapter position 1 maps to data position 0, which always gets an offset even when
        // isGroupFirst says otherwise.
        val pos = parent.getChildAdapterPosition(view) - 1
        if (pos < 0) {
            return
        }
        if (pos == 0 || onTagListener.isGroupFirst(pos)) { // 每个分组的第一个，设置 itemView 偏移量
            outRect.top = dateViewHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val itemCount = state.itemCount
        val childCount = parent.childCount
        val left = parent.left + parent.paddingLeft
        val right = parent.right - parent.paddingRight
        // Only the first visible child of each group draws a header, so a group spanning several
        // children is drawn once.
        var lastName: String? = null
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(childView)
            val realPosition = position - 1
            if (childView is SimpleLoadMore) {
                continue
            }
            if (realPosition < 0) {
                continue
            }
            val groupName = onTagListener.getGroupName(realPosition)
            if (!TextUtils.equals(lastName, groupName)) { //不同区域，画上头部
                lastName = onTagListener.getGroupName(realPosition)
                val childBottom = childView.bottom.toFloat()
                // The header bottom never goes above dateViewHeight, which pins it to the top. For
                // example, with a height of 40 and a child top of -10, the header is drawn from 0
                // to 40.
                val top = Math.max(dateViewHeight, childView.top).toFloat()
                var viewBottom = top
                // The adapter position equals the next data position. If that item starts a new
                // group and this child's bottom is above the header bottom, the header follows the
                // child. For example, a child bottom of 25 against a top of 40 draws the header
                // from -15 to 25.
                if (position < itemCount) { //下一个和当前不一样移动当前;
                    val nextName = onTagListener.getGroupName(position)
                    if (!TextUtils.equals(lastName, nextName)) { //组内最后一个view进入了header,移动当前组
                        if (childBottom < top) {
                            viewBottom = childBottom
                        }
                    }
                }
                c.drawRect(
                    left.toFloat(),
                    viewBottom - dateViewHeight,
                    right.toFloat(),
                    viewBottom,
                    bgPaint
                )
                val fontMetrics = textPaint.fontMetrics
                val fontHeight = fontMetrics.bottom - fontMetrics.top
                // The baseline centres the font box inside the header: header bottom, minus half
                // the spare height, minus the descent.
                val baseText =
                    viewBottom - (dateViewHeight - fontHeight) / 2 - fontMetrics.bottom
                c.drawText(
                    lastName!!.uppercase(Locale.getDefault()),
                    childLeft.toFloat(),
                    baseText,
                    textPaint
                )
            }
        }
    }

}
