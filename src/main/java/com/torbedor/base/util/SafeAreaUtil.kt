package com.torbedor.base.util

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object SafeAreaUtil {

    /**
     * Keeps the view's content above the navigation bar: its bottom padding grows by the bar's
     * height whenever insets arrive.
     */
    @JvmStatic
    fun applyNavigationBarInsets(view: View?) {
        view ?: return
        val basePadding = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, basePadding + bar.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
