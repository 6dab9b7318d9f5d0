/*
 * Binds the single grid item of the account page in a multitype list. Each bind lays out the
 * language and settings tiles, sets the second label from VIP status, sizes the first tile, wires
 * debounced click handlers and shows the two indicators from the model's view state. The layout
 * step runs again whenever the user-state source emits, scoped to the fragment's lifecycle, and
 * always targets the most recently bound holder. The observer is registered once per binder, and
 * only after a bind finds the user-state source available.
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.resources.StringIds
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.app.device.api.device
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.account.impl.databinding.MineItemGridBinding
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider

class MineGridBinder(
    val fragment: Fragment,
    val toVipAvatarPage: () -> Unit,
    val clickEventTrack: (View, String) -> Unit
) : ItemViewBinder<MineGridBinder.Model, MineGridBinder.ViewHolder>() {
    /**
     * hasUnreadMessage drives dividerEight and showNotification drives dividerNine; both are read
     * only when a holder is bound.
     */
    data class GridViewState(
        val hasUnreadMessage: Boolean = false,
        var showNotification: Boolean = false
    )

    class Model(val viewState: GridViewState = GridViewState())

    class ViewHolder(val binding: MineItemGridBinding) : RecyclerView.ViewHolder(binding.root)

    // The holder most recently bound; the single user-state observer lays out this one.
    private var boundHolder: ViewHolder? = null
    /**
     * Becomes true only when the user-state source and its userStates exist, so binds keep
     * retrying registration until then.
     */
    private var observingUserStates = false

    // Shows the language entry only in safe-audit mode with at least two languages, and re-anchors the settings entry.
    private fun showLanguageView(holder: ViewHolder) {
        val view7 = holder.binding.view7
        // The cast requires view7's parent to be a ConstraintLayout; the edited params are
        // assigned back in each branch so the view requests a new layout.
        val layoutParams = view7.layoutParams as ConstraintLayout.LayoutParams
        val languageList = IOpenSettings.instOrNull()?.getLanguageList() ?: emptyList()
        // With no settings service the list is empty, so the entry stays hidden; safe-audit mode
        // with a single language also takes the else branch.
        if (GlobalSwitch.isSafeAudit() && languageList.size >= 2) {
            // Visible case: settings moves into view1's column below view5. Hidden case: it sits
            // in view2's column below view4.
            layoutParams.leftToLeft = holder.binding.view1.id
            layoutParams.rightToRight = holder.binding.view1.id
            layoutParams.topToBottom = holder.binding.view5.id
            view7.layoutParams = layoutParams

            holder.binding.view6.visibility = View.VISIBLE
            holder.binding.iconSix.visibility = View.VISIBLE
            holder.binding.labelSix.visibility = View.VISIBLE
        } else {
            layoutParams.leftToLeft = holder.binding.view2.id
            layoutParams.rightToRight = holder.binding.view2.id
            layoutParams.topToBottom = holder.binding.view4.id
            view7.layoutParams = layoutParams

            holder.binding.view6.visibility = View.GONE
            holder.binding.iconSix.visibility = View.GONE
            holder.binding.labelSix.visibility = View.GONE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        // Updated before registration so the observer, which ignores the emitted value, always
        // re-lays out the current holder.
        boundHolder = holder
        if (!observingUserStates) {
            IUsrStatusApi.instOrNull()?.userStates?.let { states ->
                states.observe(fragment) {
                    boundHolder?.let { bound -> showLanguageView(bound) }
                }
                observingUserStates = true
            }
        }
        showLanguageView(holder)

        if (IVipProvider.instOrNull()?.isVip == true) {
            holder.binding.labelTwo.text = holder.itemView.context.getString(StringIds.labelVip)
        } else {
            holder.binding.labelTwo.text = holder.itemView.context.getString(StringIds.labelNonVip)
        }

        // Half of the screen width minus 60dp; for example, a 1080 px display where 60dp is 180 px
        // gives (1080 - 180) / 2 = 450 px.
        val width = ((device().displayWidth - 60.dpToPx()) / 2.0f).toInt()
        holder.binding.view1.layoutParams.width = width

        // These handlers capture this holder; those that need a FragmentActivity do nothing when
        // the view's context is not one.
        holder.binding.view1.withDebounceClick {
            val activity = it.context as? FragmentActivity ?: return@withDebounceClick
            clickEventTrack(holder.itemView, "mine_readhistory")
            IBookShelf.insOrNull()?.startReadHistory(activity)
        }

        holder.binding.view2.withDebounceClick {
            clickEventTrack(holder.itemView, "mine_help_feedback")
            IMine.insOrNull()?.startHelpPage()
        }

        holder.binding.view3.withDebounceClick {
            // Navigation for this tile is delegated to the caller-supplied callback, with no click
            // tracking here.
            toVipAvatarPage()
        }

        holder.binding.view4.withDebounceClick {
            IMine.insOrNull()?.startTermsPage()
        }

        holder.binding.view5.withDebounceClick {
            IMine.insOrNull()?.startPrivacyPage()
        }

        holder.binding.view6.withDebounceClick {
            val activity = it.context as? FragmentActivity ?: return@withDebounceClick
            clickEventTrack(holder.itemView, "change_lang")
            IMine.insOrNull()?.showChangeLanguageDialog(activity, "mine", "我的")
        }

        holder.binding.view7.withDebounceClick {
            val activity = it.context as? FragmentActivity ?: return@withDebounceClick
            clickEventTrack(holder.itemView, "mine_settings")
            IMine.insOrNull()?.startSettingPage(activity)
        }

        // GONE removes the divider from layout entirely instead of leaving blank space.
        holder.binding.dividerEight.visibility = if (item.viewState.hasUnreadMessage) View.VISIBLE else View.GONE
        holder.binding.dividerNine.visibility = if (item.viewState.showNotification) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToParent is false because the RecyclerView attaches the item view itself.
        val binding = MineItemGridBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }
}
