/*
 * Invoking it forwards the view and ChannelBook to the view model's onBookClick, bound at
 * construction.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

internal class BookClick14(receiver: BookChannelViewModel) : Function2<View, ChannelBook, Unit> by receiver::onBookClick
