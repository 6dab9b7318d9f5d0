package com.torbedor.readnovel.provider

import com.torbedor.custom.IMagnes

/**
 * Every IMagnes call is forwarded to MagnetsPayPal; this class adds no logic.
 */
class PayPalMagnesProvider : IMagnes by MagnetsPayPal
