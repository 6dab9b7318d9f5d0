/*
 * Holds the amounts, positions and optional task context for one sign-in reward dialog.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import com.torbedor.readnovel.wallet.impl.manager.SignRewardEntryStrategy

data class SignInDialogData(
    val bonusAmount: Long,
    val pointsAmount: Long,
    val extraBonusAmount: Long,
    val extraPointsAmount: Long,
    val adPosition: String?,
    val displayPosition: String,
    val taskType: String? = null,
    val taskId: String? = null,
    val behavior: String? = null,
    val bookId: String? = null,
    val chapterId: String? = null,
    val signRewardEntryStrategy: SignRewardEntryStrategy? = null,
)
