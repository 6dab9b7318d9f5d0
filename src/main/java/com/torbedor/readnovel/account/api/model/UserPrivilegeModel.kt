package com.torbedor.readnovel.account.api.model

import com.google.gson.annotations.SerializedName

/**
 * One privilege of the user from /user/open/privilege_info; "avatar_deco" entries carry the worn
 * avatar decoration.
 */
data class UserPrivilegeModel(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("url")
    val url: String? = null
)
