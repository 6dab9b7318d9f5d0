package com.torbedor.readnovel.book.shelf.impl.database.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.torbedor.readnovel.book.shelf.impl.database.BookItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room's implementation of BookDao (what its annotation processor writes; the build runs none).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookDao_Impl implements BookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookItem> __insertionAdapterOfBookItem;

  private final EntityDeletionOrUpdateAdapter<BookItem> __deletionAdapterOfBookItem;

  private final EntityDeletionOrUpdateAdapter<BookItem> __updateAdapterOfBookItem;

  private final SharedSQLiteStatement __preparedStmtOfResetReadPosition;

  public BookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookItem = new EntityInsertionAdapter<BookItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `book_table` (`shelfId`,`foldOrder`,`rowId`,`id`,`name`,`filePath`,`author`,`coverFilePath`,`isbn`,`publisher`,`drm`,`hasRead`,`readPosition`,`readPercent`,`readChapId`,`readChapName`,`lastPageTitle`,`charset`,`pinYin`,`pinYinAll`,`readSummary`,`tags`,`downUrl`,`lastReadTime`,`type`,`readDurationTotal`,`chapCount`,`updateChapCount`,`autoOrder`,`isComplete`,`language`,`from`,`addShelfTime`,`coverUrl`,`hasConsumptionRecords`,`hasViewed`,`isShortBook`,`isFree`,`isVip`,`listenAvailable`,`ext`,`ext2`,`ext3`,`ext4`,`ext5`,`ext6`,`ext7`,`ext8`,`ext9`,`ext10`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookItem value) {
        stmt.bindLong(1, value.getShelfId());
        stmt.bindLong(2, value.getFoldOrder());
        stmt.bindLong(3, value.getRowId());
        stmt.bindLong(4, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilePath());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAuthor());
        }
        if (value.getCoverFilePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCoverFilePath());
        }
        if (value.getIsbn() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIsbn());
        }
        if (value.getPublisher() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPublisher());
        }
        if (value.getDrm() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDrm());
        }
        stmt.bindLong(12, value.getHasRead() ? 1 : 0);
        if (value.getReadPosition() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReadPosition());
        }
        stmt.bindDouble(14, value.getReadPercent());
        stmt.bindLong(15, value.getReadChapId());
        if (value.getReadChapName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReadChapName());
        }
        if (value.getLastPageTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLastPageTitle());
        }
        if (value.getCharset() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCharset());
        }
        if (value.getPinYin() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPinYin());
        }
        if (value.getPinYinAll() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPinYinAll());
        }
        if (value.getReadSummary() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReadSummary());
        }
        if (value.getTags() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTags());
        }
        if (value.getDownUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDownUrl());
        }
        stmt.bindLong(24, value.getLastReadTime());
        stmt.bindLong(25, value.getType());
        stmt.bindLong(26, value.getReadDurationTotal());
        stmt.bindLong(27, value.getChapCount());
        stmt.bindLong(28, value.getUpdateChapCount());
        stmt.bindLong(29, value.getAutoOrder() ? 1 : 0);
        stmt.bindLong(30, value.isComplete() ? 1 : 0);
        if (value.getLanguage() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getLanguage());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getFrom());
        }
        stmt.bindLong(33, value.getAddShelfTime());
        if (value.getCoverUrl() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCoverUrl());
        }
        stmt.bindLong(35, value.getHasConsumptionRecords() ? 1 : 0);
        stmt.bindLong(36, value.getHasViewed() ? 1 : 0);
        stmt.bindLong(37, value.isShortBook() ? 1 : 0);
        stmt.bindLong(38, value.isFree() ? 1 : 0);
        stmt.bindLong(39, value.isVip() ? 1 : 0);
        stmt.bindLong(40, value.getListenAvailable() ? 1 : 0);
        if (value.getExt() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getExt());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getExt2());
        }
        if (value.getExt3() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getExt3());
        }
        if (value.getExt4() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getExt4());
        }
        if (value.getExt5() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getExt5());
        }
        if (value.getExt6() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getExt6());
        }
        if (value.getExt7() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getExt7());
        }
        if (value.getExt8() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getExt8());
        }
        if (value.getExt9() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getExt9());
        }
        if (value.getExt10() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getExt10());
        }
      }
    };
    this.__deletionAdapterOfBookItem = new EntityDeletionOrUpdateAdapter<BookItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `book_table` WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookItem value) {
        stmt.bindLong(1, value.getRowId());
      }
    };
    this.__updateAdapterOfBookItem = new EntityDeletionOrUpdateAdapter<BookItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `book_table` SET `shelfId` = ?,`foldOrder` = ?,`rowId` = ?,`id` = ?,`name` = ?,`filePath` = ?,`author` = ?,`coverFilePath` = ?,`isbn` = ?,`publisher` = ?,`drm` = ?,`hasRead` = ?,`readPosition` = ?,`readPercent` = ?,`readChapId` = ?,`readChapName` = ?,`lastPageTitle` = ?,`charset` = ?,`pinYin` = ?,`pinYinAll` = ?,`readSummary` = ?,`tags` = ?,`downUrl` = ?,`lastReadTime` = ?,`type` = ?,`readDurationTotal` = ?,`chapCount` = ?,`updateChapCount` = ?,`autoOrder` = ?,`isComplete` = ?,`language` = ?,`from` = ?,`addShelfTime` = ?,`coverUrl` = ?,`hasConsumptionRecords` = ?,`hasViewed` = ?,`isShortBook` = ?,`isFree` = ?,`isVip` = ?,`listenAvailable` = ?,`ext` = ?,`ext2` = ?,`ext3` = ?,`ext4` = ?,`ext5` = ?,`ext6` = ?,`ext7` = ?,`ext8` = ?,`ext9` = ?,`ext10` = ? WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookItem value) {
        stmt.bindLong(1, value.getShelfId());
        stmt.bindLong(2, value.getFoldOrder());
        stmt.bindLong(3, value.getRowId());
        stmt.bindLong(4, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilePath());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAuthor());
        }
        if (value.getCoverFilePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCoverFilePath());
        }
        if (value.getIsbn() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIsbn());
        }
        if (value.getPublisher() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPublisher());
        }
        if (value.getDrm() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDrm());
        }
        stmt.bindLong(12, value.getHasRead() ? 1 : 0);
        if (value.getReadPosition() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReadPosition());
        }
        stmt.bindDouble(14, value.getReadPercent());
        stmt.bindLong(15, value.getReadChapId());
        if (value.getReadChapName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReadChapName());
        }
        if (value.getLastPageTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLastPageTitle());
        }
        if (value.getCharset() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCharset());
        }
        if (value.getPinYin() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPinYin());
        }
        if (value.getPinYinAll() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPinYinAll());
        }
        if (value.getReadSummary() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReadSummary());
        }
        if (value.getTags() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTags());
        }
        if (value.getDownUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDownUrl());
        }
        stmt.bindLong(24, value.getLastReadTime());
        stmt.bindLong(25, value.getType());
        stmt.bindLong(26, value.getReadDurationTotal());
        stmt.bindLong(27, value.getChapCount());
        stmt.bindLong(28, value.getUpdateChapCount());
        stmt.bindLong(29, value.getAutoOrder() ? 1 : 0);
        stmt.bindLong(30, value.isComplete() ? 1 : 0);
        if (value.getLanguage() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getLanguage());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getFrom());
        }
        stmt.bindLong(33, value.getAddShelfTime());
        if (value.getCoverUrl() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCoverUrl());
        }
        stmt.bindLong(35, value.getHasConsumptionRecords() ? 1 : 0);
        stmt.bindLong(36, value.getHasViewed() ? 1 : 0);
        stmt.bindLong(37, value.isShortBook() ? 1 : 0);
        stmt.bindLong(38, value.isFree() ? 1 : 0);
        stmt.bindLong(39, value.isVip() ? 1 : 0);
        stmt.bindLong(40, value.getListenAvailable() ? 1 : 0);
        if (value.getExt() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getExt());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getExt2());
        }
        if (value.getExt3() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getExt3());
        }
        if (value.getExt4() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getExt4());
        }
        if (value.getExt5() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getExt5());
        }
        if (value.getExt6() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getExt6());
        }
        if (value.getExt7() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getExt7());
        }
        if (value.getExt8() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getExt8());
        }
        if (value.getExt9() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getExt9());
        }
        if (value.getExt10() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getExt10());
        }
        stmt.bindLong(51, value.getRowId());
      }
    };
    this.__preparedStmtOfResetReadPosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE book_table SET readPosition = '', readPercent = 0, readChapId = 0, readChapName = ''";
      }
    };
  }

  static BookItem readBookItem(Cursor _cursor) {
    return new BookItem(
        _cursor.getInt(_cursor.getColumnIndexOrThrow("shelfId")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("foldOrder")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("rowId")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("id")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("name")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("name")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("filePath")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("filePath")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("author")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("author")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("coverFilePath")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("coverFilePath")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("isbn")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("isbn")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("publisher")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("publisher")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("drm")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("drm")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("hasRead")) != 0,
        _cursor.isNull(_cursor.getColumnIndexOrThrow("readPosition")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("readPosition")),
        _cursor.getFloat(_cursor.getColumnIndexOrThrow("readPercent")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("readChapId")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("readChapName")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("readChapName")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("lastPageTitle")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("lastPageTitle")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("charset")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("charset")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("pinYin")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("pinYin")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("pinYinAll")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("pinYinAll")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("readSummary")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("readSummary")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("tags")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("tags")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("downUrl")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("downUrl")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("lastReadTime")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("type")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("readDurationTotal")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("chapCount")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("updateChapCount")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("autoOrder")) != 0,
        _cursor.getInt(_cursor.getColumnIndexOrThrow("isComplete")) != 0,
        _cursor.isNull(_cursor.getColumnIndexOrThrow("language")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("language")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("from")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("from")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("addShelfTime")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("coverUrl")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("coverUrl")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("hasConsumptionRecords")) != 0,
        _cursor.getInt(_cursor.getColumnIndexOrThrow("hasViewed")) != 0,
        _cursor.getInt(_cursor.getColumnIndexOrThrow("isShortBook")) != 0,
        _cursor.getInt(_cursor.getColumnIndexOrThrow("isFree")) != 0,
        _cursor.getInt(_cursor.getColumnIndexOrThrow("isVip")) != 0,
        _cursor.getInt(_cursor.getColumnIndexOrThrow("listenAvailable")) != 0,
        _cursor.isNull(_cursor.getColumnIndexOrThrow("ext")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ext")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("ext2")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ext2")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("ext3")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ext3")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("ext4")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ext4")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("ext5")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ext5")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("ext6")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ext6")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("ext7")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ext7")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("ext8")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ext8")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("ext9")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ext9")),
        _cursor.isNull(_cursor.getColumnIndexOrThrow("ext10")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ext10")));
  }

  static List<BookItem> readBookItems(Cursor _cursor) {
    final List<BookItem> _result = new ArrayList<BookItem>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(readBookItem(_cursor));
    }
    return _result;
  }

  @Override
  public long insertBookItem(BookItem bookItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfBookItem.insertAndReturnId(bookItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertBookItemList(List<BookItem> bookItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfBookItem.insertAndReturnIdsList(bookItems);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBookItem(BookItem bookItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBookItem.handle(bookItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookItem(BookItem bookItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBookItem.handle(bookItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetReadPosition() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetReadPosition.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetReadPosition.release(_stmt);
    }
  }

  private BookItem queryOne(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? readBookItem(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<BookItem> queryList(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readBookItems(_cursor);
    } finally {
      _cursor.close();
    }
  }

  @Override
  public BookItem queryBookItem(int bookId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_table WHERE id = ? LIMIT 1", 1);
    _statement.bindLong(1, bookId);
    return queryOne(_statement);
  }

  @Override
  public BookItem queryBookItemByRowId(long rowId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_table WHERE rowId = ? LIMIT 1", 1);
    _statement.bindLong(1, rowId);
    return queryOne(_statement);
  }

  @Override
  public BookItem queryBookItemByPath(String filePath) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_table WHERE filePath = ? LIMIT 1", 1);
    _statement.bindString(1, filePath);
    return queryOne(_statement);
  }

  @Override
  public LiveData<BookItem> queryBookItemLiveDataByPath(String filePath) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_table WHERE filePath = ? LIMIT 1", 1);
    _statement.bindString(1, filePath);
    return __db.getInvalidationTracker().createLiveData(new String[] {"book_table"}, false, new Callable<BookItem>() {
      @Override
      public BookItem call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? readBookItem(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<BookItem> queryBookItems() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_table WHERE shelfId != 0 ORDER BY foldOrder", 0);
    __db.assertNotSuspendingTransaction();
    try {
      return queryList(_statement);
    } finally {
      _statement.release();
    }
  }

  private LiveData<List<BookItem>> liveList(final String _sql) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"book_table"}, false, new Callable<List<BookItem>>() {
      @Override
      public List<BookItem> call() {
        return queryList(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<BookItem>> queryBookItemsLiveData() {
    return liveList("SELECT * FROM book_table WHERE shelfId != 0 ORDER BY foldOrder");
  }

  @Override
  public LiveData<List<BookItem>> queryViewedBookItemsLiveData() {
    return liveList("SELECT * FROM book_table WHERE hasViewed = 1 ORDER BY lastReadTime DESC");
  }

  @Override
  public LiveData<List<BookItem>> queryAutoChapterBookItems() {
    return liveList("SELECT * FROM book_table WHERE autoOrder = 1");
  }
}
