package com.torbedor.readnovel.account.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 一个 VIP 头像框
 * @property isSelected 是否为当前选中
 * @property isWore 是否为当前佩戴
 */
@Parcelize
data class VipAvatarModel(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("url")
    val uri: String? = null,
    var isSelected: Boolean = false,
    var isWore: Boolean = false,
) : Parcelable
