/*
 * Sends every message both to ADLog under the caller's tag and to the Android log under one shared
 * tag, so output from all sources can be filtered together.
 */
package com.cy.common.base.util

import android.util.Log

import com.cy.library.logger.ADLog

internal object RewardBiddingLog {
    const val TAG = "RewardBiddingManager"

    fun d(sourceTag: String, msg: String?) { ADLog.d(sourceTag, msg);Log.d(TAG, "source=$sourceTag, msg=$msg") }

    fun i(sourceTag: String, msg: String?) {ADLog.i(sourceTag, msg);Log.i(TAG, "source=$sourceTag, msg=$msg")}

    fun w(sourceTag: String, msg: String?) {ADLog.w(sourceTag, msg);Log.w(TAG, "source=$sourceTag, msg=$msg")}

    fun e(sourceTag: String, msg: String?) {ADLog.e(sourceTag, msg);Log.e(TAG, "source=$sourceTag, msg=$msg")}


}
