/*
 * Maps ParagraphIdeaBean to and from rows of the paragrahIdea table in the shared DBAdapter
 * database. getTableColumn gives the schema, getContentValue turns a bean into row values, and
 * getBean reads a row back. delete and update select rows by the noteid column, not by the primary
 * key, so when several rows share one notesId they are all deleted or rewritten together.
 */
package com.torbedor.component.reader.impl.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.component.reader.impl.note.idea.ParagraphIdeaBean;
import com.torbedor.utils.db.AbstractDbAdapter;

import java.util.ArrayList;

/**
 * The paragrahIdea table: one row per note placed by paragraph, joined to its highlight by noteid.
 */
public class ParagraphIdeaDAO extends AbsDAO<ParagraphIdeaBean> {
    public static final String TABLE_NAME = "paragrahIdea";
    public static final String KEY_NOTE_ID = "noteid";
    public static final String KEY_BOOK_ID = "ideaBookId";
    public static final String KEY_CHAPTER_ID = "chapterId";
    public static final String KEY_CHAPTER_NAME = "chapterName";
    public static final String KEY_PARAGRAPH_ID = "paragraphId";
    public static final String KEY_PARAGRAPH_OFFSET = "paragraphOffset";
    public static final String KEY_NOTE_TYPE = "noteType";
    public static final String KEY_VERSION_ID = "versionId";

    /**
     * One process-wide instance, created when the class loads.
     */
    private static final ParagraphIdeaDAO sInstance = new ParagraphIdeaDAO();

    public static ParagraphIdeaDAO getInstance() {
        return sInstance;
    }

    @Override
    public ArrayList<AbstractDbAdapter.ColumnDef> getTableColumn() {
        ArrayList<AbstractDbAdapter.ColumnDef> list = new ArrayList<>();
        // KEY_ID and KEY_PRIMARY are inherited. The remaining columns mirror the bean's fields one
        // to one.
        list.add(new AbstractDbAdapter.ColumnDef(KEY_ID, KEY_PRIMARY));
        list.add(new AbstractDbAdapter.ColumnDef(KEY_NOTE_ID, "integer"));
        list.add(new AbstractDbAdapter.ColumnDef(KEY_BOOK_ID, "integer"));
        list.add(new AbstractDbAdapter.ColumnDef(KEY_CHAPTER_ID, "integer"));
        list.add(new AbstractDbAdapter.ColumnDef(KEY_CHAPTER_NAME, "text"));
        // Stored as double to match the bean's double field, so a fractional paragraph id survives
        // the round trip.
        list.add(new AbstractDbAdapter.ColumnDef(KEY_PARAGRAPH_ID, "double"));
        list.add(new AbstractDbAdapter.ColumnDef(KEY_PARAGRAPH_OFFSET, "integer"));
        list.add(new AbstractDbAdapter.ColumnDef(KEY_NOTE_TYPE, "integer"));
        list.add(new AbstractDbAdapter.ColumnDef(KEY_VERSION_ID, "integer"));
        return list;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected AbstractDbAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public long delete(ParagraphIdeaBean bean) {
        // The where clause matches noteid, not the row id, so it covers every row that shares the
        // bean's notesId.
        return delete(KEY_NOTE_ID + "=?", new String[]{String.valueOf(bean.notesId)});
    }

    @Override
    public long update(ParagraphIdeaBean bean) {
        // Matches on noteid, and getContentValue supplies all eight data columns, so each matched
        // row is rewritten in full.
        return getDataBase().update(TABLE_NAME, getContentValue(bean), KEY_NOTE_ID + "=?",
                new String[]{String.valueOf(bean.notesId)});
    }

    @Override
    protected ContentValues getContentValue(ParagraphIdeaBean bean) {
        ContentValues cv = new ContentValues();
        // KEY_ID is never put, so these values never set the primary key.
        cv.put(KEY_NOTE_ID, bean.notesId);
        cv.put(KEY_BOOK_ID, bean.bookId);
        cv.put(KEY_CHAPTER_ID, bean.chapterId);
        cv.put(KEY_CHAPTER_NAME, bean.chapterName);
        cv.put(KEY_PARAGRAPH_ID, bean.paragraphId);
        cv.put(KEY_PARAGRAPH_OFFSET, bean.paragraphOffset);
        cv.put(KEY_NOTE_TYPE, bean.noteType);
        cv.put(KEY_VERSION_ID, bean.versionId);
        return cv;
    }

    /**
     * The idea of the cursor's row, or null when the row has no paragrahIdea columns or no idea.
     */
    @Override
    protected ParagraphIdeaBean getBean(Cursor cursor) {
        int noteIndex = cursor.getColumnIndex(KEY_NOTE_ID);
        if (noteIndex < 0 || cursor.isNull(noteIndex)) {
            return null;
        }
        ParagraphIdeaBean bean = new ParagraphIdeaBean();
        bean.notesId = cursor.getLong(noteIndex);
        // The remaining columns are read without an index check. Once noteid is present they must
        // all be present too, or getColumnIndex gives -1 and the read fails. A SQL NULL in a
        // numeric column reads as 0.
        bean.bookId = cursor.getLong(cursor.getColumnIndex(KEY_BOOK_ID));
        bean.chapterId = cursor.getInt(cursor.getColumnIndex(KEY_CHAPTER_ID));
        bean.chapterName = cursor.getString(cursor.getColumnIndex(KEY_CHAPTER_NAME));
        // getDouble keeps the fractional part that an int read would drop.
        bean.paragraphId = cursor.getDouble(cursor.getColumnIndex(KEY_PARAGRAPH_ID));
        bean.paragraphOffset = cursor.getInt(cursor.getColumnIndex(KEY_PARAGRAPH_OFFSET));
        bean.noteType = cursor.getInt(cursor.getColumnIndex(KEY_NOTE_TYPE));
        bean.versionId = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_ID));
        return bean;
    }
}
