/*
 * Each call passes its View and ChannelBook straight to onBookClick on the captured view model.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

internal class BookClick26(receiver: BookChannelViewModel) : Function2<View, ChannelBook, Unit> by receiver::onBookClick
