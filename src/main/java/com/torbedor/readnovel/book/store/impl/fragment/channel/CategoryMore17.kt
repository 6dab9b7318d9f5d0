/*
 * Forwards each call's view and ChannelCategoryDataUI to the fragment's onCategoryMoreListener,
 * captured when this object is built.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI

internal class CategoryMore17(receiver: BookChannelFragment) : Function2<View, ChannelCategoryDataUI, Unit> by receiver::onCategoryMoreListener
