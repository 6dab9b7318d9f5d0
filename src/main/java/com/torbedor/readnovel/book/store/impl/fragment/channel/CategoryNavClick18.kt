/*
 * Passes the view, Int and ChannelCategoryDataUI, in that order, to onCategoryNavClick of the
 * bound view model.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI

internal class CategoryNavClick18(receiver: BookChannelViewModel) : Function3<View, Int, ChannelCategoryDataUI, Unit> by receiver::onCategoryNavClick
