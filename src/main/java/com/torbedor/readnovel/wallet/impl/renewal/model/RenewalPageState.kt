package com.torbedor.readnovel.wallet.impl.renewal.model

/** The renewal page's payment state. */
enum class RenewalPageState {
    NORMAL,
    RENEWING,
    SUCCESS,
    FAILED,
}
