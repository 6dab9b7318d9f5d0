package com.torbedor.readnovel.vip.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 已订阅的币包档位，单独列在标题之后
 */
@Parcelize
class CoinPackGearSubUI : BaseSingleGearUI(), Parcelable
