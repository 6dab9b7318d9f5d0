package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.base.ExposedSource
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.databinding.WalletRechargeFragmentItemPayMethodListBinding
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import com.torbedor.readnovel.wallet.impl.viewmodel.BasePayViewModel

/** The cashier's row of pay methods. */
class PayMethodListViewBinder(
    private val viewModel: BasePayViewModel,
    private val onMethodItemClick: (View?, PayMethod) -> Unit,
    private val viewExposedListener: (View, ExposedSource) -> Unit,
) : ItemViewBinder<PayMethodListUI, PayMethodListViewBinder.ViewHolder>() {

    class ViewHolder(val viewBinding: WalletRechargeFragmentItemPayMethodListBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(WalletRechargeFragmentItemPayMethodListBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: PayMethodListUI) =
        holder.viewBinding.payMethodListView.bindData(item, viewModel, onMethodItemClick, viewExposedListener)
}
