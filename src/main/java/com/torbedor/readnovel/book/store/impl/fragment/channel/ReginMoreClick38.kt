/*
 * Forwards the view and ChannelRegionData.Section to the fragment's onClickReginMoreClick, bound
 * when this object is built.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData

internal class ReginMoreClick38(receiver: BookChannelFragment) : Function2<View, ChannelRegionData.Section, Unit> by receiver::onClickReginMoreClick
