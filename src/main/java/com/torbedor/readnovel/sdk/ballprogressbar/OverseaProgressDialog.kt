package com.torbedor.readnovel.sdk.ballprogressbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.dialog.BaseDialogFragment

/**
 * The common loading dialog: a ball progress bar in the two colours its arguments give
 * (FIRST_RES_ID, SECOND_RES_ID).
 */
class OverseaProgressDialog : BaseDialogFragment() {

    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(BallProgressBarLayouts.ballProgressBarLayout, container, false)
        arguments?.let { args ->
            view.requireViewById<BallProgressBar>(BallProgressBarIds.ballProgressBarId)
                .setBallColor(args.getInt("FIRST_RES_ID"), args.getInt("SECOND_RES_ID"))
        }
        return view
    }
}
