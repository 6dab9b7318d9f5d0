/*
 * Calling invoke hands the view and ChannelBook to the bound view model's onBookClick.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

internal class BookClick36(receiver: BookChannelViewModel) : Function2<View, ChannelBook, Unit> by receiver::onBookClick
