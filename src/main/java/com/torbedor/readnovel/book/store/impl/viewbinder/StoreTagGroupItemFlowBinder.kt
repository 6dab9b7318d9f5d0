/*
 * Binds a store channel tag group whose tags are laid out as individual flow item views, one per
 * entry of the group's tag list. The overrides give the item count, create each tag view and bind
 * a tag to it by index. Each tag gets a gradient background whose end color cycles through five
 * choices. A click reports the tag view, the tag and the whole group. Binding the view holder
 * first marks the holder as tracking the group data and then hands off to the base binding.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import app.resources.ColorIds
import app.resources.DimenIds
import app.runtime.AppContext
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.drawable.TagBgDrawable
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionTagGroupUI
import com.torbedor.readnovel.book.store.impl.model.TagInfo
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 书城频道 > 标签组部分
 *
 * @param onTagClickListener 标签被点击监听器。
 *          第一个参数为被点击的标签视图；
 *          第二个参数为被点击的标签实体；
 *          第三个参数为列表项，即整个标签组的实体。
 */
class StoreTagGroupItemFlowBinder(
    val onTagClickListener: (View, TagInfo, ChannelRegionTagGroupUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : AbsStoreItemFlowBinder<ChannelRegionTagGroupUI>() {

    /**
     * Each call builds a new drawable, so tag views do not share one background instance.
     */
    companion object {
        /**
         * 获取标签背景
         *
         * @param index 标签索引。用来循环替换背景色
         */
        private fun getTagBg(index: Int): TagBgDrawable? {
            // Five end colors over a shared start color. For example, index 7 gives 7 % 5 = 2 and
            // uses the third end color.
            return when (index % 5) {
                0 -> createTagBg(ColorIds.tagBgStart, ColorIds.tagBgEndFirst)
                1 -> createTagBg(ColorIds.tagBgStart, ColorIds.tagBgEndSecond)
                2 -> createTagBg(ColorIds.tagBgStart, ColorIds.tagBgEndThird)
                3 -> createTagBg(ColorIds.tagBgStart, ColorIds.tagBgEndFourth)
                else -> createTagBg(ColorIds.tagBgStart, ColorIds.tagBgEndFifth)
            }
        }

        private fun createTagBg(
            @ColorRes colorStart: Int,
            @ColorRes colorEnd: Int
        ): TagBgDrawable? {
            // With no application context there is no drawable, and the tag's background is set to
            // null.
            val context = AppContext.getContext() ?: return null
            val radius = context.resources.getDimensionPixelOffset(DimenIds.tagBgRadius)

            return TagBgDrawable(
                context.getColor(colorStart),
                context.getColor(colorEnd),
                context.getColor(ColorIds.tagBgStroke),
                radius
            ).apply {
                // The stroke width is set after construction from a dimension resource, while the
                // stroke color is passed into the constructor.
                strokeWidth = context.resources.getDimension(DimenIds.tagBgStrokeWidth)
            }
        }
    }

    /**
     * The view is a bare TextView, and the cast in onBindFlowItemView depends on that.
     */
    override fun onCreateFlowItemView(holder: ViewHolder): View {
        val context = holder.viewBinding.root.context
        return TextView(context).apply {
            val sidePadding = context.resources.getDimensionPixelSize(DimenIds.tagPaddingHorizontal)
            val topPadding = context.resources.getDimensionPixelSize(DimenIds.tagPaddingVertical)
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenIds.tagTextSize))
            setPadding(sidePadding, topPadding, sidePadding, topPadding)
            setTextColor(context.getColor(ColorIds.tagText))
        }
    }

    /**
     * A null tag list counts as zero tags.
     */
    override fun getFlowItemCount(item: ChannelRegionTagGroupUI): Int {
        return item.data.tagList?.size ?: 0
    }

    override fun onBindFlowItemView(
        view: View,
        index: Int,
        item: ChannelRegionTagGroupUI
    ) {
        // If the list is null or the index is past its end, the view is hidden and the rest of the
        // binding is skipped.
        val tag = item.data.tagList?.getOrNull(index) ?: run {
            view.visibility = View.GONE
            return
        }

        // A view hidden by an earlier bind has to be made visible again.
        view.visibility = View.VISIBLE
        view.setUiTrackable(tag)
        view.background = getTagBg(index)
        (view as TextView).text = tag.name
        // The handler is reinstalled on each bind, so it reports the tag and group from the latest
        // bind.
        view.withDebounceClick {
            onTagClickListener(view, tag, item)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionTagGroupUI) {
        // 跟踪：标签组
        holder.setUiTrackable(item.data)
        // Tracking is set on the holder before the base binding runs.
        super.onBindViewHolder(holder, item)
    }

}
