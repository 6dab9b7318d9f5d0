/*
 * Shows a badge made of an icon and a text inside an inflated inner container. The background
 * setters style that inner container, not this FrameLayout, and the icon and text setters forward
 * to children looked up after inflation. setBadgeNumber writes a count with a leading plus sign
 * and hides the badge for zero or negative numbers.
 */
package com.torbedor.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import viewresources.Layouts
import viewresources.ViewIds

class BubbleBadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These stay null until initView assigns them, and every setter null-checks them, so calls
     * made before that do nothing.
     */
    private var bubbleContainer: FrameLayout? = null
    private var bubbleIcon: ImageView? = null
    private var bubbleText: TextView? = null

    init {
        initView()
    }

    private fun initView() {
        // attachToRoot true adds the inflated views under this FrameLayout.
        LayoutInflater.from(context).inflate(Layouts.bubbleBadge, this, true)

        bubbleContainer = findViewById(ViewIds.bubbleContainer)
        bubbleIcon = findViewById(ViewIds.bubbleIcon)
        bubbleText = findViewById(ViewIds.bubbleText)
    }

    /**
     * Backgrounds are sent to the inner container, so this FrameLayout gets none through these
     * setters.
     */
    override fun setBackground(background: Drawable?) {
        bubbleContainer?.background = background
    }

    override fun setBackgroundResource(@DrawableRes resId: Int) {
        bubbleContainer?.setBackgroundResource(resId)
    }

    fun setBadgeNumber(number: Int) {
        // Zero or negative numbers hide the badge and skip setting any text.
        if (number <= 0) {

            setBadgeVisible(false)
            return

        }
        // Counts are capped: 12 becomes "+12" and 12000 becomes "+9999".
        if (number > 9999) {
            setText("+9999")
        } else {
            setText("+$number")
        }

    }

    fun setBadgeVisible(visible: Boolean) {
        this.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        bubbleIcon?.setImageResource(iconRes)
    }

    fun setText(@StringRes textRes: Int) {
        bubbleText?.setText(textRes)
    }

    fun setText(text: String) {
        bubbleText?.text = text
    }

    fun setTextColor(@ColorInt color: Int) {
        bubbleText?.setTextColor(color)
    }

    fun setTextSize(size: Float) {
        // The textSize property takes the value in sp.
        bubbleText?.textSize = size
    }

    fun setIcon(drawable: Drawable) {
        bubbleIcon?.setImageDrawable(drawable)
    }
}
