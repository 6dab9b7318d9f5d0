/*
 * Shows a login screen offering Facebook, Google and email sign-in, records page and click events,
 * and closes itself once a login succeeds. A platform tapped in the login view either starts
 * LoginViewModel.loginByAgent with an auth agent or opens the email page through ILoginGuideApi.
 * The agent path reports back through viewModel.loginState, which this fragment observes to show
 * or hide the progress dialog, show a toast with the outcome and finish. The email path reports
 * through its own result callback and finishes from there. The "position" argument set by
 * newInstance is carried into LoginEventParams for each agent login.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.base.util.FeedBackUtil
import com.torbedor.base.view.FeedbackEntryView
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.account.api.api.ILoginGuideApi
import com.torbedor.readnovel.account.impl.activity.LoginState
import com.torbedor.readnovel.account.impl.activity.LoginViewModel
import com.torbedor.readnovel.account.impl.databinding.AccountFragmentLoginBinding
import com.torbedor.readnovel.common.account.auth.facebook.FacebookAuthAgent
import com.torbedor.readnovel.common.account.auth.google.GoogleAuthAgent
import com.torbedor.readnovel.common.account.model.LoginEventParams
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.utils.extension.visible
import org.json.JSONObject
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ToastUtils

class LoginFragment : ToolBarFragment(), ITrackPage {

    companion object {
        /**
         * Stores position under the "position" key; onViewCreated reads it back and falls back to
         * an empty string when it is absent.
         */
        fun newInstance(position: String): LoginFragment {
            return LoginFragment().also {
                it.arguments = Bundle().apply {
                    putString("position", position)
                }
            }
        }
    }

    /**
     * Owned by this fragment through viewModels, so login state outlives a view recreation but not
     * the fragment itself.
     */
    private val viewModel by viewModels<LoginViewModel>()

    /**
     * Set in onCreateContentView; touching it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: AccountFragmentLoginBinding

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = AccountFragmentLoginBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * The toolbar is hidden because the layout supplies its own back button, ivLoginBack.
     */
    override fun showToolBar(): Boolean {
        return false
    }

    /**
     * Yields a style only when the open-settings service exists and enables feedback for
     * "account_login_page"; a null result keeps the feedback entry hidden, since onViewCreated
     * only shows it for a non-null style.
     */
    override fun getFeedbackViewStyle(): FeedbackEntryView.Style? {
        return IOpenSettings.instOrNull()
            ?.takeIf { it.isFeedbackVisible("account_login_page") }
            ?.run { FeedBackUtil.feedBackViewStyle() }
    }

    override fun onFeedbackViewClickTrack() {
        FeedBackUtil.trackFeedBackViewEvent(
            mViewTrack,
            "click_login_content",
            "登录页",
            "login"
        )
    }

    override fun onFeedbackViewTrack() {
        FeedBackUtil.trackFeedBackViewEvent(
            mViewTrack,
            "get_login_content",
            "登录页",
            "login"
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen from the email page or another
        // screen logs another page entry.
        doTrackEvent("enter_login_page", JSONObject())
    }

    /**
     * Also passed to gotoFeedBack as the page the feedback refers to.
     */
    override val pageName: String get() {
        return "登录页"
    }

    override val pageType: String get() {
        return "login"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After base setup, the back button's top margin is set to the status bar height so the
        // button sits below the status bar instead of under it.
        super.onViewCreated(view, savedInstanceState)

        (viewBinding.ivLoginBack.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            0,
            ImmersionBar.getStatusBarHeight(this),
            0,
            0
        )

        viewBinding.feedBack.withDebounceClick {
            onFeedbackViewClickTrack()
            FeedBackUtil.gotoFeedBack(pageName)
        }
        // The entry is made visible, styled and its impression tracked only when a style is
        // available.
        getFeedbackViewStyle()?.let {
            onFeedbackViewTrack()
            viewBinding.feedBack.visible()
            viewBinding.feedBack.setStyle(it)
        }

        // Everything in this block needs an attached activity; with none, no subtitle, policy text
        // or login handling is set up. Inside it, this is the activity.
        activity?.run {
            viewBinding.subtitleText.text = getString(
                StringIds.loginSubtitle,
                getString(StringIds.loginSubtitleArg)
            )
            // LinkMovementMethod makes the clickable spans in the policy text react to taps, and
            // highlightColor tints a link while pressed.
            viewBinding.titleText.movementMethod = LinkMovementMethod.getInstance()
            viewBinding.titleText.highlightColor = getColor(ColorIds.policyHighlight)
            // With no login guide service the title is left empty.
            viewBinding.titleText.text =
                ILoginGuideApi.instOrNull()?.getPolicy(ColorIds.policyLink) ?: ""
            val positionName = arguments?.getString("position").orEmpty()
            // Any platform value other than the three below is ignored.
            viewBinding.loginView.bindData { platform ->
                when (platform) {
                    "facebook" -> {
                        this@LoginFragment.doTrackEvent("click_login_content", JSONObject().apply {
                            put("position", "login_facebook")
                        })
                        // The first argument is the hosting activity from the run block, not the
                        // fragment; the outcome arrives later through loginState.
                        viewModel.loginByAgent(
                            this,
                            FacebookAuthAgent,
                            LoginEventParams(positionName)
                        );
                    }

                    "google" -> {
                        this@LoginFragment.doTrackEvent("click_login_content", JSONObject().apply {
                            put("position", "login_google")
                        })
                        viewModel.loginByAgent(
                            this,
                            GoogleAuthAgent,
                            LoginEventParams(positionName),
                        );
                    }

                    "email" -> {
                        this@LoginFragment.doTrackEvent("click_login_content", JSONObject().apply {
                            put("position", "login_email")
                        })
                        // Uses the activity again at click time, so nothing opens if the fragment
                        // has been detached since setup.
                        activity?.let {
                            ILoginGuideApi.instOrNull()
                                ?.toEmailPage(it, true) { requestCode, resultCode, data ->
                                    // The email page reports a successful bind through these codes and the result extra
                                    if (requestCode == 1 && resultCode == 2 &&
                                        data.extras?.getBoolean(
                                            "KEY_BIND_EMAIL_RESULT",
                                            false
                                        ) == true
                                    ) {
                                        ToastUtils.centerShow(this@LoginFragment.getString(StringIds.loginSuccess));
                                        this@LoginFragment.doTrackEvent("login_success", JSONObject().apply {
                                            put("login_method", "email")
                                        })
                                        // Email login closes the page here without going through
                                        // viewModel.loginState; if any check above fails the user
                                        // stays on the login page.
                                        this@LoginFragment.finish()
                                    }
                                }
                        }
                    }
                }
            }
        }
        // Each update is a pair whose first item is the LoginState and second the platform name;
        // observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.loginState.observe(viewLifecycleOwner) {
            when (it.first) {
                LoginState.LOADING -> {
                    activity?.let { currentActivity ->
                        if (currentActivity.isFinishing)
                            return@observe;
                        IDialogTaskManager.instOrNull()
                            ?.showCommonProgressDialog(
                                currentActivity,
                                "LoginProgress",
                                ColorIds.loginProgressPrimary,
                                ColorIds.loginProgressSecondary
                            )
                    }
                }

                LoginState.SUCCESS -> {
                    ToastUtils.centerShow(getString(StringIds.loginSuccess));
                    IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
                    // Only google and facebook get a login_success event here; any other platform
                    // still shows the toast and finishes, untracked. Email is tracked in its own
                    // callback.
                    when (it.second) {
                        "google" ->
                            doTrackEvent("login_success", JSONObject().apply {
                                put("login_method", "google")
                            })

                        "facebook" ->
                            doTrackEvent("login_success", JSONObject().apply {
                                put("login_method", "facebook")
                            })
                    }
                    finish()
                }

                // The page stays open after a failure so the user can try another method.
                LoginState.FAILURE -> {
                    ToastUtils.centerShow(getString(StringIds.loginFailure));
                    IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
                }

                // Handled like a failure: the dialog is hidden and the page stays open, only with
                // a different message.
                LoginState.VIP_ACCOUNT_BIND_NOT_ALLOW -> {
                    ToastUtils.centerShow(getString(StringIds.vipAccountBindNotAllow));
                    IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
                }

                else -> {}
            }
        }
        // Closes the page without logging in.
        viewBinding.ivLoginBack.withDebounceClick {
            finish()
        }
    }

}
