/*
 * Resolves the ViewModelStore lazily, asking the producer for its owner each time it is invoked.
 */
package com.torbedor.eva.readUI.ui.tts.player

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke() = ownerProducer().viewModelStore
}
