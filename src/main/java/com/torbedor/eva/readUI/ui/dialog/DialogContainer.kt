package com.torbedor.eva.readUI.ui.dialog

import android.content.Context
import android.widget.LinearLayout

/**
 * The recharge dialog's root, holding the ad-unlock and check-in row above the cashier view.
 */
class DialogContainer(context: Context) : LinearLayout(context)
