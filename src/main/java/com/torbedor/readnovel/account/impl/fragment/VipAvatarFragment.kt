/*
 * Shows a pager of VIP avatar frame groups above a preview of the user's avatar and the chosen
 * frame, with a button that wears or takes off the selected frame. Page data comes from the
 * activity-scoped VipAvatarViewModel's dataRepo, and each page is a VipAvatarGridFragment. Each
 * grid page reports selection changes back here, and this fragment records them in the view model
 * and updates the preview. The view model keeps the selected and the worn id and URL, and the
 * button compares them to choose between wearing and cancelling. New lists are diffed on the IO
 * dispatcher and applied to the pager adapter on the main thread.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ViewUtils
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.track.ITrackPage
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.viewpager.AsyncListViewPagerFragment
import com.torbedor.base.page.viewpager.ViewPagerFragmentAdapter
import com.torbedor.base.util.Toaster
import com.torbedor.readnovel.account.api.model.VipAvatarListModel
import com.torbedor.readnovel.account.impl.DrawableRes
import com.torbedor.readnovel.account.impl.databinding.AccountFragmentVipAvatarBinding
import com.torbedor.readnovel.account.impl.viewmodel.VipAvatarViewModel
import com.torbedor.readnovel.common.account.AccountResourceIds
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VipAvatarFragment : AsyncListViewPagerFragment<VipAvatarListModel>(), ITrackPage {
    companion object {
        private const val TAG = "VipAvatarFragment"
        fun newInstance(): VipAvatarFragment {
            return VipAvatarFragment()
        }
    }

    /**
     * Scoped to the host activity, so the selected and worn state outlive this fragment's view.
     */
    private val viewModel: VipAvatarViewModel by activityViewModels()

    //<editor-fold desc="AsyncListViewPagerFragment">
    override val dataResultLiveData: LiveData<DataResult<List<VipAvatarListModel>>> by lazy {
        // Read lazily, so the view model is resolved only on first access rather than at
        // construction.
        viewModel.dataRepo.dataResultLiveData
    }

    override fun createViewPagerFragment(data: VipAvatarListModel): Fragment {
        // On select, the choice is stored and previewed, and the button reads "cancel" if that
        // frame is already worn, otherwise "wear". On unselect, the selection is cleared, the
        // preview goes back to the worn frame, and the badge and button are hidden.
        return VipAvatarGridFragment.newInstance(data) { avatarId, avatarUrl, selected ->
            // avatar selected or unselected in the grid
            if (selected) {
                viewModel.onAvatarSelected(avatarId, avatarUrl)
                loadAvatar(avatarUrl)
                viewBinding.firstBadgeImage.visibility = View.VISIBLE
                viewBinding.tvVipAvatar.visibility = View.VISIBLE
                if (avatarId == viewModel.idWore) {
                    viewBinding.tvVipAvatar.text = getString(StringIds.cancelWearAvatar)
                } else {
                    viewBinding.tvVipAvatar.text = getString(StringIds.wearAvatar)
                }
            } else {
                viewModel.unSelectedAvatar()
                loadAvatar(viewModel.urlWore)
                viewBinding.firstBadgeImage.visibility = View.GONE
                viewBinding.tvVipAvatar.visibility = View.GONE
            }
        }
    }

    override val dataLoader: Loadable
        get() = viewModel.dataRepo

    override fun lazyLoadUntilResume(): Boolean {
        return false
    }

    //</editor-fold>

    //<editor-fold desc="ViewBinding">
    private lateinit var viewBinding: AccountFragmentVipAvatarBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = AccountFragmentVipAvatarBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    private var firstOnResume = true

    /**
     * The first resume is skipped because the grid pages were just built. Later resumes, such as
     * after returning from the page opened by openVipPage, refresh the visible grid page.
     */
    override fun onResume() {
        super.onResume()
        if (!firstOnResume) {
            refreshState()
        }
        if (firstOnResume) {
            firstOnResume = false
        }
    }

    private fun refreshState() {
        val currentItemIndex = viewPager.currentItem
        // Guards against a negative current item before the adapter is asked for a page.
        if (currentItemIndex >= 0) {
            // If the adapter is not a ViewPagerFragmentAdapter, the safe cast yields null and no
            // refresh happens.
            val fragment = (viewPagerAdapter as? ViewPagerFragmentAdapter)?.getFragment(currentItemIndex)
            if (fragment is VipAvatarGridFragment) {
                fragment.refreshState()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sizes the spacer view to the status bar height so the content sits below it.
        viewBinding.statusBarView.layoutParams?.run {
            height = ViewUtils.getStatusBarHeight(context)
        }

        setViewPager(viewBinding.avatarPager)
        // A logged-in user with a non-blank avatar gets it loaded over a placeholder. A blank
        // avatar shows only the placeholder, and a logged-out user gets the default avatar.
        if (isLogin(account())) {
            if (account().avatar.isNotBlank()) {
                viewBinding.ivVipAvatar.loadImage(account().avatar) {
                    placeholder(AccountResourceIds.avatarPlaceholder)
                }
            } else {
                viewBinding.ivVipAvatar.setImageResource(AccountResourceIds.avatarPlaceholder)
            }
        } else {
            viewBinding.ivVipAvatar.setImageResource(DrawableRes.defaultAvatar)
        }
        // Swiping is turned off, so the user cannot drag between pages.
        viewBinding.avatarPager.isUserInputEnabled = false
        super.onViewCreated(view, savedInstanceState)

        viewModel.woreLiveData.observe(viewLifecycleOwner) {
            // The pair holds the worn id first and the worn URL second. If either is null or
            // blank, the decoration falls back to the placeholder.
            if (it.first.isNullOrBlank() || it.second.isNullOrBlank()) {
                viewBinding.ivVipAvatarDecoration.setImageResource(ColorIds.avatarDecorationPlaceholder)
            } else {
                loadAvatar(it.second)
            }
        }

        viewBinding.ivVipAvatarClose.withDebounceClick {
            finish()
        }

        viewBinding.tvVipAvatar.withDebounceClick {
            // Non-VIP users are sent to the VIP page with source "FROM_OTHER". For VIP users,
            // nothing happens until both a selected id and a selected URL exist.
            if (IVipProvider.instOrNull()?.isVip == true) {
                if (viewModel.idSelected.isNullOrBlank() || viewModel.urlSelected.isNullOrBlank()) {
                    // do nothing
                } else {
                    val selectedSameAsWore = viewModel.idSelected == viewModel.idWore
                    if (selectedSameAsWore) {
                        viewModel.cancelAvatar()
                        viewBinding.tvVipAvatar.text = getString(StringIds.wearAvatar)
                        Toaster.centerShow(StringIds.avatarCanceled)
                    } else {
                        viewModel.onAvatarWore(viewModel.idSelected, viewModel.urlSelected)
                        viewBinding.tvVipAvatar.text = getString(StringIds.cancelWearAvatar)
                        Toaster.centerShow(StringIds.avatarWorn)
                    }
                    // After either wearing or cancelling, the badge and button are hidden until
                    // the next selection.
                    viewBinding.firstBadgeImage.visibility = View.GONE
                    viewBinding.tvVipAvatar.visibility = View.GONE
                }
            } else {
                activity?.let { IVipProvider.instOrNull()?.openVipPage(it, "FROM_OTHER") }
            }
        }
    }

    private fun loadAvatar(url: String?) {
        // The placeholder is set first, so a null or blank URL clears any previously shown frame
        // instead of leaving it on screen.
        viewBinding.ivVipAvatarDecoration.setImageResource(ColorIds.avatarDecorationPlaceholder)
        if (!url.isNullOrBlank()) {
            viewBinding.ivVipAvatarDecoration.loadImage(url) {
                placeholder(ColorIds.avatarDecorationPlaceholder)
            }
        }
    }

    /**
     * Loading and empty state views are suppressed; an empty list is handled in notifyPageBindData
     * by showing the retry state.
     */
    override fun showStateViewLoading() {}

    override fun showStateViewEmpty() {}

    /**
     * The retry state hides the pager and shows the overlay and the info text instead.
     */
    override fun showStateViewRetry() {
        viewBinding.avatarPager.visibility = View.GONE
        viewBinding.overlayView.visibility = View.VISIBLE
        viewBinding.infoText.visibility = View.VISIBLE
    }

    override suspend fun notifyPageBindData(data: List<VipAvatarListModel>) {
        if (data.isEmpty()) {
            showStateViewRetry()
        } else {
            viewBinding.avatarPager.visibility = View.VISIBLE
            viewBinding.overlayView.visibility = View.GONE
            viewBinding.infoText.visibility = View.GONE

            // post update to page
            val diff = withContext(Dispatchers.IO) {
                DiffUtil.calculateDiff(DiffCallBack(list, data), true)
            }
            // The list is replaced and the updates are dispatched in the same main-thread block,
            // so the adapter sees the new list when it is notified.
            withContext(Dispatchers.Main) {
                list = data
                diff.dispatchUpdatesTo(viewPagerAdapter)
                tabIndicator?.navigator?.notifyDataSetChanged()
                // Jumps without animation to the page that the base class picks for the new data.
                viewPager.setCurrentItem(getViewPageItemWhenDataChanged(data), false)
            }
        }
    }
    //</editor-fold>
}

/** Frame groups are the same when they hold the same frames. */
private class DiffCallBack(private val oldList: List<VipAvatarListModel>, private val newList: List<VipAvatarListModel>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
    /**
     * Both checks use equality, so a changed group is treated as a removal plus an insertion. For
     * example, old [A, B] and new [A, B'] gives: remove B, insert B'.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldList[oldItemPosition] == newList[newItemPosition]
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldList[oldItemPosition] == newList[newItemPosition]
}
