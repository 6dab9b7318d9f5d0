/*
 * Holds process-wide SDK state: the init config, an init flag and a debug flag. `init` stores the
 * contexts in APPContext, validates its inputs, then runs business init and third-party SDK init.
 * It sets the init flag only after all of that completes. The getters fall back to defaults when
 * no config has been stored.
 */
package com.cy.common.base.context

import android.content.Context
import com.cy.common.base.app.APPProviderManager
import com.cy.common.base.constant.CYError
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYCustomController
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil

object SDKContext {

    const val TAG = "SDKContext"

    private var initConfig: CYInitConfig? = null

    /**
     * Only this flag is volatile; `initConfig` and `debug` are plain fields.
     */
    @Volatile
    private var isInit = false
    private var debug = false

    //未配置 cyCustomController 时返回的默认实例
    private val defaultCYCustomController = object : CYCustomController() {}

    /**
     * Replaces the config without the checks in `init` and without updating `debug`.
     */
    fun setInitConfig(initConfig: CYInitConfig?){
        this.initConfig = initConfig
    }

    fun setInit(init: Boolean) {
        isInit = init
    }

    fun getCYInitConfig(): CYInitConfig? {
        return initConfig
    }

    fun getInitConfig(): CYInitConfig? {
        return initConfig
    }

    fun isInit() : Boolean {
        return isInit
    }

    fun getSDKVersion(): String {
        return (APPProviderManager.getAPPProvider()?.getAPPShortName() ?: "null") + ":264-93e51f3"
    }

    /**
     * Callers never get null: when there is no config, or the config has no controller, the shared
     * empty subclass instance is returned.
     */
    fun getCYCustomController(): CYCustomController {
        initConfig?.getCyCustomController()?.also {
            return it
        }
        return defaultCYCustomController
    }

    /**
     * True if either the config's debug flag or the APP-level debug flag is set.
     */
    fun isDebug(): Boolean {
        return debug || APPContext.isAPPDebug
    }


    fun init(
        appContext: Context?,
        pluginContext: Context? = null,
        initConfig: CYInitConfig?
    ): CYError? {
        // The flag is set only on success, so a call that failed earlier can be repeated, while a
        // second call after success changes nothing.
        if (isInit()) {
            ADLog.w(TAG, "已经初始化过了")
            return CYError.Init.HasInit
        }

        // These assignments happen before validation, so even a call that later fails overwrites
        // the APPContext fields.
        APPContext.application = appContext
        APPContext.pluginContext = pluginContext
        APPContext.initDebug(APPContext.application)
        // A null config keeps any previous config and debug value; `check` then rejects the call.
        if (null != initConfig) {
            this.initConfig = initConfig
            this.debug = initConfig.getDebug()
        }
        ADLog.w(
            TAG,
            "开始初始化, Version:${getSDKVersion()}, APPContext:$APPContext, initConfig:$initConfig"
        )
        if (!check(appContext, initConfig)) {
            return CYError.Init.Fail
        }

        ADLog.debug(debug)
        CYError.init()
        // The `!!` relies on `check` having already rejected a null config.
        CoreFactory.getBusinessInit()?.init(initConfig!!)
        initConfig?.let { cyInitConfig ->
            APPContext.application?.let {
                initSDK(it, cyInitConfig)
            }
        }
        // Set last, so an exception thrown by any init step leaves the SDK marked as not
        // initialized.
        isInit = true
        return null
    }

    /**
     * Checks run in order (config, context, custom controller, UI thread); the first failure is
     * logged and stops the rest.
     */
    private fun check(
        context: Context?,
        initConfig: CYInitConfig?
    ): Boolean {

        if (null == initConfig) {
            ADLog.e(TAG, "init fail: initConfig == null")
            return false
        }

        if (null == context) {
            ADLog.e(TAG, "init fail: context == null")
            return false
        }

        if (null == initConfig.getCyCustomController()) {
            ADLog.e(TAG, "init fail: cyCustomController == null")
            return false
        }


        if (!CYUtil.isUIThread()) {
            ADLog.e(TAG, "init fail: !isUIThread()")
            return false
        }
        return true
    }

    private fun initSDK(context: Context, initConfig: CYInitConfig) {
        //第三方SDK的初始化
        SDKProviderManager.initSDK(context, initConfig)
    }


}
