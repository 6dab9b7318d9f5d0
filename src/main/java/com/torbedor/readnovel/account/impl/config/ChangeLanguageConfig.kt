package com.torbedor.readnovel.account.impl.config

import android.content.SharedPreferences
import com.torbedor.mmkvstore.KvStore

/**
 * The app language the user picked, kept in the "change_language_config" store: its code and the
 * native name the language dialog showed for it. Both are null until a language is picked.
 */
object ChangeLanguageConfig : KvStore() {

    private const val KV_CONFIG_NAME = "change_language_config"

    private const val KEY_SELECTED_LANGUAGE_CODE = "key_selected_language_code"

    private const val KEY_SELECTED_LANGUAGE_NATIVE_NAME = "key_selected_language_native_name"

    private val sp: SharedPreferences = obtainSP(KV_CONFIG_NAME)

    private fun editor(op: (SharedPreferences.Editor) -> Unit) {
        val editor = obtainEditor(KV_CONFIG_NAME)
        op(editor)
        doCommit(editor)
    }

    var selectedLanguageCode: String?
        get() = sp.getString(KEY_SELECTED_LANGUAGE_CODE, null)
        set(value) = editor { it.putString(KEY_SELECTED_LANGUAGE_CODE, value) }

    var selectedLanguageNativeName: String?
        get() = sp.getString(KEY_SELECTED_LANGUAGE_NATIVE_NAME, null)
        set(value) = editor { it.putString(KEY_SELECTED_LANGUAGE_NATIVE_NAME, value) }
}
