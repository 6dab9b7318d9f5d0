/*
 * Sets up the reading module when the app starts and defers one server-time sync until network use
 * is allowed. initInner configures downloads, the reader core and HTTP, and registers this object
 * on the privacy module's network-permission LiveData. It writes the default reader settings only
 * once, and then starts the reading ads. When the permission LiveData first reports true,
 * onChanged detaches itself and fetches a DRM timestamp, which then feeds the native core's clock.
 */
package com.torbedor.readnovel.init.reader

import android.app.Application
import androidx.lifecycle.Observer
import app.callback.TaskCallback
import app.download.facade.DownloadHelper
import com.torbedor.app.net.api.http
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.drm.DRMHelperPlugin
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.component.reader.util.SPUtil
import com.torbedor.eva.readUI.font.FontSize
import com.torbedor.eva.readUI.font.LineSpace
import com.torbedor.eva.readUI.font.ReadFontFamily
import com.torbedor.eva.readUI.font.ReadTurnPage
import com.torbedor.eva.readUI.font.SectSpace
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.init.Initializer
import com.torbedor.readnovel.init.http.HttpInit
import com.torbedor.readnovel.main.api.IPrivacy
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import reader.AppInstance

/**
 * Being its own Observer lets the object register with observeForever and later remove the same
 * instance in onChanged.
 */
internal object ReaderInit : Initializer(), Observer<Boolean> {

    override fun initInner(app: Application) {
        DownloadHelper.setPackDownParallelNum(2)
        AppInstance.instance.initReader(
            BuildConfigProvider.logDebug,
            app,
            BuildConfigProvider.folderName,
            BuildConfigProvider.netAppPlatformId,
            http().getHostPath(),
        )
        // The flag check keeps HTTP from being set up twice if another initializer has already run
        // it.
        if (!HttpInit.initialized) {
            HttpInit.init(app)
        }

        //处理隐私协议问题
        val privacy = IPrivacy.insOrNull()
        // observeForever has no lifecycle owner, so the observer stays attached until onChanged
        // removes it; if IPrivacy is absent nothing is registered and the time sync never runs.
        privacy?.isNetworkAllowed()?.observeForever(this)

        //阅读器相关内容的初始化
        if (!SPUtil.getBoolean("ReaderSettingInit", false)) {
            ConfigManager.setFontSizeTo(FontSize.fontSizeCore[FontSize.DEF_LEVEL])
            // Line and section spacing take entry 1 of their tables, while font size uses
            // DEF_LEVEL.
            ConfigManager.setLineSpaceTo(LineSpace.lineSpaceCore[1])
            ConfigManager.setSectSpaceTo(SectSpace.sectSpaceCore[1])
            ConfigManager.setTurnBookEffect(ReadTurnPage.DEF_MODE)
            ConfigManager.setFontFamilyTo(ReadFontFamily.DEF_FONT_FAMILY.fontFamily, 1)
            ConfigManager.setNightTheme(ReadTheme.DEF_THEME_NIGHT.theme)
            ConfigManager.setDayTheme(ReadTheme.DEF_THEME_DAY.theme)
            ConfigManager.setDefaultTheme(ReadTheme.DEF_THEME.theme)
            ConfigManager.enableNightTheme(ReadTheme.DEF_THEME.theme.isNightMode);
            ConfigManager.enableShowBottomInfoBar(false)
            ConfigMgr.getInstance().readConfig.changeBrightnessTo(1.0f)
            // The flag is stored last, so if any setter above throws, the defaults are tried again
            // on the next launch.
            SPUtil.setBoolean("ReaderSettingInit", true)
        }


        //广告初始化
        IReader.insOrNull()?.initReadAd()
    }

    override fun onChanged(value: Boolean) {
        // A false value leaves the observer attached, waiting for a later true.
        if (value == true) {
            //移除网络许可监听
            IPrivacy.insOrNull()?.isNetworkAllowed()?.removeObserver(this)
            // 同步服务器时间
            val drm = DRMHelperPlugin()
            drm.setDRMTimeStampListener(object : TaskCallback {
                override fun onError(errorMsg: String?) {
                    // If the fetch fails, the device clock is used instead, converted to seconds:
                    // 123456789 ms becomes 123456.
                    core.setPhoneCurtTime(System.currentTimeMillis() / 1000)
                }

                override fun onComplete(s: String) {
                    // The server string goes to the core, and the core's parsed timestamp is
                    // shared through DRMHelperPlugin.setServerTime.
                    core.setMemTime(s)
                    val time = core.getTimeStamp()
                    DRMHelperPlugin.setServerTime(time)
                }
            })
            drm.getTimeStamp()
        }
    }
}
