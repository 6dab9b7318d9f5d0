/*
 * Holds one ShelfViewModel and, when invoked with no arguments, calls its gotoBookStore; the arity
 * of zero passed to the base matches Function0.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GotoBookStoreRef12(receiver: ShelfViewModel) : FunctionReferenceImpl(0, receiver, ShelfViewModel::class.java, "gotoBookStore", "gotoBookStore()V", 0), Function0<Unit> {
    override fun invoke() = (this.receiver as ShelfViewModel).gotoBookStore()
}
