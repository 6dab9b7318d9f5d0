package com.torbedor.readnovel.wallet.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * PayDetainment 实体: one pay retention dialog of the cashier scheme.
 * @property retentionType purchase-充值 vip-会员
 * @property gearList 档位及其支付方式
 * @property countDown 倒计时（秒）
 * @property limit 每天最多弹出次数, 0 或更小为不限
 * @property schemeId 收银台 id, 由请求方填入
 * @property useTestPlan 挽留弹窗AB实验 B 方案, 由请求方填入
 * @property bookId 弹出时所在书籍
 */
@Parcelize
data class PayDetainment(
    @SerializedName("retention_type")
    val retentionType: String? = null,
    @SerializedName("gear_list")
    val gearList: List<DetainmentPayMethodData>? = null,
    @SerializedName("count_down")
    val countDown: Long = 0L,
    @SerializedName("limit")
    val limit: Int = 0,
    var schemeId: String? = null,
    var useTestPlan: Boolean = false,
    var bookId: String? = null,
) : Parcelable
