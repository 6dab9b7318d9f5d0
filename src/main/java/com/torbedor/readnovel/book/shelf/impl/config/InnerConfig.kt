/*
 * Stores the book shelf module's settings as typed properties over one preferences file named by
 * KEY_INNER_CONFIG, taken from the KvStore base. Reads go through the cached sp handle, and each
 * setter opens its own editor and commits it at once. The banner cache is kept as a JSON string,
 * its timestamp and a hidden flag, and clearBanner removes all three in one commit. The
 * notify-guide close count is only meaningful for the current day: each get or set first checks
 * the stored close time and resets the count when that time is not today.
 */
package com.torbedor.readnovel.book.shelf.impl.config

import android.content.SharedPreferences
import android.text.format.DateUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torbedor.base.banner.BannerInfo
import com.torbedor.mmkvstore.KvStore

object InnerConfig : KvStore() {

    private const val KEY_INNER_CONFIG = "key_inner_config"
    private const val KEY_HAS_CHANGED_BOOK_SHELF = "key_has_changed_book_shelf"
    private const val KEY_SHELF_BANNER = "key_shelf_banner"
    private const val KEY_SHELF_LAST_TIME = "key_shelf_banner_last_time"
    private const val KEY_SHELF_BANNER_GONE = "key_shelf_banner_gone"
    private const val KEY_ADD_BOOK_SHELF = "key_add_book_shelf"
    private const val KEY_NOTIFY_GUIDE_CLOSE_TIME = "key_notify_guide_close_time"
    private const val KEY_NOTIFY_GUIDE_CLOSE_COUNT = "key_notify_guide_close_count"
    private const val KEY_INSERT_INNER_BOOKS_COMPLETE = "key_insert_inner_books_complete"
    private const val KEY_SHELF_TTS_PERMISSION_REQUESTED = "key_shelf_tts_permission_requested"

    private const val KEY_HAS_INIT_INNER_BOOKS = "key_has_init_inner_books"
    private const val KEY_HAS_INIT_INNER_BOOKS_KO = "key_has_init_inner_books_ko"
    private const val KEY_HAS_INIT_INNER_BOOKS_TH = "key_has_init_inner_books_th"

    private val sp = obtainSP(KEY_INNER_CONFIG)

    /**
     * Every edit made inside block goes into one editor and one doCommit, so grouped removes or
     * puts, such as those in clearBanner, are written together.
     */
    private fun editor(block: SharedPreferences.Editor.() -> Unit) {
        val editor = obtainEditor(KEY_INNER_CONFIG)
        editor.block()
        doCommit(editor)
    }

    /**
     * Defaults to true, so the shelf counts as changed until false has been written once.
     */
    var hasChangedShelf: Boolean
        get() = sp.getBoolean(KEY_HAS_CHANGED_BOOK_SHELF, true)
        set(value) {
            editor { putBoolean(KEY_HAS_CHANGED_BOOK_SHELF, value) }
        }

    var shelfBanner: BannerInfo?
        get() {
            // An anonymous TypeToken subclass keeps the BannerInfo? type at runtime for Gson to
            // use.
            val type = object : TypeToken<BannerInfo?>() {}.type
            // A missing key reads as an empty string, and Gson returns null for empty input, so an
            // unset banner gives null instead of throwing.
            return Gson().fromJson(sp.getString(KEY_SHELF_BANNER, "") ?: "", type)
        }
        set(value) {
            // A null value is written as the JSON text null, which the getter parses back to null.
            editor { putString(KEY_SHELF_BANNER, Gson().toJson(value)) }
        }

    /**
     * The getter never returns null: an unset key reads 0, and setting null also stores 0, so 0
     * stands for no time recorded.
     */
    var shelfBannerTime: Long?
        get() = sp.getLong(KEY_SHELF_LAST_TIME, 0L)
        set(value) {
            editor { putLong(KEY_SHELF_LAST_TIME, value ?: 0L) }
        }

    var shelfBannerGone: Boolean
        get() = sp.getBoolean(KEY_SHELF_BANNER_GONE, false)
        set(value) {
            editor { putBoolean(KEY_SHELF_BANNER_GONE, value) }
        }

    /**
     * After this call, shelfBanner reads null, shelfBannerTime reads 0 and shelfBannerGone reads
     * false.
     */
    fun clearBanner() {
        editor {
            remove(KEY_SHELF_BANNER)
            remove(KEY_SHELF_LAST_TIME)
            remove(KEY_SHELF_BANNER_GONE)
        }
    }

    var haveAddBookShelfRecord: Boolean
        get() = sp.getBoolean(KEY_ADD_BOOK_SHELF, false)
        set(value) {
            editor { putBoolean(KEY_ADD_BOOK_SHELF, value) }
        }

    /**
     * Example: the count is 2 and the close time was stamped yesterday; the next get resets the
     * day and returns 0. A set first runs the same check in its own commit and then writes the
     * value in a second commit.
     */
    var notifyGuideCloseCount: Int
        get() {
            checkNotifyGuideCloseToday()
            return sp.getInt(KEY_NOTIFY_GUIDE_CLOSE_COUNT, 0)
        }
        set(value) {
            checkNotifyGuideCloseToday()
            editor { putInt(KEY_NOTIFY_GUIDE_CLOSE_COUNT, value) }
        }

    // Resets the close count once the stored close time is no longer today
    private fun checkNotifyGuideCloseToday() {
        // The default 0 is never today, so the first access on a fresh install removes the count
        // and records the current time.
        val time = sp.getLong(KEY_NOTIFY_GUIDE_CLOSE_TIME, 0)
        if (!DateUtils.isToday(time)) {
            editor {
                remove(KEY_NOTIFY_GUIDE_CLOSE_COUNT)
                // The stamp is the time of this check rather than of a close, so the count lives
                // until the day of the first access ends.
                putLong(KEY_NOTIFY_GUIDE_CLOSE_TIME, System.currentTimeMillis())
            }
        }
    }

    internal var completeInsertBook: Boolean
        get() = sp.getBoolean(KEY_INSERT_INNER_BOOKS_COMPLETE, false)
        set(value) = editor { putBoolean(KEY_INSERT_INNER_BOOKS_COMPLETE, value) }

    /**
     * This flag and the two suffixed ones below are stored under separate keys, each default
     * false, and setting one leaves the others unchanged.
     */
    internal var hasInitInnerBooks: Boolean
        get() = sp.getBoolean(KEY_HAS_INIT_INNER_BOOKS, false)
        set(value) = editor { putBoolean(KEY_HAS_INIT_INNER_BOOKS, value) }

    internal var hasInitInnerBooksKo: Boolean
        get() = sp.getBoolean(KEY_HAS_INIT_INNER_BOOKS_KO, false)
        set(value) = editor { putBoolean(KEY_HAS_INIT_INNER_BOOKS_KO, value) }

    internal var hasInitInnerBooksTh: Boolean
        get() = sp.getBoolean(KEY_HAS_INIT_INNER_BOOKS_TH, false)
        set(value) = editor { putBoolean(KEY_HAS_INIT_INNER_BOOKS_TH, value) }

    var shelfTtsPermissionRequested: Boolean
        get() = sp.getBoolean(KEY_SHELF_TTS_PERMISSION_REQUESTED, false)
        set(value) = editor { putBoolean(KEY_SHELF_TTS_PERMISSION_REQUESTED, value) }
}
