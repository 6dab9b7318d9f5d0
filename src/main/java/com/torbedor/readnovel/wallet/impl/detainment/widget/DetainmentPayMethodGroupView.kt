/*
 * bindData is the only entry point. It clears shownItems, then either fills the fixed itemOne to
 * itemThree views and hides the list, or hides those items and gives the horizontal list a new
 * adapter. Both paths share one click lambda. It stores the chosen type in selectedPayType, calls
 * setCurrPayType on every item in shownItems, and then reports the type to onPayMethodClick. List
 * rows bound after a click read selectedPayType, so rows that scroll in show the latest choice.
 */
package com.torbedor.readnovel.wallet.impl.detainment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.databinding.DetainmentPayMethodGroupViewBinding

/**
 * The pay methods of a retention dialog: up to three share the row's width in fixed items; more
 * scroll in a list, three and a quarter in view. Tapping one selects it and reports its pay type.
 */
class DetainmentPayMethodGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewBinding = DetainmentPayMethodGroupViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Item views bound during the latest bindData call. A click updates all of them. In the list
     * case it grows as holders are bound and can include recycled views that now show other
     * positions.
     */
    private val shownItems = mutableListOf<DetainmentPayMethodItemView>()

    fun bindData(
        width: Int,
        currPayType: Int,
        special: Boolean,
        methods: List<PayMethod>,
        onPayMethodClick: (Int) -> Unit,
    ) {
        shownItems.clear()
        // Captured and written by the click lambda, so it lives on after this call returns. List
        // positions bound after a click use it in place of currPayType.
        var selectedPayType = currPayType
        val onClick: (Int) -> Unit = { payType ->
            selectedPayType = payType
            shownItems.forEach { it.setCurrPayType(payType, special) }
            onPayMethodClick(payType)
        }
        val items = listOf(viewBinding.itemOne, viewBinding.itemTwo, viewBinding.itemThree)
        // For example, two methods leave itemOne and itemTwo visible and itemThree hidden, while
        // four methods take the list path.
        if (methods.size <= items.size) {
            viewBinding.list.isVisible = false
            items.forEachIndexed { i, item ->
                val method = methods.getOrNull(i)
                item.isVisible = method != null
                if (method != null) {
                    // The first argument here is methods.size, while list rows get 1000 instead.
                    item.bindData(methods.size, width, currPayType, special, method, onClick)
                    shownItems.add(item)
                }
            }
        } else {
            items.forEach { it.isVisible = false }
            viewBinding.list.isVisible = true
            // A new layout manager and adapter are set on every call with more than three methods.
            // The adapter reads methods and width from this call.
            viewBinding.list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            viewBinding.list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(DetainmentPayMethodItemView(parent.context)) {}

                override fun getItemCount() = methods.size

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val item = holder.itemView as DetainmentPayMethodItemView
                    item.bindData(1000, width, selectedPayType, special, methods[position], onClick)
                    // A recycled holder comes back with the same view, so this check keeps each
                    // view in shownItems only once.
                    if (item !in shownItems) shownItems.add(item)
                }
            }
        }
    }
}
