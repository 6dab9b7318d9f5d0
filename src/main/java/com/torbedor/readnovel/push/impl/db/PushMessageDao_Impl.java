/*
 * Runs the push_message SQL behind PushMessageDao. Inserts go through an insertion adapter inside
 * a transaction, updates and deletes go through execute, and list reads go through query, which
 * maps each row to a PushMessageEntity. Every call first asserts it is not inside a suspending
 * transaction, and statements and cursors are closed or released in finally blocks.
 */
package com.torbedor.readnovel.push.impl.db;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of PushMessageDao (what its annotation processor writes; the build runs
 * none).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PushMessageDao_Impl implements PushMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PushMessageEntity> __insertionAdapterOfPushMessageEntity;

  public PushMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPushMessageEntity = new EntityInsertionAdapter<PushMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity gets the next AUTOINCREMENT id; a
        // nonzero id is inserted as given, and if that id already exists the insert aborts with a
        // constraint error.
        return "INSERT OR ABORT INTO `push_message` (`id`,`push_id`,`raw_data_json`,`raw_notification_json`,`receive_time`,`is_read`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushMessageEntity value) {
        stmt.bindLong(1, value.getId());
        // push_id is NOT NULL, so it is always bound as a string; an entity from fromPushData
        // carries an empty string when the push had no id.
        stmt.bindString(2, value.getPushId());
        if (value.getRawDataJson() == null) stmt.bindNull(3); else stmt.bindString(3, value.getRawDataJson());
        if (value.getRawNotificationJson() == null) stmt.bindNull(4); else stmt.bindString(4, value.getRawNotificationJson());
        stmt.bindLong(5, value.getReceiveTime());
        // Booleans are stored as 1 or 0.
        stmt.bindLong(6, value.isRead() ? 1 : 0);
      }
    };
  }

  @Override
  public long insertPushMessage(PushMessageEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; for example, the first insert into a new table returns 1.
      long _result = __insertionAdapterOfPushMessageEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PushMessageEntity> getAllMessages() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM push_message ORDER BY receive_time ASC", 0));
  }

  @Override
  public List<PushMessageEntity> getMessagesByPage(int limit, int offset) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM push_message ORDER BY receive_time DESC LIMIT ? OFFSET ?", 2);
    _statement.bindLong(1, limit);
    _statement.bindLong(2, offset);
    return query(_statement);
  }

  @Override
  public int getMessageCount() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM push_message", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row; the fallback 0 covers a cursor with no rows.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void markMessageAsRead(long id) {
    execute("UPDATE push_message SET is_read = 1 WHERE id = ?", id);
  }

  @Override
  public void deleteMessageById(long id) {
    execute("DELETE FROM push_message WHERE id = ?", id);
  }

  @Override
  public void deleteMessageByPushId(String pushId) {
    execute("DELETE FROM push_message WHERE push_id = ?", pushId);
  }

  @Override
  public void deleteAllMessages() {
    execute("DELETE FROM push_message");
  }

  @Override
  public void deleteMessagesOlderThanDays(int days) {
    // days is widened to long so execute binds it with bindLong; an Int would reach the String
    // cast instead.
    execute("DELETE FROM push_message WHERE receive_time < strftime('%s', 'now') * 1000 - ? * 86400000", (long) days);
  }

  private void execute(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    for (int _i = 0; _i < args.length; _i++) {
      // Only Long and String arguments are handled, since anything that is not a Long is cast to
      // String; positions are 1-based, so args[0] fills the first placeholder.
      if (args[_i] instanceof Long) _stmt.bindLong(_i + 1, (Long) args[_i]); else _stmt.bindString(_i + 1, (String) args[_i]);
    }
    __db.beginTransaction();
    try {
      // The change commits only if executeUpdateDelete returns; if it throws, endTransaction rolls
      // the change back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        // The statement is closed even when the update throws, and a failure to close is ignored.
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  private List<PushMessageEntity> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the row count so the list does not grow while it fills.
      final List<PushMessageEntity> _result = new ArrayList<PushMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Columns are found by name, so the column order of SELECT * does not matter; is_read
        // counts as true for any nonzero value.
        _result.add(new PushMessageEntity(
            _cursor.getLong(_cursor.getColumnIndexOrThrow("id")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("push_id")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("raw_data_json")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("raw_notification_json")),
            _cursor.getLong(_cursor.getColumnIndexOrThrow("receive_time")),
            _cursor.getInt(_cursor.getColumnIndexOrThrow("is_read")) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing hands the query object back to Room's pool for reuse.
      _statement.release();
    }
  }
}
