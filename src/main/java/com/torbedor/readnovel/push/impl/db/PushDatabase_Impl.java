/*
 * Builds the SQLite open helper for the push database, which creates, drops and validates the one
 * push_message table, and hands out a single PushMessageDao_Impl. Room calls createOpenHelper and
 * createInvalidationTracker while the database is built. On open, the delegate stores the SQLite
 * handle and starts change tracking. After that, pushMessageDao and clearAllTables work against
 * that handle.
 */
package com.torbedor.readnovel.push.impl.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of PushDatabase (what its annotation processor writes; the build runs
 * none): schema version 1, the push message table as PushMessageEntity declares it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PushDatabase_Impl extends PushDatabase {
  // Cached DAO; volatile so the unlocked read in pushMessageDao sees a fully set reference.
  private volatile PushMessageDao _pushMessageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 is given to the delegate, and the two hash strings after it are compared
    // with the one stored in room_master_table to tell whether the stored schema differs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column types and nullability here must match onValidateSchema and PushMessageEntity
        // exactly, or the next open fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `push_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `push_id` TEXT NOT NULL, `raw_data_json` TEXT, `raw_notification_json` TEXT, `receive_time` INTEGER NOT NULL, `is_read` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records this schema's identity hash in Room's bookkeeping table so later opens can
        // compare against it.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7d2e9b41c6a05f83e1b4d7a2c9f06e35')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Removes the table and with it every stored push.
        db.execSQL("DROP TABLE IF EXISTS `push_message`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Keeps the open handle in the base class first, then sets up change tracking on that same
        // handle.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected shape of push_message: six columns, only id in the primary key (position 1),
        // and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(6);
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("push_id", new TableInfo.Column("push_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("raw_data_json", new TableInfo.Column("raw_data_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("raw_notification_json", new TableInfo.Column("raw_notification_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("receive_time", new TableInfo.Column("receive_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("push_message", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(db, "push_message");
        // Any difference, such as a nullable push_id or an extra column, returns false with both
        // descriptions, so Room rejects the database instead of reading a mismatched table.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "push_message.\n Expected:\n" + _info + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7d2e9b41c6a05f83e1b4d7a2c9f06e35", "c4f81a3e07b95d26a1e8c3f40b7d92e5");
    // The file name comes from the configuration, which PushDatabase.getInstance sets to
    // push-database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No views or shadow tables are mapped; push_message is the only table watched for changes.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "push_message");
  }

  @Override
  public void clearAllTables() {
    // Calling this on the main thread throws, so callers must clear from a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete is committed only if setTransactionSuccessful is reached; endTransaction in
      // finally closes the transaction either way.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `push_message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters because every column maps directly to a String, Long or
    // Boolean.
    _typeConvertersMap.put(PushMessageDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Version 1 has no auto-migrations.
    return Arrays.asList();
  }

  @Override
  public PushMessageDao pushMessageDao() {
    // The first call creates the DAO under the lock, and later calls return the cached one without
    // locking; the second null check stops two racing threads from each creating one.
    if (_pushMessageDao != null) {
      return _pushMessageDao;
    } else {
      synchronized(this) {
        if (_pushMessageDao == null) {
          _pushMessageDao = new PushMessageDao_Impl(this);
        }
        return _pushMessageDao;
      }
    }
  }
}
