/*
 * Binds the book detail header item of a list: it fills text views with the book's name, score,
 * word count, popularity, author, tags and chapter status, and shows a latest-content row when
 * contents exist. The cover is loaded as a bitmap with Glide. Once it arrives, the avatar shows it
 * and createBlurHeaderBg builds a blurred, tinted, faded copy on an IO coroutine in the fragment's
 * lifecycleScope, then sets that copy as the footer background on the main thread. Tag taps and
 * header taps leave through the click and onContentClick callbacks.
 */
package com.torbedor.readnovel.reader.ui.detail.viewBinder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.language.getMultiString
import com.torbedor.base.util.LocaleTimeUtils
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.ui.detail.DetailBookInfo
import com.torbedor.readnovel.reader.ui.databinding.BookDetailInfoItemBinding
import com.torbedor.readnovel.reader.ui.detail.BookDetailNewFragment
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.utils.Util

import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.AppContext

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.text.DecimalFormat
import java.util.Calendar
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * fragment supplies the coroutine scope for blur work, click receives the exposed view, the item
 * and the tapped tag, and statusBarHeight pushes the footer content below the status bar.
 */
class BookDetailInfoViewBinder(
    val fragment: BookDetailNewFragment,
    val click: (clickView: View, DetailBookInfo, String) -> Unit,
    val onContentClick: () -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
    private val statusBarHeight: Int,

    ) : ExposableItemViewBinder<DetailBookInfo, BookDetailInfoViewBinder.ViewHolder>() {
    private fun bindData(holder: ViewHolder, data: DetailBookInfo) {
        UITrack.setUiTrackable(holder, data)
        val binding = holder.binding
        val context = binding.root.context
        data.book?.let { book ->
            binding.labelView.setLabelProvider(book)
        }
        // The top padding is the status bar height plus 62dp, so the content clears the status
        // bar. It is recomputed on every bind, so rebinding gives the same padding.
        binding.footerLayout.setPadding(0, statusBarHeight + dpToPx(62), 0, dpToPx(16))
        data.book?.let { book ->
            Glide.with(context).asBitmap().load(book.cover)
                .into(object : CustomTarget<Bitmap>() {
                    // When Glide clears this target, the footer falls back to the theme header
                    // drawable and the avatar to the default cover. This keeps a reused holder
                    // from showing the previous book's images.
                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadCleared(placeholder: Drawable?) {
                        binding.footerLayout.setBackground(
                            AppContext.getContext().getDrawable(ThemeResourceIds.headerBackground)
                        )
                        binding.avatarImage.setImageResource(DrawableIds.defaultCover)
                    }

                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?,
                    ) {
                        // A recycled bitmap cannot be drawn or compressed, so the default cover is
                        // shown and no blur is started.
                        if (resource.isRecycled) {
                            binding.avatarImage.setImageResource(DrawableIds.defaultCover)
                        } else {
                            // The blur is built asynchronously, while the avatar gets the bitmap
                            // right away.
                            createBlurHeaderBg(binding, AppContext.getContext(), resource)
                            binding.avatarImage.setImageBitmap(resource)
                        }
                    }
                })
            binding.sixthText.text = book.name
            binding.tenthText.text = book.score.toString()
            // Counts of 1000 or more are shown in thousands by integer division, with fourthText
            // visible. For example, 12345 words gives "12", and 999 gives "999" with fourthText
            // gone.
            if (book.words >= 1000) {
                binding.thirdText.text = (book.words / 1000).toString()
                binding.fourthText.visibility = View.VISIBLE
            } else {
                binding.thirdText.text = book.words.toString()
                binding.fourthText.visibility = View.GONE
            }
            // Counts of one million or more are shown as millions with two decimals. For example,
            // 2345678 gives 2.345678f, which is formatted as "2.35".
            if (book.popular_count >= 1000000) {
                val millions = book.popular_count / 1000000f
                val df = DecimalFormat("0.00")
                binding.seventhText.text = df.format(millions)
                binding.eighthText.visibility = View.VISIBLE
            } else {
                binding.seventhText.text = book.popular_count.toString()
                binding.eighthText.visibility = View.GONE
            }
            binding.descriptionText.text = book.desc
            // titleText is made visible only when an author is present. Otherwise its visibility
            // is left as it was.
            book.author?.let { author ->
                binding.titleText.text = author.name
                binding.titleText.visibility = View.VISIBLE
            }
            // The tag strip is hidden when there are no tags. Otherwise each tag tap forwards
            // holder.exposeView, this item and the tag text to click.
            if (book.tags.isEmpty()) {
                binding.thirdLayout.visibility = View.GONE
            } else {
                binding.thirdLayout.visibility = View.VISIBLE
                binding.scrollLayout.createTagView(book.tags) { tag ->
                    click.invoke(holder.exposeView, data, tag)
                }
            }
            // The text joins the formatted chapter count and the completed or ongoing label with
            // "・".
            binding.eleventhText.text =
                context.getString(StringIds.chapterCount, data.book?.chapterCount) + "・" + context.getString(
                    if (data.book?.isComplete() == true) StringIds.completed else StringIds.ongoing
                )
        }
        // The header row appears only when contents is non-null. A finished book shows the
        // completed label instead of a date. Otherwise contents.time is multiplied by 1000, so it
        // is read as seconds and turned into milliseconds.
        data.contents?.let { contents ->
            binding.headerLayout.visibility = View.VISIBLE
            binding.secondText.text =
                if (data.book?.isComplete() == true) context.getString(StringIds.completed) else convertToLocalTimeZone(
                    contents.time * 1000L
                )
            binding.firstText.text = contents.content
            binding.headerLayout.withDebounceClick {
                onContentClick.invoke()
            }
        }
    }

    /**
     * Returns the localized "today" string when the timestamp falls on the current year, month and
     * day. Otherwise it returns a "d MMM" date, such as "5 Mar".
     */
    private fun convertToLocalTimeZone(timestamp: Long): String {
        val calendarDate = Calendar.getInstance()
        calendarDate.timeInMillis = timestamp
        calendarDate.timeZone = TimeZone.getDefault()
        val nowDate = Calendar.getInstance()
        nowDate.timeInMillis = System.currentTimeMillis()
        if (calendarDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR)
            && calendarDate.get(Calendar.MONTH) == nowDate.get(Calendar.MONTH)
            && calendarDate.get(Calendar.DAY_OF_MONTH) == nowDate.get(Calendar.DAY_OF_MONTH)
        ) {
            return AppContext.getContext().getMultiString(StringIds.today)
        }
        return LocaleTimeUtils.getCustomPatternDateFormat("d MMM").format(calendarDate.time)
    }

    /**
     * Produces a footer background from the cover: downsample, blur, tint, then overlay a
     * top-to-bottom fade. Any failure along the way ends in the theme header drawable.
     */
    fun createBlurHeaderBg(
        viewBinding: BookDetailInfoItemBinding,
        context: Context,
        originalBitmap: Bitmap,
    ) {
        // Because it runs in the fragment's lifecycleScope, the work is cancelled along with that
        // scope.
        fragment.lifecycleScope.launch {
            var blurBitmap: Bitmap? = null
            // Downsample and blur the cover, tint it, then fade it out towards the bottom
            withContext(Dispatchers.IO) {
                val baos = ByteArrayOutputStream()
                // The bitmap is round-tripped through PNG bytes so that decoding can downsample
                // it. PNG ignores the quality argument.
                originalBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos)
                // inSampleSize 16 shrinks each side by 16, so a 480x640 cover decodes to 30x40.
                // The later steps then work on few pixels.
                val options = BitmapFactory.Options().apply { inSampleSize = 16 }
                val isBm = ByteArrayInputStream(baos.toByteArray())
                // If decoding fails, blurBitmap stays null and the main-thread step applies the
                // fallback drawable.
                val backgroundBitmap = BitmapFactory.decodeStream(isBm, null, options) ?: return@withContext
                var bitmap: Bitmap? = null
                try {
                    // Exceptions from the blur are printed and swallowed. bitmap then stays null,
                    // which leads to the same fallback.
                    bitmap = Util.blur(backgroundBitmap, 64, 20, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                bitmap?.let {
                    val resultBitmap = Bitmap.createBitmap(it.width,it.height,Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(resultBitmap)
                    canvas.drawBitmap(it, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG))
                    // The headerMask color is painted over the whole blurred image as a tint.
                    canvas.drawColor(context.getColor(ColorIds.headerMask))
                    val dr = GradientDrawable()
                    // The three stops run from transparent at the top to solid at the bottom. They
                    // are dark grey with a partly opaque middle for the matching build flavor, and
                    // white otherwise.
                    dr.colors =
                        if (BuildConfigProvider.flavor == "novelmates")
                            intArrayOf(0x00FFFFFF, 0xD62A2A2A.toInt(), 0xFF2A2A2A.toInt())
                        else intArrayOf(0x00FFFFFF, 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt())
                    dr.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    dr.shape = GradientDrawable.RECTANGLE
                    dr.setSize(it.width,it.height)
                    // The gradient is drawn into its own bitmap, then composited over the tinted
                    // blur. The header thus fades into a solid color at its bottom edge.
                    val fadeBitmap =
                        Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
                    val fadeCanvas = Canvas(fadeBitmap)
                    dr.setBounds(0, 0, it.width, it.height)
                    dr.draw(fadeCanvas)
                    canvas.drawBitmap(fadeBitmap, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG))
                    blurBitmap = resultBitmap
                }
            }
            // View changes must happen on the main thread, so the result is applied here after the
            // IO work finishes.
            withContext(Dispatchers.Main) {
                if (blurBitmap == null) {
                    viewBinding.footerLayout.background =
                        AppContext.getContext().getDrawable(ThemeResourceIds.headerBackground)
                } else {
                    viewBinding.footerLayout.background = BitmapDrawable(context.resources, blurBitmap)
                }
            }
        }
    }

    /**
     * Every bind goes through bindData, which sets all fields and starts a new cover load.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: DetailBookInfo) {
        bindData(holder, item)
    }

    /**
     * The layout is inflated with attachToParent false, because the list attaches the holder's
     * view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            BookDetailInfoItemBinding.inflate(
                inflater, parent, false,
            )
        )
    }

    /**
     * The holder keeps the generated binding so that bindData reaches the views without lookups.
     */
    class ViewHolder(val binding: BookDetailInfoItemBinding) :
        ExposableViewHolder(binding.root)
}
