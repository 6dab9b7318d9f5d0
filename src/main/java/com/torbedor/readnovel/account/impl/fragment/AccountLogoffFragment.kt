/*
 * Runs the account-deletion screen, where the delete button only opens a confirm dialog once the
 * agreement box is ticked, and otherwise shows a toast. The dialog's cancel path goes to feedback,
 * and its confirm path starts a lifecycle-bound deletion coroutine. That coroutine rechecks login
 * and then calls logOff: a non-null result shows the agreement layout and hides the button, while
 * null shows a failure toast. Page entry and each tap are sent as tracking events, with a position
 * value naming the control that was used.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.resources.StringIds
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.base.util.Toaster
import com.torbedor.readnovel.account.impl.databinding.AccountFragmentAccountLogOffBinding
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import kotlinx.coroutines.launch
import org.json.JSONObject

class AccountLogoffFragment : ToolBarFragment(), ITrackPage {

    companion object {
        fun newInstance(): AccountLogoffFragment {
            return AccountLogoffFragment()
        }
    }

    override val pageName: String
        get() = "账号注销"

    override val pageType: String
        get() = "accountdelete"

    private lateinit var viewBinding: AccountFragmentAccountLogOffBinding

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = AccountFragmentAccountLogOffBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, not only the first, so coming back to this screen reports page
        // entry again.
        doTrackEvent(getEnterPageEvent("accountdelete"), JSONObject())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = getString(StringIds.logoffTitle)
        // Only changes opacity to 1.0 or 0.35; the button stays clickable whatever the state, so
        // the click handler below checks the box itself.
        viewBinding.agreeCheckBox.setOnCheckedChangeListener { _, _ ->
            viewBinding.logoff.alpha = if (viewBinding.agreeCheckBox.isChecked) 1.0f else 0.35f
        }
        // Both help links use a 1000 ms debounce and open feedback; they differ only in the
        // tracked position, bottom_help here and top_help below.
        viewBinding.logoffFeedback.withDebounceClick(1000) {
            gotoFeedBack()
            doTrackEvent(
                "click_accountdelete_content",
                JSONObject().apply { putIfAbsent("position", "bottom_help") }
            )
        }
        viewBinding.logoffFeedbackTip.withDebounceClick(1000) {
            gotoFeedBack()
            doTrackEvent(
                "click_accountdelete_content",
                JSONObject().apply { putIfAbsent("position", "top_help") }
            )
        }
        // The tracking event and confirm dialog happen only when the box is ticked; an unticked
        // tap just shows the agreement tip.
        viewBinding.logoff.withDebounceClick {
            if (viewBinding.agreeCheckBox.isChecked) {
                doTrackEvent(
                    "click_accountdelete_content",
                    JSONObject().apply { putIfAbsent("position", "accountsetting_logoff") }
                )
                showConfirmDialog()
            } else {
                Toaster.centerShow(StringIds.logoffAgreeTip)
            }
        }
    }

    /**
     * Both help links and the dialog's cancel choice pass through here to the inherited
     * onFeedbackViewClick.
     */
    private fun gotoFeedBack() {
        onFeedbackViewClick()
    }

    val feedBackUrl =
        http().getHostPath(IHttp.Host.H5) + "/abroad-mobile/readnovel/feedback-chat.html?type=account&feedbackid="

    private fun realLogOff() {
        // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed, so a
        // pending logOff does not outlive the screen.
        lifecycleScope.launch {
            if (!isLogin(account())) {
                Toaster.centerShow(StringIds.logoffNotLogin)
                return@launch
            }
            // Only null versus non-null matters here, because the result's contents are never
            // read.
            account().logOff()?.let { result ->
                viewBinding.agreementLayout.visibility = View.VISIBLE
                viewBinding.logoff.visibility = View.GONE
            } ?: let {
                Toaster.centerShow(StringIds.logoffFailed)
            }
        }
    }

    private fun showConfirmDialog() {
        // A new dialog is built on each confirmed tap; a true flag from the callback means cancel
        // and routes to feedback, and false starts realLogOff.
        LogoffConfirmFragment().apply {
            setBtnClick { cancel ->
                if (cancel) {
                    gotoFeedBack()
                } else {
                    realLogOff()
                }
            }
        }.show(childFragmentManager, LogoffConfirmFragment::class.java.name)
    }
}
