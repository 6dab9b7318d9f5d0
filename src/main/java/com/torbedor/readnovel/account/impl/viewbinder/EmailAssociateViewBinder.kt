/*
 * Binds each suggested address string to a row. The row shows the address, and a debounced click
 * passes that same string to the onClicked given at construction.
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.account.impl.databinding.AccountItemEmailAssociateBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/** One suggested email address; tapping it hands the address on. */
class EmailAssociateViewBinder(private val onClicked: (String) -> Unit) :
    ItemViewBinder<String, EmailAssociateViewBinder.ViewHolder>() {

    class ViewHolder(val binding: AccountItemEmailAssociateBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(AccountItemEmailAssociateBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.binding.emailText.text = item
        /**
         * The listener is set again on every bind, so a recycled row reports the address it shows
         * now, not the one it first held.
         */
        holder.binding.root.withDebounceClick { onClicked(item) }
    }
}
