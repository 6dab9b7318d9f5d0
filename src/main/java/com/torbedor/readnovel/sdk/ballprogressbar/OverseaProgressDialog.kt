package com.torbedor.readnovel.sdk.ballprogressbar

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * 通用 loading 弹窗: a spinning ball with the message (FIRST_RES_ID) and tip (SECOND_RES_ID) below
 * it; a zero string id shows no line.
 */
class OverseaProgressDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(BallProgressBarLayouts.ballProgressBarLayout, container, false) as LinearLayout
        listOf("FIRST_RES_ID", "SECOND_RES_ID").forEach { key ->
            val resId = arguments?.getInt(key, 0) ?: 0
            if (resId != 0) {
                root.addView(TextView(root.context).apply {
                    setTextColor(Color.WHITE)
                    setText(resId)
                })
            }
        }
        return root
    }

    override fun onStart() {
        super.onStart()
        view?.findViewById<LoadingImage>(BallProgressBarIds.ballProgressBarId)?.startAnim()
    }

    override fun onStop() {
        view?.findViewById<LoadingImage>(BallProgressBarIds.ballProgressBarId)?.endAnim()
        super.onStop()
    }
}
