/*
 * Forwards the exposed view and its ExposedSource to recommendBookExposed on this fragment,
 * unchanged.
 */
package com.torbedor.readnovel.wallet.impl.vip

import android.view.View
import com.torbedor.base.ExposedSource

internal fun VipFragment.recommendBookExposed(view: View, exposedSource: ExposedSource) = recommendBookExposed(view, exposedSource)
