/*
 * Holds process-wide switches: an audit string, a phReview string checked against the default
 * locale country, a list of id-to-mode pairs, and a LiveData flag for the put-user style. The flag
 * is computed from three AppConfig values when the object is first used. It is computed again only
 * when fastUpdatePutUsrStyle runs, so that call must follow any change to those values.
 * buildPutUserStringParam turns the current flag into "1" or "0" for requests.
 */
package com.torbedor.readnovel.sdk.ext

import androidx.lifecycle.MutableLiveData
import java.util.Locale

object GlobalSwitch {
    private const val REQUEST_PARAM_PUT_USER = "1"
    private const val REQUEST_PARAM_NOT_PUT_USER = "0"
    const val KEY_PUT_USER = "put_user"
    const val APP_IN_AUDIT: String = "0"
    const val APP_NOT_IN_AUDIT: String = "1"

    var audit: String? = null

    /** 是否显示砸用户的视觉 */
    val showPutUserStyle = MutableLiveData(isShowPutUsrStyleInner())

    // 默认0
    var phReview = "0"

    /**
     * Read by IPkgModeConfig.getPkgModeById in list order, so the first pair with a given id wins.
     */
    val pkgModeConfig = mutableListOf<Pair<String, String>>()

    fun isPhReviewModel() = phReview == "1" && isPhUser()

    fun isPhUser(): Boolean {
        return Locale.getDefault().country == "PH" // 当做菲律宾
    }

    //是不是安全审查模式
    fun isSafeAudit() = audit == "1" && !AppConfig.isIpLimitUser

    /* 是否需要砸用户，如果不需要，请求参数置为"0" */
    val isShowPutUsrStyle get() = showPutUserStyle.value ?: false

    private fun isShowPutUsrStyleInner(): Boolean {
        return AppConfig.showPutUsrStyleSwitch && AppConfig.isPutUsr && !AppConfig.isIpLimitUser
    }

    fun buildPutUserStringParam(): String {
        return if (isShowPutUsrStyle) REQUEST_PARAM_PUT_USER else REQUEST_PARAM_NOT_PUT_USER
    }

    internal fun fastUpdatePutUsrStyle() {
        showPutUserStyle.fastUpdateValue(value = isShowPutUsrStyleInner())
    }
}
