/*
 * Shows one large feed book inside a single child view, which is inflated from ViewFeedBookBinding
 * and added when the view is built. bindData fills the cover, title, description, author,
 * formatted score and a rebuilt tag row from one ChannelBook. setSingleDesc swaps the description
 * for one line of text. Because bindData writes descText, setSingleDesc has to be called after
 * bindData for its text to stay.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.torbedor.readnovel.book.store.impl.databinding.ViewFeedBookBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 信息流大图书籍：封面、书名、简介（或单行推荐语）、作者与评分、标签
 */
class NewFeedBookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : AbsBaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated with attachToRoot false so that init adds the root itself, as this view's only
     * child. The binding is public so callers can reach the child views.
     */
    val viewBinding = ViewFeedBookBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(viewBinding.root)
    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        viewBinding.coverView.bindData(data, showNewViewCount)
        viewBinding.titleText.text = data.name
        viewBinding.descText.text = data.descFormat
        viewBinding.authorText.text = data.author
        viewBinding.priceText.text = formatScore(data.score)
        // Old tags are cleared first because the same view can be bound again, and new tags would
        // otherwise be added after the previous book's tags.
        viewBinding.tagLayout.removeAllViews()
        // One normal tag view per entry that buildTagList returns, in that order. Only each
        // entry's content is used.
        buildTagList(data).forEach { viewBinding.tagLayout.addView(createNormalTag(it.content)) }
    }

    /** 用一行推荐语替换简介 */
    fun setSingleDesc(desc: String) {
        // maxLines is set here only; bindData writes the text but leaves maxLines as it is.
        viewBinding.descText.maxLines = 1
        viewBinding.descText.text = desc
    }

    fun setOnBookClickListener(listener: () -> Unit) {
        // The debounced click goes on this whole view, so a tap anywhere on the book runs the
        // listener.
        withDebounceClick { listener() }
    }
}
