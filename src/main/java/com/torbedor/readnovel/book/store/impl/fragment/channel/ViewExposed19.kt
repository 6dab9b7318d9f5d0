/*
 * Each invocation passes the view and ExposedSource to onViewExposed on the bound fragment.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposed19(receiver: BookChannelFragment) : Function2<View, ExposedSource, Unit> by receiver::onViewExposed
