/*
 * A tech-trace event named "task_rd_tech_login_auth_result" that carries one login auth result:
 * position, platform, type, token, code and msg, each under its serialized key.
 */
package com.torbedor.readnovel.account.impl.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class LoginAuthResultTechEvent(
    @SerializedName("position") val position: String?,
    @SerializedName("platform") val platform: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String?,
) : AbsTechTrace("task_rd_tech_login_auth_result")
