/*
 * Runs a settings screen that shows a logout button only while logged in, opens the account, about
 * and auto-unlock pages, and keeps a notification switch tied to the system notification
 * permission. The switch never keeps a value the user picks. Any tap puts it back to the real
 * permission state, hides the red dot and opens the permission settings page. onResume syncs the
 * switch again when the user comes back. Clicks, page entry and the switch state are each sent as
 * tracking events.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.core.net.toUri

import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.base.util.FeedBackUtil
import com.torbedor.base.view.FeedbackEntryView
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.account.impl.config.AccountConfig
import com.torbedor.readnovel.account.impl.databinding.AccountFragmentSettingsBinding
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.common.account.auth.facebook.FacebookAuthAgent
import com.torbedor.readnovel.common.account.auth.google.GoogleAuthAgent
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.router.api.Router

import app.resources.StringIds

import org.json.JSONObject

class SettingsFragment : ToolBarFragment(), ITrackPage {
    private lateinit var settingsViewBinding: AccountFragmentSettingsBinding
    private var isUpdatingSwitchByCode = false

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        // The container is passed with attach set to false, so it only supplies layout params; the
        // caller adds the returned root.
        settingsViewBinding = AccountFragmentSettingsBinding.inflate(inflater, container, false)
        return settingsViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = getString(StringIds.account_accountsettings)
        val account = account()
        // Runs again on each login status change, so the logout click handler is set again each
        // time the user is logged in.
        account.loginStatusLiveData.observe(viewLifecycleOwner) {
            //登录
            if (account.isLogin()) {
                settingsViewBinding.logout.visibility = View.VISIBLE
                settingsViewBinding.logout.withDebounceClick {
                    clickEventTrack("setting_logout")
                    // Only "facebook" and "google" sign the user out of a provider; any other
                    // value skips straight to the app account logout before the page closes.
                    when (AccountConfig.getLastLoginPlatform()) {
                        "facebook" -> FacebookAuthAgent.logout()
                        "google" -> activity?.let { GoogleAuthAgent.logout(it) }
                    }
                    account().logout(false)
                    finish()
                }
            } else {
                settingsViewBinding.logout.visibility = View.GONE
            }
        }
        settingsViewBinding.accountSetting.withDebounceClick {
            activity?.let {
                clickEventTrack("setting_accountsetting")
                Router.getInstance().build("/main/account/page_account_settings").navigation(it)
            }
        }
        settingsViewBinding.about.withDebounceClick {
            activity?.let {
                clickEventTrack("setting_aboutus")
                Router.getInstance().build("/main/account/page_settings_about").navigation(it)
            }
        }
        settingsViewBinding.unlock.withDebounceClick {
            activity?.let {
                clickEventTrack("setting_autounlock")
                Router.getInstance().build("/main/account/page_auto_unlock_chapter")
                    .navigation(it)
            }
        }
        //推送开关状态同步
        initNotificationSwitch()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The listener is attached only after the view state is restored, so a restored checked
        // value does not fire it as if the user had tapped.
        settingsViewBinding.toggleSwitch.setOnCheckedChangeListener(notificationSwitchListener)
    }

    // 推送开关监听
    private val notificationSwitchListener =
        CompoundButton.OnCheckedChangeListener { _, _ ->
            if (!isUpdatingSwitchByCode) {
                // If the fragment is no longer attached, the tap is ignored and nothing is
                // reported or opened.
                val ctx = context ?: return@OnCheckedChangeListener
                val hasPermission =
                    IPermissionManager.instOrNull()?.hasNotifyPermission(ctx) ?: false
                // The flag makes the nested callback from this write a no-op. For example, if the
                // user taps the switch off while permission is granted, the switch is set back to
                // checked once, without a second report or a second settings launch.
                isUpdatingSwitchByCode = true
                settingsViewBinding.toggleSwitch.isChecked = hasPermission
                isUpdatingSwitchByCode = false
                // This is reported after the switch is reverted, so button_status reflects the
                // permission and not the tap.
                reportNotifySwitch("click_setting_content")
                handleNotificationSwitchClick()
            }
        }

    // 处理推送开关点击
    private fun handleNotificationSwitchClick() {
        AccountConfig.saveNotificationSwitchClickTime()
        settingsViewBinding.notificationRedDot.visibility = View.GONE
        requestNotificationPermission()
    }

    /**
     * Sends a "setting" click event whose position names the tapped entry.
     */
    private fun clickEventTrack(position: String) {
        doTrackEvent(mViewTrack, getClickContentEvent("setting"), JSONObject().apply {
            putIfAbsent("position", position)
        })
    }

    private fun initNotificationSwitch() {
        updateNotificationSwitchState()
    }

    /**
     * Needs API 34. It opens the system full-screen-intent settings page for this app's package.
     */
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private fun requestFullScreenIntentPermission() {
        val context = this.activity ?: return
        val intent = Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT).apply {
            data = "package:${context.packageName}".toUri()
        }
        context.startActivity(intent)
    }

    // 请求推送权限
    private fun requestNotificationPermission() {
        activity?.let {
            IPermissionManager.instOrNull()?.toNotifyPermissionSetPage(it)
        }
    }

    // 更新推送开关状态
    private fun updateNotificationSwitchState() {
        // If no permission manager is present, this counts as no permission. requireContext throws
        // when the fragment is detached, which is why onResume checks isAdded first.
        val hasPermission =
            IPermissionManager.instOrNull()?.hasNotifyPermission(requireContext()) ?: false
        val currentSwitchState = settingsViewBinding.toggleSwitch.isChecked
        if (currentSwitchState != hasPermission) {
            // The listener is removed around this write, so syncing to the permission is not taken
            // for a user tap.
            settingsViewBinding.toggleSwitch.setOnCheckedChangeListener(null)
            settingsViewBinding.toggleSwitch.isChecked = hasPermission
            settingsViewBinding.toggleSwitch.setOnCheckedChangeListener(
                notificationSwitchListener
            )
            //更新红点状态
            val hasClickedSwitch = IMine.insOrNull()?.hasClickedNotificationSwitch() ?: false
            // The red dot shows only when permission is missing and the switch has never been
            // clicked. For example, no permission and no click gives VISIBLE, while a granted
            // permission gives GONE.
            settingsViewBinding.notificationRedDot.visibility =
                if (hasPermission || hasClickedSwitch) View.GONE else View.VISIBLE
        } else {
            val hasClickedSwitch = IMine.insOrNull()?.hasClickedNotificationSwitch() ?: false
            settingsViewBinding.notificationRedDot.visibility =
                if (hasPermission || hasClickedSwitch) View.GONE else View.VISIBLE
        }
    }

    /**
     * 反馈入口
     */
    override fun getFeedbackViewStyle(): FeedbackEntryView.Style? {
        // The feedback entry appears only when the open-settings service exists and reports
        // "settings_page" as visible; otherwise null hides it.
        return if (IOpenSettings.instOrNull()
                ?.isFeedbackVisible("settings_page") == true
        ) {
            FeedBackUtil.feedBackViewStyle()
        } else {
            null
        }
    }

    override fun onFeedbackViewTrack() {
        FeedBackUtil.trackFeedBackViewEvent(
            mViewTrack,
            "get_accountsetting_content",
            "账号设置页",
            "accountsetting"
        )
    }

    override fun onFeedbackViewClickTrack() {
        FeedBackUtil.trackFeedBackViewEvent(
            mViewTrack,
            "click_accountsetting_content",
            "账号设置页",
            "accountsetting"
        )
    }


    override val pageName get() = "设置"

    override val pageType get() = "setting"

    override fun onResume() {
        super.onResume()
        // 页面恢复时更新推送开关状态，确保权限状态同步
        view?.post {
            if (isAdded && !isDetached) {
                initNotificationSwitch()
            }
        }
        doTrackEvent(this, getEnterPageEvent("setting"), JSONObject())
        // This runs before the posted sync, so it reports the switch and the red dot as they stood
        // before this resume's update.
        reportNotifySwitch("get_setting_content")
    }


    /**
     * button_status is 2 when the switch is checked and 1 when it is not; is_hongdian is true when
     * the red dot is visible.
     */
    fun reportNotifySwitch(event: String) {
        val jsonObject = JSONObject().apply {
            putIfAbsent("position", "openpush_switch")
            putIfAbsent("page", "设置")
            putIfAbsent("page_type", "setting")
            putIfAbsent("button_status", if (settingsViewBinding.toggleSwitch.isChecked) 2 else 1)
            putIfAbsent("is_hongdian", settingsViewBinding.notificationRedDot.visibility == View.VISIBLE)
        }
        doTrackEvent(this, event, jsonObject)
    }

    companion object {
        fun newInstance() = SettingsFragment()
    }
}
