/*
 * Shows the available pay methods as a horizontal row and reports which one the user taps.
 * bindData hands the list, the selected pay type and a click callback to a private adapter, which
 * rebinds every row. Each row is a RenewalPayMethodItemView, marked selected when its payType
 * equals the selected one. The view never changes the selection itself: the callback only reports
 * the tapped payType, so the caller must call bindData again to move the highlight.
 */
package com.torbedor.readnovel.wallet.impl.renewal.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.databinding.RenewalPayMethodGroupViewBinding
import kotlin.jvm.JvmOverloads

class RenewalPayMethodGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewBinding = RenewalPayMethodGroupViewBinding.inflate(LayoutInflater.from(context), this)
    private val adapter = PayMethodAdapter()

    init {
        viewBinding.payMethodList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        viewBinding.payMethodList.adapter = adapter
        // The check runs once in init, so the decoration is added at most once per view.
        if (viewBinding.payMethodList.itemDecorationCount == 0) {
            viewBinding.payMethodList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val pos = parent.getChildAdapterPosition(view)
                    val count = parent.adapter?.itemCount ?: 0
                    // Each item gets an 8dp gap on its right, and the last item gets 16dp as
                    // trailing padding.
                    outRect.right = if (pos == count - 1) dp(16) else dp(8)
                }
            })
        }
    }

    fun bindData(methods: List<PayMethod>, selectedPayType: Int, onPayMethodClick: ((Int) -> Unit)? = null) {
        // An empty list hides the row, but the adapter is still cleared and notified.
        viewBinding.payMethodList.visibility = if (methods.isEmpty()) View.GONE else View.VISIBLE
        adapter.submit(methods, selectedPayType, onPayMethodClick)
    }

    /**
     * Converts dp to pixels with truncation; for example, 8dp at density 2.75 gives 22 pixels.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private class PayMethodAdapter : RecyclerView.Adapter<PayMethodViewHolder>() {
        private val methods = mutableListOf<PayMethod>()
        private var selectedPayType: Int = -1
        private var onPayMethodClick: ((Int) -> Unit)? = null

        // Items are copied into the adapter's own list, so later changes to the caller's list do
        // not alter the rows. notifyDataSetChanged rebinds every row, which is what refreshes the
        // selected flag.
        fun submit(newMethods: List<PayMethod>, selectedPayType: Int, onPayMethodClick: ((Int) -> Unit)?) {
            methods.clear()
            methods.addAll(newMethods)
            this.selectedPayType = selectedPayType
            this.onPayMethodClick = onPayMethodClick
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = methods.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayMethodViewHolder {
            val itemView = RenewalPayMethodItemView(parent.context).apply {
                // Every item has a fixed size of 88 by 36 dp.
                layoutParams = RecyclerView.LayoutParams(parent.dp(88), parent.dp(36))
            }
            return PayMethodViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: PayMethodViewHolder, position: Int) {
            val method = methods[position]
            // The callback captures this row's method, so it reports the method's payType rather
            // than its position.
            holder.payMethodItemView.bindData(method, method.payType == selectedPayType) {
                onPayMethodClick?.invoke(method.payType)
            }
        }

        private fun ViewGroup.dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
    }

    private class PayMethodViewHolder(
        itemView: RenewalPayMethodItemView,
    ) : RecyclerView.ViewHolder(itemView) {
        val payMethodItemView: RenewalPayMethodItemView = itemView
    }
}
