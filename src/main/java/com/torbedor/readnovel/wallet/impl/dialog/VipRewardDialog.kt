/*
 * Shows a VIP reward pop-up. The factory packs the reward amount into the fragment arguments, and
 * onViewCreated reads it back and renders it inside a styled sentence. Both the title and the
 * close button dismiss the dialog. Each time the dialog resumes, it logs a pop-up view event and,
 * off the main thread, stores a showing record for the signed-in user. The binding is created in
 * onCreateView, so the later callbacks depend on that lifecycle order.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.resources.ColorIds
import app.resources.StringIds
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.database.VipRewardItem
import com.torbedor.readnovel.wallet.impl.database.VipRewardManager
import com.torbedor.readnovel.wallet.impl.databinding.VipRewardDialogBinding
import com.torbedor.router.api.insOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class VipRewardDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateView. onViewCreated and onResume read it, so touching it before the view
     * exists throws.
     */
    private lateinit var viewBinding: VipRewardDialogBinding

    // Builds the content text with the reward amount highlighted, larger and bold.
    private fun setContent(reward: String): SpannableString {
        val contentStr = getString(StringIds.vipRewardContent, reward)
        // Splits the text into three ranges around the first match of the reward text. For a text
        // whose reward "50" starts at index 4, start is 4 and end is 6. The ranges 0–4 and
        // 6–length keep 14sp and the secondary colour, while 4–6 gets 16sp, the highlight colour
        // and bold. If the template holds the same digits earlier, that earlier match is the one
        // styled.
        val rewardStartIndex = contentStr.indexOf(reward)
        val rewardEndIndex = rewardStartIndex + reward.length
        val sizeSmall = AbsoluteSizeSpan(14, true)
        val sizeLarge = AbsoluteSizeSpan(16, true)
        val colorSmall = resources.getColor(ColorIds.textSecondary, null)
        val colorLarge = resources.getColor(ColorIds.rewardHighlight, null)
        val ss = SpannableString(contentStr).apply {
            // Exclusive-exclusive flags keep each style from spreading to text inserted at a range
            // edge.
            setSpan(ForegroundColorSpan(colorSmall), 0, rewardStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(sizeSmall, 0, rewardStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(colorLarge), rewardStartIndex, rewardEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(sizeLarge, rewardStartIndex, rewardEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), rewardStartIndex, rewardEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(colorSmall), rewardEndIndex, contentStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(14, true), rewardEndIndex, contentStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ss
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the dialog framework adds the returned root itself.
        viewBinding = VipRewardDialogBinding.inflate(inflater, container, false)
        // Links this root's tracking node under the parent fragment's view node; without a parent
        // fragment or its view, null is passed.
        ViewTrack(viewBinding.root) { _, _, _ -> false }.setAppointParentNode(parentFragment?.view?.getViewTrack())
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the dialog stores another record. IO keeps the
        // database write off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            vipRewardOnResume()
        }
        // The pop-up event is also sent on each resume, not once per creation.
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply { putIfAbsent("window_name", "vip_bonus") })
    }

    // Records the showing for the current user, so the home pop-up chain does not offer it again.
    private fun vipRewardOnResume() {
        // With no account or no name, nothing is stored.
        val userId = IAccount.PATH.insOrNull<IAccount>()?.name ?: return
        VipRewardManager.insert(VipRewardItem(userId, System.currentTimeMillis()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give 0, which is still rendered as "0".
        val reward = arguments?.getInt(KEY_REWARD) ?: 0
        viewBinding.subtitleText.text = setContent(reward.toString())
        viewBinding.tvVipReward.text = getString(StringIds.vipRewardTitle) + " !"
        // Title and close button both only dismiss; the showing was already recorded in onResume.
        viewBinding.tvVipReward.withDebounceClick {
            dismiss()
        }
        viewBinding.ivVipRewardClose.withDebounceClick {
            dismiss()
        }
    }

    companion object {
        private const val KEY_REWARD = "reward"

        /**
         * Keeping the amount in the arguments bundle lets it survive the fragment being recreated
         * by the system.
         */
        fun newInstance(reward: Int): VipRewardDialog {
            val fragment = VipRewardDialog()
            fragment.arguments = Bundle().apply { putInt(KEY_REWARD, reward) }
            return fragment
        }
    }

}
