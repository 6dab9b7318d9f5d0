/*
 * Persists the set of active reward widget ids and a last interval in minutes in a named key-value
 * store. Ids are saved as a sorted JSON integer array, and the interval defaults to 15 until it is
 * set. Every read, write and clear goes through one lock, so the object's operations never
 * interleave across threads.
 */
package com.torbedor.readnovel.welfare.impl.config

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torbedor.mmkvstore.KvStore

object RewardWidgetConfig : KvStore() {

    private const val KEY_ACTIVE_WIDGET_IDS = "key_active_widget_ids"
    private const val KEY_LAST_INTERVAL_MINUTES = "key_last_interval_minutes"
    private const val KV_CONFIG_NAME = "reward_widget_config"
    private const val DEFAULT_INTERVAL_MINUTES = 15

    private val sp: SharedPreferences = obtainSP(KV_CONFIG_NAME)

    private val gson = Gson()
    /**
     * TypeToken keeps the List<Int> type at runtime so Gson parses the array into integers.
     */
    private val widgetIdListType = object : TypeToken<List<Int>>() {}.type
    private val lock = Any()

    private fun editor(block: SharedPreferences.Editor.() -> Unit) {
        doCommit(obtainEditor(KV_CONFIG_NAME).also(block))
    }

    fun clear() {
        synchronized(lock) {
            editor {
                remove(KEY_ACTIVE_WIDGET_IDS)
                remove(KEY_LAST_INTERVAL_MINUTES)
            }
        }
    }

    var activeWidgetIds: Set<Int>
        get() {
            synchronized(lock) {
            val raw = sp.getString(KEY_ACTIVE_WIDGET_IDS, "").orEmpty()
            // A missing key returns the empty default, so absent or blank data reads as no widgets
            // without calling Gson.
            if (raw.isBlank()) return emptySet()
            // Duplicate ids collapse in toSet, and a JSON null literal falls back to an empty
            // list.
            val list = gson.fromJson<List<Int>>(raw, widgetIdListType) ?: emptyList()
            return list.toSet()
            }
        }
        set(value) = synchronized(lock) {
            editor {
                // Sorting gives a stable order, so {7, 3} is saved as [3,7].
                putString(KEY_ACTIVE_WIDGET_IDS, gson.toJson(value.sorted()))
            }
        }

    var lastIntervalMinutes: Int
        get() = synchronized(lock) { sp.getInt(KEY_LAST_INTERVAL_MINUTES, DEFAULT_INTERVAL_MINUTES) }
        set(value) = synchronized(lock) {
            editor {
                putInt(KEY_LAST_INTERVAL_MINUTES, value)
            }
        }

}
