/*
 * Shows one row per login platform: Facebook, email and Google. bindData styles the Facebook row
 * for the GlobalSwitch.isSafeAudit() state and shows the labels that match
 * AccountConfig.lastLoginPlatform. It also makes each row report its platform key to the caller's
 * callback. The layout is inflated when the view is constructed, but nothing is styled or
 * clickable until bindData runs.
 */
package com.torbedor.readnovel.account.impl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ColorIds
import com.torbedor.readnovel.account.impl.DrawableRes
import com.torbedor.readnovel.account.impl.config.AccountConfig
import com.torbedor.readnovel.account.impl.databinding.AccountWidgetLoginViewBinding
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class LoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Passing this view as the parent attaches the inflated children directly to this
     * ConstraintLayout. The binding is therefore ready as soon as the constructor finishes, before
     * bindData can be called.
     */
    private val viewBinding = AccountWidgetLoginViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Each call reads both GlobalSwitch.isSafeAudit() and AccountConfig.lastLoginPlatform again,
     * so calling it after either value changes re-applies the styling, the label visibility and
     * the click wiring.
     */
    fun bindData(onLoginClicked: (String) -> Unit) {
        // Only the Facebook row's background, icon and label colour depend on the switch. The
        // email and Google rows keep their layout styling.
        if (GlobalSwitch.isSafeAudit()) {
            viewBinding.clWidgetLoginFacebook.setBackgroundResource(DrawableRes.bgLoginFacebookAudit)
            viewBinding.secondIcon.setImageResource(DrawableRes.icLoginFacebookAudit)
            viewBinding.secondLabel.setTextColor(resources.getColor(ColorIds.colorLabelAudit))
        } else {
            viewBinding.clWidgetLoginFacebook.setBackgroundResource(DrawableRes.bgLoginFacebook)
            viewBinding.secondIcon.setImageResource(DrawableRes.icLoginFacebook)
            viewBinding.secondLabel.setTextColor(resources.getColor(ColorIds.colorLabel))
        }

        // Every branch sets fourthLabel, fifthLabel and sixthLabel, so stale state from a previous
        // call is cleared. For example, "google" with isSafeAudit() true shows sixthLabel and
        // seventhLabel and hides the other two. Any value other than the three keys, including
        // null, hides fourth, fifth and sixth. In that case seventhLabel still follows the switch.
        when (AccountConfig.lastLoginPlatform) {
            "facebook" -> {
                // Only the "facebook" branch hides seventhLabel regardless of the switch.
                viewBinding.fifthLabel.visibility = View.VISIBLE
                viewBinding.fourthLabel.visibility = View.GONE
                viewBinding.sixthLabel.visibility = View.GONE
                viewBinding.seventhLabel.visibility = View.GONE
            }
            "email" -> {
                viewBinding.fifthLabel.visibility = View.GONE
                if (GlobalSwitch.isSafeAudit()) {
                    viewBinding.seventhLabel.visibility = View.VISIBLE
                } else {
                    viewBinding.seventhLabel.visibility = View.GONE
                }
                viewBinding.fourthLabel.visibility = View.VISIBLE
                viewBinding.sixthLabel.visibility = View.GONE
            }
            "google" -> {
                viewBinding.fifthLabel.visibility = View.GONE
                if (GlobalSwitch.isSafeAudit()) {
                    viewBinding.seventhLabel.visibility = View.VISIBLE
                } else {
                    viewBinding.seventhLabel.visibility = View.GONE
                }
                viewBinding.fourthLabel.visibility = View.GONE
                viewBinding.sixthLabel.visibility = View.VISIBLE
            }
            else -> {
                viewBinding.fifthLabel.visibility = View.GONE
                if (GlobalSwitch.isSafeAudit()) {
                    viewBinding.seventhLabel.visibility = View.VISIBLE
                } else {
                    viewBinding.seventhLabel.visibility = View.GONE
                }
                viewBinding.fourthLabel.visibility = View.GONE
                viewBinding.sixthLabel.visibility = View.GONE
            }
        }

        // The strings passed to onLoginClicked are the same keys matched against lastLoginPlatform
        // above.
        viewBinding.clWidgetLoginFacebook.withDebounceClick {
            // facebook
            onLoginClicked.invoke("facebook")
        }

        viewBinding.clWidgetLoginEmail.withDebounceClick {
            // email
            onLoginClicked.invoke("email")
        }

        viewBinding.clWidgetLoginGoogle.withDebounceClick {
            //Google
            onLoginClicked.invoke("google")
        }
    }
}
