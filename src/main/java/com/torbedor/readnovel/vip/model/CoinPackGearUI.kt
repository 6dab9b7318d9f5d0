package com.torbedor.readnovel.vip.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 币包档位
 */
@Parcelize
class CoinPackGearUI : BaseSingleGearUI(), Parcelable
