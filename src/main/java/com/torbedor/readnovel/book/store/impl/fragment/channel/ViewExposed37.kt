/*
 * Each call passes its View and ExposedSource straight to the bound fragment's onViewExposed.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposed37(receiver: BookChannelFragment) : Function2<View, ExposedSource, Unit> by receiver::onViewExposed
