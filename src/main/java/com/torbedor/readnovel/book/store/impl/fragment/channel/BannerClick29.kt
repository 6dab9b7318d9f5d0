package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.banner.BannerItem

// Adapted reference: the three trailing String parameters of onBannerClick keep their defaults
internal class BannerClick29(receiver: BookChannelViewModel) : Function2<View, BannerItem, Unit> by receiver::onBannerClick
