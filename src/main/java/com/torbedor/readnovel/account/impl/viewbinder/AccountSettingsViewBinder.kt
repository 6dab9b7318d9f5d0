/*
 * Binds an account-platform entry into a settings row for a multitype RecyclerView adapter. The
 * background is chosen from the platform name. The title shows that name, and the subtitle shows
 * bound or unbound status, or nothing when logOff is set. Clicks are debounced and passed to the
 * optional listener along with the bound item.
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.account.impl.DrawableRes
import com.torbedor.readnovel.account.impl.databinding.AccountSettingsItemViewBinding
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds
import app.resources.StringIds

class AccountSettingsViewBinder(private val onItemClickListener: ((IAccount.BindPlatform) -> Unit)?) :
    ItemViewBinder<IAccount.BindPlatform, AccountSettingsViewBinder.ViewHolder>() {
    class ViewHolder(val viewBinding: AccountSettingsItemViewBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    private fun getStatusText(context: Context, isBind: Boolean): String {
        return if (isBind) {
            context.getString(StringIds.statusBound)
        } else {
            context.getString(StringIds.statusUnbound)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IAccount.BindPlatform) {
        val platformLowerCase = item.platform.lowercase()
        // Both sides are lowercased, so "FACEBOOK" and "facebook" match; any other name falls
        // through to the plain colour.
        if (platformLowerCase == "Facebook".lowercase()) {
            holder.viewBinding.root.setBackgroundResource(DrawableRes.fb_background_card)
        } else if (platformLowerCase == "Cancel Account".lowercase()) {
            holder.viewBinding.root.setBackgroundResource(DrawableRes.cancel_account_background)
        } else {
            // itemView is the binding root, and each branch sets a background, so a recycled row
            // never keeps the previous row's background.
            holder.itemView.setBackgroundColor(holder.itemView.context.getColor(ColorIds.itemBackground))
        }
        // The click handler is reset on every bind so it reports the item currently shown; with a
        // null listener the click does nothing.
        holder.viewBinding.root.withDebounceClick {
            onItemClickListener?.invoke(item)
        }
        holder.viewBinding.titleText.text = item.platform
        // A logOff row gets an empty subtitle whatever isBind holds.
        holder.viewBinding.subtitleText.text = if (item.logOff) {
            ""
        } else {
            getStatusText(holder.viewBinding.root.context, item.isBind)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): AccountSettingsViewBinder.ViewHolder {
        // The view is not attached here because RecyclerView adds it to the parent itself.
        return AccountSettingsViewBinder.ViewHolder(AccountSettingsItemViewBinding.inflate(inflater, parent, false))
    }
}
