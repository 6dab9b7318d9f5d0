/*
 * Stores BookItem records in the book_table SQLite table through Room and reads them back, either
 * once on the calling thread or as LiveData that re-runs after the table changes. The constructor
 * builds four reusable write helpers over one RoomDatabase: an insert-or-replace adapter, delete
 * and update adapters keyed on rowId, and a shared statement that clears reading progress on all
 * rows. Each write method runs its helper inside its own transaction, which commits only if the
 * statement finishes without throwing. Every reader maps each cursor row, field by field, into a
 * new BookItem. It uses the same 51-column order that the insert binder writes, so the SQL, the
 * binders and the readers must change together.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torbedor.readnovel.book.shelf.impl.database.BookItem;
import com.torbedor.readnovel.book.shelf.impl.database.dao.BookDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the DAO contract over a single RoomDatabase. Writes go through the four helpers built
 * in the constructor, and all calls share them. Blocking reads each acquire a fresh pooled query
 * holder, map the rows and release the holder in a finally block. The LiveData reads instead keep
 * their holder until the callable that owns it is finalized. No field is reassigned after
 * construction.
 */
public final class BookDaoImpl implements BookDao {
  /**
   * Every helper below is created against this same database instance. All writes here therefore
   * share its transaction handling and its invalidation tracker, which is what lets the LiveData
   * queries re-run after those writes commit.
   */
  private final RoomDatabase __db;

  /**
   * Prepares its INSERT on first use and reuses it afterwards. Both insertBookItem and
   * insertBookItemList go through it, so its column list and bind order govern every insert this
   * DAO makes.
   */
  private final EntityInsertionAdapter<BookItem> __insertionAdapterOfBookItem;

  /**
   * Keyed only on rowId. None of the other fields of the item passed in play any part, so even an
   * out-of-date copy of a BookItem deletes whatever row currently holds its rowId.
   */
  private final EntityDeletionOrUpdateAdapter<BookItem> __deletionAdapterOfBookItem;

  /**
   * Writes every column back for the row whose rowId matches. It cannot move a row to a new key,
   * because the SET value for rowId and the WHERE value both come from the same getter on the same
   * item.
   */
  private final EntityDeletionOrUpdateAdapter<BookItem> __updateAdapterOfBookItem;

