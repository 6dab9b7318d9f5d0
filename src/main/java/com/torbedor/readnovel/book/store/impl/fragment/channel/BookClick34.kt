/*
 * Forwards the view and ChannelBook to onBookClick of the view model given at construction.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

internal class BookClick34(receiver: BookChannelViewModel) : Function2<View, ChannelBook, Unit> by receiver::onBookClick
