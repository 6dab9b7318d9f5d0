/*
 * Wraps a bound reference to BookChannelViewModel.onCategoryClick as a two-argument function
 * taking a View and a CategoryInfo. The target named in the signature string takes five
 * parameters.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * AdaptedFunctionReference is used here because the declared arity of 2 differs from the five
 * parameters in the signature string.
 */
internal class CategoryClickRef65(receiver:Any?) :
    AdaptedFunctionReference(
        2,
        receiver,
        BookChannelViewModel::class.java,
        "onCategoryClick",
        "onCategoryClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/CategoryInfo;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
        0
    ), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?) {
        // Either cast throws on a null argument or on one of another type.
        invoke(p1 as View, p2 as CategoryInfo)
    }

    // The three trailing String parameters keep their default values
    fun invoke(p1: View, p2: CategoryInfo) {
        (this.receiver as BookChannelViewModel).onCategoryClick(p1, p2)
    }
}
