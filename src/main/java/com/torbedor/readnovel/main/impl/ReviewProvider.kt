/*
 * Exposes review-prompt features through the router, with ReviewProvider forwarding
 * IReviewProvider calls to the nested ReviewProviderImpl singleton. That object passes the
 * read-time limit, the eligibility check and data updates straight to GoogleReviewManager. It
 * shows ReviewDialog on the activity at the top of ActivityStack.
 */
package com.torbedor.readnovel.main.impl

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.runtime.ActivityStack
import com.torbedor.readnovel.main.api.IReviewProvider
import com.torbedor.readnovel.main.impl.dialog.ReviewDialog
import com.torbedor.readnovel.main.impl.manager.GoogleReviewManager
import com.torbedor.readnovel.opensettings.model.ReviewDialogData
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider

@Module("business_main_impl")
@Route(path = "/main/main/review/")
class ReviewProvider : IProvider, IReviewProvider by ReviewProviderImpl {
    /**
     * One shared instance backs every ReviewProvider instance.
     */
    object ReviewProviderImpl : IReviewProvider {
        override fun getReadTimeLimit(): Int {
            return GoogleReviewManager.getReadTimeLimit()
        }

        override fun canShowReviewDialog(): Boolean {
            return GoogleReviewManager.canShowReviewDialog()
        }

        override fun showReviewDialogByTopActivity(): DialogFragment? {
            ActivityStack.getInstance()
                .topActivity
                ?.also { topActivity ->
                    if (topActivity is FragmentActivity && !topActivity.isFinishing) {
                        return ReviewDialog.show(topActivity.supportFragmentManager)
                    }
                }
            // Null means no dialog was shown, either because there is no top activity or because
            // it failed the check above.
            return null
        }

        override fun updateReviewDialogData(
            reviewDialogSwitch: Boolean,
            data: ReviewDialogData?
        ) {
            return GoogleReviewManager.updateReviewDialogData(reviewDialogSwitch, data)
        }
    }
}
