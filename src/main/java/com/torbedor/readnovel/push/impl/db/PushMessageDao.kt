/*
 * Lists every read and write on push_message: insert, full or paged reads ordered by receive time,
 * a row count, marking a row read, and deletion by id, push id, age or all rows.
 */
package com.torbedor.readnovel.push.impl.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface PushMessageDao {

    @Insert
    fun insertPushMessage(entity: PushMessageEntity): Long

    @Query("SELECT * FROM push_message ORDER BY receive_time ASC")
    fun getAllMessages(): List<PushMessageEntity>

    /**
     * Newest first, unlike getAllMessages; with limit 20 and offset 40 it returns the 41st to 60th
     * newest rows, and an offset past the end returns an empty list.
     */
    @Query("SELECT * FROM push_message ORDER BY receive_time DESC LIMIT :limit OFFSET :offset")
    fun getMessagesByPage(limit: Int, offset: Int): List<PushMessageEntity>

    @Query("SELECT COUNT(*) FROM push_message")
    fun getMessageCount(): Int

    @Query("UPDATE push_message SET is_read = 1 WHERE id = :id")
    fun markMessageAsRead(id: Long)

    @Query("DELETE FROM push_message WHERE id = :id")
    fun deleteMessageById(id: Long)

    @Query("DELETE FROM push_message WHERE push_id = :pushId")
    fun deleteMessageByPushId(pushId: String)

    @Query("DELETE FROM push_message")
    fun deleteAllMessages()

    /**
     * The cutoff is now in milliseconds minus days × 86400000; with days = 7, rows older than
     * 604800000 ms are removed, and strftime truncates now to the second.
     */
    @Query("DELETE FROM push_message WHERE receive_time < strftime('%s', 'now') * 1000 - :days * 86400000")
    fun deleteMessagesOlderThanDays(days: Int)
}
