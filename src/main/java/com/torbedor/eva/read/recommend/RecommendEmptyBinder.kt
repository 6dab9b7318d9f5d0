/*
 * Renders the empty state of a multitype recommendation list as a single full-size text view. All
 * setup happens when the holder is created, so binding has nothing to update.
 */
package com.torbedor.eva.read.recommend

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.eva.read.recommend.model.RecommendEmptyData
import app.resources.StringIds

class RecommendEmptyBinder : ItemViewBinder<RecommendEmptyData, RecommendEmptyBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = TextView(inflater.context)
        // MATCH_PARENT on both axes with CENTER gravity puts the hint in the middle of the list
        // area.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.gravity = Gravity.CENTER
        view.text = inflater.context.getString(StringIds.recommendEmptyHint)
        view.textSize = 16f
        view.setTextColor(Color.BLACK)
        return ViewHolder(view)
    }

    /**
     * Left empty because RecommendEmptyData has no fields and the text is fixed at creation.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: RecommendEmptyData) {
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
