/*
 * Adds a chapter-end entry view to a PageView when the JNI ad item for the chapter-end entry slot
 * is drawn. It then passes that item's show, hide and destroy callbacks on to the view. The draw
 * listener creates the view and the item callback's destroy releases it. Both work through one
 * shared field, so at most one entry view is referenced at a time.
 */
package com.torbedor.eva.read.chapterend

import android.graphics.RectF
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.eva.read.ADConst
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback

/**
 * 章末入口 Presenter：在 adId 为 1008 的 JNI 广告位绘制时向 PageView 添加章末入口 View，
 * 并把 JNI 广告回调 (`JNIAdItemCallback`) 的显示/隐藏/销毁转发给该 View。
 */
class ChapterEndEntryPresenter(
    private val bookFragment: AbsBaseBookFragment<*>
) {

    /**
     * The entry view currently held; it is null until a matching item is drawn, and null again
     * after onDestory.
     */
    private var chapterEndEntryView: ReaderChapterEndEntryView? = null

    val chapterEndEntryPatchDrawListener: IAdDrawListener = object : IAdDrawListener {
        override fun activeAdImageRect(imgRect: RectF?) {
            // no-op
        }

        override fun onDrawPageAdItem(pageView: PageView?, item: JNIAdItem?) {
            // Null arguments and items whose adId differs from the chapter-end entry constant are
            // ignored.
            if (pageView == null || item == null || item.adId != ADConst.JNI_AD_ITEM_ID_CHAPTER_END_ENTRY) return

            // No view is built when the fragment has no activity or the activity is finishing,
            // because the view needs that activity as its context.
            val activity = bookFragment.activity ?: return
            if (activity.isFinishing) return

            // A view already on this page is kept; otherwise the previous view is destroyed and
            // detached before a new one replaces it, so the callbacks below reach only that view.
            chapterEndEntryView?.let {
                if (it.parent === pageView) return
                it.onDestroy()
                (it.parent as? ViewGroup)?.removeView(it)
            }
            // The new view is bound to the fragment and shown before it is attached to the page.
            chapterEndEntryView = ReaderChapterEndEntryView(activity).apply {
                bind(bookFragment)
                onShow()
            }
            // The view spans the full width and takes the ad rect's top and height. For example, a
            // rect with top 300.7 and height 150.9 gives topMargin 300 and height 150, because
            // toInt truncates. Without a rect it sits at the top of the page and is 72 dp high.
            pageView.addView(
                chapterEndEntryView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    item.adRect?.height()?.toInt() ?: dpToPx(72)
                ).apply {
                    topMargin = item.adRect?.top?.toInt() ?: 0
                }
            )
        }
    }

    val chapterEndEntryPatchItemCallback: JNIAdItemCallback = object : JNIAdItemCallback {
        override fun onDestory(item: JNIAdItem?) {
            // After the reference is cleared, show and hide do nothing until the next matching
            // draw creates a view.
            chapterEndEntryView?.onDestroy()
            chapterEndEntryView = null
        }

        override fun onHide(item: JNIAdItem?) {
            chapterEndEntryView?.onHide()
        }

        override fun onManageDetailPage() {
            // no-op
        }

        override fun onShow(item: JNIAdItem?) {
            chapterEndEntryView?.onShow()
        }
    }
}
