/*
 * Binds ShelfViewModel.onBannerClick as a two-argument function object, so a banner view and its
 * BannerItem can be handed straight to the view model; the name and signature passed to the base
 * identify that target.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import android.view.View
import com.torbedor.base.banner.BannerItem
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class BannerClickRef(receiver: ShelfViewModel) : FunctionReferenceImpl(2, receiver, ShelfViewModel::class.java, "onBannerClick", "onBannerClick(Landroid/view/View;Lcom/torbedor/base/banner/BannerItem;)V", 0), Function2<View, BannerItem, Unit> {
    override fun invoke(view: View, item: BannerItem) = (this.receiver as ShelfViewModel).onBannerClick(view, item)
}
