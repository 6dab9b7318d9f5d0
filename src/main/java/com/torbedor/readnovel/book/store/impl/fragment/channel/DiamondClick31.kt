/*
 * Forwards view, Int, BannerItem and String, in that order, to the fragment's onDiamondClick.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.banner.BannerItem

internal class DiamondClick31(receiver: BookChannelFragment) : Function4<View, Int, BannerItem, String, Unit> by receiver::onDiamondClick
