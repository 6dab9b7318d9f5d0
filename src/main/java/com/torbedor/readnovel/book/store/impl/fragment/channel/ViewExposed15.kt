/*
 * Forwards a view and its ExposedSource to the fragment's onViewExposed, captured at construction.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposed15(receiver: BookChannelFragment) : Function2<View, ExposedSource, Unit> by receiver::onViewExposed
