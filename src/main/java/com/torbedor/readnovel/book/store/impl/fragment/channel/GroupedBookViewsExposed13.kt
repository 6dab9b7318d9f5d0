/*
 * Hands a list of views and their ExposedSource to onGroupedBookViewsExposed of the fragment bound
 * at construction.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource

internal class GroupedBookViewsExposed13(receiver: BookChannelFragment) :
    Function2<List<View>, ExposedSource, Unit> by receiver::onGroupedBookViewsExposed
