/*
 * Shows the bind-email guide screen and keeps it in step with BindEmailViewModel. On view creation
 * it shows a loading image and requests the bind state. The bindEmailState, rewardSuccess and
 * bindFacebookResult observers hide the loader and redraw the screen. An unbound state shows the
 * reward amounts and the Facebook and email bind entries. A bound state shows a claim button
 * styled by taskState. A successful bind or claim requests the state again, so the screen is
 * always redrawn by the bindEmailState observer, which also rebuilds the reward toast that
 * rewardSuccess shows.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.viewModels

import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ViewUtils

import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.base.util.Toaster
import com.torbedor.readnovel.account.api.api.ILoginGuideApi
import com.torbedor.readnovel.account.impl.DrawableRes
import com.torbedor.readnovel.account.impl.databinding.AccountFragmentBindEmailStateBinding
import com.torbedor.readnovel.account.impl.databinding.ToastBindEmailRewardBinding
import com.torbedor.readnovel.account.impl.viewmodel.BindEmailViewModel
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.sdk.ext.withDebounceClick

import org.json.JSONObject

class BindEmailStateFragment : ToolBarFragment(), ITrackPage {
    
    companion object{
        fun newInstance(): BindEmailStateFragment {
            return BindEmailStateFragment()
        }
    }

    override val pageName: String
        get() = "绑定邮箱引导"
    override val pageType: String
        get() = "bind_email_guide"

    /**
     * Assigned in onCreateContentView, which must run before onViewCreated reads it.
     */
    private lateinit var viewBinding: AccountFragmentBindEmailStateBinding
    /**
     * Inflated against the container without being attached, because its root is used only as the
     * custom view of the reward toast.
     */
    private lateinit var rewardViewBinding: ToastBindEmailRewardBinding
    private val viewModel: BindEmailViewModel by viewModels()
    /**
     * Stays null until setToast runs while an activity is attached, so rewardSuccess may show
     * nothing.
     */
    private var toast: Toast? = null
    /**
     * Login state captured at tap time, because a successful Facebook bind can itself log the user
     * in, so reading it afterwards could not tell a new login from a bind.
     */
    private var isLoginWhenClickedBindFaceBook: Boolean = false

    /**
     * The toolbar is hidden because the layout carries its own back button, ivBindEmailStateBack.
     */
    override fun showToolBar(): Boolean {
       return false
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = AccountFragmentBindEmailStateBinding.inflate(inflater, container, false)
        rewardViewBinding = ToastBindEmailRewardBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The separator is sized to the status bar height so the content below it is not drawn
        // under the status bar.
        val statusHeight = ViewUtils.getStatusBarHeight(context)
        viewBinding.separatorView.layoutParams.height = statusHeight
        viewBinding.loadingImage.visibility = View.VISIBLE
        viewModel.requestBindEmailState()

        // Every emission registers the click handlers again and re-applies all visibilities, so
        // the latest state fully decides what the screen shows.
        viewModel.bindEmailState.observe(viewLifecycleOwner) {
            viewBinding.loadingImage.visibility = View.GONE
            if (!it.isBind) {
                viewBinding.linearLayout.visibility = View.VISIBLE
                viewBinding.firstLayout.visibility = View.GONE
                viewBinding.tvBindEmailStateRewardClaim.visibility = View.GONE
                viewBinding.clBindEmailStateFacebook.visibility = View.VISIBLE
                viewBinding.tvBindEmailStateOther.visibility = View.VISIBLE
                viewBinding.sixthText.text = "${getText(StringIds.rewardLabel)} :"
                viewBinding.seventhText.text =
                    getString(StringIds.bonusRewardFormat, it.bonus.toString())
                viewBinding.ninthText.text = getString(StringIds.pointsRewardFormat, it.points.toString())

                viewBinding.clBindEmailStateFacebook.withDebounceClick { bindFacebook() }

                viewBinding.tvBindEmailStateOther.withDebounceClick {
                    // Captured before the email page opens, because completing that page may log
                    // the user in and change the answer.
                    val isToEmailPageWhenNoLogin = !account().isLogin()
                    // If the fragment is no longer attached to an activity, the tap is ignored.
                    val topActivity = activity ?: return@withDebounceClick
                    ILoginGuideApi.instOrNull()?.toEmailPage(topActivity,isToEmailPageWhenNoLogin) { requestCode, resultCode, data ->
                        // Only the email page's own request/result pair carries the bind result
                        if (requestCode != 1 || resultCode != 2) return@toEmailPage
                        // Missing data, missing extras or a missing key all count as not bound.
                        val isBind = data?.extras?.getBoolean("KEY_BIND_EMAIL_RESULT", false) ?: false
                        if (!isBind) return@toEmailPage
                        // The new state arrives through bindEmailState, and that observer hides
                        // the loader again.
                        viewBinding.loadingImage.visibility = View.VISIBLE
                        viewModel.requestBindEmailState()
                        // A user who was not logged in at tap time is reported as an email login,
                        // and a logged-in user as a completed bind task.
                        if (isToEmailPageWhenNoLogin) {
                            val jsonObject = JSONObject()
                            jsonObject.put("login_method", "email")
                            mViewTrack.doTrackEvent("login_success", jsonObject)
                        } else {
                            mViewTrack.doTrackEvent("task_bindemail_success", null)
                        }
                    }
                }
            } else {
                viewBinding.linearLayout.visibility = View.GONE
                viewBinding.firstLayout.visibility = View.VISIBLE
                viewBinding.clBindEmailStateFacebook.visibility = View.GONE
                viewBinding.tvBindEmailStateOther.visibility = View.GONE
                // "1": reward can be claimed, "2": reward already claimed
                if ("1" == it.taskState) {
                    viewBinding.tvBindEmailStateRewardClaim.visibility = View.VISIBLE
                    viewBinding.tvBindEmailStateRewardClaim.text = getString(StringIds.claimReward)
                    viewBinding.tvBindEmailStateRewardClaim.setBackgroundResource(DrawableIds.claimButtonBackground)
                    viewBinding.tvBindEmailStateRewardClaim.setTextColor(resources.getColor(ColorIds.claimButtonText))
                    viewBinding.eleventhText.setTextColor(resources.getColor(ColorIds.rewardHighlight))
                    viewBinding.twelfthText.setTextColor(resources.getColor(ColorIds.rewardHighlight))
                    viewBinding.firstText.setTextColor(resources.getColor(ColorIds.rewardValue))
                    viewBinding.secondText.setTextColor(resources.getColor(ColorIds.rewardValue))
                    // Alpha 1 shows the reward icons at full strength, while the claimed branch
                    // dims them to 0.35.
                    viewBinding.seventhIcon.alpha = 1f
                    viewBinding.eighthIcon.alpha = 1f
                    viewBinding.ninthIcon.alpha = 1f
                    viewBinding.tenthIcon.alpha = 1f
                    viewBinding.secondIcon.alpha = 1f
                    // The loader stays up until rewardSuccess reports the result.
                    viewBinding.tvBindEmailStateRewardClaim.withDebounceClick {
                        viewBinding.loadingImage.visibility = View.VISIBLE
                        viewModel.requestReward()
                    }
                } else if ("2" == it.taskState) {
                    viewBinding.tvBindEmailStateRewardClaim.visibility = View.VISIBLE
                    viewBinding.tvBindEmailStateRewardClaim.text = getString(StringIds.rewardClaimed)
                    viewBinding.tvBindEmailStateRewardClaim.setBackgroundResource(DrawableRes.claimedButtonBackground)
                    viewBinding.tvBindEmailStateRewardClaim.setTextColor(resources.getColor(ColorIds.claimedText))
                    viewBinding.eleventhText.setTextColor(resources.getColor(ColorIds.claimedText))
                    viewBinding.twelfthText.setTextColor(resources.getColor(ColorIds.claimedText))
                    viewBinding.firstText.setTextColor(resources.getColor(ColorIds.claimedText))
                    viewBinding.secondText.setTextColor(resources.getColor(ColorIds.claimedText))
                    viewBinding.seventhIcon.alpha = 0.35f
                    viewBinding.eighthIcon.alpha = 0.35f
                    viewBinding.ninthIcon.alpha = 0.35f
                    viewBinding.tenthIcon.alpha = 0.35f
                    viewBinding.secondIcon.alpha = 0.35f
                    // Clearing the listener leaves an already-claimed button inert. Any taskState
                    // other than "1" or "2" leaves the claim button's visibility and style as they
                    // already were.
                    viewBinding.tvBindEmailStateRewardClaim.setOnClickListener(null)
                }
                // The amounts are written for either taskState, so they update even when neither
                // branch above matched.
                viewBinding.firstText.text = it.bonus.toString()
                viewBinding.secondText.text = it.points.toString()
            }
            // Runs for bound and unbound states alike, so the toast always carries the latest
            // amounts. For example, bonus 5 and points 10 give the lines "+5 " and "+10 ", each
            // followed by its unit text.
            setToast(it.bonus, it.points)
        }

        // A false result only hides the loader and leaves the screen unchanged.
        viewModel.rewardSuccess.observe(viewLifecycleOwner) {
            viewBinding.loadingImage.visibility = View.GONE
            if (it) {
                toast?.show()
                // The state is fetched again after the toast is shown, so the claim button picks
                // up the new taskState from the server.
                viewBinding.loadingImage.visibility = View.VISIBLE
                viewModel.requestBindEmailState()
                mViewTrack.doTrackEvent("task_bindemail_benefit", null)
            }
        }

        // Each result arrives as a success flag plus an error message. On failure the server
        // message is shown, or the default error text when that message is blank.
        viewModel.bindFacebookResult.observe(viewLifecycleOwner) { (isSuccess, errorMsg) ->
            if (isSuccess) {
                viewBinding.loadingImage.visibility = View.VISIBLE
                viewModel.requestBindEmailState()
                // The Facebook case reports the opposite way from the email case: being logged in
                // at tap time counts as a bind, and otherwise it counts as a Facebook login.
                if (isLoginWhenClickedBindFaceBook){
                    mViewTrack.doTrackEvent("task_bindemail_success", null)
                }else{
                    val jsonObject = JSONObject()
                    jsonObject.put("login_method", "facebook")
                    mViewTrack.doTrackEvent("login_success",jsonObject)
                }
            } else if (errorMsg.isNotBlank()) {
                Toaster.centerShow(errorMsg)
            } else {
                Toaster.centerShow(StringIds.defaultError)
            }
        }

        viewBinding.ivBindEmailStateBack.withDebounceClick { finish() }
    }

    /**
     * Records the login state first, then starts the bind only when an activity is attached. The
     * result comes back through bindFacebookResult.
     */
    private fun bindFacebook() {
        isLoginWhenClickedBindFaceBook = account().isLogin()
        activity?.let { viewModel.bindFacebook(it) }
    }

    /**
     * Each toast line is built as a large 20dp number followed by a smaller 16dp unit. The true
     * flag makes both sizes dp rather than pixels.
     */
    private fun setToast(starNum: Int, sourceNum: Int) {
        val big = AbsoluteSizeSpan(20, true)
        val small = AbsoluteSizeSpan(16, true)

        val firstStr = "+$starNum "
        val starS = SpannableString(firstStr)
        // The exclusive-inclusive flag lets the large span extend over text typed at its end, but
        // nothing is inserted after building, so only the given range is styled.
        starS.setSpan(big, 0, firstStr.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val secondStr = getText(StringIds.bonusUnit).toString()
        val dictionaryS = SpannableString(secondStr)
        dictionaryS.setSpan(small, 0, secondStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val nameBuilder = SpannableStringBuilder()
        nameBuilder.append(starS).append(dictionaryS)
        rewardViewBinding.titleText.text = nameBuilder

        val firstStr2 = "+$sourceNum "
        val starS2 = SpannableString(firstStr2)
        starS2.setSpan(big, 0, firstStr2.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val secondStr2 = getText(StringIds.pointsUnit).toString()
        val dictionaryS2 = SpannableString(secondStr2)
        dictionaryS2.setSpan(small, 0, secondStr2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val nameBuilder2 = SpannableStringBuilder()
        nameBuilder2.append(starS2).append(dictionaryS2)
        rewardViewBinding.messageText.text = nameBuilder2

        // The toast is rebuilt on every call and replaces the previous one, and it keeps the
        // centred position and short duration each time.
        if (activity != null) {
            toast = Toast(AppContext.getContext())
            toast?.view = rewardViewBinding.root
            toast?.setGravity(Gravity.CENTER, 0, 0)
            toast?.duration = Toast.LENGTH_SHORT
        }
    }
}
