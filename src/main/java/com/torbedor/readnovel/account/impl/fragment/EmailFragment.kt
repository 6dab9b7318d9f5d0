/*
 * Collects an email address for either login or binding, chosen by a fragment argument, and asks
 * BindEmailViewModel to send a verification code to it. Each edit updates the clear icon and the
 * confirm button's opacity. While the text holds at most one '@', each edit also requests
 * suggestion strings, which are shown in a list. A successful send opens the verification code
 * page through ILoginGuideApi; when that page reports a bind, this fragment sets result 2 with a
 * true flag and finishes. Send failures and malformed input appear in the error label.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.readnovel.account.api.api.ILoginGuideApi
import com.torbedor.readnovel.account.impl.databinding.AccountFragmentEmailBinding
import com.torbedor.readnovel.account.impl.viewbinder.EmailAssociateViewBinder
import com.torbedor.readnovel.account.impl.viewmodel.BindEmailViewModel
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.utils.Util
import app.resources.StringIds

class EmailFragment : ToolBarFragment() {

    private lateinit var viewBinding: AccountFragmentEmailBinding
    private val viewModel: BindEmailViewModel by viewModels()

    /**
     * Set just before a chosen suggestion is written into the field, so that the text change it
     * causes clears the flag and skips one suggestion request.
     */
    private var setEmailByAssociate = false

    override fun onCreateContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View {
        viewBinding = AccountFragmentEmailBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments, as when the fragment is built without newInstance, fall back to the
        // bind flow.
        val isLogin = arguments?.getBoolean(KEY_IS_LOGIN) ?: false
        if (isLogin) {
            viewBinding.tvEmailTitle.text = context?.getString(StringIds.emailTitleLogin).orEmpty()
        } else {
            viewBinding.tvEmailTitle.text = context?.getString(StringIds.emailTitleBind).orEmpty()
        }
        // Posting queues focus and the keyboard request on the UI thread so they run after this
        // method returns.
        viewBinding.emailEditText.post {
            viewBinding.emailEditText.requestFocus()
            viewBinding.emailEditText.requestFocusFromTouch()
            Util.showVirtualKeyboard(context, viewBinding.emailEditText)
        }
        viewBinding.emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val input = s.toString()
                // Blank input, meaning empty or whitespace only, hides the clear icon, dims the
                // button to 0.35 and hides suggestions.
                if (!input.isBlank()) {
                    viewBinding.ivEmailClear.visibility = View.VISIBLE
                    viewBinding.tvEmail.alpha = 1.0f
                    emailAssociate(input)
                } else {
                    viewBinding.ivEmailClear.visibility = View.INVISIBLE
                    viewBinding.tvEmail.alpha = 0.35f
                    viewBinding.rvEmail.visibility = View.GONE
                }
            }
        })

        val adapter = MultiTypeAdapter().also {
            // Rows are plain Strings, and a tap on a row passes its text to
            // onEmailAssociateClicked.
            it.register(String::class.java, EmailAssociateViewBinder(::onEmailAssociateClicked))
        }
        viewBinding.rvEmail.adapter = adapter
        viewBinding.rvEmail.layoutManager = LinearLayoutManager(context)
        // The pair's first value means success; its second is passed to the verification page on
        // success and shown as the error on failure. The spinner hides in both cases.
        viewModel.sendVerificationCodeResult.observe(viewLifecycleOwner) {
            viewBinding.loadingImage.visibility = View.GONE
            if (it.first) {
                // The callback counts as a bind only for request code 1, result code 2 and a true
                // KEY_BIND_EMAIL_RESULT extra, the same code and key that onBindSuccess sets.
                activity?.let { a ->
                    ILoginGuideApi.instOrNull()?.toVerificationCodePage(a, it.second, isLogin) { requestCode, resultCode, data ->
                        if (requestCode == 1 && resultCode == 2 && data.extras?.getBoolean(KEY_BIND_EMAIL_RESULT, false) == true) {
                            onBindSuccess()
                        }
                    }
                }
            } else {
                val text = it.second.ifBlank {
                    getString(StringIds.sendCodeFailed)
                }
                viewBinding.tvEmailError.visibility = View.VISIBLE
                viewBinding.tvEmailError.text = text
            }
        }

        viewModel.emailAssociateData.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                viewBinding.rvEmail.visibility = View.GONE
            } else {
                viewBinding.rvEmail.visibility = View.VISIBLE
            }
            // The whole list is replaced and redrawn; an empty list also hides the view.
            adapter.items = it
            adapter.notifyDataSetChanged()
        }

        // 监听点击事件
        viewBinding.ivEmailClear.withDebounceClick {
            viewBinding.emailEditText.text?.clear()
        }

        viewBinding.tvEmail.withDebounceClick {
            val input = viewBinding.emailEditText.text?.toString().orEmpty()
            if (!input.isBlank()) {
                if (isValidEmail(input)) {
                    viewBinding.loadingImage.visibility = View.VISIBLE
                    Util.hideVirtualKeyboard(context, viewBinding.emailEditText)
                    viewBinding.tvEmailError.visibility = View.GONE
                    viewModel.requestSendVerificationCode(input)
                } else {
                    viewBinding.tvEmailError.visibility = View.VISIBLE
                    viewBinding.tvEmailError.text = getText(StringIds.invalidEmail).toString()
                }
            }
        }

        viewBinding.rvEmail.withDebounceClick {

        }

        // Tapping the main container dismisses the suggestion list.
        viewBinding.clEmailMain.withDebounceClick {
            viewBinding.rvEmail.visibility = View.GONE
        }
    }

    private fun emailAssociate(input: String) {
        if (setEmailByAssociate) {
            setEmailByAssociate = false
        } else {
            // For example, "abc@gm" and "abc" both match because each has at most one '@', while
            // "a@b@c" hides the list.
            if (EMAIL_ASSOCIATE_PATTERN.toRegex().matches(input)) {
                viewModel.buildEmailAssociateData(input)
            } else {
                viewBinding.rvEmail.visibility = View.GONE
            }
        }
    }

    private fun isValidEmail(input: String): Boolean {
        return EMAIL_PATTERN.toRegex().matches(input)
    }

    private fun onBindSuccess() {
        // Result code 2 with the flag set to true is exactly what the verification page callback
        // checks for.
        activity?.setResult(2, Intent().also {
            val bundle = Bundle()
            bundle.putBoolean(KEY_BIND_EMAIL_RESULT, true)
            it.putExtras(bundle)
        })
        finish()
    }

    internal fun onEmailAssociateClicked(input: String) {
        setEmailByAssociate = true
        // The flag must be set before setText, because the text watcher runs during this call; the
        // cursor is then placed after the last character.
        viewBinding.emailEditText.setText(input)
        viewBinding.emailEditText.setSelection(input.length)
        viewBinding.rvEmail.visibility = View.GONE
    }

    companion object {

        /**
         * Requires letters, digits or ._%+- before '@', then letters, digits, dots or hyphens,
         * then a dot and a final part of at least two letters.
         */
        const val EMAIL_PATTERN = "^[a-zA-Z0-9._%+\\-]+@[a-zA-Z0-9.\\-]+\\.[a-zA-Z]{2,}$"

        const val EMAIL_ASSOCIATE_PATTERN = "^[^@]*@[^@]*$"

        private const val KEY_IS_LOGIN = "KEY_IS_LOGIN"

        private const val KEY_BIND_EMAIL_RESULT = "KEY_BIND_EMAIL_RESULT"
        
        /**
         * KEY_IS_LOGIN is set only here, so this factory is what selects the login title.
         */
        fun newInstance(isLogin: Boolean): EmailFragment {
            return EmailFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putBoolean(KEY_IS_LOGIN, isLogin)
                }
            }
        }
    }
}
