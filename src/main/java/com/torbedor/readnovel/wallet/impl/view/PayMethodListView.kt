package com.torbedor.readnovel.wallet.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.databinding.WidgetPayMethodListViewBinding
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import com.torbedor.readnovel.wallet.impl.viewmodel.BasePayViewModel

/** The cashier's pay methods in a row; the view model's current pay type is the selected one. */
class PayMethodListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomConstraintLayout(context, attrs, defStyleAttr) {

    private val viewBinding = WidgetPayMethodListViewBinding.inflate(LayoutInflater.from(context), this)

    fun bindData(
        payUI: PayMethodListUI,
        viewModel: BasePayViewModel,
        onMethodItemClick: (View?, PayMethod) -> Unit,
        viewExposedListener: (View, ExposedSource) -> Unit,
    ) {
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(PayMethodView(parent.context)) {}

            override fun getItemCount() = payUI.data.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = payUI.data[position]
                val view = holder.itemView as PayMethodView
                UITrack.setUiTrackable(view, item)
                view.bindData(item, viewModel.currPayType, payUI.isDark)
                view.withDebounceClick {
                    onMethodItemClick(it, item.data)
                    notifyDataSetChanged()
                }
                view.post { viewExposedListener(view, ExposedSource.AttachedToWindow) }
            }
        }
    }
}
