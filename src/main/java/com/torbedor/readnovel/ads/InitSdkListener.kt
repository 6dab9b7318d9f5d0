package com.torbedor.readnovel.ads

import com.cy.common.base.constant.CYError
import com.cy.common.base.init.CYInitCallback
import com.torbedor.app.log.api.ILog

/**
 * 广告SDK初始化结果回调: the result of CYAdSDK.init started by AdSDKInit.initSdk, logged.
 */
internal class InitSdkListener : CYInitCallback {

    override fun success() {
        ILog.i(AdSDKInit.TAG, "ad initSdk success")
    }

    override fun fail(error: CYError) {
        ILog.e(AdSDKInit.TAG, "ad initSdk fail:$error")
    }
}
