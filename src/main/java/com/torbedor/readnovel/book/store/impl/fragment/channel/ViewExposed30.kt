/*
 * Calling invoke hands the view and ExposedSource to the captured fragment's onViewExposed.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposed30(receiver: BookChannelFragment) : Function2<View, ExposedSource, Unit> by receiver::onViewExposed
