/*
 * Shows a full-width, cancelable dialog for a subscription reward. Callers go through the
 * companion's show, which puts the type and the amount into the fragment arguments. onViewCreated
 * reads them back and fills in the title, icon, amount text and description for type 1 or type 2.
 * The two close views both dismiss the dialog.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.torbedor.app.device.api.device
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.databinding.SubscribeRewardDialogBinding
import com.torbedor.readnovel.wallet.impl.util.subscribeRewardSpan
import com.torbedor.readnovel.wallet.impl.util.subscribeTotalColor
import app.resources.StringIds

/**
 * 订阅奖励弹窗
 */
class SubscribeRewardDialog : BaseDialogFragment() {

    /**
     * onCreateView assigns this, so onViewCreated and later code can use it; reading it before
     * that throws, because it is lateinit.
     */
    private lateinit var viewBinding: SubscribeRewardDialogBinding

    override fun isCancelable(): Boolean {
        return true
    }

    override fun getDialogWidth(): Int {
        // Using the display width makes the dialog as wide as the screen.
        return device().displayWidth
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = SubscribeRewardDialogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs before the arguments are read, so the label is styled even when the method
        // returns early below.
        subscribeTotalColor(activity, viewBinding.tvDialogSubscribeRewardLabel, 16)

        // With no arguments the method stops here: the texts keep their layout defaults and
        // neither close view gets a click handler.
        val bundle = arguments ?: return
        // A missing key reads as 0, and a type other than 1 or 2 matches no branch, so the
        // layout's default texts stay.
        val type = bundle.getInt(PARAM_REWARD_TYPE)
        val reward = bundle.getLong(PARAM_REWARD)
        when (type) {
            1 -> {
                viewBinding.tvDialogSubscribeRewardTitle.text = resources.getString(StringIds.typeOneTitle)
                viewBinding.tvDialogSubscribeRewardAmount.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.iconCopy, 0, 0, 0)
                // The amount text is built from the raw reward number and the type-one reward
                // string, with the type-one icon on its left.
                viewBinding.tvDialogSubscribeRewardAmount.text = subscribeRewardSpan(reward, resources.getString(StringIds.typeOneReward))
                viewBinding.tvDialogSubscribeRewardDesc.text = resources.getString(StringIds.typeOneDesc)
            }

            2 -> {
                viewBinding.tvDialogSubscribeRewardTitle.text = resources.getString(StringIds.typeTwoTitle)
                viewBinding.tvDialogSubscribeRewardAmount.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.iconShare, 0, 0, 0)
                viewBinding.tvDialogSubscribeRewardAmount.text = subscribeRewardSpan(reward, resources.getString(StringIds.typeTwoReward))
                viewBinding.tvDialogSubscribeRewardDesc.text = resources.getString(StringIds.typeTwoDesc)
            }
        }

        viewBinding.ivDialogSubscribeRewardClose.withDebounceClick {
            dismiss()
        }

        viewBinding.ivDialogSubscribeRewardCloseSmall.withDebounceClick {
            dismiss()
        }
    }

    companion object {
        private const val PARAM_REWARD = "__reward__"
        private const val PARAM_REWARD_TYPE = "__reward_type__"

        /**
         * This is private, so every instance gets its arguments here and the onViewCreated keys
         * always match the ones written.
         */
        private fun newInstance(type: Int, reward: Long): SubscribeRewardDialog {
            val fragment = SubscribeRewardDialog()
            val bundle = Bundle()
            bundle.putInt(PARAM_REWARD_TYPE, type)
            bundle.putLong(PARAM_REWARD, reward)
            fragment.arguments = bundle
            return fragment
        }

        fun show(fragmentManager: FragmentManager?, type: Int, reward: Long) {
            // If the manager is null, show does nothing; otherwise the dialog is shown with no
            // tag.
            fragmentManager?.let {
                newInstance(type, reward).show(it, null)
            }
        }
    }
}
