package com.torbedor.readnovel.account.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 一组 VIP 头像框（/user/open/decoration_list）
 */
@Parcelize
data class VipAvatarListModel(
    @SerializedName("list")
    val list: List<VipAvatarModel>? = null,
) : Parcelable
