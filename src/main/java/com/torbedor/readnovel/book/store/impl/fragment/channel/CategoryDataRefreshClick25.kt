/*
 * Calling invoke hands the view and ChannelCategoryDataUI to onCategoryDataRefreshClickListener on
 * the view model bound at construction.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI

internal class CategoryDataRefreshClick25(receiver: BookChannelViewModel) : Function2<View, ChannelCategoryDataUI, Unit> by receiver::onCategoryDataRefreshClickListener
