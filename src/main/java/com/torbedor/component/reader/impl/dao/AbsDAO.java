/*
 * Base class for table-backed DAOs. Subclasses supply the table name, column list, database
 * adapter and bean/row mapping. This class builds the create-table statement and the shared
 * delete, batch update and insert logic on top of those. insert(T) first calls the subclass update
 * and inserts only when that returns 0. The list variants wrap their per-item calls in one
 * transaction on the adapter from getDataBase. Database errors in these helpers are logged and
 * swallowed rather than thrown.
 */
package com.torbedor.component.reader.impl.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.utils.LOG;
import com.torbedor.utils.db.AbstractDbAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.StringUtil;

public abstract class AbsDAO<T> {

    public static final int FALSE = 1;
    public static final int TRUE = 0;
    /**
     * Column type text for an auto-incrementing integer key, meant as a ColumnDef type so that
     * getTableSql emits "_id integer primary key autoincrement".
     */
    public static final String KEY_PRIMARY = "integer primary key autoincrement";
    public static final String KEY_ID = "_id";

    /**
     * 创建表
     */
    public void createTable() {
        // The table statement runs before the index statement so the index has its table. Any
        // failure is logged and swallowed, so the caller cannot tell whether the table now exists.
        try {
            AbstractDbAdapter db = getDataBase();
            String tableSql = getTableSql();
            db.execSQL(tableSql);
            String indexSql = getIndexSql();
            if (!StringUtil.isEmpty(indexSql)) {
                db.execSQL(indexSql);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public abstract ArrayList<AbstractDbAdapter.ColumnDef> getTableColumn();

    public abstract String getTableName();

    protected abstract AbstractDbAdapter getDataBase();

    public abstract long delete(T t);

    /**
     * Builds "create table if not exists NAME (col type,col type);" from getTableColumn, skipping
     * null entries. For example, columns _id/KEY_PRIMARY and name/text give "create table if not
     * exists T (_id integer primary key autoincrement,name text);". Returns null when the column
     * list itself is null.
     */
    public String getTableSql() {
        ArrayList<AbstractDbAdapter.ColumnDef> arrayList = getTableColumn();
        if (arrayList == null) return null;
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ").append(getTableName()).append(" (");
        int size = arrayList.size();
        int start = sql.length();
        for (int i = 0; i < size; i++) {
            AbstractDbAdapter.ColumnDef columnDef = arrayList.get(i);
            if (columnDef != null) {
                // The length is compared with the length right after "(", so a comma goes before
                // every written column except the first, even when leading entries were null.
                if (sql.length() > start) {
                    sql.append(",");
                }
                sql.append(columnDef.name).append(" ").append(columnDef.type);
            }
        }
        sql.append(");");
        return sql.toString();
    }

    /**
     * By default there is no index; a subclass overrides this to return a statement that
     * createTable runs after the table.
     */
    public String getIndexSql() {
        return null;
    }

    /**
     * Returns the adapter's delete result, or 0 when there is no adapter or the delete throws.
     */
    public long delete(String whereClause, String[] whereArgs) {
        AbstractDbAdapter db = getDataBase();
        if (db == null) return 0;
        try {
            return db.delete(getTableName(), whereClause, whereArgs);
        } catch (Exception e) {
            LOG.e(e);
        }
        return 0;
    }

    /**
     * Its result drives insert(T): a return of 0 makes insert add a new row.
     */
    public abstract long update(T t);

    protected abstract ContentValues getContentValue(T t);

    protected abstract T getBean(Cursor cursor);

    public long update(List<T> ts) {
        AbstractDbAdapter db = getDataBase();
        if (ts == null || ts.size() == 0 || db == null) return -1;
        try {
            // One transaction covers the whole list. setTransactionSuccessful is reached only if
            // no update throws, and endTransaction in finally then commits; otherwise it rolls
            // back every update.
            db.beginTransaction();
            for (int i = 0; i < ts.size(); i++) {
                update(ts.get(i));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LOG.e(e);
            return -1;
        } finally {
            db.endTransaction();
        }

        return -1;
    }

    public long insert(T t) {
        try {
            // Works as an upsert: a row is inserted only when update reports 0, using the subclass
            // ContentValues. Any Throwable, including one from a null adapter, is logged and gives
            // -1.
            if (update(t) == 0) {
                AbstractDbAdapter db = getDataBase();
                return db.insert(getTableName(), null, getContentValue(t));
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        return -1;
    }

    public long insert(ArrayList<T> tArrayList) {
        AbstractDbAdapter db = getDataBase();
        if (tArrayList == null || tArrayList.size() == 0 || db == null) return -1;
        try {
            // insert(T) catches its own errors, so one failing item does not abort the loop, and
            // the remaining items still commit with the transaction.
            db.beginTransaction();
            for (int i = 0; i < tArrayList.size(); i++) {
                insert(tArrayList.get(i));
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            db.endTransaction();
        }

        return -1;
    }

}
