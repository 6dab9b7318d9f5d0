/*
 * Supplies the header block shown on the first page of a short book. onLoadPageAdItem measures the
 * book name in an offscreen bold 21sp TextView to reserve a slot of that height plus padding.
 * onDrawPageAdItem later inflates the layout into the page view and fills in the name and an
 * author line trimmed to the width. The class is its own LifecycleOwner so the theme LiveData
 * observer lives only while the block is in use: drawing creates the lifecycle, onShow resumes it
 * and onDestory destroys it, which drops the observer.
 */
package com.torbedor.eva.readUI.shortbook.componet

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IAdPatchListener
import com.torbedor.eva.read.ADConst
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserFragment
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookIntroduceAdBinding
import com.torbedor.base.util.dpToPx
import res.R

class PageHeaderAd(val fragment: ShortBookBrowserFragment) : IAdPatchListener, JNIAdItemCallback, IAdDrawListener,
    LifecycleOwner {

    /**
     * Replaced in onDrawPageAdItem after a destroy, because a destroyed registry cannot move
     * forward again. The lifecycle getter reads this var on every call, so callers always get the
     * current registry.
     */
    private var lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Holds the binding from the most recent draw. It is null until the first draw, and
     * applyNightMode does nothing while it is null.
     */
    var binding: LayoutShortBookIntroduceAdBinding?=null

    override val lifecycle get() = lifecycleRegistry

    private fun applyNightMode(isNightMode: Boolean){
        binding?.apply {
            if (isNightMode){
                subtitleView.setTextColor(Color.parseColor("#FFA5A5A5"))
                authorTag.setTextColor(Color.parseColor("#59A5A5A5")) // 35
            }else{
                subtitleView.setTextColor(Color.BLACK)
                authorTag.setTextColor(root.context.getColor(R.color.color_lower_x))
            }
        }
    }

    /**
     * Returns the longest prefix of itemList, joined by separator, whose measured width fits in
     * maxWidth minus the view's horizontal padding. The first item that would overflow ends the
     * loop, so later, shorter items are never tried. Example: items of 30, 40 and 50px, a 10px
     * separator and 100px available give the first two (30+10+40=80), since the third would reach
     * 140. Only the empty case writes to the TextView; otherwise the caller sets the text.
     */
    fun displayItemsWithinWidth(
        textView: TextView,
        itemList: List<String>,
        separator: String = " | ",  // 分割符
        maxWidth: Int = textView.width
    ): String {
        if (itemList.isEmpty()) {
            textView.text = ""
            return ""
        }
        val paint = textView.paint
        val availableWidth = maxWidth - textView.paddingLeft - textView.paddingRight

        var currentWidth = 0f
        val result = StringBuilder()
        for (item in itemList) {
            val itemWidth = paint.measureText(item)
            // A separator is counted only when something comes before it, so the first item is
            // measured alone.
            val separatorWidth = if (result.isNotEmpty()) paint.measureText(separator) else 0f
            if (currentWidth + separatorWidth + itemWidth > availableWidth) {
                break
            }
            if (result.isNotEmpty()) {
                result.append(separator)
                currentWidth += separatorWidth
            }
            result.append(item)
            currentWidth += itemWidth
        }
        return result.toString()
    }

    override fun activeAdImageRect(imgRect: RectF?) {
    }

    override fun onDestory(adItem: JNIAdItem?) {
        // Only a registry that has been created and not yet destroyed is moved to DESTROYED. Any
        // exception from the event is ignored.
        if (!(lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED ||lifecycleRegistry.currentState == Lifecycle.State.DESTROYED)){
            try {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }catch (e: Exception){

            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onDrawPageAdItem(pageView: PageView?, jniAdItem: JNIAdItem?) {

        // Returns without drawing for every item type other than the page head.
        if (jniAdItem?.adType!=JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_HEAD.value) return
        // A destroyed registry is swapped for a new one and resumed at once. Otherwise ON_CREATE
        // moves it to CREATED, and the observer stays inactive until onShow resumes it.
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED){
            lifecycleRegistry = LifecycleRegistry(this)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }else{
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
        // The lifecycle has already advanced at this point, so a missing book leaves it created
        // with nothing drawn.
        val bookInfo = fragment.mBook?.bookItem?:return
        val layoutInflater = LayoutInflater.from(fragment.context)
        binding = LayoutShortBookIntroduceAdBinding.inflate(layoutInflater,pageView,false)
        binding?.apply {
            // Uses the same name choice as onLoadPageAdItem (the view model's non-empty name for
            // this id, else the book item's name), so the text matches the height that was
            // reserved.
            val bookName = fragment.parentViewmodel?.findBookName(bookInfo.mBookID.toString())
                ?.takeIf { it?.isNotEmpty() == true } ?:fragment.mBook?.bookItem?.mName.orEmpty()

            subtitleView.text = bookName
            // The root takes exactly the height reserved in onLoadPageAdItem's adRect.
            root.layoutParams.height = jniAdItem.adRect.height().toInt()

            val bookTags = fragment.parentViewmodel?.findBookTags(bookInfo.mBookID.toString()) ?: emptyList()

            // The tag width is the page width minus 40dp, minus the author text with its two
            // trailing spaces. Example: a 1080px page with dpToPx(40)=120 leaves 960px, and an
            // author measuring 200px leaves 760px for tags.
            val maxWidth = (pageView?.width ?:0) - dpToPx(40)
            var authorWidth = authorTag.paint.measureText(bookInfo.mAuthor+"  ")
            authorTag.text = bookInfo.mAuthor+"  "+displayItemsWithinWidth(authorTag,bookTags," | ",maxWidth.toInt()-authorWidth.toInt())
            // Clearing earlier observers first keeps a single theme observer, because this method
            // can run many times for the same owner.
            fragment.viewModel?.browserSettingTheme?.removeObservers(this@PageHeaderAd)
            fragment.viewModel?.browserSettingTheme?.observe(this@PageHeaderAd){
                applyNightMode(it.isNightMode)
            }
            // The binding was inflated without attaching, so it joins the page view only here.
            pageView?.addView(root)
        }
    }

    override fun onHide(adItem: JNIAdItem?) {
    }


    // Reserves the page-head slot on the first page, sized to fit the measured book name.
    override fun onLoadPageAdItem(
        chapterIndex: Int,
        catalogIndex: Int,
        pageIndex: Int,
        pageCount: Int,
        pageRect: RectF,
        layoutRect: RectF,
        pos: Int,
        insertedAd: Boolean
    ): JNIAdItem? {

        // Returns null unless the slot is the page-head type on page 0 of catalog entry 0.
        if (JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_HEAD.value != pos||catalogIndex!=0||pageIndex!=0) return null

        val bookItem = fragment.mBook?.bookItem?:return null
        // This view is only measured and is never attached or shown.
        val bookNameTextView = TextView(fragment.context).apply {

            text = fragment.parentViewmodel?.findBookName(bookItem.mBookID.toString())
                ?.takeIf { it?.isNotEmpty() == true } ?:fragment.mBook?.bookItem?.mName.orEmpty()

            textSize = 21f

            setTypeface(typeface, Typeface.BOLD)
            paint.isFakeBoldText = true
            setLineSpacing(dpToPx(3).toFloat(), 1f)
        }
        // Measured at exactly the page width minus 40dp with unbounded height, so measuredHeight
        // covers every wrapped line of the name.
        bookNameTextView.measure(
            View.MeasureSpec.makeMeasureSpec(
                pageRect.width().toInt() - dpToPx(40).toInt(), View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val adHeight = bookNameTextView.measuredHeight
        val jniAdItem = JNIAdItem()
        jniAdItem.adType = pos
        jniAdItem.adId = ADConst.JNI_AD_ITEM_ID_SHORT_BOOK_INTRODUCE
        jniAdItem.adForbidSelfPage = false
        // Only the bottom edge carries a value: name height + 40dp + 16dp. Example: a 130px name
        // with dpToPx(40)=120 and dpToPx(16)=48 reserves 298px.
        jniAdItem.adRect = RectF(
            0f, 0f, 0f, (adHeight + dpToPx(40) + dpToPx(16)).toFloat()
        )
        return jniAdItem
    }

    override fun onLoadPagePatchAdItem(
        chapterIndex: Int,
        catalogIndex: Int,
        pageIndex: Int,
        pageCount: Int,
        isChapterLastPage: Boolean,
        isNextFlip: Boolean
    ): Array<JNIAdItem>? {
        // No patch items are supplied for any page.
        return null
    }

    override fun onManageDetailPage() {
    }

    override fun onShow(adItem: JNIAdItem?) {
        // Resuming activates the theme observer, so the current night-mode colors are applied.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }


}
