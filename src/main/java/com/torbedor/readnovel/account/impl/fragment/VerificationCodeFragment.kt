/*
 * Fragment that collects a verification code for an email address in six input boxes, for either
 * login or email binding, chosen by a fragment argument. The email and login flag come from the
 * arguments built by newInstance. onViewCreated sizes the boxes, attaches a text watcher and key
 * listener to each, starts a 60-second resend countdown and observes two view-model results. When
 * every box holds non-blank text, their texts are joined and sent for checking. Success sets an
 * activity result and finishes; failure shows a toast and clears the boxes.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.viewModels
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ViewUtils
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.base.util.Toaster
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.account.impl.databinding.AccountFragmentVerificationCodeBinding
import com.torbedor.readnovel.account.impl.viewmodel.BindEmailViewModel
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.utils.Util

class VerificationCodeFragment : ToolBarFragment() {
    private lateinit var viewBinding: AccountFragmentVerificationCodeBinding
    private val viewModel: BindEmailViewModel by viewModels()

    /**
     * At most one timer is held: resetCountDown cancels the old one before starting another, and
     * onDestroy cancels the last.
     */
    private var countDownTimer: CountDownTimer? = null

    private var email: String = ""
    /**
     * False while a countdown runs; only the timer's onFinish sets it true, which lets the resend
     * click through.
     */
    private var canResendVerificationCode = false

    /**
     * List order is box order; the watchers and key listeners use their index to reach
     * neighbouring boxes.
     */
    private val editList = arrayListOf<AppCompatEditText>()

    override fun onCreateContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View {
        viewBinding = AccountFragmentVerificationCodeBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps onTick and onFinish from writing to the resend label after the
        // fragment is destroyed.
        releaseCountDown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument falls back to the email-binding title and check.
        val isLogin = arguments?.getBoolean(KEY_IS_LOGIN) ?: false

        if (isLogin) {
            viewBinding.thirdHintText.text = context?.getString(StringIds.loginVerificationTitle).orEmpty()
        } else {
            viewBinding.thirdHintText.text = context?.getString(StringIds.bindEmailVerificationTitle).orEmpty()
        }

        // Posted to the box's message queue so focus and the keyboard request run after the
        // current setup finishes.
        viewBinding.editVerificationCode1.post {
            viewBinding.editVerificationCode1.requestFocus()
            viewBinding.editVerificationCode1.requestFocusFromTouch()
            Util.showVirtualKeyboard(context, viewBinding.editVerificationCode1)
        }

        email = arguments?.getString(KEY_EMAIL).orEmpty()
        setEmailText()

        // Six boxes share the screen width minus the side margins and the five gaps between them
        val itemWidth =
            (ViewUtils.getScreenWidth(context) - dpToPx(30)
                - dpToPx(30) - dpToPx(12) - dpToPx(12) - dpToPx(12) - dpToPx(12)
                - dpToPx(12)) / 6f

        // Cleared first so a second onViewCreated on the same fragment instance does not leave
        // twelve boxes in the list.
        editList.clear()
        editList.add(viewBinding.editVerificationCode1)
        editList.add(viewBinding.editVerificationCode2)
        editList.add(viewBinding.editVerificationCode3)
        editList.add(viewBinding.editVerificationCode4)
        editList.add(viewBinding.editVerificationCode5)
        editList.add(viewBinding.editVerificationCode6)

        // If dpToPx(30) is 90 and dpToPx(12) is 36 on a 1080 px screen, then 1080 - 180 - 180 =
        // 720, so each box is 120 px wide.
        editList.forEachIndexed { index, appCompatEditText ->
            appCompatEditText.layoutParams.width = itemWidth.toInt()
            appCompatEditText.addTextChangedListener(VerificationCodeTextWatcher(index))
            appCompatEditText.setOnKeyListener(VerificationCodeOnKeyListener(index))
        }

        // Resend starts disabled for the first 60 seconds after the screen opens.
        resetCountDown()

        // The pair carries a success flag and an optional message; a null or blank message falls
        // back to the generic request-failed text.
        viewModel.checkVerificationCodeResult.observe(viewLifecycleOwner) {
            viewBinding.loadingImage.visibility = View.GONE
            if (it.first) {
                onBindSuccess()
            } else {
                val err =
                    if (it.second.isNullOrBlank()) getString(StringIds.requestFailedTip) else it.second
                Toaster.centerShow(err.orEmpty())
                // Clearing fires each watcher with blank text, which they ignore, so no new check
                // is sent.
                resetEdit()
            }
        }

        // On success the countdown restarts and the boxes clear; on failure the finished countdown
        // leaves resend enabled for another try.
        viewModel.sendVerificationCodeResult.observe(viewLifecycleOwner) {
            viewBinding.loadingImage.visibility = View.GONE
            if (it.first) {
                resetCountDown()
                resetEdit()
            } else {
                val err =
                    if (it.second.isNullOrBlank()) getString(StringIds.requestFailedTip) else it.second
                Toaster.centerShow(err.orEmpty())
            }
        }

        viewBinding.tvVerificationCodeResend.withDebounceClick {
            // If either condition fails, the click does nothing and shows no message.
            if (canResendVerificationCode && isValidEmail(email)) {
                viewBinding.loadingImage.visibility = View.VISIBLE
                viewModel.requestSendVerificationCode(email)
            }
        }
    }

    /**
     * Returns false at the first blank box. A box whose text is null is not counted as blank.
     */
    private fun checkInput(): Boolean {
        editList.forEach {
            if (it.text?.isBlank() == true) {
                return false
            }
        }

        return true
    }

    /**
     * Joins box texts in list order, so boxes 1 to 6 holding "4","0","7","1","9","2" send
     * "407192". No request is made when the email is blank or the fragment has no activity.
     */
    private fun checkVerificationCode(isLogin: Boolean) {
        if (email.isBlank()) {
            return;
        }

        val builder = StringBuilder()
        editList.forEach {
            builder.append(it.text)
        }
        viewBinding.loadingImage.visibility = View.VISIBLE
        activity?.let {
            viewModel.requestCheckVerificationCode(it, builder.toString(), email, isLogin)
        }
    }

    private fun isValidEmail(email: String): Boolean {
        val emailRegex = Regex("^[a-zA-Z0-9._%+\\-]+@[a-zA-Z0-9.\\-]+\\.[a-zA-Z]{2,}$")
        return emailRegex.matches(email)
    }

    private fun onBindSuccess() {
        // The caller gets result code 2 with KEY_BIND_EMAIL_RESULT set to true.
        activity?.setResult(2, Intent().apply {
            val bundle = Bundle()
            bundle.putBoolean("KEY_BIND_EMAIL_RESULT", true)
            putExtras(bundle)
        })
        finish()
    }

    private fun releaseCountDown() {
        // Can be called when no timer exists.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun resetCountDown() {
        canResendVerificationCode = false
        // The label shows 60 seconds before the first tick arrives.
        viewBinding.tvVerificationCodeResend.setTextColor(resources.getColor(ColorIds.resendDisabledText))
        viewBinding.tvVerificationCodeResend.text =
            getString(StringIds.resendVerificationCode) + " (60" + getString(StringIds.secondUnit) + ")"

        // Releasing first stops an earlier timer from writing to the same label alongside the new
        // one.
        releaseCountDown()
        countDownTimer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left; 42300 ms remaining displays as 42.
                viewBinding.tvVerificationCodeResend.text = getString(
                    StringIds.resendVerificationCode
                ) + " (" + millisUntilFinished / 1000 + getString(StringIds.secondUnit) + ")"
            }

            override fun onFinish() {
                canResendVerificationCode = true
                viewBinding.tvVerificationCodeResend.setTextColor(resources.getColor(ColorIds.resendEnabledText))
                viewBinding.tvVerificationCodeResend.text = getString(StringIds.resendVerificationCode)
            }
        }.also { it.start() }
    }

    private fun resetEdit() {
        // Focus returns to the first box, and every box is emptied.
        editList.forEachIndexed { index, appCompatEditText ->
            if (index == 0) {
                appCompatEditText.requestFocus()
                appCompatEditText.requestFocusFromTouch()
            }
            appCompatEditText.setText("")
        }
    }

    private fun setEmailText() {
        // With a blank email the hint keeps its laid-out text.
        if (email.isNullOrBlank()) {
            return
        }

        val hintPrefix = getString(StringIds.emailHintPrefix)
        val hintSuffix = getString(StringIds.emailHintSuffix)
        val str = hintPrefix + email + hintSuffix
        val spannable = SpannableString(str)

        val emailColor = resources.getColor(ColorIds.emailHighlight, null)
        val secondaryColor = resources.getColor(ColorIds.hintSecondaryText, null)

        // With a 10-character prefix and an 11-character email, 0–10 and 21–end get the secondary
        // color, and 10–21 is highlighted and bold.
        spannable.setSpan(
            ForegroundColorSpan(
                secondaryColor
            ), 0, hintPrefix.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(emailColor), hintPrefix.length,
            hintPrefix.length + email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD), hintPrefix.length,
            hintPrefix.length + email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(secondaryColor),
            hintPrefix.length + email.length, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewBinding.firstHintText.text = spannable
    }

    companion object {
        private const val KEY_EMAIL = "KEY_EMAIL"
        private const val KEY_IS_LOGIN = "KEY_IS_LOGIN"
        /**
         * Both values go into the arguments, which onViewCreated and the watcher read back.
         */
        fun newInstance(email: String, isLogin: Boolean) = VerificationCodeFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_LOGIN, isLogin)
            bundle.putString(KEY_EMAIL, email)
            arguments = bundle
        }
    }

    /**
     * Reacts only to non-blank text. If all boxes are filled, it starts the check; otherwise it
     * moves focus to the next box, except from the last one.
     */
    inner class VerificationCodeTextWatcher(private val index: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (s.toString().isNotBlank()) {
                if (checkInput()) {
                    // The flag is read again from the arguments on each full entry.
                    val isLogin = arguments?.getBoolean(KEY_IS_LOGIN) ?: false
                    checkVerificationCode(isLogin)
                } else {
                    if (index < (editList.size - 1)) {
                        editList[index + 1].requestFocus()
                        editList[index + 1].requestFocusFromTouch()
                    }
                }
            }
        }
    }

    /**
     * Handles delete keys in its own box at the given index.
     */
    inner class VerificationCodeOnKeyListener(private val index: Int) : View.OnKeyListener {
        // Deleting in an empty box moves focus back and clears the previous box
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (event?.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                    // Only an empty box moves focus back; in a non-empty box the key deletes
                    // normally.
                    if (editList[index].text?.isBlank() == true) {
                        if (index > 0) {
                            editList[index - 1].requestFocus()
                            editList[index - 1].requestFocusFromTouch()
                            editList[index - 1].setText("")
                        }
                    }
                }
            }
            // Returning false leaves the key event to the box, so its own delete handling still
            // runs.
            return false
        }
    }
}
