package start

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract
import android.provider.Settings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * The host part of what a device always has and Robolectric lacks: the system settings' screen
 * brightness, and the system calendar provider (`content://com.android.calendar`: its calendars,
 * events and reminders tables, each row given an `_id`; read and written only with the calendar
 * permissions, as on a device). The start command and the tests install this before the app runs.
 */
object DeviceHost {

    fun install() {
        val app = RuntimeEnvironment.getApplication()
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 102)
        Robolectric.setupContentProvider(Calendars::class.java, CalendarContract.AUTHORITY)
    }

    /** The system calendar provider: one SQLite table a path, its columns added as rows bring them. */
    class Calendars : ContentProvider() {
        private val tables = setOf("calendars", "events", "reminders")
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            tables.forEach { db.execSQL("CREATE TABLE $it (_id INTEGER PRIMARY KEY AUTOINCREMENT)") }
            addColumns("calendars", listOf(CalendarContract.Calendars.NAME, CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.ACCOUNT_TYPE))
            addColumns("events", listOf(CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART))
            addColumns("reminders", listOf(CalendarContract.Reminders.EVENT_ID, CalendarContract.Reminders.MINUTES))
            return true
        }

        /** The table of [uri] and, for `<table>/<id>`, the selection of that row. */
        private fun target(uri: Uri, selection: String?, args: Array<String>?, write: Boolean): Triple<String, String?, Array<String>?> {
            val permission = if (write) Manifest.permission.WRITE_CALENDAR else Manifest.permission.READ_CALENDAR
            if (context!!.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                throw SecurityException("Permission Denial: ${if (write) "writing" else "reading"} $uri requires $permission")
            }
            val table = uri.pathSegments.firstOrNull()?.takeIf { it in tables } ?: throw IllegalArgumentException("Unknown URI $uri")
            val id = uri.pathSegments.getOrNull(1) ?: return Triple(table, selection, args)
            return Triple(table, listOfNotNull("_id = ?", selection?.let { "($it)" }).joinToString(" AND "), arrayOf(id) + args.orEmpty())
        }

        private fun addColumns(table: String, columns: Collection<String>) {
            val known = db.rawQuery("PRAGMA table_info($table)", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet() }
            columns.filter { it !in known }.forEach { db.execSQL("ALTER TABLE $table ADD COLUMN $it") }
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            val (table) = target(uri, null, null, write = true)
            val row = values ?: ContentValues()
            addColumns(table, row.keySet())
            val id = db.insert(table, null, row)
            return if (id < 0) null else ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id)
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
            val (table, where, args) = target(uri, selection, selectionArgs, write = false)
            return db.query(table, projection, where, args, null, null, sortOrder)
        }

        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
            val (table, where, args) = target(uri, selection, selectionArgs, write = true)
            addColumns(table, values?.keySet().orEmpty())
            return db.update(table, values, where, args)
        }

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
            val (table, where, args) = target(uri, selection, selectionArgs, write = true)
            return db.delete(table, where, args)
        }

        override fun getType(uri: Uri): String? = null
    }
}
