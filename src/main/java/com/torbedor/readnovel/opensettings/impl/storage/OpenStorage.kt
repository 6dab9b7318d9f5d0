/*
 * Persists remote configuration values in the key-value store named open_config. Reads go through
 * the preferences held in sp, and each write goes through a new editor that is finished with
 * doCommit. Switches and raw JSON strings are stored as given. The login text is stored as a
 * language-keyed JSON object and resolved on read against the account language, falling back to
 * the default language and then to an empty string.
 */
package com.torbedor.readnovel.opensettings.impl.storage

import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torbedor.base.language.LanguageUtils
import com.torbedor.mmkvstore.KvStore
import com.torbedor.readnovel.account.api.api.IMine

object OpenStorage : KvStore() {
    private const val KV_CONFIG_NAME = "open_config"

    private const val KEY_HOME_TAB_JSON = "key_home_tab_json"
    private const val KEY_LANGUAGE_JSON = "key_language_json"

    //短渠道标识
    var shortChannelKey=""

    private const val KEY_LOCAL_FIX_DOWNLOAD_BOOK_SWITCH = "key_local_fix_download_book_switch"
    private const val KEY_LOCAL_FIX_ACCOUNT_REGISTER_SWITCH = "key_local_fix_account_register_switch"

    //fbContent
    private const val KEY_LOGIN_FB_DESC = "key_login_fb_desc"
    private const val KEY_LOGIN_FB_AMOUNT = "key_login_fb_amount"
    private const val KEY_LOGIN_FB_DESC_SHORT = "key_login_fb_desc_short"

    //价格线开关
    private const val KEY_PRICE_LINE_SWITCH = "key_price_line_switch"

    private const val TAG = "OpenStorage"
    private val gson: Gson = Gson()

    private val sp = obtainSP(KV_CONFIG_NAME)

    /**
     * Each write gets its own editor, so several puts inside one block are finished together by a
     * single doCommit.
     */
    private fun editor(block: (SharedPreferences.Editor) -> Unit) {
        val editor = obtainEditor(KV_CONFIG_NAME)
        block(editor)
        editor.doCommit()
    }

    fun setFeedbackVisible(pageName: String, value: String?) {
        // Only the exact string "1" turns the switch on; null, "0" or any other text stores false.
        // For example, pageName "home" writes key_home_switch.
        editor { it.putBoolean("key_${pageName}_switch", value == "1") }
    }

    fun isFeedbackVisible(pageName: String): Boolean {
        // Pages with no stored value read as hidden.
        return sp.getBoolean("key_${pageName}_switch", false)
    }

    private val currentLanguage: String
        get() {
            // Uses the default language when insOrNull returns null or getLanguage returns null.
            val accountMgr = IMine.insOrNull()
            return accountMgr?.getLanguage() ?: LanguageUtils.getDefaultLanguage()
        }

    /**
     * For example, with {"en":"Hi","es":"Hola"}, language "es" returns "Hola". Language "fr"
     * returns the default language's entry, or "" if that entry is absent too. JSON that fails to
     * parse is logged and gives "".
     */
    private fun getValueByLanguage(jsonString: String?, language: String): String {
        if (jsonString.isNullOrEmpty()) {
            return ""
        }
        
        return try {
            // 解析JSON字符串为Map
            val type = object : TypeToken<Map<String, String>>() {}.type
            val languageMap: Map<String, String> = gson.fromJson(jsonString, type)
            
            // 先尝试获取目标语言
            languageMap[language] 
                // 如果目标语言不存在，尝试获取默认语言
                ?: languageMap[LanguageUtils.getDefaultLanguage()] 
                // 如果默认语言也不存在，返回空字符串
                ?: ""
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse JSON for language $language", e)
            ""
        }
    }

    var cachedHomeTabConfigJson: String?
        get() = sp.getString(KEY_HOME_TAB_JSON, "")
        set(value) = editor{ it.putString(KEY_HOME_TAB_JSON, value) }


    var fixDownloadChapterAndResource
        get() = sp.getBoolean(KEY_LOCAL_FIX_DOWNLOAD_BOOK_SWITCH, false)
        set(value) = editor{ it.putBoolean(KEY_LOCAL_FIX_DOWNLOAD_BOOK_SWITCH, value) }

    var forceRegisterAccountIgnoreLocalAccountSwitch
        get() = sp.getBoolean(KEY_LOCAL_FIX_ACCOUNT_REGISTER_SWITCH, false)
        set(value) = editor{ it.putBoolean(KEY_LOCAL_FIX_ACCOUNT_REGISTER_SWITCH, value) }

    var fbContent:String?
        get() = getValueByLanguage(sp.getString(KEY_LOGIN_FB_DESC, ""),currentLanguage)
        set(value) = editor{ it.putString(KEY_LOGIN_FB_DESC, value) }

    var languageJson:String?
        get() = sp.getString(KEY_LANGUAGE_JSON, "")
        set(value) = editor{ it.putString(KEY_LANGUAGE_JSON, value) }

    var priceLineSwitch:String?
        get() = sp.getString(KEY_PRICE_LINE_SWITCH, "1")
        set(value) = editor{ it.putString(KEY_PRICE_LINE_SWITCH, value) }
}
