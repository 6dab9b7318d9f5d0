/*
 * Shows a dialog that explains the subscription cancellation rules and reports its impressions and
 * clicks as tracking events. Callers go through show, which stores the pay method in the
 * arguments. onViewCreated reads it into payMethod, and getWindowName turns it into the
 * window_name sent with every event. onViewCreated also sets five rule icons, bolds the middle
 * part of two rule texts through buildMixedText, and makes a third text a link that opens the
 * rules page. Each event adds page_type and page from getPageInfo only when the dialog has no
 * parent fragment.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.resources.ColorIds
import app.resources.StringIds
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ActivityBase
import com.torbedor.base.FragmentBase
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.manager.VipRightManager
import com.torbedor.readnovel.wallet.impl.databinding.VipCancelRulesDialogBinding
import org.json.JSONObject

class VipCancelRulesDialog : BaseDialogFragment() {

    private lateinit var viewBinding: VipCancelRulesDialogBinding

    /**
     * Each value is looked up on its own. The parent fragment's value is used if that fragment is
     * a FragmentBase and the value is non-null; otherwise the host ActivityBase's value is used,
     * or else null. Callers here invoke it only when parentFragment is null, so the activity
     * supplies both values.
     */
    private fun getPageInfo(): Pair<String?, String?> {
        val pageType = (parentFragment as? FragmentBase)?.pageType
            ?: (activity as? ActivityBase)?.pageType
        val pageName = (parentFragment as? FragmentBase)?.pageName
            ?: (activity as? ActivityBase)?.pageName
        return pageType to pageName
    }

    /**
     * Holds PAY_TYPE_PAYPAL until onViewCreated reads the argument. onResume runs after
     * onViewCreated, so the pop_window event already sees the value that was passed in.
     */
    private var payMethod = IBilling.PAY_TYPE_PAYPAL

    companion object {
        private const val KEY_PAY_METHOD = "key_pay_method"
        private const val VIP_RULES_WEB_SITE = "https://www.books.example/renewal-service.html"

        /**
         * The pay method travels in the arguments Bundle rather than a field, so it is restored if
         * the fragment is recreated. The dialog is shown with an empty tag.
         */
        fun show(fragmentManager: FragmentManager, payMethod: Int) {
            VipCancelRulesDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_PAY_METHOD, payMethod)
                }
            }.show(fragmentManager, "")
        }
    }

    /**
     * Checks run in order and the first match wins. Any method that none of the four checks
     * accepts, including the PAY_TYPE_PAYPAL default, gets the paypal window name.
     */
    private fun getWindowName(): String {
        return when {
            IBilling.isPayerMax(payMethod) -> "payermax_subscribe_success"
            IBilling.isAntom(payMethod) -> "antom_subscribe_success"
            IBilling.isAwx(payMethod) -> "airwallex_subscribe_success"
            IBilling.isAdyen(payMethod) -> "adyen_subscribe_success"
            else -> "paypal_subscribe_success"
        }
    }

    /**
     * Only the second part is bold. With "ab", "cd" and "e", start is 2 and end is 4, so "cd" is
     * bold in "abcde". EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from turning
     * bold.
     */
    fun buildMixedText(first: String, second: String, third: String): SpannableStringBuilder {
        val spannable = SpannableStringBuilder()
        spannable.append(first)
        val start = spannable.length
        spannable.append(second)
        val end = spannable.length
        spannable.append(third)

        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the dialog's window adds the returned root itself.
        viewBinding = VipCancelRulesDialogBinding.inflate(inflater, container, false)
        val root = viewBinding.root
        // Track node for the dialog, attached under the parent fragment's track node
        ViewTrack(root) { _, _, _ -> false }.apply {
            // When there is no parent fragment, or it has no view yet, null is passed as the
            // parent node.
            setAppointParentNode(parentFragment?.view?.getViewTrack())
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        // This fires on every resume, not only the first display, so each return to the foreground
        // logs another pop_window event.
        viewBinding.root.doTrackEvent(
            "pop_window",
            JSONObject().apply {
                putIfAbsent("window_name", getWindowName())
                if (parentFragment == null) {
                    getPageInfo().let { (pageType, pageName) ->
                        pageType?.let { putIfAbsent("page_type", it) }
                        pageName?.let { putIfAbsent("page", it) }
                    }
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInt returns 0 for a missing key, so the PAY_TYPE_PAYPAL fallback applies only when
        // there is no arguments Bundle at all.
        payMethod =
            arguments?.getInt(KEY_PAY_METHOD) ?: IBilling.PAY_TYPE_PAYPAL

        // Icons for indexes ONE to FIVE go to ruleIcon7 through ruleIcon11, in that order.
        viewBinding.ruleIcon7.setImageResource(VipRightManager.getIcon(VipRightManager.Index.ONE))
        viewBinding.ruleIcon8.setImageResource(VipRightManager.getIcon(VipRightManager.Index.TWO))
        viewBinding.ruleIcon9.setImageResource(
            VipRightManager.getIcon(
                VipRightManager.Index.THREE
            )
        )
        viewBinding.ruleIcon10.setImageResource(
            VipRightManager.getIcon(
                VipRightManager.Index.FOUR
            )
        )
        viewBinding.ruleIcon11.setImageResource(
            VipRightManager.getIcon(
                VipRightManager.Index.FIVE
            )
        )

        // Both close controls send the same click_window payload, differing only in content ("got
        // it" or "close"). Each logs the event first and then dismisses.
        viewBinding.tvVipCancelRulesDialogClose.withDebounceClick {
            viewBinding.root.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", getWindowName())
                    putIfAbsent("content", "got it")
                    if (parentFragment == null) {
                        getPageInfo().let { (pageType, pageName) ->
                            pageType?.let { putIfAbsent("page_type", it) }
                            pageName?.let { putIfAbsent("page", it) }
                        }
                    }
                })
            dismiss()
        }

        viewBinding.ivVipCancelRulesDialogClose.withDebounceClick {
            viewBinding.root.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", getWindowName())
                    putIfAbsent("content", "close")
                    if (parentFragment == null) {
                        getPageInfo().let { (pageType, pageName) ->
                            pageType?.let { putIfAbsent("page_type", it) }
                            pageName?.let { putIfAbsent("page", it) }
                        }
                    }
                })
            dismiss()
        }

        // Each rule is split into prefix, highlight and suffix strings so that buildMixedText can
        // bold just the highlight.
        val ruleOnePrefix = getString(StringIds.vipCancelRuleOnePrefix)
        val ruleOneHighlight = getString(StringIds.vipCancelRuleOneHighlight)
        val ruleOneSuffix = getString(StringIds.vipCancelRuleOneSuffix)
        val ruleTwoPrefix = getString(StringIds.vipCancelRuleTwoPrefix)
        val ruleTwoHighlight = getString(StringIds.vipCancelRuleTwoHighlight)
        val ruleTwoSuffix = getString(StringIds.vipCancelRuleTwoSuffix)

        viewBinding.ruleText3.apply {
            text = buildMixedText(
                ruleOnePrefix, ruleOneHighlight, ruleOneSuffix,
            )
        }

        viewBinding.ruleText4.apply {
            text = buildMixedText(
                ruleTwoPrefix, ruleTwoHighlight, ruleTwoSuffix,
            )
        }

        val rulesLinkText = getString(StringIds.vipCancelRulesLink)
        val spanStr = SpannableStringBuilder(rulesLinkText)
        // The span covers the whole link string, from 0 to its length, so a tap anywhere on it
        // dispatches the rules page route and then logs a deeplink click.
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                RouteDispatcher.dispatch(VIP_RULES_WEB_SITE)
                viewBinding.root.doTrackEvent(
                    "click_window",
                    JSONObject().apply {
                        putIfAbsent("window_name", getWindowName())
                        putIfAbsent("content", "deeplink")
                        if (parentFragment == null) {
                            getPageInfo().let { (pageType, pageName) ->
                                pageType?.let { putIfAbsent("page_type", it) }
                                pageName?.let { putIfAbsent("page", it) }
                            }
                        }
                    })
            }

            // Runs after the default link styling, so its colour, underline and non-bold settings
            // replace the defaults.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(ColorIds.vipRulesLink)
                ds.isUnderlineText = true
                ds.isFakeBoldText = false
            }
        }, 0, rulesLinkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        viewBinding.ruleText5.text = spanStr
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so
        // onClick would never run.
        viewBinding.ruleText5.movementMethod = LinkMovementMethod.getInstance()
    }
}
