/*
 * The review pop-up. show() adds it to a fragment manager and counts the show with
 * GoogleReviewManager. onCreateView fills it from GoogleReviewManager.reviewDialogData. A tap on
 * its root starts the Play review flow and then closes it.
 */
package com.torbedor.readnovel.main.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.readnovel.main.impl.databinding.DialogReviewBinding
import com.torbedor.readnovel.main.impl.manager.GoogleReviewManager
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 五星好评弹框: shows a reader's review from the open settings; tapping it opens Google Play's
 * in-app review, tapping outside closes it.
 */
class ReviewDialog : BaseDialogFragment() {

    companion object {
        private const val TAG = "review_dialog"

        fun show(fragmentManager: FragmentManager): DialogFragment? {
            // Once state is saved, a fragment transaction would throw, so nothing is shown,
            // nothing is recorded and null is returned.
            if (fragmentManager.isStateSaved) return null
            val dialog = ReviewDialog()
            dialog.show(fragmentManager, TAG)
            // The show counts toward the interval and the max times as soon as it is requested,
            // before the dialog is drawn.
            GoogleReviewManager.recordShow()
            return dialog
        }
    }

    private var bind: DialogReviewBinding? = null

    override fun dialogCancelable(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DialogReviewBinding.inflate(inflater, container, false)
        bind = binding
        // Without review data the layout keeps its own contents; a missing text field becomes an
        // empty string.
        GoogleReviewManager.reviewDialogData?.let { data ->
            binding.reviewAvatar.loadImage(data.avatar)
            binding.reviewName.text = data.name.orEmpty()
            binding.reviewTime.text = data.time.orEmpty()
            binding.reviewContent.text = data.content.orEmpty()
            binding.reviewLikeCount.text = data.likeCount.orEmpty()
        }
        binding.root.withDebounceClick {
            // activity is null once the fragment is detached; in that case only dismiss runs.
            activity?.let { GoogleReviewManager.launchReview(it) }
            dismiss()
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held while the fragment instance lives
        // on.
        bind = null
    }
}
