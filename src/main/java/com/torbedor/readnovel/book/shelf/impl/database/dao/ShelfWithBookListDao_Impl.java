/*
 * Every public query binds its SQL and hands it to the private query helper. That helper walks the
 * shelf rows inside a transaction, turns each row into a ShelfItem through
 * ShelfDao_Impl.readShelfItem, and pairs it with the books booksOf returns for its id. The
 * LiveData form reruns the same helper on each change it observes.
 */
package com.torbedor.readnovel.book.shelf.impl.database.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import com.torbedor.readnovel.book.shelf.impl.database.BookItem;
import com.torbedor.readnovel.book.shelf.impl.database.ShelfItem;
import com.torbedor.readnovel.book.shelf.impl.database.ShelfWithBookList;

import dao.BookDaoImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room's implementation of ShelfWithBookListDao (what its annotation processor writes; the build
 * runs none): each shelf row with the books whose shelfId is its id, in one transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShelfWithBookListDao_Impl implements ShelfWithBookListDao {
  private final RoomDatabase __db;

  public ShelfWithBookListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Builds a new BookDaoImpl on the same database at each call. It keeps the books whose shelfId
  // equals the argument, in the order queryBookItems returns them. A shelf without books gets an
  // empty list.
  private List<BookItem> booksOf(int shelfId) {
    final List<BookItem> _books = new ArrayList<BookItem>();
    for (BookItem _book : new BookDaoImpl(__db).queryBookItems()) {
      if (_book.getShelfId() == shelfId) _books.add(_book);
    }
    return _books;
  }

  // Reads all cursor rows into shelves with their books, then closes the cursor before marking the
  // transaction successful. Any exception skips that mark, so endTransaction ends the transaction
  // unsuccessfully.
  private List<ShelfWithBookList> query(RoomSQLiteQuery _statement) {
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      final List<ShelfWithBookList> _result = new ArrayList<ShelfWithBookList>();
      try {
        while (_cursor.moveToNext()) {
          final ShelfItem _shelf = ShelfDao_Impl.readShelfItem(_cursor);
          _result.add(new ShelfWithBookList(_shelf, booksOf(_shelf.getId())));
        }
      } finally {
        _cursor.close();
      }
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ShelfWithBookList>> queryShelfWithBookListsLiveData() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM shelf_table ORDER BY `order`", 0);
    // Watches both tables, so a change to either books or shelves refreshes the list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"book_table", "shelf_table"}, true, new Callable<List<ShelfWithBookList>>() {
      @Override
      public List<ShelfWithBookList> call() {
        return query(_statement);
      }

      // The statement is kept across every rerun of call and is released only when the callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ShelfWithBookList> queryShelfWithBookLists() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM shelf_table ORDER BY `order`", 0);
    __db.assertNotSuspendingTransaction();
    try {
      return query(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public ShelfWithBookList queryShelfWithBookList(int shelfId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM shelf_table WHERE id = ? LIMIT 1", 1);
    _statement.bindLong(1, shelfId);
    __db.assertNotSuspendingTransaction();
    try {
      final List<ShelfWithBookList> _list = query(_statement);
      // LIMIT 1 leaves at most one element, and an empty list means no shelf has that id, which
      // gives null.
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _statement.release();
    }
  }

  @Override
  public List<ShelfWithBookList> getTopShelves(int top) {
    // Example: with five shelves at orders 0 to 4, top 3 gives the first three and top 0 gives an
    // empty list. In SQLite, a negative LIMIT means no limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM shelf_table ORDER BY `order` LIMIT ?", 1);
    _statement.bindLong(1, top);
    __db.assertNotSuspendingTransaction();
    try {
      return query(_statement);
    } finally {
      _statement.release();
    }
  }
}
