/*
 * Shows a recommended book inside the reader: its name, author, up to three tags, description, a
 * preview text loaded from a URL, and a button that opens the book and sends a tracking event.
 * When the host is a BookBrowserActivity, init fetches BookBrowserViewModel, reads the current
 * book id and observes the browser theme. Each theme value runs updateNightMode and then
 * applyTheme, which restyles the fixed views. bindData fills the content. Tag views take their
 * colours from isNightMode when they are built, so applyTheme does not restyle tags that already
 * exist.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.read.recommend.textloader.TextLoader
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.ReadWidgetRecommendBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject
import app.resids.MiscResIds
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.AppContext

/**
 * 阅读推荐布局
 */
class ReaderRecommendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflating with this as the parent attaches the layout's views directly as children of this
     * ConstraintLayout.
     */
    private val viewBinding: ReadWidgetRecommendBinding =
        ReadWidgetRecommendBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Stays null when the context is not a BookBrowserActivity; then bookId stays -1, applyTheme
     * never runs and isNightMode stays false.
     */
    private var viewModel: BookBrowserViewModel? = null

    /**
     * Id of the book currently being read, not the recommended one; getTrackParams sends it as
     * chapter_status.
     */
    var bookId = -1

    /**
     * 当前主题是否为夜间模式
     */
    private var isNightMode: Boolean = false

    init {
        (context as? BookBrowserActivity)?.apply {
            val factory = ViewModelProvider.AndroidViewModelFactory(application)
            // The provider is scoped to the activity, so the view gets the same view-model
            // instance that other users with this activity as owner get.
            viewModel = ViewModelProvider(this, factory)[BookBrowserViewModel::class.java]
            bookId = viewModel?.browserBook?.bookItem?.mBookID ?: -1

            // Applies the current theme right away; the observer then re-applies it for later
            // changes while the activity's lifecycle allows.
            updateNightMode(viewModel?.browserSettingTheme?.value)

            viewModel?.browserSettingTheme?.observe(this) {
                updateNightMode(it)
            }
        }
    }

    private fun updateNightMode(themeBean: ThemeBean?) {
        // A null theme counts as day mode.
        isNightMode = themeBean?.isNightMode ?: false
        applyTheme(themeBean)
    }

    private fun applyTheme(themeBean: ThemeBean?) {
        // With no theme, the background falls back to transparent.
        viewBinding.secondaryLayout.setBackgroundColor(themeBean?.bgColor ?: Color.TRANSPARENT)

        if (isNightMode) {
            viewBinding.senaryText.setTextColor(context.getColor(ColorIds.textPrimaryNight))
            viewBinding.primaryImage.setImageResource(ThemeResourceIds.recommendIconNight)
            viewBinding.secondaryText.setTextColor(context.getColor(ColorIds.textSecondaryNight))
            viewBinding.primaryText.setTextColor(context.getColor(ColorIds.textSecondaryNight))
            viewBinding.quinaryText.setTextColor(context.getColor(ColorIds.textPrimaryNight))
            viewBinding.tvWidgetReadRecommendContent.setTextColor(context.getColor(ColorIds.textPrimaryNight))
            viewBinding.secondaryImage.setImageResource(ColorIds.borderNight)
            viewBinding.tvWidgetReadRecommendMore.setTextColor(Color.WHITE)
            viewBinding.tvWidgetReadRecommendMore.setBackgroundResource(ThemeResourceIds.moreButtonBgNight)
            viewBinding.primaryLayout.setBackgroundResource(ThemeResourceIds.recommendPanelBgNight)
        } else {
            viewBinding.senaryText.setTextColor(context.getColor(ColorIds.textPrimaryDay))
            viewBinding.primaryImage.setImageResource(ThemeResourceIds.recommendIconDay)
            viewBinding.secondaryText.setTextColor(context.getColor(ColorIds.textSecondaryDay))
            viewBinding.primaryText.setTextColor(context.getColor(ColorIds.textSecondaryDay))
            viewBinding.quinaryText.setTextColor(context.getColor(ColorIds.textPrimaryDay))
            viewBinding.tvWidgetReadRecommendContent.setTextColor(context.getColor(ColorIds.textContentDay))
            viewBinding.secondaryImage.setImageResource(ColorIds.borderDay)
            viewBinding.tvWidgetReadRecommendMore.setTextColor(context.getColor(MiscResIds.resId))
            viewBinding.tvWidgetReadRecommendMore.setBackgroundResource(ThemeResourceIds.moreButtonBgDay)
            viewBinding.primaryLayout.setBackgroundColor(context.getColor(ColorIds.backgroundDay))
            viewBinding.primaryLayout.setBackgroundResource(ThemeResourceIds.recommendPanelBgDay)
        }

    }

    /**
     * A null recommendData leaves every view as it was; lifecycle is only handed to TextLoader for
     * the preview request.
     */
    fun bindData(recommendData: RecommendBean? = null, lifecycle: LifecycleOwner? = null) {
        recommendData?.apply {
            viewBinding.senaryText.text = displayBookName
            viewBinding.secondaryText.text = bookAuthor

            viewBinding.flowLayout.apply {
                maxRows = 1

                // Clears tags from an earlier bind so repeated calls do not pile them up; a null
                // tag list leaves the row empty, and take(3) caps it at three.
                removeAllViews()
                setSpacing(dpToPx(8), dpToPx(8))
                recommendData.tags?.take(3)?.forEach {
                    addView(
                        createTagView(it)
                    )
                }
            }

            viewBinding.primaryText.text = bookDescription
            // The click handler captures this call's recommendData, so it opens and reports the
            // book from the latest bind.
            viewBinding.tvWidgetReadRecommendMore.withDebounceClick {
                // If no reader instance is available, nothing opens, but the tracking event below
                // still fires.
                IReader.insOrNull()?.gotoBookBrowserWithAnim(
                    recommendData.bookId,
                    "splicing",
                    null
                )

                doTrackEvent(
                    ViewTrack(viewBinding.root) { _, _, _ -> false },
                    "click_read_content",
                    getTrackParams(recommendData)
                )
            }
            // Loads the preview text into the content view, with the loading and failure strings
            // supplied here; a null URL is passed on as an empty string.
            TextLoader.with(AppContext.getContext())
                .placeString(context.getString(StringIds.app_text_daily_intro_loading))
                .failString(context.getString(StringIds.app_text_daily_intro_final_page))
                .url(chapterPreReadUrl ?: "")
                .withLifecycle(lifecycle)
                .into(viewBinding.tvWidgetReadRecommendContent)

        }
    }

    /**
     * 推荐书籍的埋点参数
     */
    fun getTrackParams(recommendData: RecommendBean?): JSONObject {
        // The object is new, so every putIfAbsent writes its key; a missing recommended book id is
        // sent as an empty string, and chapter_status is -1 when no view-model was found.
        return JSONObject().apply {
            putIfAbsent("page_type", "read")
            putIfAbsent("page", "阅读器")
            putIfAbsent("position", "splicing_recommend_book")
            putIfAbsent("chapter_status", bookId.toString())
            putIfAbsent("recommend_book_id", recommendData?.bookId ?: "")
        }
    }

    /**
     * 构建标签UI
     */
    private fun createTagView(bookTag: String): View {
        return TextView(context).apply {
            text = bookTag
            gravity = Gravity.CENTER
            includeFontPadding = true
            textSize = 12f
            // Colours follow isNightMode at the moment the tag is built.
            setTextColor(if (isNightMode) context.getColor(ColorIds.textSecondaryNight) else context.getColor(ColorIds.textSecondaryDay))
            setBackgroundResource(if (isNightMode) ThemeResourceIds.tagBgNight else ThemeResourceIds.tagBgDay)
            setPadding(dpToPx(8), dpToPx(2), dpToPx(8), dpToPx(2))
        }
    }
}
