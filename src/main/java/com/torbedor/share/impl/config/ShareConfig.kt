/*
 * Persists the weekly share count in the "share_config" key-value store. Reads use a preferences
 * handle obtained once when the object initialises, and each write gets its own editor.
 */
package com.torbedor.share.impl.config

import android.content.SharedPreferences

import com.torbedor.mmkvstore.KvStore

object ShareConfig : KvStore() {
    private const val KV_CONFIG_NAME = "share_config"

    private val sp = obtainSP(KV_CONFIG_NAME)

    /**
     * Runs the caller's puts on one editor and then commits it, so every put made inside a single
     * block is saved together.
     */
    private fun editor(block: (SharedPreferences.Editor) -> Unit) {
        val editor = obtainEditor(KV_CONFIG_NAME)
        block(editor)
        doCommit(editor)
    }

    private const val KEY_SHARE_BOOK_TOTAL_COUNT_PER_WEEK = "KEY_SHARE_BOOK_TOTAL_COUNT_PER_WEEK"

    fun getShareBookTotalCountPerWeek(): Int {
        // Gives 0 until a value has been saved.
        return sp.getInt(KEY_SHARE_BOOK_TOTAL_COUNT_PER_WEEK, 0)
    }

    fun setShareBookTotalCountPerWeek(value: Int) {
        editor {
            it.putInt(KEY_SHARE_BOOK_TOTAL_COUNT_PER_WEEK, value)
        }
    }
}
