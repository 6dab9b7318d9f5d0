/*
 * Stores and reads recommended books in table_recommend_book of a Room database through fixed SQL.
 * The constructor builds one insertion adapter and two reusable statements over the same
 * RoomDatabase. Each write method then runs between beginTransaction and endTransaction, so an
 * exception skips setTransactionSuccessful and the write rolls back. Two overrides wrap inherited
 * RecommendBookDao logic in one transaction each.
 */
package com.torbedor.readnovel.book.store.impl.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecommendBookDaoImpl extends RecommendBookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecommendBookItem> __insertionAdapterOfRecommendBookItem;

  // Both statements are compiled once and reused: each use acquires the statement, binds
  // arguments, executes it and releases it in a finally block so the next caller can take it
  // again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateShown;

  public RecommendBookDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecommendBookItem = new EntityInsertionAdapter<RecommendBookItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite's AUTOINCREMENT picks a fresh id; an
        // item with id 7 keeps 7 instead, and if a row with id 7 already exists, INSERT OR ABORT
        // fails with a constraint error.
        return "INSERT OR ABORT INTO `table_recommend_book` (`id`,`book_id`,`title`,`image_url`,`shown`,`is_short_book`,`is_free`,`is_vip`,`recommend_request_id`,`listen_available`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendBookItem value) {
        stmt.bindLong(1, value.getId());
        // The schema declares book_id, title, image_url and recommend_request_id NOT NULL, so a
        // null here binds NULL and makes the insert abort with a constraint error rather than
        // store an empty value.
        if (value.getBookId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        stmt.bindLong(5, value.getShown());
        final int _tmp;
        // Booleans are stored as INTEGER 1 or 0; getAllRecommendBook reverses this by treating any
        // nonzero value as true.
        _tmp = value.isShortBook() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFree() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isVip() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        if (value.getRecommendRequestId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRecommendRequestId());
        }
        final int _tmp_3;
        _tmp_3 = value.getListenAvailable() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_recommend_book";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateShown = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE table_recommend_book SET shown = ? WHERE book_id = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(List<RecommendBookItem> books) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction: if any item fails, the items already
      // inserted are rolled back too; an empty list commits without writing a row.
      __insertionAdapterOfRecommendBookItem.insert(books);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after
    // endTransaction, so it stays checked out until the delete has committed or rolled back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row but leaves the AUTOINCREMENT counter as it was, so ids assigned to later
      // inserts keep rising past the old maximum.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void onBookShown(String id, int shown) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShown.acquire();
    _stmt.bindLong(1, shown);
    // A null id binds NULL, and since book_id = NULL is never true in SQL, the update then changes
    // no rows; a book id stored on several rows updates all of them.
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateShown.release(_stmt);
    }
  }

  // Runs the inherited batch update inside a single transaction.
  @Override
  public void onBookShown(List<String> ids, int shown) {
    // If the inherited method throws, setTransactionSuccessful is skipped and endTransaction rolls
    // back every change it made, so callers never see a partial batch.
    __db.beginTransaction();
    try {
      super.onBookShown(ids, shown);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the inherited replace-all logic inside a single transaction.
  @Override
  public void updateAllRecommendBook(List<RecommendBookItem> books) {
    // The same all-or-nothing wrapping applies here: a failure part way through leaves the table
    // as it was before the call.
    __db.beginTransaction();
    try {
      super.updateAllRecommendBook(books);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecommendBookItem> getAllRecommendBook() {
    final String _sql = "SELECT * FROM table_recommend_book";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so SELECT * may return
      // columns in any order; a missing column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
      final int _cursorIndexOfIsShortBook = CursorUtil.getColumnIndexOrThrow(_cursor, "is_short_book");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "is_vip");
      final int _cursorIndexOfRecommendRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_request_id");
      final int _cursorIndexOfListenAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "listen_available");
      final List<RecommendBookItem> _result = new ArrayList<RecommendBookItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecommendBookItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final int _tmpShown;
        _tmpShown = _cursor.getInt(_cursorIndexOfShown);
        final boolean _tmpIsShortBook;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsShortBook);
        _tmpIsShortBook = _tmp != 0;
        final boolean _tmpIsFree;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_1 != 0;
        final boolean _tmpIsVip;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIsVip = _tmp_2 != 0;
        final String _tmpRecommendRequestId;
        if (_cursor.isNull(_cursorIndexOfRecommendRequestId)) {
          _tmpRecommendRequestId = null;
        } else {
          _tmpRecommendRequestId = _cursor.getString(_cursorIndexOfRecommendRequestId);
        }
        final boolean _tmpListenAvailable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfListenAvailable);
        _tmpListenAvailable = _tmp_3 != 0;
        // Rows arrive in whatever order SQLite returns them, since the query has no ORDER BY.
        _item = new RecommendBookItem(_tmpId,_tmpBookId,_tmpTitle,_tmpImageUrl,_tmpShown,_tmpIsShortBook,_tmpIsFree,_tmpIsVip,_tmpRecommendRequestId,_tmpListenAvailable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
