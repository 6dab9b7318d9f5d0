/*
 * Application class that runs in every app process. While the base context is attached it first
 * gives the process its own WebView data directory, then starts the router, passes the router to
 * the reader module if one is found, and installs the language provider. onCreate hands the rest
 * of startup to AppInitializer.
 */
package com.torbedor.readnovel

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import androidx.webkit.ProcessGlobalConfig
import androidx.webkit.WebViewFeature
import com.torbedor.app.log.api.ILog
import com.torbedor.base.language.LanguageManager
import com.torbedor.readnovel.init.AppInitializer
import com.torbedor.readnovel.init.language.LanguageProviderImpl
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Modules
import com.torbedor.router.api.Router

@Module("app")
@Modules(["image", "net","business_book_store_impl","business_book_shelf_impl","business_reader_impl","business_reader_ui",
    "business_tts_impl","business_main_impl","app","business_account_impl","read_component_impl_common_protocol",
    "business_wallet_impl","common_business_billing_googlebilling","business_search_impl",
    "business_push_impl","common_business_permission_impl","common_business_dialog_manager_impl",
"business_search_impl","business_debug_settings_impl","business_http_impl","business_normal_settings_impl","common_business_androidx_custom_tab_impl",
    "business_welfare_impl","sdk_wrapper_ad","business_share_impl"])
class EvaApplication : ApmApplication() {

    // Gives each process its own WebView data directory.
    private fun fixWebViewMultiProcess() {
        // Below P the suffix API is not available, so all processes share one WebView directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        // A blank process name falls back to the package-style name, which gives a non-empty
        // suffix.
        val processName = currentProcessName().ifBlank { "com.torbedor.read.novelpark" }
        // For example, "com.torbedor.read.novelpark:push" becomes
        // "com.torbedor.read.novelpark_push".
        val suffix = processName.toWebViewSuffix()
        if (suffix.isBlank()) return
        // WebView only accepts a suffix before its first use in the process, so this runs first in
        // attachBaseContextInitialization. A failure is logged and startup goes on.
        runCatching {
            if (WebViewFeature.isStartupFeatureSupported(
                    this,
                    WebViewFeature.STARTUP_FEATURE_SET_DATA_DIRECTORY_SUFFIX,
                )
            ) {
                ProcessGlobalConfig.apply(
                    ProcessGlobalConfig()
                        .setDataDirectorySuffix(this, suffix)
                )
            } else {
                WebView.setDataDirectorySuffix(suffix)
            }
        }.onFailure {
            ILog.w(TAG, "fixWebViewMultiProcess failed, process=$processName, suffix=$suffix", it)
        }
    }

    /**
     * Below P this scans the running processes for this pid and returns an empty string if none
     * matches.
     */
    private fun currentProcessName(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }

        val pid = Process.myPid()
        val activityManager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses
            ?.firstOrNull { it.pid == pid }
            ?.processName
            .orEmpty()
    }

    /**
     * Characters outside letters, digits, dot, underscore and hyphen become underscores and outer
     * dots are trimmed; for example "a:b c" becomes "a_b_c", and an empty result becomes "main".
     */
    private fun String.toWebViewSuffix(): String =
        replace(Regex("[^A-Za-z0-9._-]"), "_").trim('.').ifEmpty { "main" }


    /**
     * The order matters: the WebView suffix must be set before anything creates a WebView, and the
     * router must be initialized before IReader is looked up and given the router.
     */
    override fun attachBaseContextInitialization(base: Context?) {
        fixWebViewMultiProcess()
        Router.getInstance().init(this)
        IReader.insOrNull()?.afterInitRouter(Router.getInstance())
        LanguageManager.setLanguageProvider(LanguageProviderImpl())
    }


    override fun onCreateInitialization() {
        AppInitializer.init(this)
    }

    companion object {
        private const val TAG = "EvaApplication"
        /**
         * Set when the class is first initialized in each process and left writable, so other code
         * can read or reset it.
         */
        var createTime: Long = System.currentTimeMillis()
    }


}
