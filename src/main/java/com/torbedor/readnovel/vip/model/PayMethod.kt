package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import drawables.DrawableIds
import kotlinx.parcelize.Parcelize

/**
 *
 * @method isMark() recommend == 1
 * @property discountType 折扣类型 coinpack-金币 vip-会员 recharge-充值 - [getDiscountImgResId] 获取对应优惠标识图片
 * @property discountText 底部推广文字
 * @property payMethodName 支付方式名称
 * @property payMethodUrl 支付方式标识图片Url
 * @property payMethodUrlDark 支付方式标识图片Url-Dark
 * @property payType 支付类型
 * @property selected 是否默认选中 1-是 0-否
 * @property recommend 是否是推荐 1-是 0-否
 * @property autoPay 是否自动续费 1-是 0-否
 * @property autoPayDialogText 自动续费文字描述
 * @property payMethodToken 支付token
 * @property coinPackList gear_coinpack 金币档位
 * @property vipList gear_vip 会员档位
 * @property rechargeList gear_recharge 充值档位
 */
@Parcelize
data class PayMethod(

    /**
     * 折扣类型
     * coinpack-金币 vip-会员 recharge-充值
     */
    @SerializedName("biz_type")
    val discountType: String = "",

    /**
     * 底部推广文字
     */
    @SerializedName("save_percent_text")
    val discountText: String = "",

    /**
     * 支付方式名称
     */
    @SerializedName("sub_pay_method")
    val payMethodName: String? = null,

    /**
     * 支付方式标识图片Url
     */
    @SerializedName("img_url")
    val payMethodUrl: String? = null,

    /**
     * 支付方式标识图片Url
     */
    @SerializedName("img_url_dark")
    val payMethodUrlDark: String? = null,

    /**
     * 支付类型
     */
    @SerializedName("recharge_type")
    val payType: Int = -1,

    /**
     * 是否默认选中 1-是 0-否
     */
    @SerializedName("selected")
    val selected: Int = 0,

    /**
     * 是否是推荐 1-是 0-否
     */
    @SerializedName("recommend")
    val recommend: Int = 0,

    /**
     * 是否自动续费 1-是 0-否
     */
    @SerializedName("auto_pay")
    val autoPay: Int = 0,

    /**
     * 自动续费文字描述
     */
    @SerializedName("show_content")
    val autoPayDialogText: String = "",

    /**
     * 支付token
     */
    @SerializedName("pay_token")
    val payMethodToken: String? = null,

    /**
     * 充值档位 List<String>
     */
    @SerializedName("gear_recharge")
    val rechargeList: List<String>? = null,

    /**
     * 金币档位 List<String>
     */
    @SerializedName("gear_coinpack")
    val coinPackList: List<String>? = null,

    /**
     *  会员档位 List<String>
     */
    @SerializedName("gear_vip")
    val vipList: List<String>? = null

) : Parcelable {

    companion object {
        /**
         * Equals the payType default of -1.
         */
        const val INVALID_PAY_TYPE = -1
        /**
         * Values that autoPay is compared against, which holds 1 or 0.
         */
        const val AUTO_PAY = 1
        const val NOT_AUTO_PAY = 0

        /**
         * Only "vip" and "coinpack" get their own badge; "recharge" and any unrecognised type fall
         * back to the recharge icon.
         */
        fun getDiscountImgResId(discountType: String): Int {
            return when (discountType) {
                "vip", "coinpack" -> {
                    DrawableIds.iconVipOrCoinPack
                }

                "recharge" -> {
                    DrawableIds.iconRecharge
                }

                else -> DrawableIds.iconRecharge
            }
        }
    }

    /**
     * 是否是推荐支付
     */
    fun isMark(): Boolean {
        // Only exactly 1 counts as recommended; any other value, including the default 0, gives
        // false.
        return recommend == 1
    }

    /**
     * 判断list不为空
     */
    fun atLeastOneGear(gearType: Int = -1): Boolean {
        // Gear type 5 checks only the coin pack list and 3 only the VIP list; any other value,
        // including the default -1, accepts a gear from any of the three lists.
        return when (gearType) {
            5 -> {
                // A null list and an empty list both count as having no gear.
                if (coinPackList.isNullOrEmpty()) return false
                else true
            }

            3 -> {
                if (vipList.isNullOrEmpty()) return false
                else return true
            }

            else -> {
                // False only when all three lists are null or empty.
                if (rechargeList.isNullOrEmpty() && vipList.isNullOrEmpty() && coinPackList.isNullOrEmpty()) {
                    false
                } else {
                    true
                }
            }
        }
    }
}
