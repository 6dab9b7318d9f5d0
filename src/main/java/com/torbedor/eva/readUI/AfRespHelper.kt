package com.torbedor.eva.readUI

/**
 * Reply codes of the trade server that the reader acts on.
 */
object AfRespHelper {
    /** The account's balance does not cover the purchase. */
    const val AF_TA_BALANCE_LACK = 50003
}
