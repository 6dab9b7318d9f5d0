package com.torbedor.readnovel.sdk.ext

/**
 * Per-build values; fields with a Sandbox twin (platformAppId, urlOnline, urlSensor, urlH5) come
 * in online and sandbox pairs.
 */
interface IBuildConfigProvider {
    val flavor: String //渠道号
    val appName: String //当前包名
    val dgConfig: Boolean //是否有多语言配置项
    val dgValue: Int //多语言配置项
    val logDebug: Boolean //是否打印日志
    val packageName: String
    val buildType: String //debug/release
    val folderName: String //assets目录下的文件夹名称，标注渠道
    //app scheme 拉起厂商app配合使用
    val appScheme: String
    val language: String    //设置默认语言如 "en"  /"in" /"hi" /"mr"
    val afDevKey: String    //设置appsflyer dev key
    val versionName: String    //版本号
    /**
     * versionCode is a String here, not an Int.
     */
    val versionCode: String    //版本code
    val platformAppId: String
    val platformAppIdSandbox: String
    val platformId: String
    val urlOnline: String
    val urlSandbox: String
    val urlSensor: String
    val urlSensorSandbox: String
    val sensorProjectName: String
    val customerId: String
    val apmAppToken: String
    val apmAppId: String
    // 泛亚地推h5
    val urlH5: String
    // 泛亚地推h5沙盒
    val urlH5Sandbox: String
    val privacyH5Url: String
    val termsH5Url: String
}
