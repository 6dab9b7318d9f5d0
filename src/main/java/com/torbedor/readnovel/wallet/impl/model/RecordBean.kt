package com.torbedor.readnovel.wallet.impl.model

/** The kind of wallet record a history list shows. */
enum class RecordBean {
    ACQUIRED_COINS,
    ACQUIRED_BONUS,
    ACQUIRED_POINTS,
    EXPIRED_BONUS,
    EXPIRED_POINTS,
    USED_COINS,
    USED_BONUS,
    USED_POINTS,
}
