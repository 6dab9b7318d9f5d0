/*
 * Implements ShelfDao over a RoomDatabase. The constructor prepares one adapter each for insert,
 * delete and update, plus a shared UPDATE statement. Every write runs inside its own transaction,
 * which is marked successful only after the statement returns, so a thrown exception makes
 * endTransaction roll it back. Each read binds a pooled RoomSQLiteQuery, runs it through
 * DBUtil.query, and in finally closes the cursor and releases the query. readShelfItem maps a
 * cursor row to a ShelfItem by column name, and ShelfWithBookListDao_Impl reuses it.
 */
package com.torbedor.readnovel.book.shelf.impl.database.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.torbedor.readnovel.book.shelf.impl.database.ShelfItem;

import java.util.List;

/**
 * Room's implementation of ShelfDao (what its annotation processor writes; the build runs none).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShelfDao_Impl implements ShelfDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ShelfItem> __insertionAdapterOfShelfItem;

  private final EntityDeletionOrUpdateAdapter<ShelfItem> __deletionAdapterOfShelfItem;

  private final EntityDeletionOrUpdateAdapter<ShelfItem> __updateAdapterOfShelfItem;

  // Holds one compiled statement; incrementOrder acquires it and releases it on each call.
  private final SharedSQLiteStatement __preparedStmtOfIncrementOrder;

  public ShelfDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShelfItem = new EntityInsertionAdapter<ShelfItem>(__db) {
      @Override
      public String createQuery() {
        // nullif passes a bound id of 0 to SQLite as NULL, while any other id is inserted as
        // given. OR ABORT makes a constraint clash throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `shelf_table` (`id`,`order`,`type`,`name`,`cover`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShelfItem value) {
        // Indices 1 to 5 follow the column list of the INSERT. name and cover are bound as SQL
        // NULL when they are null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrder());
        stmt.bindLong(3, value.getType());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCover());
        }
      }
    };
    this.__deletionAdapterOfShelfItem = new EntityDeletionOrUpdateAdapter<ShelfItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `shelf_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShelfItem value) {
        // Only the id is bound, so a row is deleted whenever its id matches, whatever the item's
        // other fields hold.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfShelfItem = new EntityDeletionOrUpdateAdapter<ShelfItem>(__db) {
      @Override
      public String createQuery() {
        // id is both a SET value and the WHERE key, and both come from the same getter, so the row
        // keeps its id while every other column is overwritten. An item whose id matches no row
        // changes nothing.
        return "UPDATE OR ABORT `shelf_table` SET `id` = ?,`order` = ?,`type` = ?,`name` = ?,`cover` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShelfItem value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrder());
        stmt.bindLong(3, value.getType());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCover());
        }
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfIncrementOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE shelf_table SET `order` = `order` + 1 WHERE `order` < ?";
      }
    };
  }

  // Columns are looked up by name, so the order of columns in the SELECT does not matter, and a
  // missing column makes getColumnIndexOrThrow throw IllegalArgumentException. A NULL name or
  // cover becomes null. The method is package-private and static so that the shelf-with-books
  // reader can share it.
  static ShelfItem readShelfItem(Cursor _cursor) {
    return new ShelfItem(
        _cursor.getInt(_cursor.getColumnIndexOrThrow("id")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("order")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("type")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("name")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("name")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("cover")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("cover")));
  }

  @Override
  public long insertShelfItem(ShelfItem shelfItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfShelfItem.insertAndReturnId(shelfItem);
      // Reached only if the insert returned; if it threw, endTransaction in finally rolls the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertShelfItemList(List<ShelfItem> shelfItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned ids follow the list order. All rows share one transaction, so a failure on
      // any element also undoes the inserts before it.
      List<Long> _result = __insertionAdapterOfShelfItem.insertAndReturnIdsList(shelfItems);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteShelfItems(List<ShelfItem> shelfItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per element; an item whose id has no row deletes nothing.
      __deletionAdapterOfShelfItem.handleMultiple(shelfItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateShelfItem(ShelfItem shelfItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfShelfItem.handle(shelfItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ShelfItem queryShelfItem(int shelfId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM shelf_table WHERE id = ? LIMIT 1", 1);
    _statement.bindLong(1, shelfId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result leaves moveToFirst false, so the method returns null.
      return _cursor.moveToFirst() ? readShelfItem(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer queryMinShelfOrder() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MIN(`order`) FROM shelf_table", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // MIN always yields one row, but on an empty table its value is NULL, hence the isNull
      // check. Orders 4, 2 and 7 give 2.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void incrementOrder(int order) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction begins and is released
    // after it ends, so the next call can reuse it. The count of updated rows that
    // executeUpdateDelete returns is dropped.
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementOrder.acquire();
    _stmt.bindLong(1, order);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfIncrementOrder.release(_stmt);
    }
  }
}
