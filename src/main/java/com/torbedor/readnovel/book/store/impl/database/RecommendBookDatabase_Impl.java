/*
 * Wires a Room database that holds the single table table_recommend_book at schema version 4.
 * createOpenHelper builds the open callback that creates, drops, opens and validates that table,
 * then hands it to the configured SQLite helper factory. createInvalidationTracker watches the
 * same table. dao() creates one RecommendBookDaoImpl bound to this database on first use and
 * returns it on every later call, while clearAllTables empties the table and compacts the file.
 */
package com.torbedor.readnovel.book.store.impl.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecommendBookDatabase_Impl extends RecommendBookDatabase {
  // Volatile, so a DAO published inside dao() is seen fully built by threads that skip the lock.
  private volatile RecommendBookDao _recommendBookDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 4; opening a file at another version runs migrations or, where destructive
    // migration is allowed, dropAllTables then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Every column is NOT NULL and id is an AUTOINCREMENT primary key, so the DAO's nullif(?,
        // 0) on id lets SQLite assign the id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_recommend_book` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT NOT NULL, `title` TEXT NOT NULL, `image_url` TEXT NOT NULL, `shown` INTEGER NOT NULL, `is_short_book` INTEGER NOT NULL, `is_free` INTEGER NOT NULL, `is_vip` INTEGER NOT NULL, `recommend_request_id` TEXT NOT NULL, `listen_available` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema's identity hash under fixed row id 42 so the next open can tell
        // whether the stored schema matches this code.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '54e73d19baebaedf6a129408bb7d6fa6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `table_recommend_book`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The opened database is stored before the invalidation tracker is set up on it and before
        // user onOpen callbacks run, so those callbacks can already query through this instance.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops any full-text-search sync triggers before a migration; this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsTableRecommendBook = new HashMap<String, TableInfo.Column>(10);
        // In each Column the fourth argument is the primary key position: 1 for id and 0 for every
        // other column, which matches the single-column key in createAllTables.
        _columnsTableRecommendBook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("shown", new TableInfo.Column("shown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("is_short_book", new TableInfo.Column("is_short_book", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("is_free", new TableInfo.Column("is_free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("is_vip", new TableInfo.Column("is_vip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("recommend_request_id", new TableInfo.Column("recommend_request_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("listen_available", new TableInfo.Column("listen_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableRecommendBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableRecommendBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableRecommendBook = new TableInfo("table_recommend_book", _columnsTableRecommendBook, _foreignKeysTableRecommendBook, _indicesTableRecommendBook);
        final TableInfo _existingTableRecommendBook = TableInfo.read(db, "table_recommend_book");
        // Any difference in column name, type, nullability, key position, foreign keys or indices
        // fails validation, and the message prints both descriptions so the mismatch can be found.
        if (! _infoTableRecommendBook.equals(_existingTableRecommendBook)) {
          return new RoomOpenHelper.ValidationResult(false, "table_recommend_book(com.torbedor.readnovel.book.store.impl.database.RecommendBookItem).\n"
                  + " Expected:\n" + _infoTableRecommendBook + "\n"
                  + " Found:\n" + _existingTableRecommendBook);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "54e73d19baebaedf6a129408bb7d6fa6", "d57f292f4d4c622858c76ca5e256117c");
    // The file name comes from the configuration; Android's helper opens an in-memory database
    // when that name is null.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps mean there are no FTS shadow tables and no views, so the tracker reports changes
    // for table_recommend_book alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_recommend_book");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since deleting and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_recommend_book`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and VACUUM run after endTransaction so the file is shrunk only once the
      // delete is final; VACUUM is skipped while an outer transaction is still open, because
      // SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecommendBookDao.class, RecommendBookDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public RecommendBookDao dao() {
    // Double-checked locking: the fast path avoids the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each building one.
    if (_recommendBookDao != null) {
      return _recommendBookDao;
    } else {
      synchronized(this) {
        if(_recommendBookDao == null) {
          _recommendBookDao = new RecommendBookDaoImpl(this);
        }
        return _recommendBookDao;
      }
    }
  }
}
