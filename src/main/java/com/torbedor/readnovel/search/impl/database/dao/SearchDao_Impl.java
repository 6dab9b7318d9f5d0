/*
 * Carries out each SearchDao call against the RoomDatabase passed in. Writes go through an
 * insertion or deletion adapter inside a transaction. Reads build a RoomSQLiteQuery and turn its
 * cursor rows into SearchHistoryInfo objects through the shared query helper. Both adapters are
 * built once in the constructor and reused on every call. Each call first asserts that it is not
 * running inside a suspending transaction.
 */
package com.torbedor.readnovel.search.impl.database.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.torbedor.readnovel.search.impl.database.SearchHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of SearchDao (what its annotation processor writes; the build runs none).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchHistoryInfo> __insertionAdapterOfSearchHistoryInfo;

  private final EntityDeletionOrUpdateAdapter<SearchHistoryInfo> __deletionAdapterOfSearchHistoryInfo;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryInfo = new EntityInsertionAdapter<SearchHistoryInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns id 0 into NULL, so SQLite assigns the next rowid; a nonzero id is
        // inserted as given, and OR ABORT makes a duplicate id throw.
        return "INSERT OR ABORT INTO `search_table` (`id`,`keyWord`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getKeyWord());
      }
    };
    this.__deletionAdapterOfSearchHistoryInfo = new EntityDeletionOrUpdateAdapter<SearchHistoryInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so an info whose id is not in the table deletes nothing.
        return "DELETE FROM `search_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insertWord(SearchHistoryInfo info) {
    __db.assertNotSuspendingTransaction();
    // Insert and commit share one transaction: if insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSearchHistoryInfo.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWord(SearchHistoryInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle deletes the row with this id and ignores the returned count of affected rows.
      __deletionAdapterOfSearchHistoryInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SearchHistoryInfo> queryWord() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM search_table ORDER BY id DESC", 0));
  }

  @Override
  public SearchHistoryInfo queryWord(String word) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM search_table WHERE keyWord = ? LIMIT 1", 1);
    _statement.bindString(1, word);
    final List<SearchHistoryInfo> _list = query(_statement);
    // LIMIT 1 leaves at most one row, and a keyword with no match gives null.
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public SearchHistoryInfo queryFirstWord() {
    final List<SearchHistoryInfo> _list = query(RoomSQLiteQuery.acquire("SELECT * FROM search_table ORDER BY id ASC LIMIT 1", 0));
    return _list.isEmpty() ? null : _list.get(0);
  }

  // Runs the statement and builds one SearchHistoryInfo per cursor row. The finally block closes
  // the cursor and releases the pooled statement even when a column is missing or reading throws.
  private List<SearchHistoryInfo> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow makes a result without id or keyWord throw IllegalArgumentException
      // rather than read a wrong column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfKeyWord = _cursor.getColumnIndexOrThrow("keyWord");
      // The list is sized from getCount; an empty table gives an empty list, never null.
      final List<SearchHistoryInfo> _result = new ArrayList<SearchHistoryInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new SearchHistoryInfo(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfKeyWord)));
      }
      return _result;
    } finally {
      _cursor.close();
      // release hands the statement taken by RoomSQLiteQuery.acquire back to its pool, so it must
      // not be used after this.
      _statement.release();
    }
  }
}
