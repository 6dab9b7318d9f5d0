/*
 * Builds a debug screen that shows and edits runtime settings: billing currency data, a custom
 * channel id, a bookshelf-style AB override, the backend environment value and ad test device ids.
 * It also offers shortcuts to routing, QR scanning, the Play Store and ad debuggers. onCreate
 * inflates the binding before initViews, which reads it throughout, so that order is required.
 * Edits are written into DebugSettingsConfig, IMain or AdSDKInit, and several are followed by
 * http().notifyUrlParams with a tag naming the source. Switching environment logs out, waits for a
 * register result on the account LiveData and then restarts the app. Scanned QR values arrive in
 * onActivityResult and are opened as a web page.
 */
package com.torbedor.readnovel.debug.impl

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.lifecycleScope
import app.resources.ColorIds
import app.runtime.AppContext
import app.runtime.MessageObserverHub
import app.scan.QrScanLauncher
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.debug.impl.databinding.ActivityDebugSettingsBinding
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG
import kotlinx.coroutines.launch

/**
 * 测试设置页
 *
 */
class DebugSettingsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before initViews; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: ActivityDebugSettingsBinding
    private val TAG = "DebugSettingsActivity"

    /**
     * Returns a three-part label: a gray 16dp prefix, the env name in 22dp blue, then a gray 16dp
     * suffix; the true argument makes the sizes dip rather than pixels.
     */
    private fun envText(env: String): SpannableStringBuilder {

        val sizeSmall = AbsoluteSizeSpan(16, true)
        val sizeLarge = AbsoluteSizeSpan(22, true)

        val colorGray =
            ForegroundColorSpan(resources.getColor(ColorIds.colorLowerG0, null))
        val colorBlue =
            ForegroundColorSpan(resources.getColor(android.R.color.holo_blue_dark, null))

        val first = SpannableString("当前为  ").apply {
            setSpan(sizeSmall, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(colorGray, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        val second = SpannableString(env).apply {
            setSpan(sizeLarge, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(colorBlue, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Fresh span objects are created here because a span instance set twice on one Spannable
        // is moved, not copied, so reusing sizeSmall and colorGray would strip the prefix's
        // styling once both pieces are appended into the builder.
        val third = SpannableString("  点击切换").apply {
            setSpan(AbsoluteSizeSpan(16, true), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(
                ForegroundColorSpan(resources.getColor(ColorIds.colorLowerG0, null)),
                0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        return SpannableStringBuilder().append(first).append(second).append(third)
    }

    /**
     * Targets this app's own package; setPackage limits the intent to the Play Store app, and
     * startActivity throws ActivityNotFoundException when that app is absent.
     */
    private fun go2GooglePlay() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        intent.setPackage("com.android.vending")
        startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        val activity = this
        IMain.insOrNull().let {
            // When IMain is not available, it is null and the label reads "P3参数: null".
            viewBinding.secondTextView.text = "P3参数: ${it?.p3}"
        }

        // region UI: 本地货币配置
        IBilling.instOrNull()?.localConfigForDebug?.let {
            viewBinding.thirdLabel.text = "币种代码：${it.localCurrencyCode}"
            viewBinding.fourthLabel.text = "货币符号：${it.localCurrencyUnit}"
        }
        IBilling.instOrNull()?.googleLocalConfig?.let {
            viewBinding.secondLabel.text = "Google汇率(本地货币 ÷ 美元) = ${it.googleLocalExchange}"
        }
        // endregion

        // region UI: customId，填入输入框
        viewBinding.thirdEditText.text =
            Editable.Factory.getInstance().newEditable(BuildConfigProvider.customerId)
        viewBinding.saveCustomId.withDebounceClick {
            val customId = viewBinding.thirdEditText.text.toString()
            // Empty input is ignored silently; a non-empty id is stored before the URL parameters
            // are notified.
            if (customId.isNotEmpty()) {
                DebugSettingsConfig.customId = customId
                http().notifyUrlParams("DebugSettings.saveCustomId")
                Toast.makeText(activity, "渠道号： $customId, 已保存", Toast.LENGTH_SHORT).show()
            }
        }
        // endregion

        // region UI: 书架样式本地强制组
        viewBinding.secondEditText.text = Editable.Factory.getInstance().newEditable(
            IMain.insOrNull()?.bookshelfStyleDebugOverrideGroup ?: ""
        )
        // Rendered once now, then again on every emission of the AB group LiveData, which is
        // observed for the activity's lifecycle.
        renderBookshelfStyleOverrideTips()

        IMain.insOrNull()?.bookshelfStyleABGroup?.observe(activity) {
            renderBookshelfStyleOverrideTips()
        }

        viewBinding.saveBookshelfStyleOverride.withDebounceClick {
            val provider = IMain.insOrNull()
            if (provider == null) {
                Toast.makeText(activity, "MainProvider 未初始化", Toast.LENGTH_SHORT).show()
                return@withDebounceClick
            }

            // The input is trimmed; an empty result is stored as well and, per the toast text,
            // means following the server group.
            val inputGroup = viewBinding.secondEditText.text?.toString()?.trim().orEmpty()
            provider.bookshelfStyleDebugOverrideGroup = inputGroup
            renderBookshelfStyleOverrideTips()

            val effectiveGroup = provider.bookshelfStyleABGroup.value.orEmpty()
            val mode = if (inputGroup.isEmpty()) "已改为跟随服务端" else "已强制为：$inputGroup"
            Toast.makeText(
                activity,
                "书架样式AB${mode}，当前生效：${effectiveGroup.ifEmpty { "空" }}",
                Toast.LENGTH_SHORT
            ).show()
        }
        // endregion

        BuildConfigProvider.dgValue.let {
            // For example, dgValue 3 shows "线上环境", 4 shows "沙盒环境", and any other value shows the
            // plain text ERROR.
            viewBinding.envTips.text = when (it) {
                3 -> envText("线上环境")
                4 -> envText("沙盒环境")
                else -> "ERROR"
            }
        }

        // Toggles the stored value between 3 and 4; any other value returns early with no notify,
        // logout or observer.
        viewBinding.envTips.withDebounceClick {
            BuildConfigProvider.dgValue.let { dgValue ->
                if (dgValue == 3) {
                    DebugSettingsConfig.dgValue = 4
                    viewBinding.envTips.text = envText("沙盒环境")
                    Toast.makeText(activity, "环境切换为：沙盒环境", Toast.LENGTH_SHORT).show()
                } else if (BuildConfigProvider.dgValue == 4) {
                    DebugSettingsConfig.dgValue = 3
                    viewBinding.envTips.text = envText("线上环境")
                    Toast.makeText(activity, "环境切换为：线上环境", Toast.LENGTH_SHORT).show()
                } else {
                    return@withDebounceClick
                }
            }

            http().notifyUrlParams("DebugSettings.envTips")
            // 监听注册状态，成功后重启应用
            account().liveRegisterStatus.observe(activity) {
                if (it == IAccount.RegisterStatus.SUCCESS) {
                    ILog.d(TAG, "visitorRegisterInAbroad: SUCCESS")
                    // After 200 ms the main page is started in a new task and the current process
                    // is killed, so the app comes back up in a fresh process.
                    MessageObserverHub.postDelay(200) {
                        Router.getInstance().build("/main/page_main/act")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(activity)
                        android.os.Process.killProcess(android.os.Process.myPid())
                    }
                } else if (it == IAccount.RegisterStatus.FAIL) {
                    ILog.d(TAG, "visitorRegisterInAbroad: error:${it.name}")
                    Toast.makeText(activity, "重新生成账号失败了，请检查重试", Toast.LENGTH_SHORT).show()
                }
            }
            // 登出
            account().logout(true)
        }

        viewBinding.recreateAccount.withDebounceClick {
            val killApp = account().name
            // Disabled to block repeat taps while the coroutine runs; nothing here re-enables it,
            // and the launch is cancelled if the activity is destroyed.
            viewBinding.recreateAccount.isEnabled = false
            lifecycleScope.launch {
                activity.recreateAccount(killApp)
            }
        }

        viewBinding.goRoute.withDebounceClick {
            // The raw text goes to the dispatcher unchecked, empty input included.
            val uri = viewBinding.fifthEditText.text.toString()
            RouteDispatcher.dispatch(uri)
        }

        viewBinding.scanJump.withDebounceClick {
            // The scan result comes back through onActivityResult.
            QrScanLauncher.goScan(activity)
        }

        viewBinding.goGoogle.withDebounceClick {
            activity.go2GooglePlay()
        }

        viewBinding.maxTest.withDebounceClick {
            // Opens the mediation debugger only when an SDK instance exists and is initialized;
            // otherwise the tap does nothing.
            AppLovinSdk.getInstance(AppContext.context)?.takeIf { it.isInitialized }?.run {
                showMediationDebugger()
            }
        }

        AdSDKInit.MAXTestDeviceId?.let {
            viewBinding.maxTestId.setText(it)
        }
        // Written back on every keystroke; clearing the field stores an empty string, not null.
        viewBinding.maxTestId.doOnTextChanged { text, _, _, _ ->
            AdSDKInit.MAXTestDeviceId = text?.toString()
        }

        viewBinding.shortEnter.withDebounceClick {
            IReader.insOrNull()?.gotoBookBrowserWithAnim(
                12286284, "", null, null,
                true
            )
        }

        viewBinding.admobTest.withDebounceClick {
            // Failures are only logged.
            MobileAds.openAdInspector(activity) {
                LOG.E(TAG, "MobileAds.openAdInspector error:$it")
            }
        }
        // Prefilled and synced the same way as the MAX test id above.
        AdSDKInit.adMobTestId?.let {
            viewBinding.admobTestId.setText(it)
        }
        viewBinding.admobTestId.doOnTextChanged { text, _, _, _ ->
            AdSDKInit.adMobTestId = text?.toString()
        }
    }

    /**
     * Shows the local override, the server group and the effective group; an empty local value
     * reads as following the server, and the other two read as "空".
     */
    private fun renderBookshelfStyleOverrideTips() {
        val base = IMain.insOrNull()
        val localGroup = base?.bookshelfStyleDebugOverrideGroup.orEmpty()
        val serverGroup = base?.getBookshelfStyleServerGroup().orEmpty()
        val effectiveGroup = base?.bookshelfStyleABGroup?.value.orEmpty()
        val localDesc = localGroup.ifEmpty { "跟随服务端" }
        val serverDesc = serverGroup.ifEmpty { "空" }
        val effectiveDesc = effectiveGroup.ifEmpty { "空" }
        viewBinding.firstLabel.text =
            "书架样式AB：本地=$localDesc，服务端=$serverDesc，当前生效=$effectiveDesc"
    }

    /**
     * Handles the SCAN_RESULT extra regardless of requestCode or resultCode; a null intent returns
     * without calling super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) return
        val scannedValue = data.getStringExtra("SCAN_RESULT")
        // A missing or blank scan value is left to the default handling.
        if (scannedValue.isNullOrBlank()) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        Toast.makeText(
            this@DebugSettingsActivity,
            "扫描成功，条码值: " + scannedValue,
            Toast.LENGTH_LONG
        ).show()

        // Does nothing when no web provider is registered.
        IWebProvider.insOrNull()?.startToH5(scannedValue, null, false, null, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation and setContentView must come before initViews, which touches the binding.
        viewBinding = ActivityDebugSettingsBinding.inflate(LayoutInflater.from(this))
        setContentView(viewBinding.root)
        initViews()
    }
}
