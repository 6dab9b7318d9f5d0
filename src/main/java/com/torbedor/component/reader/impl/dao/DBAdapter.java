/*
 * Stores and reads a reader's books, bookmarks and highlights in one SQLite database through a
 * single shared adapter. getInstance builds the adapter, and init opens the database through
 * DBHelper. The getSQLCreate methods supply the table schemas, and every other method works
 * through the inherited insert, update, delete, query and rawQuery on the shared mDB. Highlights
 * are tied to paragraph ideas kept by ParagraphIdeaDAO in the paragrahIdea table: writing or
 * deleting a highlight also writes or removes its idea, and highlight reads left-join that table
 * when it exists so that queryHighLight can fill both. Duplicate books, bookmarks and highlights
 * are rejected by UNIQUE path or uniquecheck columns.
 */
package com.torbedor.component.reader.impl.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.component.reader.impl.note.idea.ParagraphHolder;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;
import com.torbedor.utils.db.AbstractDbAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import reader.book.Highlight;
import reader.book.ReadNote;

/**
 * Book 用的数据库连接类
 * （会抛出异常，需要catch 捕获异常）
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DBAdapter extends AbstractDbAdapter {

	public static final String TAG = "DBAdapter";
	public static final String KEY_ID = "id";
	/**
	 * Column names of the marklist (bookmark) table. getSQLCreateMarkList builds the table from
	 * them, insertBookMark writes them and queryBookMarks reads them back.
	 */
	public static final String KEY_MARK_BOOK_ID = "markbookid";
	public static final String KEY_MARK_SUMMARY = "marksummary";
	public static final String KEY_MARK_READ_POSITION = "markposition";
	public static final String KEY_MARK_READ_PERCENT = "markpercent";
	public static final String KEY_MARK_STYLE = "markstyle";
	public static final String KEY_MARK_TIME = "marktime";

	/**
	 * Column names of the highlight table. KEY_BOOK_ID also names the bookid column of booklist,
	 * and KEY_MARK_UNIQUECHECK is shared by the marklist and highlight tables.
	 */
	public static final String KEY_HIGHLIGHT_SUMMARY = "summary";
	public static final String KEY_HIGHLIGHT_REMARK = "remark";
	public static final String KEY_BOOK_ID = "bookid";
	public static final String KEY_HIGHLIGHT_STYLE = "style";
	public static final String KEY_HIGHLIGHT_COLOR = "color";
	public static final String KEY_HIGHLIGHT_POSITION_S = "positionstart";
	public static final String KEY_HIGHLIGHT_POSITION_E = "positionend";
	public static final String KEY_MARK_UNIQUECHECK = "uniquecheck";
	/**
	 * The _LONG columns hold integer positions alongside the text positions, and both pairs are
	 * written and read together.
	 */
	public static final String KEY_HIGHLIGHT_POSITION_S_LONG = "positionstartL";
	public static final String KEY_HIGHLIGHT_POSITION_E_LONG = "positionendL";
	public static final String TABLENAME_MARKLIST = "marklist";
	public static final String TABLENAME_HIGHLIGHT = "highlight";
	public static final String TABLENAME_BOOKLIST = "booklist";
	public static final String DATABASE_NAME = "book.db";
	public static final int DATABASE_VER = 1;
	/**
	 * Shared instance. It is volatile so the unlocked check in getInstance sees a fully built
	 * adapter, and close clears it so the next getInstance opens the database again.
	 */
	private volatile static DBAdapter mAdapter;

	/**
	 * Maps every highlight field to its column for both insert and update. uniquecheck joins
	 * bookId, positionS and positionE as strings: book 12 with positions "5" and "9" gives "1259".
	 * A second highlight over the same range of the same book then collides with the UNIQUE
	 * column.
	 */
	private ContentValues getHightLightCV(BookHighLight hightLight) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_HIGHLIGHT_SUMMARY, hightLight.summary);
		cv.put(KEY_HIGHLIGHT_REMARK, hightLight.remark);
		cv.put(KEY_HIGHLIGHT_STYLE, hightLight.style);
		cv.put(KEY_HIGHLIGHT_COLOR, hightLight.color);
		cv.put(KEY_BOOK_ID, hightLight.bookId);
		cv.put(KEY_HIGHLIGHT_POSITION_S, hightLight.positionS);
		cv.put(KEY_HIGHLIGHT_POSITION_E, hightLight.positionE);
		cv.put(KEY_HIGHLIGHT_POSITION_S_LONG, hightLight.positionSL);
		cv.put(KEY_HIGHLIGHT_POSITION_E_LONG, hightLight.positionEL);
		cv.put(KEY_MARK_UNIQUECHECK, hightLight.bookId + hightLight.positionS + hightLight.positionE);
		return cv;
	}

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private DBAdapter() {
	}

	/**
	 * Double-checked locking. The database opens once mAdapter is set: on the first open
	 * DBHelper.onCreate builds the tables through getInstance(), which then finds this adapter
	 * instead of building a second one that would open the database recursively.
	 */
	public static DBAdapter getInstance() {
		if (mAdapter == null) {
			synchronized (DBAdapter.class) {
				if (mAdapter == null) {
					mAdapter = new DBAdapter();
					// If init fails, the error is logged inside init and mAdapter stays set with
					// mDB null.
					mAdapter.init();
				}
			}
		}
		return mAdapter;
	}

	/**
	 * Builds the CREATE TABLE IF NOT EXISTS statement for the openmode table from a column list.
	 * It is static, so it works without an instance. Because the id type ends in a space, the
	 * result starts "create table if not exists openmode (id integer primary key autoincrement
	 * ,bookId integer,...".
	 */
	public static String getSQLCreateOpenMode() {
		ArrayList<ColumnDef> list = new ArrayList<>();
		list.add(new ColumnDef("id", "integer primary key autoincrement "));
		list.add(new ColumnDef("bookId", "integer"));
		list.add(new ColumnDef("initialOpenType", "integer"));
		list.add(new ColumnDef("customOpenType", "integer"));
		list.add(new ColumnDef("readType", "integer"));
		list.add(new ColumnDef("screenMode", "integer"));

		StringBuilder builder = new StringBuilder();
		final String TABLENAME = "openmode";
		builder.append("create table if not exists ").append(TABLENAME);
		builder.append(" (");
		// A comma follows every column except the one at the last index, so the list closes as
		// "screenMode integer);".
		for (int i = 0, size = list.size(); i < size; i++) {
			ColumnDef def = list.get(i);
			if (def != null) {
				builder.append(def.name).append(" ").append(def.type);
				if (i != size - 1) {
					builder.append(",");
				}
			}
		}
		builder.append(");");
		return builder.toString();
	}

	/**
	 * Closes the shared database and clears mAdapter, so the next getInstance builds and opens a
	 * new adapter. When mDB is null, mAdapter is left as it is.
	 */
	@Override
	public synchronized void close() {
		if (mDB != null) {
			mDB.close();
			mAdapter = null;
		}
	}


	/**
	 * Runs the openmode DDL. Because of IF NOT EXISTS, a repeated call leaves an existing table
	 * unchanged.
	 */
	public void createOpenModeTB() {
		execSQL(getSQLCreateOpenMode());
	}

	/**
	 * Matches the bookid column, not the id primary key. Returns true only if at least one row was
	 * removed, and false on zero rows or any exception.
	 */
	public boolean deleteBookByBookId(long bookid) {
		try {
			if (delete(TABLENAME_BOOKLIST, KEY_BOOK_ID + "=" + bookid, null) > 0) {
				return true;
			}
		} catch (Exception exception) {
		}
		return false;
	}

	/**
	 * Matches the UNIQUE path column with a bound argument, so at most one row goes. Exceptions
	 * are printed and reported as false.
	 */
	public boolean deleteBookByBookPath(String bookPath) {
		try {
			return delete(TABLENAME_BOOKLIST, "path=?",
					new String[] {bookPath}) > 0;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes one bookmark by primary key. Unlike the book deletes, any exception from delete
	 * reaches the caller.
	 */
	public boolean deleteBookMark(long rowId) {
		return delete(TABLENAME_MARKLIST, KEY_ID + "=" + rowId, null) > 0;
	}

	/**
	 * Removes every bookmark of a book and returns true if any existed.
	 */
	public boolean deleteBookMarks(long bookid) {
		return delete(TABLENAME_MARKLIST, KEY_MARK_BOOK_ID + "=" + bookid, null) > 0;
	}

	/**
	 * Builds a comma-separated id list for an IN clause and trims the trailing comma: ids 4, 7 and
	 * 9 give "id in (4,7,9)". An empty list gives "id in ()".
	 */
	public boolean deleteBookMarks(ArrayList<ReadNote> noteList) {
		StringBuilder buffer = new StringBuilder();
		for (ReadNote readNote : noteList) {
			buffer.append(readNote.id).append(",");
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return delete(TABLENAME_MARKLIST, KEY_ID + " in (" + buffer + ")", null) > 0;
	}

	/**
	 * Deletes the highlight row first, then any paragraph idea whose noteid equals that row id. A
	 * failure of the idea delete is ignored, so the result reflects only the highlight delete.
	 */
	public boolean deleteHighLight(long rowId) {
		boolean isDelete = delete(TABLENAME_HIGHLIGHT, KEY_ID + "=" + rowId, null) > 0;
		try {
			ParagraphIdeaDAO.getInstance().delete("noteid=?", new String[] {String.valueOf(rowId)});
		} catch (Exception e) {
		}
		LOG.D("BBF", rowId + ".." + isDelete);
		return isDelete;
	}

	/**
	 * Removes a book's highlights, then deletes its ideas directly from the paragrahIdea table by
	 * ideaBookId. Any error in that second delete is swallowed.
	 */
	public boolean deleteHighLightByBookId(long bookid) {
		boolean isDelete = delete(TABLENAME_HIGHLIGHT, KEY_BOOK_ID + "=" + bookid, null) > 0;
		try {
			delete("paragrahIdea", "ideaBookId=" + bookid, null);
		} catch (Exception e) {
		}
		return isDelete;
	}

	/**
	 * Schema for booklist. path is UNIQUE, so a second row for the same file is rejected, while
	 * bookid is a separate, non-unique id column. Within this class, the ext_book_txt and
	 * ext_book_int slots are written and read only through BookItemExt.toContentValue and
	 * buildByCursor.
	 */
	public String getSQLCreateBookList() {
		ArrayList<ColumnDef> list = new ArrayList<>();
		list.add(new ColumnDef("id", "integer primary key autoincrement"));
		list.add(new ColumnDef("path", "text UNIQUE"));
		list.add(new ColumnDef("name", "text"));
		list.add(new ColumnDef("type", "text"));
		list.add(new ColumnDef("coverpath", "text"));
		list.add(new ColumnDef("coverusedef", "integer"));
		list.add(new ColumnDef("charset", "text"));
		list.add(new ColumnDef("pinyin", "text"));
		list.add(new ColumnDef("readposition", "text"));
		list.add(new ColumnDef("readpercent", "real"));
		list.add(new ColumnDef("readcatalogindex", "integer"));
		list.add(new ColumnDef("readlasttime", "text"));
		list.add(new ColumnDef("readtotaltime", "integer"));
		list.add(new ColumnDef("readsummary", "text"));
		list.add(new ColumnDef("readzoom", "integer"));
		list.add(new ColumnDef("readoffsetx", "text"));
		list.add(new ColumnDef("readoffsety", "text"));
		list.add(new ColumnDef("author", "text"));
		list.add(new ColumnDef("bookid", "integer"));
		list.add(new ColumnDef("collectionid", "text"));
		list.add(new ColumnDef("isbn", "text"));
		list.add(new ColumnDef("pubisher", "text"));
		list.add(new ColumnDef("publishdate", "text"));
		list.add(new ColumnDef("class", "text"));
		list.add(new ColumnDef("tags", "text"));
		list.add(new ColumnDef("downurl", "text"));
		list.add(new ColumnDef("downtotalsize", "integer"));
		list.add(new ColumnDef("shelfweight", "integer"));
		list.add(new ColumnDef("shelfcandel", "integer"));
		list.add(new ColumnDef("shelfhide", "integer"));
		list.add(new ColumnDef("downstatus", "integer"));
		list.add(new ColumnDef("newchapcount", "integer"));
		list.add(new ColumnDef("autoorder", "integer"));
		list.add(new ColumnDef("bookstatus", "integer"));
		list.add(new ColumnDef("totalpercent", "integer"));
		list.add(new ColumnDef("downloadover", "integer"));

		list.add(new ColumnDef("ext_book_txt1", "text"));
		list.add(new ColumnDef("ext_book_txt2", "text"));
		list.add(new ColumnDef("ext_book_txt3", "text"));
		list.add(new ColumnDef("ext_book_txt4", "text"));
		list.add(new ColumnDef("ext_book_txt5", "text"));
		list.add(new ColumnDef("ext_book_txt6", "text"));
		list.add(new ColumnDef("ext_book_txt7", "text"));
		list.add(new ColumnDef("ext_book_txt8", "text"));
		list.add(new ColumnDef("ext_book_txt9", "text"));
		list.add(new ColumnDef("ext_book_txt10", "text"));

		list.add(new ColumnDef("ext_book_int1", "integer"));
		list.add(new ColumnDef("ext_book_int2", "integer"));
		list.add(new ColumnDef("ext_book_int3", "integer"));
		list.add(new ColumnDef("ext_book_int4", "integer"));
		list.add(new ColumnDef("ext_book_int5", "integer"));
		list.add(new ColumnDef("ext_book_int6", "integer"));
		list.add(new ColumnDef("ext_book_int7", "integer"));
		list.add(new ColumnDef("ext_book_int8", "integer"));
		list.add(new ColumnDef("ext_book_int9", "integer"));
		list.add(new ColumnDef("ext_book_int10", "integer"));
		list.add(new ColumnDef("infos", "text"));

		StringBuilder builder = new StringBuilder();
		final String TABLENAME = TABLENAME_BOOKLIST;
		builder.append("create table if not exists ").append(TABLENAME);
		builder.append(" (");
		for (int i = 0, size = list.size(); i < size; i++) {
			ColumnDef def = list.get(i);
			if (def != null) {
				builder.append(def.name).append(" ").append(def.type);
				if (i != size - 1) {
					builder.append(",");
				}
			}
		}
		builder.append(");");
		return builder.toString();
	}

	/**
	 * Schema for highlight. The UNIQUE uniquecheck holds the value built in getHightLightCV, which
	 * keeps one row per book and position range. style is an integer column that holds a
	 * millisecond timestamp set by insertHighLight and updateHighLight.
	 */
	public String getSQLCreateHighLightList() {
		ArrayList<ColumnDef> list = new ArrayList<>();
		list.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
		list.add(new ColumnDef(KEY_BOOK_ID, "integer"));
		list.add(new ColumnDef(KEY_MARK_UNIQUECHECK, "text UNIQUE"));
		list.add(new ColumnDef(KEY_HIGHLIGHT_SUMMARY, "text"));
		list.add(new ColumnDef(KEY_HIGHLIGHT_REMARK, "text"));
		list.add(new ColumnDef(KEY_HIGHLIGHT_STYLE, "integer"));
		list.add(new ColumnDef(KEY_HIGHLIGHT_COLOR, "integer"));
		list.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_S, "text"));
		list.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_E, "text"));
		list.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_S_LONG, "integer"));
		list.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_E_LONG, "integer"));


		StringBuilder builder = new StringBuilder();
		final String TABLENAME = TABLENAME_HIGHLIGHT;
		builder.append("create table if not exists ").append(TABLENAME);
		builder.append(" (");
		for (int i = 0, size = list.size(); i < size; i++) {
			ColumnDef def = list.get(i);
			if (def != null) {
				builder.append(def.name).append(" ").append(def.type);
				if (i != size - 1) {
					builder.append(",");
				}
			}
		}
		builder.append(");");
		return builder.toString();
	}

	/**
	 * Schema for marklist. uniquecheck is bookId followed by the position, as insertBookMark
	 * writes it. queryBookMarks reads markpercent with getFloat and marktime with getLong.
	 */
	public String getSQLCreateMarkList() {
		ArrayList<ColumnDef> list = new ArrayList<>();
		list.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
		list.add(new ColumnDef(KEY_MARK_UNIQUECHECK, "text UNIQUE"));
		list.add(new ColumnDef(KEY_MARK_BOOK_ID, "integer"));
		list.add(new ColumnDef(KEY_MARK_SUMMARY, "text"));
		list.add(new ColumnDef(KEY_MARK_READ_POSITION, "text"));
		list.add(new ColumnDef(KEY_MARK_READ_PERCENT, "text"));
		list.add(new ColumnDef(KEY_MARK_STYLE, "integer"));
		list.add(new ColumnDef(KEY_MARK_TIME, "text"));
		StringBuilder builder = new StringBuilder();
		final String TABLENAME = TABLENAME_MARKLIST;
		builder.append("create table if not exists ").append(TABLENAME);
		builder.append(" (");
		for (int i = 0, size = list.size(); i < size; i++) {
			ColumnDef def = list.get(i);
			if (def != null) {
				builder.append(def.name).append(" ").append(def.type);
				if (i != size - 1) {
					builder.append(",");
				}
			}
		}
		builder.append(");");
		return builder.toString();
	}

	@Override
	public void init() {
		if (mDB == null) {
			try {
				mDB = DBHelper.getInstance().getWritableDatabase();
			} catch (Throwable throwable) {
				LOG.e(throwable);
			}
		}
	}

	/**
	 * Delegates to the two-argument insertBook.
	 */
	public synchronized long insertBook(BookItemExt bookItem) {
		return insertBook(bookItem, true);
	}

	/**
	 * Builds the bookmark row and returns the new row id from insert. uniquecheck is bookId
	 * followed by position, so book 12 at position "300" gives "12300", and a second mark at the
	 * same place is rejected by the UNIQUE column.
	 */
	public synchronized long insertBookMark(ReadNote note) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_MARK_BOOK_ID, note.bookId);
		cv.put(KEY_MARK_SUMMARY, note.summary);
		cv.put(KEY_MARK_READ_POSITION, note.position);
		cv.put(KEY_MARK_READ_PERCENT, note.percent);
		cv.put(KEY_MARK_STYLE, note.style);
		cv.put(KEY_MARK_TIME, note.date);
		cv.put(KEY_MARK_UNIQUECHECK, note.bookId + note.position);
		return insert(TABLENAME_MARKLIST, null, cv);
	}

	/**
	 * A zero style becomes the current time and a zero color becomes the default color before the
	 * row is built. Both changes are made on the caller's object.
	 */
	public long insertHighLight(BookHighLight hightLight) {
		if (hightLight.style == 0) {
			hightLight.style = System.currentTimeMillis();
		}
		if (hightLight.color == 0) {
			hightLight.color = 0xFFFF7200;
		}
		long rt;
		// Only the highlight insert holds the lock; the idea insert below runs outside it.
		synchronized (this) {
			rt = insert(TABLENAME_HIGHLIGHT, null, getHightLightCV(hightLight));
		}
		// A result of -1 is treated as a failed insert, so an idea is written only for a real row,
		// linked to it through notesId.
		if (rt != -1) {
			if (hightLight.mIdea != null) {
				hightLight.mIdea.notesId = rt;
				ParagraphIdeaDAO.getInstance().insert(hightLight.mIdea);
			}
		}
		return rt;
	}
	

	@Override
	public synchronized void open() {
		if (!isOpen()) {
			init();
		}
	}
	

	/**
	 * Reads every booklist row through the shared instance into BookItemExt objects. On an error
	 * it returns the rows read so far, and the cursor is closed in finally.
	 */
	public ArrayList<BookItemExt> queryALLBook() {
		ArrayList<BookItemExt> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = DBAdapter.getInstance().execRawQuery("select * from " + TABLENAME_BOOKLIST);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					BookItemExt item = BookItemExt.buildByCursor(c);
					list.add(item);
				}
			}
		} catch (Exception e) {
			LOG.e(e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Returns the first row that matches either the path or the bookid, both bound as strings. No
	 * order is given, so with several matches the row returned is not fixed. Returns null when
	 * nothing matches or the query throws.
	 */
	public BookItemExt queryBook(String path, String bookid) {
		Cursor c = null;
		try {
			c = query(TABLENAME_BOOKLIST, null, "path=? or bookid=?", new String[] {path, bookid}, null, null, null);
			if (c.moveToFirst()) {
				return BookItemExt.buildByCursor(c);
			}
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * Before the primary-key lookup, deletes every booklist row whose path is null, so each call
	 * also purges such rows.
	 */
	public BookItemExt queryBook(long id) {
		getInstance().execSQL("delete from " + TABLENAME_BOOKLIST + " where path is null");
		Cursor c = null;
		try {
			c = query(TABLENAME_BOOKLIST, null, KEY_ID + "=" + id, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				return BookItemExt.buildByCursor(c);
			}
		} catch (Exception e) {
			LOG.e(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * Looks up by the bookid column, not the primary key, and returns the first match or null.
	 */
	public BookItemExt queryBookById(long bookID) {
		Cursor c = null;
		try {
			c = query(TABLENAME_BOOKLIST, null, KEY_BOOK_ID + "=" + bookID, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				return BookItemExt.buildByCursor(c);
			}
		} catch (Exception e) {
			LOG.e(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}


	public BookItemExt queryBookByPath(String path) {
		Cursor c = null;
		try {
			c = query(TABLENAME_BOOKLIST, null, "path=?", new String[] {path},
					null, null, null);
			if (c != null && c.moveToFirst()) {
				return BookItemExt.buildByCursor(c);
			}
		} catch (Exception e) {
			LOG.e(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	@SuppressLint("Range")
	public ArrayList<ReadNote> queryBookMarks(long bookid) {
		ArrayList<ReadNote> rt = new ArrayList<>();
		Cursor c = query(TABLENAME_MARKLIST, null, KEY_MARK_BOOK_ID + "=" + bookid, null, null, null, KEY_MARK_TIME + " DESC");
		try {
			while (c.moveToNext()) {
				ReadNote mark = new ReadNote();
				mark.id = c.getLong(c.getColumnIndex(KEY_ID));
				mark.bookId = c.getLong(c.getColumnIndex(KEY_MARK_BOOK_ID));
				mark.position = c.getString(c.getColumnIndex(KEY_MARK_READ_POSITION));
				mark.percent = c.getFloat(c.getColumnIndex(KEY_MARK_READ_PERCENT));
				mark.summary = c.getString(c.getColumnIndex(KEY_MARK_SUMMARY));
				mark.style = c.getInt(c.getColumnIndex(KEY_MARK_STYLE));
				mark.date = c.getLong(c.getColumnIndex(KEY_MARK_TIME));
				rt.add(mark);
			}
			c.close();
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		}
		return rt;
	}

	/**
	 * Turns the ids into an IN list: {3, 8} gives "(3,8)" because only the first element gets no
	 * leading comma. An empty array gives "()". Results come back in cursor order, not in the
	 * order of bookIds.
	 */
	public List<BookItemExt> queryBooksByIds(int[] bookIds) {
		List<BookItemExt> result = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		boolean start = true;
		for (int bookId : bookIds) {
			if (start) {
				start = false;
			} else {
				builder.append(",");
			}
			builder.append(bookId);
		}
		builder.append(")");

		Cursor cursor = null;
		try {
			cursor = query(TABLENAME_BOOKLIST, null, KEY_BOOK_ID + " in " + builder.toString(), null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				result.add(BookItemExt.buildByCursor(cursor));
			}
		} catch (Exception e) {
			LOG.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Looks for a bookmark whose uniquecheck equals bookId followed by the given string: 12 and
	 * "300" look for "12300", the same shape insertBookMark builds from bookId and position.
	 */
	public boolean queryByUniQuecheckBookMarkExsit(long bookId, String summary) {
		Cursor cursor = query(TABLENAME_MARKLIST, null, KEY_MARK_UNIQUECHECK + " =?", new String[] {bookId + summary}, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	@SuppressLint("Range")
	public void queryHighLight(BookHighLight hl, Cursor c) {
		hl.id = c.getLong(c.getColumnIndex(KEY_ID));
		hl.bookId = c.getLong(c.getColumnIndex(KEY_BOOK_ID));
		hl.style = c.getLong(c.getColumnIndex(KEY_HIGHLIGHT_STYLE));
		hl.color = c.getInt(c.getColumnIndex(KEY_HIGHLIGHT_COLOR));
		hl.positionSL = c.getLong(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_S_LONG));
		hl.positionEL = c.getLong(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_E_LONG));

		hl.summary = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_SUMMARY));
		hl.remark = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_REMARK));
		hl.positionS = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_S));
		hl.positionE = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_E));

		hl.markType = hl.getType();
		if (hl.style == 0) {
			hl.style = System.currentTimeMillis();
		}
		if (hl.color == 0) {
			hl.color = 0xFFFF7200;
		}
		hl.mIdea = ParagraphIdeaDAO.getInstance().getBean(c);
	}

	public BookHighLight queryHighLightByKeyID(long keyId) {
		return queryHighLightByKeyID(keyId, true);
	}

	/**
	 * Returns an open cursor over the highlights with these ids, and the caller must close it. Ids
	 * {5, 6} give "id in (5,6)".
	 */
	public Cursor queryHighLightByKeyIds(long[] keyIds) {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		boolean start = true;
		for (long id : keyIds) {
			if (start) {
				start = false;
			} else {
				builder.append(",");
			}
			builder.append(id);
		}
		builder.append(")");

		return query(TABLENAME_HIGHLIGHT, null, KEY_ID + " in " + builder.toString(),
				null, null, null, null);
	}


	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, HashMap<Double, ParagraphHolder>> queryHighLightMap(long bookid) {
		String select = " where " + KEY_BOOK_ID + "=" + bookid;

		ArrayList<BookHighLight> list = new ArrayList<>();
		HashMap<Integer, HashMap<Double, ParagraphHolder>> chapterMaps = null;
		Cursor cursor = null;
		try {
			if (!isTBExist("paragrahIdea")) {
				return null;
			}
			// The left join keeps highlights without ideas, but "chapterId !=0" drops them,
			// because their chapterId is NULL and the comparison is not true.
			cursor = this.rawQuery("select * from (select * from highlight " + select + ") a left join paragrahIdea b on a.id=b.noteid where chapterId !=0" + "  order by chapterId,paragraphId", null);
			chapterMaps = new HashMap<>();
			int preChapterId = -1;
			double preParagraphId = 0;
			HashMap<Double, ParagraphHolder> paragraphMaps = null;
			ParagraphHolder holder = null;
			while (cursor.moveToNext()) {
				BookHighLight hl = new BookHighLight();
				this.queryHighLight(hl, cursor);

				if (hl.mIdea == null) {
					continue;
				}
				int cid = hl.mIdea.chapterId;
				if (cid == 0) {
					continue;
				}
				// A new chapter starts a fresh paragraph map and resets holder, so the first
				// paragraph of each chapter lands in the new map.
				if (preChapterId != cid) {
					paragraphMaps = new HashMap<>();
					chapterMaps.put(cid, paragraphMaps);
					preChapterId = cid;
					holder = null;
				}
				double pid = hl.mIdea.paragraphId;
				// preParagraphId is not reset per chapter. If chapter 1 ends with paragraph 4.0
				// and chapter 2 starts with 4.0, this check is skipped, holder is null, and the
				// next check creates the holder. The same check covers a first paragraph with id
				// 0.
				if (preParagraphId != pid) {
					holder = new ParagraphHolder();
					paragraphMaps.put(pid, holder);
					preParagraphId = pid;
				}
				if (holder == null) {
					holder = new ParagraphHolder();
					paragraphMaps.put(hl.mIdea.paragraphId, holder);
				}
				holder.add(hl);
			}
		} catch (Throwable e) {
			LOG.E("log", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return chapterMaps;
	}

	/**
	 * Returns Highlight objects with only id, positions, remark, color and markType filled.
	 * Returns null rather than an empty list when the query or a row read fails, and Util.close
	 * releases the cursor on both paths.
	 */
	@SuppressLint("Range")
	public ArrayList<Highlight> queryHighLights(long bookId) {
		try {

			Cursor c = query(TABLENAME_HIGHLIGHT, null, KEY_BOOK_ID + "=" + bookId, null, null, null, null);
			try {
				ArrayList<Highlight> list = new ArrayList<Highlight>();
				while (c.moveToNext()) {
					BookHighLight hl = new BookHighLight();
					hl.id = c.getLong(c.getColumnIndex(KEY_ID));
					hl.positionSL = c.getLong(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_S_LONG));
					hl.positionEL = c.getLong(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_E_LONG));
					hl.positionS = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_S));
					hl.positionE = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_E));
					hl.remark = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_REMARK));
					hl.color = c.getInt(c.getColumnIndex(KEY_HIGHLIGHT_COLOR));
					hl.markType = hl.getType();
					// Style, bookId and summary are left unset; a zero color gets the default.
					if (hl.color == 0) {
						hl.color = 0xFFFF7200;
					}
					list.add(hl);
				}
				return list;
			} catch (Exception e) {
				LOG.e(e);
			} finally {
				Util.close(c);
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Builds a where clause for the book and passes no order.
	 */
	public ArrayList<BookHighLight> queryHighLightsList(long bookId) {
		String select = " where " + KEY_BOOK_ID + "=" + bookId;
		return queryHighLightsList(select, null);
	}

	/**
	 * Strips 《 and 》 from the name, as insertBook does, then updates the row matched by primary
	 * key mID. Returns the updated row count, or -1 when update throws.
	 */
	public int updateBook(BookItemExt book) {
		LOG.I("LOG", "UpdateBook:" + book.mDownStatus + " BookId:" + book.mBookID + " Path:" + book.mFile);
		if (book.mName != null) {
			book.mName = book.mName.replace("《", "");
			book.mName = book.mName.replace("》", "");
		}
		try {
			return update(TABLENAME_BOOKLIST, BookItemExt.toContentValue(book), KEY_ID + "=" + book.mID, null);
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		}
		return -1;
	}

	/**
	 * With changeStyle the style timestamp is renewed, and the row is matched by hl.id. An idea,
	 * if present, is linked to hl.id and passed to ParagraphIdeaDAO.insert. That idea write does
	 * not change the returned count, which stays 0 if the update throws.
	 */
	public int updateHighLight(BookHighLight hl, boolean changeStyle) {
		int rows = 0;
		if (changeStyle) {
			hl.style = System.currentTimeMillis();
		}
		if (hl.color == 0) {
			hl.color = 0xFFFF7200;
		}
		try {
			synchronized (this) {
				rows = update(TABLENAME_HIGHLIGHT, getHightLightCV(hl), KEY_ID + "=" + hl.id, null);
			}
			if (hl.mIdea == null) {
				return rows;
			}
			hl.mIdea.notesId = hl.id;
			ParagraphIdeaDAO.getInstance().insert(hl.mIdea);
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		}
		return rows;
	}

	/**
	 * A null book returns -1 without touching the database. The name loses 《 and 》, so "《Title》"
	 * is stored as "Title". Returns the new row id from insert.
	 */
	public synchronized long insertBook(BookItemExt book, boolean random) {
		if (book == null) {
			return -1;
		}
		if (book.mName != null) {
			book.mName = book.mName.replace("《", "");
			book.mName = book.mName.replace("》", "");
		}
		return insert(TABLENAME_BOOKLIST, null, BookItemExt.toContentValue(book));
	}

	/**
	 * With needIdea and an existing paragrahIdea table, the idea is joined so queryHighLight can
	 * fill mIdea; otherwise the highlight is read alone. Returns null when no row has that id, and
	 * exceptions reach the caller.
	 */
	public BookHighLight queryHighLightByKeyID(long keyId, boolean needIdea) {
		Cursor c = null;
		BookHighLight rt = null;
		if (isTBExist("paragrahIdea") && needIdea) {
			c = rawQuery("select * from (select * from highlight where " + KEY_ID + "=" + keyId + ") " + "a left join paragrahIdea b on a." + KEY_ID + "=b.noteid", null);
		} else {
			c = query(TABLENAME_HIGHLIGHT, null, KEY_ID + "=" + keyId, null, null, null, KEY_HIGHLIGHT_STYLE + " DESC");
		}
		if (c.moveToFirst()) {
			rt = new BookHighLight();
			this.queryHighLight(rt, c);
		}
		c.close();
		return rt;
	}

	/**
	 * select must be empty or a full clause starting with "where", and order a full ORDER BY
	 * clause with a leading space, because both are pasted into the SQL. Without the paragrahIdea
	 * table, order is not used. On an error the highlights read so far are returned.
	 */
	public ArrayList<BookHighLight> queryHighLightsList(String select, String order) {
		if (TextUtils.isEmpty(select)) {
			select = "";
		}
		if (TextUtils.isEmpty(order)) {
			order = "";
		}
		ArrayList<BookHighLight> rt = new ArrayList<>();
		Cursor c = null;
		try {
			if (isTBExist("paragrahIdea")) {
				c = rawQuery("select * from (select * from highlight " + select + ") a left join paragrahIdea b on a." + KEY_ID + "=b.noteid" + order, null);
			} else {
				c = rawQuery("select * from highlight " + select, null);
			}
			while (c.moveToNext()) {
				BookHighLight hl = new BookHighLight();
				this.queryHighLight(hl, c);
				rt.add(hl);
			}
		} catch (Throwable e) {
			LOG.E("log", e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return rt;
	}

	/**
	 * Update that always renews the style timestamp.
	 */
	public int updateHighLight(BookHighLight hl) {
		return updateHighLight(hl, true);
	}

}