  /**
   * One compiled UPDATE shared across calls to resetReadPosition. It is lent out with acquire and
   * must be handed back with release; otherwise, later calls find it still marked in use and
   * compile a new copy each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetReadPosition;

  /**
   * Only stores the database and constructs the helpers. Room helpers prepare their SQL when first
   * acquired, so no statement is compiled here.
   */
  public BookDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter that turns one BookItem into one row. createQuery supplies the SQL text,
    // and bind fills its 51 placeholders. Room calls bind once for each item it inserts, reusing
    // the same prepared statement between items.
    this.__insertionAdapterOfBookItem = new EntityInsertionAdapter<BookItem>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, an insert that hits an existing key or unique value deletes the
        // old row and writes this one, so inserting an item twice leaves one row rather than
        // throwing. The third value passes through nullif(?, 0). A rowId of 0 is written as NULL,
        // which lets SQLite pick a new key when rowId is the table's integer primary key. Any
        // nonzero rowId is kept, so it replaces the row already stored under it.
        return "INSERT OR REPLACE INTO `book_table` (`shelfId`,`foldOrder`,`rowId`,`id`,`name`,`filePath`,`author`,`coverFilePath`,`isbn`,`publisher`,`drm`,`hasRead`,`readPosition`,`readPercent`,`readChapId`,`readChapName`,`lastPageTitle`,`charset`,`pinYin`,`pinYinAll`,`readSummary`,`tags`,`downUrl`,`lastReadTime`,`type`,`readDurationTotal`,`chapCount`,`updateChapCount`,`autoOrder`,`isComplete`,`language`,`from`,`addShelfTime`,`coverUrl`,`hasConsumptionRecords`,`hasViewed`,`isShortBook`,`isFree`,`isVip`,`listenAvailable`,`ext`,`ext2`,`ext3`,`ext4`,`ext5`,`ext6`,`ext7`,`ext8`,`ext9`,`ext10`,`top_type`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds by position, not by name. Index n must correspond to the nth column in the list
      // above. If either the column list or these calls were reordered without the other, fields
      // of compatible types would land in the wrong columns with no error from SQLite.
      @Override
      public void bind(SupportSQLiteStatement stmt, BookItem value) {
        // shelfId, foldOrder, rowId and id are numeric and never null, so they bind directly.
        // rowId at index 3 is the value that nullif compares with 0. For example, an item built
        // with rowId 0 is inserted with a NULL key, while one with rowId 17 is written under 17
        // and replaces any row already there.
        stmt.bindLong(1, value.getShelfId());
        stmt.bindLong(2, value.getFoldOrder());
        stmt.bindLong(3, value.getRowId());
        stmt.bindLong(4, value.getId());
        // Android's bindString throws IllegalArgumentException when given null. Each nullable text
        // field is therefore tested first and sent as SQL NULL with bindNull. The same pattern
        // repeats for every String field down to ext10.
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
        final int _tmp;
        // SQLite has no boolean type. true is written as 1 and false as 0, and the readers below
        // turn any nonzero stored value back into true. For example, hasRead true becomes 1 at
        // index 12.
        _tmp = value.getHasRead() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        // A missing position is stored here as NULL. resetReadPosition instead writes the empty
        // string into this column, so a book with no saved position can hold either form, and
        // readers keep the two apart.
        if (value.getReadPosition() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReadPosition());
        }
        // The percentage is bound through bindDouble. Readers take it back with getFloat, so any
        // value that passes through the table comes back with float precision.
        stmt.bindDouble(14, value.getReadPercent());
        // readChapId is an int widened to a 64-bit long for binding. resetReadPosition sets this
        // column to 0 on all rows.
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
        // Indices 24 to 28 bind as 64-bit integers. lastReadTime at 24 is also the sort key for
        // queryViewedBookItemsLiveData, so the value written here decides where the book appears
        // in that list, largest first.
        stmt.bindLong(24, value.getLastReadTime());
        stmt.bindLong(25, value.getType());
        stmt.bindLong(26, value.getReadDurationTotal());
        stmt.bindLong(27, value.getChapCount());
        stmt.bindLong(28, value.getUpdateChapCount());
        final int _tmp_1;
        // autoOrder and isComplete use the same 1/0 encoding as the other flags. For example, a
        // finished book stores 1 at index 30.
        _tmp_1 = value.getAutoOrder() ? 1 : 0;
        stmt.bindLong(29, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isComplete() ? 1 : 0;
        stmt.bindLong(30, _tmp_2);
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
        // addShelfTime binds as a long. No query in this class filters or sorts on it; it is only
        // stored and returned.
        stmt.bindLong(33, value.getAddShelfTime());
        if (value.getCoverUrl() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCoverUrl());
        }
        final int _tmp_3;
        // hasConsumptionRecords at 35 and hasViewed at 36 are the two flags that the filtered
        // LiveData queries test. Writing false into either one removes the book from the
        // corresponding list the next time that list re-runs after this write commits.
        _tmp_3 = value.getHasConsumptionRecords() ? 1 : 0;
        stmt.bindLong(35, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getHasViewed() ? 1 : 0;
        stmt.bindLong(36, _tmp_4);
        final int _tmp_5;
        // isShortBook, isFree, isVip and listenAvailable fill indices 37 to 40 with the same 1/0
        // encoding. No query in this class uses them as a condition.
        _tmp_5 = value.isShortBook() ? 1 : 0;
        stmt.bindLong(37, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isFree() ? 1 : 0;
        stmt.bindLong(38, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isVip() ? 1 : 0;
        stmt.bindLong(39, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getListenAvailable() ? 1 : 0;
        stmt.bindLong(40, _tmp_8);
        // ext through ext10 fill indices 41 to 50 in order. This class gives them no meaning
        // beyond storing nullable text and returning it unchanged on read.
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
        // top_type is the last column, at index 51, matching the 51st placeholder. Adding a column
        // means extending the column list, the VALUES list, this sequence, the update binder and
        // every reader together.
        stmt.bindLong(51, value.getTop_type());
      }
    };
    // Deletes one entity per handle call. Room reports the number of rows removed, but
    // deleteBookItem does not pass that number on.
    this.__deletionAdapterOfBookItem = new EntityDeletionOrUpdateAdapter<BookItem>(__db) {
      @Override
      public String createQuery() {
        // Matches on rowId alone. If no row has that rowId, the delete changes nothing and raises
        // no error.
        return "DELETE FROM `book_table` WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookItem value) {
        // The single placeholder is the rowId. It must stay the same key that the update adapter
        // and queryBookItemByRowId use; otherwise, deletes would miss rows that those paths can
        // find.
        stmt.bindLong(1, value.getRowId());
      }
    };
    // Adapter for full-row updates. Its bind fills 52 placeholders: 51 new column values plus the
    // key for the WHERE clause.
    this.__updateAdapterOfBookItem = new EntityDeletionOrUpdateAdapter<BookItem>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, a new value that breaks a constraint makes the statement throw and
        // undo its own change. Because updateBookItem wraps it in a transaction, nothing from that
        // call is kept. SET also rewrites rowId, with the same value the WHERE clause matches, so
        // the key stays put.
        return "UPDATE OR ABORT `book_table` SET `shelfId` = ?,`foldOrder` = ?,`rowId` = ?,`id` = ?,`name` = ?,`filePath` = ?,`author` = ?,`coverFilePath` = ?,`isbn` = ?,`publisher` = ?,`drm` = ?,`hasRead` = ?,`readPosition` = ?,`readPercent` = ?,`readChapId` = ?,`readChapName` = ?,`lastPageTitle` = ?,`charset` = ?,`pinYin` = ?,`pinYinAll` = ?,`readSummary` = ?,`tags` = ?,`downUrl` = ?,`lastReadTime` = ?,`type` = ?,`readDurationTotal` = ?,`chapCount` = ?,`updateChapCount` = ?,`autoOrder` = ?,`isComplete` = ?,`language` = ?,`from` = ?,`addShelfTime` = ?,`coverUrl` = ?,`hasConsumptionRecords` = ?,`hasViewed` = ?,`isShortBook` = ?,`isFree` = ?,`isVip` = ?,`listenAvailable` = ?,`ext` = ?,`ext2` = ?,`ext3` = ?,`ext4` = ?,`ext5` = ?,`ext6` = ?,`ext7` = ?,`ext8` = ?,`ext9` = ?,`ext10` = ?,`top_type` = ? WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookItem value) {
        // Indices 1 to 51 mirror the insert binder, with one difference: rowId at 3 is bound raw
        // here, with no nullif. An item carrying rowId 0 therefore updates only a row whose key is
        // 0, and normally matches nothing.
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
        // hasRead is encoded as 1/0 exactly as on insert, so a row written by either path reads
        // back the same way.
        final int _tmp;
        _tmp = value.getHasRead() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getReadPosition() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReadPosition());
        }
        // Bound as a double, the same as on insert; a reader gets it back as a float.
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
        // Times, counts and durations bind as longs in the same slots, 24 to 28, as on insert, so
        // the two binders stay interchangeable for these columns.
        stmt.bindLong(24, value.getLastReadTime());
        stmt.bindLong(25, value.getType());
        stmt.bindLong(26, value.getReadDurationTotal());
        stmt.bindLong(27, value.getChapCount());
        stmt.bindLong(28, value.getUpdateChapCount());
        final int _tmp_1;
        _tmp_1 = value.getAutoOrder() ? 1 : 0;
        stmt.bindLong(29, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isComplete() ? 1 : 0;
        stmt.bindLong(30, _tmp_2);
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
        final int _tmp_3;
        _tmp_3 = value.getHasConsumptionRecords() ? 1 : 0;
        stmt.bindLong(35, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getHasViewed() ? 1 : 0;
        stmt.bindLong(36, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isShortBook() ? 1 : 0;
        stmt.bindLong(37, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isFree() ? 1 : 0;
        stmt.bindLong(38, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isVip() ? 1 : 0;
        stmt.bindLong(39, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getListenAvailable() ? 1 : 0;
        stmt.bindLong(40, _tmp_8);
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
        stmt.bindLong(51, value.getTop_type());
        // Index 52 belongs to the WHERE clause. If it were dropped, that placeholder would stay
        // unbound and the update would not match the intended row.
        stmt.bindLong(52, value.getRowId());
      }
    };
    // Clears reading progress across the whole table through one shared compiled statement. Its
    // SQL has no placeholders, so no bind step is needed before it runs.
    this.__preparedStmtOfResetReadPosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in book_table is changed. readPosition becomes
        // the empty string rather than NULL, and readChapId and readPercent become 0.
        // readChapName, lastPageTitle, hasRead and the other progress fields keep their stored
        // values.
        final String _query = "UPDATE book_table SET `readPosition` = '' ,`readChapId` = 0 ,readPercent = 0 ";
        return _query;
      }
    };
  }

  /**
   * Deletes the row whose key equals bookItem's rowId, inside a transaction. The affected-row
   * count from handle is dropped, so the caller cannot tell whether a row existed.
   */
  @Override
  public void deleteBookItem(BookItem bookItem) {
    // Throws if the calling thread is inside a transaction opened by Room's coroutine API.
    // Blocking DAO calls like this one are not allowed to run inside such a transaction.
    __db.assertNotSuspendingTransaction();
    // The begin, mark-successful, end pattern: if handle throws, setTransactionSuccessful is
    // skipped, endTransaction in the finally block rolls the delete back, and the exception
    // reaches the caller.
    __db.beginTransaction();
    try {
      // handle binds the item's rowId and runs the delete. An item whose rowId matches no row
      // leaves the table unchanged, and the transaction still commits.
      __deletionAdapterOfBookItem.handle(bookItem);
      __db.setTransactionSuccessful();
    } finally {
      // Must run on every path. Otherwise, the connection would stay inside an open transaction
      // and block later writers.
      __db.endTransaction();
    }
  }

  /**
   * Returns the SQLite row ID of the row written. For a new item with rowId 0, nullif lets the
   * database choose a key, for example 42, and that number is the only way the caller learns it.
   * It is the key that later updates, deletes and queryBookItemByRowId match on.
   */
  @Override
  public long insertBookItem(BookItem bookItem) {
    // Runs before the transaction opens, so a failing check leaves nothing to roll back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the item, executes the INSERT OR REPLACE and returns the row ID
      // SQLite reports for it.
      long _result = __insertionAdapterOfBookItem.insertAndReturnId(bookItem);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block. endTransaction then commits, because
      // setTransactionSuccessful has already been called.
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
      // Runs the shared insert statement once per item, collecting each returned row ID into the
      // list in the same order as bookItems.
      List<Long> _result = __insertionAdapterOfBookItem.insertAndReturnIdsList(bookItems);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites every column of the row matched by rowId. Fields meant to stay unchanged must carry
   * their stored values in bookItem, because there is no partial update here; a null text field,
   * for example, overwrites the stored text with NULL.
   */
  @Override
  public void updateBookItem(BookItem bookItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Zero matching rows is not an error. handle returns 0, the count is discarded, and the
      // transaction commits with no change.
      __updateAdapterOfBookItem.handle(bookItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Resets reading progress on all rows in one transaction. Observers of the LiveData queries see
   * the reset after it commits.
   */
  @Override
  public void resetReadPosition() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after it. If another caller
    // currently holds the shared statement, acquire compiles a separate one instead of waiting, so
    // concurrent resets do not share bindings.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetReadPosition.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows changed, which is ignored here. On an empty
      // table it changes 0 rows and the transaction still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the shared statement goes back for reuse whether
      // the update committed or threw.
      __preparedStmtOfResetReadPosition.release(_stmt);
    }
  }

  /**
   * Reads every row in whatever order SQLite returns, since there is no ORDER BY. The result is an
   * empty list, never null, when the table has no rows.
   */
  @Override
  public List<BookItem> queryBookItems() {
    final String _sql = "SELECT * FROM book_table";
    // Takes a pooled query holder sized for zero arguments. It must be released after use, which
    // the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same guard as on the write paths: this blocking read throws if called inside a Room
    // coroutine transaction.
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned instead of a copy read into memory first. null passes
    // no cancellation signal, so nothing can cancel this read once it starts.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a name is missing, so a column renamed in the table but not in these strings fails on
      // the first read instead of mapping the wrong data.
      final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
      final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
      final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
      final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
      final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
      final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
      final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
      final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
      final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
      final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
      final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
      final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
      final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
      final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
      final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
      final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
      final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
      final int _cursorIndexOfIsShortBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isShortBook");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfListenAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "listenAvailable");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
      final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
      final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
      final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
      final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
      final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
      final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
      final int _cursorIndexOfTopType = CursorUtil.getColumnIndexOrThrow(_cursor, "top_type");
      // Presized to the cursor's row count, so adding rows never has to grow the backing array.
      final List<BookItem> _result = new ArrayList<BookItem>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once, and
      // none when the query matched nothing.
      while(_cursor.moveToNext()) {
        final BookItem _item;
        final int _tmpShelfId;
        // Numeric fields are read with no null check. The platform's SQLite cursor returns 0 for a
        // NULL cell, so a missing shelfId comes back as 0.
        _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
        final int _tmpFoldOrder;
        _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
        final long _tmpRowId;
        // rowId is read as a long, the same width the adapters bind it with. shelfId, foldOrder
        // and id come back through getInt.
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        // Each text field follows this pattern: isNull chooses between a Java null and getString.
        // SQL NULL and the empty string therefore stay distinct in the BookItem.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpPublisher;
        if (_cursor.isNull(_cursorIndexOfPublisher)) {
          _tmpPublisher = null;
        } else {
          _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
        }
        final String _tmpDrm;
        if (_cursor.isNull(_cursorIndexOfDrm)) {
          _tmpDrm = null;
        } else {
          _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
        }
        final boolean _tmpHasRead;
        final int _tmp;
        // Booleans come back as true for any nonzero stored value. The 1 and 0 written by the
        // binders read as true and false, and a NULL cell reads as 0, so as false.
        _tmp = _cursor.getInt(_cursorIndexOfHasRead);
        _tmpHasRead = _tmp != 0;
        final String _tmpReadPosition;
        // A row touched by resetReadPosition holds the empty string here and reads back as "", not
        // null. Only a row inserted or updated with a null position yields null.
        if (_cursor.isNull(_cursorIndexOfReadPosition)) {
          _tmpReadPosition = null;
        } else {
          _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
        }
        final float _tmpReadPercent;
        // Read through getFloat. For example, a stored 0.5 reads as 0.5f exactly, while a value
        // with more significant digits than a float can hold comes back rounded.
        _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
        final int _tmpReadChapId;
        _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
        final String _tmpReadChapName;
        if (_cursor.isNull(_cursorIndexOfReadChapName)) {
          _tmpReadChapName = null;
        } else {
          _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
        }
        final String _tmpLastPageTitle;
        if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
          _tmpLastPageTitle = null;
        } else {
          _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
        }
        final String _tmpCharset;
        if (_cursor.isNull(_cursorIndexOfCharset)) {
          _tmpCharset = null;
        } else {
          _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
        }
        final String _tmpPinYin;
        if (_cursor.isNull(_cursorIndexOfPinYin)) {
          _tmpPinYin = null;
        } else {
          _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        }
        final String _tmpPinYinAll;
        if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
          _tmpPinYinAll = null;
        } else {
          _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
        }
        final String _tmpReadSummary;
        if (_cursor.isNull(_cursorIndexOfReadSummary)) {
          _tmpReadSummary = null;
        } else {
          _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
        }
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        final String _tmpDownUrl;
        if (_cursor.isNull(_cursorIndexOfDownUrl)) {
          _tmpDownUrl = null;
        } else {
          _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
        }
        final long _tmpLastReadTime;
        // lastReadTime and readDurationTotal come back as long, the same width they were bound
        // with, so their full range survives the round trip.
        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpReadDurationTotal;
        _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
        final int _tmpChapCount;
        _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
        final int _tmpUpdateChapCount;
        _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
        final boolean _tmpAutoOrder;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
        _tmpAutoOrder = _tmp_1 != 0;
        final boolean _tmpComplete;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp_2 != 0;
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final long _tmpAddShelfTime;
        _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final boolean _tmpHasConsumptionRecords;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
        _tmpHasConsumptionRecords = _tmp_3 != 0;
        final boolean _tmpHasViewed;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
        _tmpHasViewed = _tmp_4 != 0;
        final boolean _tmpIsShortBook;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsShortBook);
        _tmpIsShortBook = _tmp_5 != 0;
        final boolean _tmpIsFree;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_6 != 0;
        final boolean _tmpIsVip;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIsVip = _tmp_7 != 0;
        final boolean _tmpListenAvailable;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfListenAvailable);
        _tmpListenAvailable = _tmp_8 != 0;
        final String _tmpExt;
        if (_cursor.isNull(_cursorIndexOfExt)) {
          _tmpExt = null;
        } else {
          _tmpExt = _cursor.getString(_cursorIndexOfExt);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        final String _tmpExt4;
        if (_cursor.isNull(_cursorIndexOfExt4)) {
          _tmpExt4 = null;
        } else {
          _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
        }
        final String _tmpExt5;
        if (_cursor.isNull(_cursorIndexOfExt5)) {
          _tmpExt5 = null;
        } else {
          _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
        }
        final String _tmpExt6;
        if (_cursor.isNull(_cursorIndexOfExt6)) {
          _tmpExt6 = null;
        } else {
          _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
        }
        final String _tmpExt7;
        if (_cursor.isNull(_cursorIndexOfExt7)) {
          _tmpExt7 = null;
        } else {
          _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
        }
        final String _tmpExt8;
        if (_cursor.isNull(_cursorIndexOfExt8)) {
          _tmpExt8 = null;
        } else {
          _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
        }
        final String _tmpExt9;
        if (_cursor.isNull(_cursorIndexOfExt9)) {
          _tmpExt9 = null;
        } else {
          _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
        }
        final String _tmpExt10;
        if (_cursor.isNull(_cursorIndexOfExt10)) {
          _tmpExt10 = null;
        } else {
          _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
        }
        // Constructor arguments follow the column order of the insert binder, and top_type is read
        // inline as the last argument. Two swapped arguments of the same type would still compile
        // and silently exchange fields, so this order must track the BookItem constructor.
        _item = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsShortBook,_tmpIsFree,_tmpIsVip,_tmpListenAvailable,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10,_cursor.getInt(_cursorIndexOfTopType));
        _result.add(_item);
      }
      // The list holds one BookItem per cursor row, in cursor order.
      return _result;
    } finally {
      // The cursor is closed before the query holder is released, on both the normal and the
      // throwing path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData of books whose hasConsumptionRecords flag equals 1, with the highest rowId
   * first. No query runs in this method. Room runs it when the LiveData gains an active observer,
   * and again after each committed write to book_table.
   */
  @Override
  public LiveData<List<BookItem>> queryAutoChapterBookItems() {
    // The filter compares the column with the text literal '1' while the binders write the integer
    // 1. Ordering by rowId descending puts rows with larger keys ahead of smaller ones.
    final String _sql = "SELECT * FROM book_table where `hasConsumptionRecords` = '1' order by `rowId` DESC";
    // This holder is acquired once here and reused for every re-run. It is released in finalize,
    // when the callable is garbage collected, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only book_table. The false flag means each re-run is not wrapped in a transaction.
    // Room calls call() on its query executor, off the main thread, and posts the returned list to
    // observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"book_table"}, false, new Callable<List<BookItem>>() {
      @Override
      protected void finalize() {
        // Releasing here ties the pooled holder's lifetime to the callable. Until the garbage
        // collector finalizes the callable, the holder stays out of Room's pool.
        _statement.release();
      }

      @Override
      public List<BookItem> call() throws Exception {
        // Each re-run opens a new cursor over the same holder and the same SQL.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
          final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
          final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
          final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
          final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
          final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
          final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
          final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
          final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
          final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
          final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
          final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
          final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
          final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
          final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
          final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
          final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
          final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
          final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
          final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
          final int _cursorIndexOfIsShortBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isShortBook");
          final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
          final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfListenAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "listenAvailable");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
          final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
          final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
          final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
          final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
          final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
          final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
          final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
          final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
          final int _cursorIndexOfTopType = CursorUtil.getColumnIndexOrThrow(_cursor, "top_type");
          // Each emission is a new list, so an observer holding an earlier list does not see it
          // change.
          final List<BookItem> _result = new ArrayList<BookItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BookItem _item;
            final int _tmpShelfId;
            _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
            final int _tmpFoldOrder;
            _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
            final long _tmpRowId;
            // Rows arrive in descending rowId order, so this value decreases from one iteration to
            // the next.
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpCoverFilePath;
            if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
              _tmpCoverFilePath = null;
            } else {
              _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
            }
            final String _tmpIsbn;
            if (_cursor.isNull(_cursorIndexOfIsbn)) {
              _tmpIsbn = null;
            } else {
              _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            }
            final String _tmpPublisher;
            if (_cursor.isNull(_cursorIndexOfPublisher)) {
              _tmpPublisher = null;
            } else {
              _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
            }
            final String _tmpDrm;
            if (_cursor.isNull(_cursorIndexOfDrm)) {
              _tmpDrm = null;
            } else {
              _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
            }
            final boolean _tmpHasRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasRead);
            _tmpHasRead = _tmp != 0;
            final String _tmpReadPosition;
            if (_cursor.isNull(_cursorIndexOfReadPosition)) {
              _tmpReadPosition = null;
            } else {
              _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
            }
            final float _tmpReadPercent;
            _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
            final int _tmpReadChapId;
            _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
            final String _tmpReadChapName;
            if (_cursor.isNull(_cursorIndexOfReadChapName)) {
              _tmpReadChapName = null;
            } else {
              _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
            }
            final String _tmpLastPageTitle;
            if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
              _tmpLastPageTitle = null;
            } else {
              _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
            }
            final String _tmpCharset;
            if (_cursor.isNull(_cursorIndexOfCharset)) {
              _tmpCharset = null;
            } else {
              _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
            }
            final String _tmpPinYin;
            if (_cursor.isNull(_cursorIndexOfPinYin)) {
              _tmpPinYin = null;
            } else {
              _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            }
            final String _tmpPinYinAll;
            if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
              _tmpPinYinAll = null;
            } else {
              _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
            }
            final String _tmpReadSummary;
            if (_cursor.isNull(_cursorIndexOfReadSummary)) {
              _tmpReadSummary = null;
            } else {
              _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
            }
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            final String _tmpDownUrl;
            if (_cursor.isNull(_cursorIndexOfDownUrl)) {
              _tmpDownUrl = null;
            } else {
              _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
            }
            final long _tmpLastReadTime;
            _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpReadDurationTotal;
            _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
            final int _tmpChapCount;
            _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
            final int _tmpUpdateChapCount;
            _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
            final boolean _tmpAutoOrder;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
            _tmpAutoOrder = _tmp_1 != 0;
            final boolean _tmpComplete;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
            _tmpComplete = _tmp_2 != 0;
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            final long _tmpAddShelfTime;
            _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
            final String _tmpCoverUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            final boolean _tmpHasConsumptionRecords;
            final int _tmp_3;
            // Every row in this cursor passed the filter on this column, so this flag comes out
            // true for each item in this list.
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
            _tmpHasConsumptionRecords = _tmp_3 != 0;
            final boolean _tmpHasViewed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
            _tmpHasViewed = _tmp_4 != 0;
            final boolean _tmpIsShortBook;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsShortBook);
            _tmpIsShortBook = _tmp_5 != 0;
            final boolean _tmpIsFree;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
            _tmpIsFree = _tmp_6 != 0;
            final boolean _tmpIsVip;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
            _tmpIsVip = _tmp_7 != 0;
            final boolean _tmpListenAvailable;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfListenAvailable);
            _tmpListenAvailable = _tmp_8 != 0;
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            final String _tmpExt2;
            if (_cursor.isNull(_cursorIndexOfExt2)) {
              _tmpExt2 = null;
            } else {
              _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
            }
            final String _tmpExt3;
            if (_cursor.isNull(_cursorIndexOfExt3)) {
              _tmpExt3 = null;
            } else {
              _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
            }
            final String _tmpExt4;
            if (_cursor.isNull(_cursorIndexOfExt4)) {
              _tmpExt4 = null;
            } else {
              _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
            }
            final String _tmpExt5;
            if (_cursor.isNull(_cursorIndexOfExt5)) {
              _tmpExt5 = null;
            } else {
              _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
            }
            final String _tmpExt6;
            if (_cursor.isNull(_cursorIndexOfExt6)) {
              _tmpExt6 = null;
            } else {
              _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
            }
            final String _tmpExt7;
            if (_cursor.isNull(_cursorIndexOfExt7)) {
              _tmpExt7 = null;
            } else {
              _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
            }
            final String _tmpExt8;
            if (_cursor.isNull(_cursorIndexOfExt8)) {
              _tmpExt8 = null;
            } else {
              _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
            }
            final String _tmpExt9;
            if (_cursor.isNull(_cursorIndexOfExt9)) {
              _tmpExt9 = null;
            } else {
              _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
            }
            final String _tmpExt10;
            if (_cursor.isNull(_cursorIndexOfExt10)) {
              _tmpExt10 = null;
            } else {
              _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
            }
            _item = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsShortBook,_tmpIsFree,_tmpIsVip,_tmpListenAvailable,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10,_cursor.getInt(_cursorIndexOfTopType));
            _result.add(_item);
          }
          // The emitted list may be empty when no row carries the flag; observers then receive an
          // empty list rather than null.
          return _result;
        } finally {
          // Only the cursor is closed. The statement must survive for the next re-run, so it is
          // not released here.
          _cursor.close();
        }
      }
    });
  }

  /**
   * LiveData of at most 100 books whose hasViewed flag equals 1, most recently read first by
   * lastReadTime. With 130 such books, for example, the 30 with the smallest lastReadTime are left
   * out. Ties in lastReadTime come back in an order SQLite chooses.
   */
  @Override
  public LiveData<List<BookItem>> queryViewedBookItemsLiveData() {
    final String _sql = "SELECT * FROM book_table where `hasViewed` = '1' order by `lastReadTime` DESC limit 100";
    // As with the other LiveData reads, this holder carries no arguments and is reused on every
    // re-run until finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The list is re-queried after any committed write to book_table, including writes that touch
    // neither hasViewed nor lastReadTime, such as a change to a book's name.
    return __db.getInvalidationTracker().createLiveData(new String[]{"book_table"}, false, new Callable<List<BookItem>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<BookItem> call() throws Exception {
        // Every run applies the filter, sort and LIMIT again, so a book whose lastReadTime grows
        // moves up the list on the next emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
          final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
          final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
          final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
          final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
          final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
          final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
          final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
          final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
          final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
          final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
          final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
          final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
          final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
          final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
          final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
          final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
          final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
          final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
          final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
          final int _cursorIndexOfIsShortBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isShortBook");
          final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
          final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfListenAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "listenAvailable");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
          final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
          final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
          final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
          final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
          final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
          final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
          final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
          final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
          final int _cursorIndexOfTopType = CursorUtil.getColumnIndexOrThrow(_cursor, "top_type");
          final List<BookItem> _result = new ArrayList<BookItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BookItem _item;
            final int _tmpShelfId;
            _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
            final int _tmpFoldOrder;
            _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpCoverFilePath;
            if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
              _tmpCoverFilePath = null;
            } else {
              _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
            }
            final String _tmpIsbn;
            if (_cursor.isNull(_cursorIndexOfIsbn)) {
              _tmpIsbn = null;
            } else {
              _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            }
            final String _tmpPublisher;
            if (_cursor.isNull(_cursorIndexOfPublisher)) {
              _tmpPublisher = null;
            } else {
              _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
            }
            final String _tmpDrm;
            if (_cursor.isNull(_cursorIndexOfDrm)) {
              _tmpDrm = null;
            } else {
              _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
            }
            final boolean _tmpHasRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasRead);
            _tmpHasRead = _tmp != 0;
            final String _tmpReadPosition;
            if (_cursor.isNull(_cursorIndexOfReadPosition)) {
              _tmpReadPosition = null;
            } else {
              _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
            }
            final float _tmpReadPercent;
            _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
            final int _tmpReadChapId;
            _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
            final String _tmpReadChapName;
            if (_cursor.isNull(_cursorIndexOfReadChapName)) {
              _tmpReadChapName = null;
            } else {
              _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
            }
            final String _tmpLastPageTitle;
            if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
              _tmpLastPageTitle = null;
            } else {
              _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
            }
            final String _tmpCharset;
            if (_cursor.isNull(_cursorIndexOfCharset)) {
              _tmpCharset = null;
            } else {
              _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
            }
            final String _tmpPinYin;
            if (_cursor.isNull(_cursorIndexOfPinYin)) {
              _tmpPinYin = null;
            } else {
              _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            }
            final String _tmpPinYinAll;
            if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
              _tmpPinYinAll = null;
            } else {
              _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
            }
            final String _tmpReadSummary;
            if (_cursor.isNull(_cursorIndexOfReadSummary)) {
              _tmpReadSummary = null;
            } else {
              _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
            }
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            final String _tmpDownUrl;
            if (_cursor.isNull(_cursorIndexOfDownUrl)) {
              _tmpDownUrl = null;
            } else {
              _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
            }
            final long _tmpLastReadTime;
            // The cursor is sorted on this column from largest to smallest, so items appear
            // newest-read first.
            _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpReadDurationTotal;
            _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
            final int _tmpChapCount;
            _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
            final int _tmpUpdateChapCount;
            _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
            final boolean _tmpAutoOrder;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
            _tmpAutoOrder = _tmp_1 != 0;
            final boolean _tmpComplete;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
            _tmpComplete = _tmp_2 != 0;
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            final long _tmpAddShelfTime;
            _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
            final String _tmpCoverUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            final boolean _tmpHasConsumptionRecords;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
            _tmpHasConsumptionRecords = _tmp_3 != 0;
            final boolean _tmpHasViewed;
            final int _tmp_4;
            // Every row passed the filter on this column, so this flag reads true for each item in
            // this list.
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
            _tmpHasViewed = _tmp_4 != 0;
            final boolean _tmpIsShortBook;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsShortBook);
            _tmpIsShortBook = _tmp_5 != 0;
            final boolean _tmpIsFree;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
            _tmpIsFree = _tmp_6 != 0;
            final boolean _tmpIsVip;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
            _tmpIsVip = _tmp_7 != 0;
            final boolean _tmpListenAvailable;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfListenAvailable);
            _tmpListenAvailable = _tmp_8 != 0;
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            final String _tmpExt2;
            if (_cursor.isNull(_cursorIndexOfExt2)) {
              _tmpExt2 = null;
            } else {
              _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
            }
            final String _tmpExt3;
            if (_cursor.isNull(_cursorIndexOfExt3)) {
              _tmpExt3 = null;
            } else {
              _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
            }
            final String _tmpExt4;
            if (_cursor.isNull(_cursorIndexOfExt4)) {
              _tmpExt4 = null;
            } else {
              _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
            }
            final String _tmpExt5;
            if (_cursor.isNull(_cursorIndexOfExt5)) {
              _tmpExt5 = null;
            } else {
              _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
            }
            final String _tmpExt6;
            if (_cursor.isNull(_cursorIndexOfExt6)) {
              _tmpExt6 = null;
            } else {
              _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
            }
            final String _tmpExt7;
            if (_cursor.isNull(_cursorIndexOfExt7)) {
              _tmpExt7 = null;
            } else {
              _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
            }
            final String _tmpExt8;
            if (_cursor.isNull(_cursorIndexOfExt8)) {
              _tmpExt8 = null;
            } else {
              _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
            }
            final String _tmpExt9;
            if (_cursor.isNull(_cursorIndexOfExt9)) {
              _tmpExt9 = null;
            } else {
              _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
            }
            final String _tmpExt10;
            if (_cursor.isNull(_cursorIndexOfExt10)) {
              _tmpExt10 = null;
            } else {
              _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
            }
            _item = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsShortBook,_tmpIsFree,_tmpIsVip,_tmpListenAvailable,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10,_cursor.getInt(_cursorIndexOfTopType));
            _result.add(_item);
          }
          // Holds between 0 and 100 items because of the LIMIT in the SQL.
          return _result;
        } finally {
          // Closes only the cursor; finalize releases the holder, as in the other LiveData reads.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Looks up by the id column, which is separate from the rowId key. If several rows share an id,
   * the row SQLite returns first is used; with no match, the result is null.
   */
  @Override
  public BookItem queryBookItem(int id) {
    final String _sql = "SELECT * FROM book_table WHERE id = ?";
    // Sized for one argument. Index 1 below refers to the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is bound as a long and compared numerically with the stored id.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
      final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
      final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
      final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
      final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
      final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
      final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
      final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
      final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
      final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
      final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
      final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
      final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
      final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
      final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
      final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
      final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
      final int _cursorIndexOfIsShortBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isShortBook");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfListenAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "listenAvailable");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
      final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
      final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
      final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
      final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
      final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
      final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
      final int _cursorIndexOfTopType = CursorUtil.getColumnIndexOrThrow(_cursor, "top_type");
      final BookItem _result;
      // moveToFirst returns false on an empty cursor, which is the only path that yields null. Any
      // further matching rows are never read.
      if(_cursor.moveToFirst()) {
        final int _tmpShelfId;
        _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
        final int _tmpFoldOrder;
        _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final int _tmpId;
        // Equals the id argument, since only rows with that id reach the cursor.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpPublisher;
        if (_cursor.isNull(_cursorIndexOfPublisher)) {
          _tmpPublisher = null;
        } else {
          _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
        }
        final String _tmpDrm;
        if (_cursor.isNull(_cursorIndexOfDrm)) {
          _tmpDrm = null;
        } else {
          _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
        }
        final boolean _tmpHasRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasRead);
        _tmpHasRead = _tmp != 0;
        final String _tmpReadPosition;
        if (_cursor.isNull(_cursorIndexOfReadPosition)) {
          _tmpReadPosition = null;
        } else {
          _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
        }
        final float _tmpReadPercent;
        _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
        final int _tmpReadChapId;
        _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
        final String _tmpReadChapName;
        if (_cursor.isNull(_cursorIndexOfReadChapName)) {
          _tmpReadChapName = null;
        } else {
          _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
        }
        final String _tmpLastPageTitle;
        if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
          _tmpLastPageTitle = null;
        } else {
          _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
        }
        final String _tmpCharset;
        if (_cursor.isNull(_cursorIndexOfCharset)) {
          _tmpCharset = null;
        } else {
          _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
        }
        final String _tmpPinYin;
        if (_cursor.isNull(_cursorIndexOfPinYin)) {
          _tmpPinYin = null;
        } else {
          _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        }
        final String _tmpPinYinAll;
        if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
          _tmpPinYinAll = null;
        } else {
          _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
        }
        final String _tmpReadSummary;
        if (_cursor.isNull(_cursorIndexOfReadSummary)) {
          _tmpReadSummary = null;
        } else {
          _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
        }
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        final String _tmpDownUrl;
        if (_cursor.isNull(_cursorIndexOfDownUrl)) {
          _tmpDownUrl = null;
        } else {
          _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
        }
        final long _tmpLastReadTime;
        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpReadDurationTotal;
        _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
        final int _tmpChapCount;
        _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
        final int _tmpUpdateChapCount;
        _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
        final boolean _tmpAutoOrder;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
        _tmpAutoOrder = _tmp_1 != 0;
        final boolean _tmpComplete;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp_2 != 0;
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final long _tmpAddShelfTime;
        _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final boolean _tmpHasConsumptionRecords;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
        _tmpHasConsumptionRecords = _tmp_3 != 0;
        final boolean _tmpHasViewed;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
        _tmpHasViewed = _tmp_4 != 0;
        final boolean _tmpIsShortBook;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsShortBook);
        _tmpIsShortBook = _tmp_5 != 0;
        final boolean _tmpIsFree;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_6 != 0;
        final boolean _tmpIsVip;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIsVip = _tmp_7 != 0;
        final boolean _tmpListenAvailable;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfListenAvailable);
        _tmpListenAvailable = _tmp_8 != 0;
        final String _tmpExt;
        if (_cursor.isNull(_cursorIndexOfExt)) {
          _tmpExt = null;
        } else {
          _tmpExt = _cursor.getString(_cursorIndexOfExt);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        final String _tmpExt4;
        if (_cursor.isNull(_cursorIndexOfExt4)) {
          _tmpExt4 = null;
        } else {
          _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
        }
        final String _tmpExt5;
        if (_cursor.isNull(_cursorIndexOfExt5)) {
          _tmpExt5 = null;
        } else {
          _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
        }
        final String _tmpExt6;
        if (_cursor.isNull(_cursorIndexOfExt6)) {
          _tmpExt6 = null;
        } else {
          _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
        }
        final String _tmpExt7;
        if (_cursor.isNull(_cursorIndexOfExt7)) {
          _tmpExt7 = null;
        } else {
          _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
        }
        final String _tmpExt8;
        if (_cursor.isNull(_cursorIndexOfExt8)) {
          _tmpExt8 = null;
        } else {
          _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
        }
        final String _tmpExt9;
        if (_cursor.isNull(_cursorIndexOfExt9)) {
          _tmpExt9 = null;
        } else {
          _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
        }
        final String _tmpExt10;
        if (_cursor.isNull(_cursorIndexOfExt10)) {
          _tmpExt10 = null;
        } else {
          _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
        }
        _result = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsShortBook,_tmpIsFree,_tmpIsVip,_tmpListenAvailable,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10,_cursor.getInt(_cursorIndexOfTopType));
      } else {
        // Returned when no row has this id, for example after the row was deleted. Callers must
        // check for null before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor closes, on both the normal and the throwing path.
      _statement.release();
    }
  }

  /**
   * Finds the book stored under filePath. A null path binds SQL NULL, and because filePath = NULL
   * is never true in SQL, that call returns null even if rows with a NULL filePath exist.
   */
  @Override
  public BookItem queryBookItemByPath(String path) {
    final String _sql = "SELECT * FROM book_table WHERE filePath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The null check is needed because bindString throws IllegalArgumentException on null.
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound as text and compared exactly under SQLite's default binary collation. Paths that
      // differ only in letter case or by a trailing slash do not match.
      _statement.bindString(_argIndex, path);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
      final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
      final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
      final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
      final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
      final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
      final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
      final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
      final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
      final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
      final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
      final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
      final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
      final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
      final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
      final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
      final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
      final int _cursorIndexOfIsShortBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isShortBook");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfListenAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "listenAvailable");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
      final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
      final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
      final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
      final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
      final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
      final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
      final int _cursorIndexOfTopType = CursorUtil.getColumnIndexOrThrow(_cursor, "top_type");
      final BookItem _result;
      // Only the first matching row is read; a second row with the same path is ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpShelfId;
        _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
        final int _tmpFoldOrder;
        _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          // Equals the path argument for the row returned.
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpPublisher;
        if (_cursor.isNull(_cursorIndexOfPublisher)) {
          _tmpPublisher = null;
        } else {
          _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
        }
        final String _tmpDrm;
        if (_cursor.isNull(_cursorIndexOfDrm)) {
          _tmpDrm = null;
        } else {
          _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
        }
        final boolean _tmpHasRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasRead);
        _tmpHasRead = _tmp != 0;
        final String _tmpReadPosition;
        if (_cursor.isNull(_cursorIndexOfReadPosition)) {
          _tmpReadPosition = null;
        } else {
          _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
        }
        final float _tmpReadPercent;
        _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
        final int _tmpReadChapId;
        _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
        final String _tmpReadChapName;
        if (_cursor.isNull(_cursorIndexOfReadChapName)) {
          _tmpReadChapName = null;
        } else {
          _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
        }
        final String _tmpLastPageTitle;
        if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
          _tmpLastPageTitle = null;
        } else {
          _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
        }
        final String _tmpCharset;
        if (_cursor.isNull(_cursorIndexOfCharset)) {
          _tmpCharset = null;
        } else {
          _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
        }
        final String _tmpPinYin;
        if (_cursor.isNull(_cursorIndexOfPinYin)) {
          _tmpPinYin = null;
        } else {
          _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        }
        final String _tmpPinYinAll;
        if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
          _tmpPinYinAll = null;
        } else {
          _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
        }
        final String _tmpReadSummary;
        if (_cursor.isNull(_cursorIndexOfReadSummary)) {
          _tmpReadSummary = null;
        } else {
          _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
        }
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        final String _tmpDownUrl;
        if (_cursor.isNull(_cursorIndexOfDownUrl)) {
          _tmpDownUrl = null;
        } else {
          _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
        }
        final long _tmpLastReadTime;
        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpReadDurationTotal;
        _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
        final int _tmpChapCount;
        _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
        final int _tmpUpdateChapCount;
        _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
        final boolean _tmpAutoOrder;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
        _tmpAutoOrder = _tmp_1 != 0;
        final boolean _tmpComplete;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp_2 != 0;
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final long _tmpAddShelfTime;
        _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final boolean _tmpHasConsumptionRecords;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
        _tmpHasConsumptionRecords = _tmp_3 != 0;
        final boolean _tmpHasViewed;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
        _tmpHasViewed = _tmp_4 != 0;
        final boolean _tmpIsShortBook;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsShortBook);
        _tmpIsShortBook = _tmp_5 != 0;
        final boolean _tmpIsFree;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_6 != 0;
        final boolean _tmpIsVip;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIsVip = _tmp_7 != 0;
        final boolean _tmpListenAvailable;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfListenAvailable);
        _tmpListenAvailable = _tmp_8 != 0;
        final String _tmpExt;
        if (_cursor.isNull(_cursorIndexOfExt)) {
          _tmpExt = null;
        } else {
          _tmpExt = _cursor.getString(_cursorIndexOfExt);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        final String _tmpExt4;
        if (_cursor.isNull(_cursorIndexOfExt4)) {
          _tmpExt4 = null;
        } else {
          _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
        }
        final String _tmpExt5;
        if (_cursor.isNull(_cursorIndexOfExt5)) {
          _tmpExt5 = null;
        } else {
          _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
        }
        final String _tmpExt6;
        if (_cursor.isNull(_cursorIndexOfExt6)) {
          _tmpExt6 = null;
        } else {
          _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
        }
        final String _tmpExt7;
        if (_cursor.isNull(_cursorIndexOfExt7)) {
          _tmpExt7 = null;
        } else {
          _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
        }
        final String _tmpExt8;
        if (_cursor.isNull(_cursorIndexOfExt8)) {
          _tmpExt8 = null;
        } else {
          _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
        }
        final String _tmpExt9;
        if (_cursor.isNull(_cursorIndexOfExt9)) {
          _tmpExt9 = null;
        } else {
          _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
        }
        final String _tmpExt10;
        if (_cursor.isNull(_cursorIndexOfExt10)) {
          _tmpExt10 = null;
        } else {
          _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
        }
        _result = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsShortBook,_tmpIsFree,_tmpIsVip,_tmpListenAvailable,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10,_cursor.getInt(_cursorIndexOfTopType));
      } else {
        // No row holds this path, or the path argument was null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData version of queryBookItems: the same unordered full-table read, re-run after each
   * committed write to book_table, emitting a new list each time.
   */
  @Override
  public LiveData<List<BookItem>> queryBookItemsLiveData() {
    final String _sql = "SELECT * FROM book_table";
    // Zero-argument holder, reused across re-runs and released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write to book_table through this DAO, including resetReadPosition, causes this callable
    // to run again once the write commits.
    return __db.getInvalidationTracker().createLiveData(new String[]{"book_table"}, false, new Callable<List<BookItem>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<BookItem> call() throws Exception {
        // A new cursor for each run, closed in the finally block while the holder is kept.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
          final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
          final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
          final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
          final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
          final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
          final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
          final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
          final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
          final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
          final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
          final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
          final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
          final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
          final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
          final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
          final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
          final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
          final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
          final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
          final int _cursorIndexOfIsShortBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isShortBook");
          final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
          final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfListenAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "listenAvailable");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
          final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
          final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
          final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
          final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
          final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
          final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
          final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
          final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
          final int _cursorIndexOfTopType = CursorUtil.getColumnIndexOrThrow(_cursor, "top_type");
          final List<BookItem> _result = new ArrayList<BookItem>(_cursor.getCount());
          // Each table row becomes one item; an empty table emits an empty list.
          while(_cursor.moveToNext()) {
            final BookItem _item;
            final int _tmpShelfId;
            _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
            final int _tmpFoldOrder;
            _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpCoverFilePath;
            if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
              _tmpCoverFilePath = null;
            } else {
              _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
            }
            final String _tmpIsbn;
            if (_cursor.isNull(_cursorIndexOfIsbn)) {
              _tmpIsbn = null;
            } else {
              _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            }
            final String _tmpPublisher;
            if (_cursor.isNull(_cursorIndexOfPublisher)) {
              _tmpPublisher = null;
            } else {
              _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
            }
            final String _tmpDrm;
            if (_cursor.isNull(_cursorIndexOfDrm)) {
              _tmpDrm = null;
            } else {
              _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
            }
            final boolean _tmpHasRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasRead);
            _tmpHasRead = _tmp != 0;
            final String _tmpReadPosition;
            if (_cursor.isNull(_cursorIndexOfReadPosition)) {
              _tmpReadPosition = null;
            } else {
              _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
            }
            final float _tmpReadPercent;
            _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
            final int _tmpReadChapId;
            _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
            final String _tmpReadChapName;
            if (_cursor.isNull(_cursorIndexOfReadChapName)) {
              _tmpReadChapName = null;
            } else {
              _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
            }
            final String _tmpLastPageTitle;
            if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
              _tmpLastPageTitle = null;
            } else {
              _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
            }
            final String _tmpCharset;
            if (_cursor.isNull(_cursorIndexOfCharset)) {
              _tmpCharset = null;
            } else {
              _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
            }
            final String _tmpPinYin;
            if (_cursor.isNull(_cursorIndexOfPinYin)) {
              _tmpPinYin = null;
            } else {
              _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            }
            final String _tmpPinYinAll;
            if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
              _tmpPinYinAll = null;
            } else {
              _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
            }
            final String _tmpReadSummary;
            if (_cursor.isNull(_cursorIndexOfReadSummary)) {
              _tmpReadSummary = null;
            } else {
              _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
            }
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            final String _tmpDownUrl;
            if (_cursor.isNull(_cursorIndexOfDownUrl)) {
              _tmpDownUrl = null;
            } else {
              _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
            }
            final long _tmpLastReadTime;
            _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpReadDurationTotal;
            _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
            final int _tmpChapCount;
            _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
            final int _tmpUpdateChapCount;
            _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
            final boolean _tmpAutoOrder;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
            _tmpAutoOrder = _tmp_1 != 0;
            final boolean _tmpComplete;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
            _tmpComplete = _tmp_2 != 0;
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            final long _tmpAddShelfTime;
            _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
            final String _tmpCoverUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            final boolean _tmpHasConsumptionRecords;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
            _tmpHasConsumptionRecords = _tmp_3 != 0;
            final boolean _tmpHasViewed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
            _tmpHasViewed = _tmp_4 != 0;
            final boolean _tmpIsShortBook;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsShortBook);
            _tmpIsShortBook = _tmp_5 != 0;
            final boolean _tmpIsFree;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
            _tmpIsFree = _tmp_6 != 0;
            final boolean _tmpIsVip;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
            _tmpIsVip = _tmp_7 != 0;
            final boolean _tmpListenAvailable;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfListenAvailable);
            _tmpListenAvailable = _tmp_8 != 0;
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            final String _tmpExt2;
            if (_cursor.isNull(_cursorIndexOfExt2)) {
              _tmpExt2 = null;
            } else {
              _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
            }
            final String _tmpExt3;
            if (_cursor.isNull(_cursorIndexOfExt3)) {
              _tmpExt3 = null;
            } else {
              _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
            }
            final String _tmpExt4;
            if (_cursor.isNull(_cursorIndexOfExt4)) {
              _tmpExt4 = null;
            } else {
              _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
            }
            final String _tmpExt5;
            if (_cursor.isNull(_cursorIndexOfExt5)) {
              _tmpExt5 = null;
            } else {
              _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
            }
            final String _tmpExt6;
            if (_cursor.isNull(_cursorIndexOfExt6)) {
              _tmpExt6 = null;
            } else {
              _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
            }
            final String _tmpExt7;
            if (_cursor.isNull(_cursorIndexOfExt7)) {
              _tmpExt7 = null;
            } else {
              _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
            }
            final String _tmpExt8;
            if (_cursor.isNull(_cursorIndexOfExt8)) {
              _tmpExt8 = null;
            } else {
              _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
            }
            final String _tmpExt9;
            if (_cursor.isNull(_cursorIndexOfExt9)) {
              _tmpExt9 = null;
            } else {
              _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
            }
            final String _tmpExt10;
            if (_cursor.isNull(_cursorIndexOfExt10)) {
              _tmpExt10 = null;
            } else {
              _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
            }
            _item = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsShortBook,_tmpIsFree,_tmpIsVip,_tmpListenAvailable,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10,_cursor.getInt(_cursorIndexOfTopType));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed; the holder stays bound for the next run.
          _cursor.close();
        }
      }
    });
  }

  /**
   * The path is bound once, when the LiveData is built. Watching a different path means calling
   * this method again for a new LiveData. It emits null while no row has that path, and the book
   * once a row with that path is written, because any committed write to book_table triggers a
   * re-run.
   */
  @Override
  public LiveData<BookItem> queryBookItemLiveDataByPath(String path) {
    final String _sql = "SELECT * FROM book_table WHERE filePath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The null check runs once, at creation. The LiveData keeps querying with whatever was bound
    // here, and a bound NULL never matches any row.
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    // Uses Callable<BookItem> instead of a list, so each emission is a single item or null.
    return __db.getInvalidationTracker().createLiveData(new String[]{"book_table"}, false, new Callable<BookItem>() {
      @Override
      protected void finalize() {
        // Releases the holder bound to this path when the callable is collected; until then, each
        // re-run reuses that binding.
        _statement.release();
      }

      @Override
      public BookItem call() throws Exception {
        // Each re-run re-reads the row, so fields changed by updateBookItem appear in the next
        // emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
          final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
          final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
          final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
          final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
          final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
          final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
          final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
          final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
          final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
          final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
          final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
          final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
          final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
          final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
          final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
          final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
          final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
          final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
          final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
          final int _cursorIndexOfIsShortBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isShortBook");
          final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
          final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfListenAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "listenAvailable");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
          final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
          final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
          final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
          final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
          final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
          final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
          final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
          final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
          final int _cursorIndexOfTopType = CursorUtil.getColumnIndexOrThrow(_cursor, "top_type");
          final BookItem _result;
          // Only the first matching row is mapped on each run. If two rows share this path, SQLite
          // decides which one is emitted.
          if(_cursor.moveToFirst()) {
            final int _tmpShelfId;
            _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
            final int _tmpFoldOrder;
            _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              // Equals the path bound when this LiveData was created.
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpCoverFilePath;
            if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
              _tmpCoverFilePath = null;
            } else {
              _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
            }
            final String _tmpIsbn;
            if (_cursor.isNull(_cursorIndexOfIsbn)) {
              _tmpIsbn = null;
            } else {
              _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            }
            final String _tmpPublisher;
            if (_cursor.isNull(_cursorIndexOfPublisher)) {
              _tmpPublisher = null;
            } else {
              _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
            }
            final String _tmpDrm;
            if (_cursor.isNull(_cursorIndexOfDrm)) {
              _tmpDrm = null;
            } else {
              _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
            }
            final boolean _tmpHasRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasRead);
            _tmpHasRead = _tmp != 0;
            final String _tmpReadPosition;
            if (_cursor.isNull(_cursorIndexOfReadPosition)) {
              _tmpReadPosition = null;
            } else {
              _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
            }
            final float _tmpReadPercent;
            _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
            final int _tmpReadChapId;
            _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
            final String _tmpReadChapName;
            if (_cursor.isNull(_cursorIndexOfReadChapName)) {
              _tmpReadChapName = null;
            } else {
              _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
            }
            final String _tmpLastPageTitle;
            if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
              _tmpLastPageTitle = null;
            } else {
              _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
            }
            final String _tmpCharset;
            if (_cursor.isNull(_cursorIndexOfCharset)) {
              _tmpCharset = null;
            } else {
              _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
            }
            final String _tmpPinYin;
            if (_cursor.isNull(_cursorIndexOfPinYin)) {
              _tmpPinYin = null;
            } else {
              _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
            }
            final String _tmpPinYinAll;
            if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
              _tmpPinYinAll = null;
            } else {
              _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
            }
            final String _tmpReadSummary;
            if (_cursor.isNull(_cursorIndexOfReadSummary)) {
              _tmpReadSummary = null;
            } else {
              _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
            }
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            final String _tmpDownUrl;
            if (_cursor.isNull(_cursorIndexOfDownUrl)) {
              _tmpDownUrl = null;
            } else {
              _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
            }
            final long _tmpLastReadTime;
            _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpReadDurationTotal;
            _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
            final int _tmpChapCount;
            _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
            final int _tmpUpdateChapCount;
            _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
            final boolean _tmpAutoOrder;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
            _tmpAutoOrder = _tmp_1 != 0;
            final boolean _tmpComplete;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
            _tmpComplete = _tmp_2 != 0;
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            final long _tmpAddShelfTime;
            _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
            final String _tmpCoverUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            final boolean _tmpHasConsumptionRecords;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
            _tmpHasConsumptionRecords = _tmp_3 != 0;
            final boolean _tmpHasViewed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
            _tmpHasViewed = _tmp_4 != 0;
            final boolean _tmpIsShortBook;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsShortBook);
            _tmpIsShortBook = _tmp_5 != 0;
            final boolean _tmpIsFree;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
            _tmpIsFree = _tmp_6 != 0;
            final boolean _tmpIsVip;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
            _tmpIsVip = _tmp_7 != 0;
            final boolean _tmpListenAvailable;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfListenAvailable);
            _tmpListenAvailable = _tmp_8 != 0;
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            final String _tmpExt2;
            if (_cursor.isNull(_cursorIndexOfExt2)) {
              _tmpExt2 = null;
            } else {
              _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
            }
            final String _tmpExt3;
            if (_cursor.isNull(_cursorIndexOfExt3)) {
              _tmpExt3 = null;
            } else {
              _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
            }
            final String _tmpExt4;
            if (_cursor.isNull(_cursorIndexOfExt4)) {
              _tmpExt4 = null;
            } else {
              _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
            }
            final String _tmpExt5;
            if (_cursor.isNull(_cursorIndexOfExt5)) {
              _tmpExt5 = null;
            } else {
              _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
            }
            final String _tmpExt6;
            if (_cursor.isNull(_cursorIndexOfExt6)) {
              _tmpExt6 = null;
            } else {
              _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
            }
            final String _tmpExt7;
            if (_cursor.isNull(_cursorIndexOfExt7)) {
              _tmpExt7 = null;
            } else {
              _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
            }
            final String _tmpExt8;
            if (_cursor.isNull(_cursorIndexOfExt8)) {
              _tmpExt8 = null;
            } else {
              _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
            }
            final String _tmpExt9;
            if (_cursor.isNull(_cursorIndexOfExt9)) {
              _tmpExt9 = null;
            } else {
              _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
            }
            final String _tmpExt10;
            if (_cursor.isNull(_cursorIndexOfExt10)) {
              _tmpExt10 = null;
            } else {
              _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
            }
            _result = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsShortBook,_tmpIsFree,_tmpIsVip,_tmpListenAvailable,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10,_cursor.getInt(_cursorIndexOfTopType));
          } else {
            // A null emission is how observers learn that no row holds this path, for example
            // right after deleteBookItem removes it.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after each run; the holder is kept for the next.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Fetches by the same key the delete and update adapters match on. Returns null when no row has
   * that rowId, for example after deleteBookItem on the same item.
   */
  @Override
  public BookItem queryBookItemByRowId(long rowId) {
    final String _sql = "SELECT * FROM book_table WHERE rowId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // rowId is bound as a 64-bit long, matching how the adapters bind it.
    _statement.bindLong(_argIndex, rowId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
      final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
      final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
      final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
      final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
      final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
      final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
      final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
      final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
      final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
      final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
      final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
      final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
      final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
      final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
      final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
      final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
      final int _cursorIndexOfIsShortBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isShortBook");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfListenAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "listenAvailable");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
      final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
      final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
      final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
      final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
      final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
      final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
      final int _cursorIndexOfTopType = CursorUtil.getColumnIndexOrThrow(_cursor, "top_type");
      final BookItem _result;
      // At most one row is read; the first match becomes the result.
      if(_cursor.moveToFirst()) {
        final int _tmpShelfId;
        _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
        final int _tmpFoldOrder;
        _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
        final long _tmpRowId;
        // Equals the rowId argument for the row returned.
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final String _tmpPublisher;
        if (_cursor.isNull(_cursorIndexOfPublisher)) {
          _tmpPublisher = null;
        } else {
          _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
        }
        final String _tmpDrm;
        if (_cursor.isNull(_cursorIndexOfDrm)) {
          _tmpDrm = null;
        } else {
          _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
        }
        final boolean _tmpHasRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasRead);
        _tmpHasRead = _tmp != 0;
        final String _tmpReadPosition;
        if (_cursor.isNull(_cursorIndexOfReadPosition)) {
          _tmpReadPosition = null;
        } else {
          _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
        }
        final float _tmpReadPercent;
        _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
        final int _tmpReadChapId;
        _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
        final String _tmpReadChapName;
        if (_cursor.isNull(_cursorIndexOfReadChapName)) {
          _tmpReadChapName = null;
        } else {
          _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
        }
        final String _tmpLastPageTitle;
        if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
          _tmpLastPageTitle = null;
        } else {
          _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
        }
        final String _tmpCharset;
        if (_cursor.isNull(_cursorIndexOfCharset)) {
          _tmpCharset = null;
        } else {
          _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
        }
        final String _tmpPinYin;
        if (_cursor.isNull(_cursorIndexOfPinYin)) {
          _tmpPinYin = null;
        } else {
          _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
        }
        final String _tmpPinYinAll;
        if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
          _tmpPinYinAll = null;
        } else {
          _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
        }
        final String _tmpReadSummary;
        if (_cursor.isNull(_cursorIndexOfReadSummary)) {
          _tmpReadSummary = null;
        } else {
          _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
        }
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        final String _tmpDownUrl;
        if (_cursor.isNull(_cursorIndexOfDownUrl)) {
          _tmpDownUrl = null;
        } else {
          _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
        }
        final long _tmpLastReadTime;
        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpReadDurationTotal;
        _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
        final int _tmpChapCount;
        _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
        final int _tmpUpdateChapCount;
        _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
        final boolean _tmpAutoOrder;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
        _tmpAutoOrder = _tmp_1 != 0;
        final boolean _tmpComplete;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp_2 != 0;
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final long _tmpAddShelfTime;
        _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final boolean _tmpHasConsumptionRecords;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
        _tmpHasConsumptionRecords = _tmp_3 != 0;
        final boolean _tmpHasViewed;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
        _tmpHasViewed = _tmp_4 != 0;
        final boolean _tmpIsShortBook;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsShortBook);
        _tmpIsShortBook = _tmp_5 != 0;
        final boolean _tmpIsFree;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_6 != 0;
        final boolean _tmpIsVip;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIsVip = _tmp_7 != 0;
        final boolean _tmpListenAvailable;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfListenAvailable);
        _tmpListenAvailable = _tmp_8 != 0;
        final String _tmpExt;
        if (_cursor.isNull(_cursorIndexOfExt)) {
          _tmpExt = null;
        } else {
          _tmpExt = _cursor.getString(_cursorIndexOfExt);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        final String _tmpExt4;
        if (_cursor.isNull(_cursorIndexOfExt4)) {
          _tmpExt4 = null;
        } else {
          _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
        }
        final String _tmpExt5;
        if (_cursor.isNull(_cursorIndexOfExt5)) {
          _tmpExt5 = null;
        } else {
          _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
        }
        final String _tmpExt6;
        if (_cursor.isNull(_cursorIndexOfExt6)) {
          _tmpExt6 = null;
        } else {
          _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
        }
        final String _tmpExt7;
        if (_cursor.isNull(_cursorIndexOfExt7)) {
          _tmpExt7 = null;
        } else {
          _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
        }
        final String _tmpExt8;
        if (_cursor.isNull(_cursorIndexOfExt8)) {
          _tmpExt8 = null;
        } else {
          _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
        }
        final String _tmpExt9;
        if (_cursor.isNull(_cursorIndexOfExt9)) {
          _tmpExt9 = null;
        } else {
          _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
        }
        final String _tmpExt10;
        if (_cursor.isNull(_cursorIndexOfExt10)) {
          _tmpExt10 = null;
        } else {
          _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
        }
        _result = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsShortBook,_tmpIsFree,_tmpIsVip,_tmpListenAvailable,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10,_cursor.getInt(_cursorIndexOfTopType));
      } else {
        // No row holds this rowId. Passing 0, the value that nullif turns into NULL on insert,
        // normally lands here.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released last, after the cursor is closed, so the pooled holder is never reused while its
      // cursor is still open.
      _statement.release();
    }
  }

  /**
   * Returns an empty list. Every field maps directly to an integer, real, text or NULL column, as
   * the binders and readers above show, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
