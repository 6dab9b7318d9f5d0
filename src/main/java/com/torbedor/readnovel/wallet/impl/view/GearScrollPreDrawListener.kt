/*
 * Centers the item at targetPosition vertically within the recycler view's padded area, with the
 * check made just before a frame is drawn.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.math.abs

/**
 * 列表绘制前，若选中档位不在可见区域中部则将其滚动到列表中央
 */
class GearScrollPreDrawListener(
    private val layoutManager: LinearLayoutManager,
    private val targetPosition: Int,
    private val provider: RechargeViewProvider
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Until the target has a view, the listener stays registered and retries on every
        // pre-draw; once it has one, the listener removes itself so the check runs only once.
        val targetChild = layoutManager.findViewByPosition(targetPosition) ?: return true
        provider.viewBinding.recyclerView.viewTreeObserver.removeOnPreDrawListener(this)

        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        val top = provider.viewBinding.recyclerView.paddingTop
        val bottom = provider.viewBinding.recyclerView.height - provider.viewBinding.recyclerView.paddingBottom
        val parentCenter = top + (bottom - top) / 2
        val childCenter = (targetChild.top + targetChild.bottom) / 2

        if (targetPosition !in firstVisible..lastVisible ||
            targetPosition == lastVisible ||
            abs(childCenter - parentCenter) > targetChild.height / 3 ||
            targetChild.top < top || targetChild.bottom > bottom) {
            // For example, top 20 and bottom 920 give a center of 470; a 100px child at 800–900
            // has center 850, which is 380 off and more than 100/3, so scrollBy(0, 380) moves it
            // up to 470.
            provider.viewBinding.recyclerView.scrollBy(0, childCenter - parentCenter)
        }
        return true
    }
}
