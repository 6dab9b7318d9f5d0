/*
 * Forwards the view and ChannelRegionData.Section to the view model's onClickRegionRefresh, bound
 * when this object is built.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData

internal class RegionRefresh39(receiver: BookChannelViewModel) : Function2<View, ChannelRegionData.Section, Unit> by receiver::onClickRegionRefresh
