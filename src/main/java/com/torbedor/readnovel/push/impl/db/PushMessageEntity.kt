/*
 * Defines one stored push row and builds it from a parsed PushData together with the raw JSON of
 * the push's data and notification parts.
 */
package com.torbedor.readnovel.push.impl.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torbedor.readnovel.push.api.PushData

/** A received push kept in the push database, with its raw data and notification JSON. */
@Entity(tableName = PushDatabase.TABLE_PUSH_MESSAGE)
data class PushMessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "push_id")
    val pushId: String = "",
    @ColumnInfo(name = "raw_data_json")
    val rawDataJson: String? = null,
    @ColumnInfo(name = "raw_notification_json")
    val rawNotificationJson: String? = null,
    @ColumnInfo(name = "receive_time")
    val receiveTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "is_read")
    val isRead: Boolean = false,
) {
    companion object {
        /**
         * pushId falls back to an empty string when the push or its id is null, because the column
         * is NOT NULL. id stays 0, so the insert assigns one. receiveTime is the moment this call
         * runs, and isRead starts false.
         */
        fun fromPushData(pushBean: PushData?, rawDataJson: String?, rawNotificationJson: String?) =
            PushMessageEntity(
                pushId = pushBean?.pushId.orEmpty(),
                rawDataJson = rawDataJson,
                rawNotificationJson = rawNotificationJson,
            )
    }
}
