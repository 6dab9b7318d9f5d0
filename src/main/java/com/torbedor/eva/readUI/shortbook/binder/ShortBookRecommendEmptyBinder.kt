/*
 * Shows a fixed placeholder row for RecommendEmptyData: a centered TextView with the
 * empty-recommendation text in hint color, built once in onCreateViewHolder.
 */
package com.torbedor.eva.readUI.shortbook.binder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.eva.read.recommend.model.RecommendEmptyData
import app.resources.ColorIds
import app.resources.StringIds

class ShortBookRecommendEmptyBinder : ItemViewBinder<RecommendEmptyData, ShortBookRecommendEmptyBinder.ViewHolder>() {


    /**
     * Nothing in the item is read, so every bound row stays exactly as it was created.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: RecommendEmptyData) {
        // no-op
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = TextView(inflater.context)
        // Width fills the parent; the height 400 is in pixels, not dp.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400)
        view.gravity = Gravity.CENTER
        view.text = inflater.context.getString(StringIds.recommendEmpty)
        // A float size given without a unit is taken as sp.
        view.textSize = 16f
        view.setTextColor(inflater.context.getColor(ColorIds.hintText))
        return ViewHolder(view)
    }

    class ViewHolder(
        val view: View
    ) : RecyclerView.ViewHolder(view)
}
