package com.torbedor.mmkvstore

import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

/**
 * Base of the app's key-value configs. Each named store is an MMKV file; obtainSP reads it and
 * obtainEditor writes it, and doCommit finishes a write.
 */
abstract class KvStore {

    companion object {
        @JvmStatic
        fun obtainSP(name: String): SharedPreferences = MMKV.mmkvWithID(name)

        @JvmStatic
        fun obtainEditor(name: String): SharedPreferences.Editor = MMKV.mmkvWithID(name).edit()

        @JvmStatic
        fun doCommit(editor: SharedPreferences.Editor) {
            editor.apply()
        }

        @JvmName("doCommitEditor")
        fun SharedPreferences.Editor.doCommit() = doCommit(this)
    }
}
