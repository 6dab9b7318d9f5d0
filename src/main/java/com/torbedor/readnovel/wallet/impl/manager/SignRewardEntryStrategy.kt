/*
 * Sign reward entry texts and link; isEnabled needs a non-blank displayText.
 */
package com.torbedor.readnovel.wallet.impl.manager

data class SignRewardEntryStrategy(
    val displayText: String,
    val claimButtonText: String,
    val jumpUrl: String
) {
    val isEnabled: Boolean
        get() = displayText.isNotBlank()
}
