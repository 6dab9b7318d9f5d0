package com.torbedor.readnovel.account.impl.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ToastUtils
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.account.api.api.ILoginGuideApi
import com.torbedor.readnovel.account.impl.activity.LoginState
import com.torbedor.readnovel.account.impl.activity.LoginViewModel
import com.torbedor.readnovel.account.impl.databinding.AccountDialogLoginGuideBinding
import com.torbedor.readnovel.common.account.auth.facebook.FacebookAuthAgent
import com.torbedor.readnovel.common.account.auth.google.GoogleAuthAgent
import com.torbedor.readnovel.common.account.model.LoginEventParams
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject

/**
 * 登录引导弹窗
 */
internal class LoginGuideDialog : BottomDialogFragment() {

    /**
     * Assigned in onCreateView; onViewCreated and every click and observer callback read it, so
     * none of them may run before the view is inflated.
     */
    private lateinit var viewBinding: AccountDialogLoginGuideBinding
    /**
     * Scoped to this fragment; it starts the agent logins and publishes the loginState that
     * onViewCreated observes.
     */
    private val viewModel by viewModels<LoginViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = AccountDialogLoginGuideBinding.inflate(inflater, container, false)
        // Gives the root a tracking node whose callback always returns false, and hangs it under
        // the parent fragment's view node when a parent fragment with a view exists; otherwise the
        // appointed parent is null.
        ViewTrack(viewBinding.root) { _, _, _ -> false }.setAppointParentNode(getParentFragment()?.view?.getViewTrack())
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The policy text and login buttons are bound only while attached to an activity; with no
        // activity they stay unbound, but the pop_window event, the observer and the close button
        // below are still set up.
        activity?.let { act ->
            viewBinding.actionText.apply {
                // LinkMovementMethod makes clickable spans in the policy text respond to taps; the
                // highlight colour is what a pressed link shows.
                movementMethod = LinkMovementMethod.getInstance()
                setHighlightColor(act.getColor(ColorIds.linkHighlight))
            }
            // Shows empty text when ILoginGuideApi has no instance.
            val policy = ILoginGuideApi.instOrNull()?.getPolicy(ColorIds.policyLink) ?: ""
            viewBinding.actionText.text = policy

            // The login view reports the tapped option as a string tag; only "facebook", "google"
            // and "email" are handled, and any other tag does nothing. Each branch logs a
            // click_window event with the window name and method before starting its login.
            viewBinding.loginView.bindData { tag ->
                when (tag) {
                    "facebook" -> {
                        viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                            putIfAbsent("window_name", "login_profile_guide")
                            putIfAbsent("login_method", "facebook")
                        })
                        // The result of an agent login does not come back here; it arrives through
                        // loginState and is handled by the observer below.
                        viewModel.loginByAgent(
                            act, FacebookAuthAgent,
                            LoginEventParams("facebook_login")
                        )
                    }

                    "google" -> {
                        viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                            putIfAbsent("window_name", "login_profile_guide")
                            putIfAbsent("login_method", "google")
                        })
                        viewModel.loginByAgent(act, GoogleAuthAgent, LoginEventParams("facebook_login"))
                    }

                    "email" -> {
                        viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                            putIfAbsent("window_name", "login_profile_guide")
                            putIfAbsent("login_method", "email")
                        })
                        //绑定邮箱
                        activity?.let {
                            // Email login opens a separate page whose result comes to this
                            // callback. It counts as success only for requestCode 1, resultCode 2
                            // and a true KEY_BIND_EMAIL_RESULT extra; for example, resultCode 2
                            // with the extra missing reads false, and the dialog stays open.
                            ILoginGuideApi.instOrNull()?.toEmailPage(it, true) { requestCode, resultCode, data ->
                                if (requestCode == 1 && resultCode == 2) {
                                    val bindEmailResult = data?.extras
                                    val emailFlag = bindEmailResult?.getBoolean("KEY_BIND_EMAIL_RESULT", false)
                                    if (emailFlag == true) {
                                        ToastUtils.centerShow(getString(StringIds.loginSuccess))
                                        viewBinding.root.doTrackEvent("login_success", JSONObject().apply {
                                            put("login_method", "email")
                                        })
                                        // Posting dismiss to the root's queue runs it after this
                                        // result callback has returned instead of inside it.
                                        viewBinding.root.post { dismiss() }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Logged each time the view is created, just before the view model is told the guide was
        // shown.
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply { putIfAbsent("window_name", "login_profile_guide") })
        viewModel.onLoginGuideDialogShown()

        // The pair holds the state first and the login method second. SUCCESS, FAILURE and
        // VIP_ACCOUNT_BIND_NOT_ALLOW each hide the shared progress dialog that LOADING shows;
        // other states are ignored.
        viewModel.loginState.observe(this) {
            when (it.first) {
                LoginState.SUCCESS -> {
                    ToastUtils.centerShow(getString(StringIds.loginSuccess))
                    IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()

                    //登录成功后 关闭弹窗
                    if (it.second == "google") {
                        viewBinding.root.doTrackEvent("login_success", JSONObject().apply {
                            put("login_method", "google")
                        })
                    } else if (it.second == "facebook") {
                        viewBinding.root.doTrackEvent("login_success", JSONObject().apply {
                            put("login_method", "facebook")
                        })
                    }
                    dismiss()
                }

                LoginState.FAILURE -> {
                    ToastUtils.centerShow(getString(StringIds.loginFailed))
                    IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
                }

                LoginState.VIP_ACCOUNT_BIND_NOT_ALLOW -> {
                    ToastUtils.centerShow(getString(StringIds.vipAccountBindNotAllowed))
                    IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
                }

                LoginState.LOADING -> {
                    // Progress is shown only for an attached activity that is not finishing;
                    // otherwise this emission is skipped.
                    val context = activity ?: return@observe
                    if (context.isFinishing) return@observe
                    IDialogTaskManager.instOrNull()?.showCommonProgressDialog(
                        context, "LoginProgress", ColorIds.progressPrimary, ColorIds.progressSecondary
                    )
                }

                else -> {}
            }
        }

        // The close button dismisses without logging any tracking event.
        viewBinding.ivDialogLoginGuideClose.withDebounceClick { dismiss() }
    }

    companion object {
        /**
         * Creates a new dialog on each call and shows it with an empty fragment tag.
         */
        fun show(fragmentManager: FragmentManager) {
            LoginGuideDialog().show(fragmentManager, "")
        }
    }
}
