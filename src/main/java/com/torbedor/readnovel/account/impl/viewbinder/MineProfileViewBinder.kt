/*
 * Shows the profile row at the top of a "mine" list, built from the global account and VIP
 * provider each time the row is bound. The Model carries no data. Binding sets the avatar and its
 * decoration, the nickname or login prompt, the id text and the VIP label. It also wires click
 * handlers. Clicking the row reports a tracking key through clickEventTrack and routes to the
 * profile or login page. Clicking the id or the copy icon copies the id. The label shine animation
 * is started only on an active-VIP bind, and it is stopped on other binds, on detach and on
 * recycle.
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.language.getMultiString
import com.torbedor.base.util.copy2ClipBoard
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.account.impl.AccountDrawables
import com.torbedor.readnovel.account.impl.config.AccountConfig
import com.torbedor.readnovel.account.impl.databinding.MineItemViewProfileBinding
import com.torbedor.readnovel.account.impl.view.VipLabelShineHelper
import com.torbedor.readnovel.common.account.AccountResourceIds
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.router.api.Router
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ToastUtils

class MineProfileViewBinder(
    val fragment: Fragment,
    val clickEventTrack: (View, String) -> Unit
) : ItemViewBinder<MineProfileViewBinder.Model, MineProfileViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        holder.binding.apply {
            // A missing provider (instOrNull returning null) counts as not VIP. This value only
            // drives the decoration; the VIP label further down queries the provider again.
            val isVip = IVipProvider.instOrNull()?.isVip == true
            if (isVip && AccountConfig.avatarDeco.isNullOrBlank().not()) {
                // The row is 90 dp with the decoration and 75 dp without it. Both branches set the
                // height and the visibility because holders are reused and would otherwise keep
                // the previous row's state.
                containerLayout.layoutParams.height = dpToPx(90)
                ivAvatarDeco.visibility = View.VISIBLE
                ivAvatarDeco.loadImage(AccountConfig.avatarDeco){
                    placeholder(ColorIds.imagePlaceholder)
                }
            }
            else{
                ivAvatarDeco.visibility = View.GONE
                containerLayout.layoutParams.height = dpToPx(75)
            }
            // account() is called again on each access rather than cached, so every field here
            // reads the account as it is at this moment.
            if (isLogin(account())) {
                badgeTwo.visibility = View.VISIBLE
                if(account().avatar.isNotBlank()){
                    avatar.loadImage(account().avatar){
                        placeholder(AccountResourceIds.defaultAvatar)
                    }
                }else{
                    avatar.setImageResource(AccountResourceIds.defaultAvatar)
                }
                subtitleText.text = account().nick
                extraText.visibility = View.GONE
                badgeFour.visibility = View.VISIBLE

            } else {
                // INVISIBLE keeps the badge's space in the layout, while the badges set to GONE
                // collapse.
                badgeTwo.visibility = View.INVISIBLE
                subtitleText.text = holder.itemView.context?.getText(StringIds.loginPrompt)
                avatar.setImageResource(AccountDrawables.avatarLoggedOut)
                extraText.visibility = View.VISIBLE
                badgeFour.visibility = View.GONE
            }
            // The id is read whether or not the user is logged in. An empty name hides the id text
            // entirely.
            val userId = account().name
            if (userId.isEmpty()) {
                name.visibility = View.GONE
            } else {
                name.visibility = View.VISIBLE
                name.text = userId
            }
            // There are three label states: active shows the active image and starts the shine,
            // expired shows the expired image, and neither hides the label. Both non-active
            // branches stop the shine so that an animation from an earlier bind does not keep
            // running.
            if (IVipProvider.instOrNull()?.isVip == true) {
                flMineVipLabel.visibility = View.VISIBLE
                badgeFive.setImageResource(AccountDrawables.vipLabelActive)
                VipLabelShineHelper.start(flMineVipLabel, ivMineVipLabelShine)
            } else {
                if (IVipProvider.instOrNull()?.isVipExpired == true) {
                    flMineVipLabel.visibility = View.VISIBLE
                    badgeFive.setImageResource(AccountDrawables.vipLabelExpired)
                    VipLabelShineHelper.stop(ivMineVipLabelShine)
                } else {
                    flMineVipLabel.visibility = View.GONE
                    VipLabelShineHelper.stop(ivMineVipLabelShine)
                }
            }
            // The listener is replaced on every bind. Login state is read again at click time, so
            // the route follows the current state rather than the bound one.
            root.withDebounceClick {
                // Navigation needs an Activity, so a click from any other kind of context is
                // ignored.
                val activity = it.context as? Activity ?: return@withDebounceClick

                val isLogin = isLogin(account())
                if (isLogin) {
                    clickEventTrack(holder.itemView, "mine_information")
                } else {
                    clickEventTrack(holder.itemView, "mine_login")
                }
                val routerUrl = if (isLogin) {
                    "/main/account/page_profile"
                } else {
                    "/main/account/page_login"
                }
                // Both pages receive position "mine", which matches the source tracked by
                // clickEventTrack.
                Router.getInstance().build(routerUrl)
                    .withString("position", "mine")
                    .navigation(activity)
            }
            // Copies whatever text the id view currently shows, that is, the last bound id.
            name.withDebounceClick {
                val getText = name.text
                copy2ClipBoard(getText)
                ToastUtils.showShort(AppContext.context.getMultiString(StringIds.copiedToast))
            }

            ivCopy.withDebounceClick {
                val getText = name.text
                copy2ClipBoard(getText)
                ToastUtils.showShort(AppContext.context.getMultiString(StringIds.copiedToast))
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val binding: MineItemViewProfileBinding = MineItemViewProfileBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops the shine once the row leaves the screen, so the animation does not run
        // off-screen.
        VipLabelShineHelper.stop(holder.binding.ivMineVipLabelShine)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Also stops the shine when the holder is recycled, before it is rebound for another
        // position.
        VipLabelShineHelper.stop(holder.binding.ivMineVipLabelShine)
    }

    /**
     * An empty marker type that lets the multitype adapter route items to this binder.
     */
    class Model

    class ViewHolder(val binding: MineItemViewProfileBinding) : RecyclerView.ViewHolder(binding.root)
}
