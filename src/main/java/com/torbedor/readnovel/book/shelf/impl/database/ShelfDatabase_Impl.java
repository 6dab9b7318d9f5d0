/*
 * Builds and opens the shelf's SQLite database through Room. createOpenHelper hands Room a
 * delegate that creates shelf_table and book_table at schema version 5, drops them for destructive
 * migrations, and validates that each table holds exactly the expected columns. The same two table
 * names feed the invalidation tracker, so observable queries re-run after writes. Each DAO getter
 * builds its DAO once, on first call, around this database, and clearAllTables empties both tables
 * in one transaction. A column change must be made in the create SQL, the validation map and the
 * identity hash together.
 */
package com.torbedor.readnovel.book.shelf.impl.database;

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
import com.torbedor.readnovel.book.shelf.impl.database.dao.BookDao;
import dao.BookDaoImpl;
import com.torbedor.readnovel.book.shelf.impl.database.dao.ShelfDao;
import com.torbedor.readnovel.book.shelf.impl.database.dao.ShelfDao_Impl;
import com.torbedor.readnovel.book.shelf.impl.database.dao.ShelfWithBookListDao;
import com.torbedor.readnovel.book.shelf.impl.database.dao.ShelfWithBookListDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of ShelfDatabase (what its annotation processor writes; the build runs none):
 * schema version 5, the book and shelf tables as the entities declare them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShelfDatabase_Impl extends ShelfDatabase {
  // Each DAO field starts null and is set once by its getter. volatile makes a value written
  // inside the synchronized block visible to threads that read the field without the lock.
  private volatile ShelfDao _shelfDao;

  private volatile BookDao _bookDao;

  private volatile ShelfWithBookListDao _shelfWithBookListDao;

  // Room calls this while building the database. The returned helper opens the file on first use,
  // and at that point the callback below runs its create, migrate and open hooks.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(5) sets the schema version. A file at a lower version goes through the migrations
    // given to the builder. If none fit and destructive migration is allowed, it goes through
    // dropAllTables and then createAllTables instead.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // order is an SQL keyword, hence the backticks. IF NOT EXISTS lets the statement run on a
        // file that already has the table without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS `shelf_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT)");
        // rowId is the primary key, so id is not unique in the schema and one book id can sit in
        // several rows. Every other column is NOT NULL, so each mapped field must hold a value on
        // insert. The from column needs backticks because from is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `book_table` (`shelfId` INTEGER NOT NULL, `foldOrder` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `filePath` TEXT NOT NULL, `author` TEXT NOT NULL, `coverFilePath` TEXT NOT NULL, `isbn` TEXT NOT NULL, `publisher` TEXT NOT NULL, `drm` TEXT NOT NULL, `hasRead` INTEGER NOT NULL, `readPosition` TEXT NOT NULL, `readPercent` REAL NOT NULL, `readChapId` INTEGER NOT NULL, `readChapName` TEXT NOT NULL, `lastPageTitle` TEXT NOT NULL, `charset` TEXT NOT NULL, `pinYin` TEXT NOT NULL, `pinYinAll` TEXT NOT NULL, `readSummary` TEXT NOT NULL, `tags` TEXT NOT NULL, `downUrl` TEXT NOT NULL, `lastReadTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `readDurationTotal` INTEGER NOT NULL, `chapCount` INTEGER NOT NULL, `updateChapCount` INTEGER NOT NULL, `autoOrder` INTEGER NOT NULL, `isComplete` INTEGER NOT NULL, `language` TEXT NOT NULL, `from` TEXT NOT NULL, `addShelfTime` INTEGER NOT NULL, `coverUrl` TEXT NOT NULL, `hasConsumptionRecords` INTEGER NOT NULL, `hasViewed` INTEGER NOT NULL, `isShortBook` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, `listenAvailable` INTEGER NOT NULL, `ext` TEXT NOT NULL, `ext2` TEXT NOT NULL, `ext3` TEXT NOT NULL, `ext4` TEXT NOT NULL, `ext5` TEXT NOT NULL, `ext6` TEXT NOT NULL, `ext7` TEXT NOT NULL, `ext8` TEXT NOT NULL, `ext9` TEXT NOT NULL, `ext10` TEXT NOT NULL, `top_type` INTEGER NOT NULL)");
        // Room keeps the schema's identity hash in this master table. On each open it compares the
        // stored hash with the one passed to RoomOpenHelper below, and it refuses to open when
        // they differ at the same version.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under that fixed id, overwriting the stored hash
        // after the tables are recreated.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c0e9d51a2b7f4e86d1c5a90b2e7f318')");
      }

      // Used on destructive migration: both tables are dropped, losing every shelf and book, and
      // the registered callbacks are told before the tables are created again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `shelf_table`");
        db.execSQL("DROP TABLE IF EXISTS `book_table`");
        // The callback list is guarded against null before each loop over it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs only when the file is first created, after createAllTables, so callbacks can seed the
      // new, empty tables.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // The database handle and the invalidation tracker are set before the callbacks run. A
      // callback that queries or writes through this database therefore finds it ready, and its
      // writes are tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Before migrations run, Room drops the triggers it uses to keep FTS tables in sync, so
      // migration SQL can alter tables without those triggers firing. None of the tables declared
      // here is an FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing has to happen after migration for this schema. Checking the result is done in
      // onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Builds the expected shape of each table and compares it with what the file really holds,
      // as read by TableInfo.read. A migration that leaves a column missing, mistyped or with the
      // wrong nullability is caught here, instead of failing later inside a query.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsShelfTable = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are: name, type affinity, NOT NULL flag, position in the primary
        // key (1 for the key, 0 otherwise), default value and source.
        _columnsShelfTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShelfTable.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShelfTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShelfTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // cover is the only nullable column in this table. A migrated shelf_table that declared
        // cover as TEXT NOT NULL would differ on this false flag and fail validation.
        _columnsShelfTable.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The entity declares no foreign keys or indices, so the expected table holds empty sets
        // of both.
        final TableInfo _infoShelfTable = new TableInfo("shelf_table", _columnsShelfTable, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingShelfTable = TableInfo.read(db, "shelf_table");
        // On a mismatch this returns false together with the expected and found descriptions,
        // which Room puts into the error it raises. book_table is then not checked.
        if (!_infoShelfTable.equals(_existingShelfTable)) {
          return new RoomOpenHelper.ValidationResult(false, "shelf_table.\n"
                  + " Expected:\n" + _infoShelfTable + "\n"
                  + " Found:\n" + _existingShelfTable);
        }
        // Same check for book_table, with one entry for each column of its create SQL.
        final HashMap<String, TableInfo.Column> _columnsBookTable = new HashMap<String, TableInfo.Column>(50);
        _columnsBookTable.put("shelfId", new TableInfo.Column("shelfId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("foldOrder", new TableInfo.Column("foldOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // rowId is the only column with primary key position 1, matching its PRIMARY KEY
        // AUTOINCREMENT in the SQL.
        _columnsBookTable.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("author", new TableInfo.Column("author", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("coverFilePath", new TableInfo.Column("coverFilePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("isbn", new TableInfo.Column("isbn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("publisher", new TableInfo.Column("publisher", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("drm", new TableInfo.Column("drm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("hasRead", new TableInfo.Column("hasRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("readPosition", new TableInfo.Column("readPosition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("readPercent", new TableInfo.Column("readPercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("readChapId", new TableInfo.Column("readChapId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("readChapName", new TableInfo.Column("readChapName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("lastPageTitle", new TableInfo.Column("lastPageTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("charset", new TableInfo.Column("charset", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("pinYin", new TableInfo.Column("pinYin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("pinYinAll", new TableInfo.Column("pinYinAll", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("readSummary", new TableInfo.Column("readSummary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("downUrl", new TableInfo.Column("downUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("lastReadTime", new TableInfo.Column("lastReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("readDurationTotal", new TableInfo.Column("readDurationTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("chapCount", new TableInfo.Column("chapCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("updateChapCount", new TableInfo.Column("updateChapCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("autoOrder", new TableInfo.Column("autoOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("isComplete", new TableInfo.Column("isComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("from", new TableInfo.Column("from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("addShelfTime", new TableInfo.Column("addShelfTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("hasConsumptionRecords", new TableInfo.Column("hasConsumptionRecords", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("hasViewed", new TableInfo.Column("hasViewed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("isShortBook", new TableInfo.Column("isShortBook", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("listenAvailable", new TableInfo.Column("listenAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("ext", new TableInfo.Column("ext", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("ext2", new TableInfo.Column("ext2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("ext3", new TableInfo.Column("ext3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("ext4", new TableInfo.Column("ext4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("ext5", new TableInfo.Column("ext5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("ext6", new TableInfo.Column("ext6", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("ext7", new TableInfo.Column("ext7", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("ext8", new TableInfo.Column("ext8", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("ext9", new TableInfo.Column("ext9", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("ext10", new TableInfo.Column("ext10", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTable.put("top_type", new TableInfo.Column("top_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBookTable = new TableInfo("book_table", _columnsBookTable, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingBookTable = TableInfo.read(db, "book_table");
        if (!_infoBookTable.equals(_existingBookTable)) {
          return new RoomOpenHelper.ValidationResult(false, "book_table.\n"
                  + " Expected:\n" + _infoBookTable + "\n"
                  + " Found:\n" + _existingBookTable);
        }
        // Both tables matched, so Room continues and then records the identity hash.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3c0e9d51a2b7f4e86d1c5a90b2e7f318", "c99b6fff8ccc522dcd327354b0ddf256");
    // configuration.name is the file name, and SupportSQLiteOpenHelper treats a null name as an
    // in-memory database. The callback routes the framework's create, upgrade and open events to
    // the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the builder creates the actual helper.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Lists the tables whose writes are tracked, so observable queries over shelf_table or
  // book_table, such as the LiveData queries in BookDao, re-run after a write to them. There are
  // no shadow FTS tables or views, so both maps are empty.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "shelf_table", "book_table");
  }

  @Override
  public void clearAllTables() {
    // Room's check throws when this is called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction. If the second one throws, the first is rolled back
      // too, and neither table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `shelf_table`");
      _db.execSQL("DELETE FROM `book_table`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction. Without setTransactionSuccessful, as after
      // a throwing delete, ending it rolls the changes back.
      super.endTransaction();
      // A full WAL checkpoint writes the logged pages back into the main file before VACUUM
      // compacts that file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is open. The deletes then commit with that outer transaction, and the file is
      // not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Each DAO maps to an empty list because none of them needs a type converter supplied at build
  // time.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ShelfDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BookDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ShelfWithBookListDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  // No auto-migrations are declared, so upgrades rely only on the migrations or the destructive
  // fallback given to the builder.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
  // null check under the lock stops two first callers from building two instances. All three
  // getters lock on this database.
  @Override
  public ShelfDao shelfDao() {
    if (_shelfDao != null) {
      return _shelfDao;
    } else {
      synchronized(this) {
        if (_shelfDao == null) {
          _shelfDao = new ShelfDao_Impl(this);
        }
        return _shelfDao;
      }
    }
  }

  @Override
  public BookDao bookDao() {
    if (_bookDao != null) {
      return _bookDao;
    } else {
      synchronized(this) {
        if (_bookDao == null) {
          // BookDaoImpl is imported from the dao package, not from the package that holds the
          // other two DAO implementations.
          _bookDao = new BookDaoImpl(this);
        }
        return _bookDao;
      }
    }
  }

  @Override
  public ShelfWithBookListDao shelfWithBookListDao() {
    if (_shelfWithBookListDao != null) {
      return _shelfWithBookListDao;
    } else {
      synchronized(this) {
        if (_shelfWithBookListDao == null) {
          _shelfWithBookListDao = new ShelfWithBookListDao_Impl(this);
        }
        return _shelfWithBookListDao;
      }
    }
  }
}
