/*
 * Base class for database helpers that all work on one SQLiteDatabase held in mDB, which
 * subclasses manage through init, open and close. Most helpers check mDB for null and return a
 * neutral value (0, -1, null or false) when it is missing. Some catch and log exceptions, while
 * insert, update, query, rawQuery and compileStatement let them reach the caller. Transactions are
 * meant to be called as beginTransaction, then setTransactionSuccessful, then endTransaction. The
 * generateCreateTableSql variants build "create table if not exists" statements from ColumnDef
 * lists.
 */
package com.torbedor.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

import java.util.List;

public abstract class AbstractDbAdapter {

    private static final String TAG = "AbsDBAdapter";
    /**
     * Null-checked by the helpers; compileStatement relies on init() to assign it when it is null.
     */
    protected SQLiteDatabase mDB;															 // SQLiteDatabase实例



    /**
     * Null entries are skipped, and the first flag keeps commas only between real columns. For
     * example, [("id","integer"), null, ("name","text")] for table t gives "create table if not
     * exists t (id integer,name text);". An empty list gives "t ();", which SQLite rejects.
     */
    protected static String generateCreateTableSql(String tableName, List<ColumnDef> columnDefList) {

        final StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(tableName).append(" (");
        int count = columnDefList.size();
        boolean first = true;
        for (int i = 0; i < count; i++) {

            ColumnDef colDef = columnDefList.get(i);
            if (colDef == null) {

                continue;
            }
            if (!first) {

                sb.append(",");
            }
            first = false;
            sb.append(colDef.name).append(" ").append(colDef.type);
        }

        sb.append(");");
        String sql = sb.toString();
        LOG.D(TAG, "generateCreateTableSql: " + sql);
        return sql;
    }

    public abstract void init();

    public abstract void close();

    public abstract void open();

    /**
     * Any Throwable is logged and swallowed, so callers cannot tell whether a transaction actually
     * began.
     */
    public void beginTransaction() { // 开始事务

        try {

            if (null != mDB) {

                mDB.beginTransaction();
            }
        } catch (Throwable e) {

            LOG.e(e);
            return;
        }
    }

    /**
     * When mDB is null, isOpen() is necessarily false, so init() is called to create the handle
     * before compiling. An SQLException from compiling propagates to the caller.
     */
    public SQLiteStatement compileStatement(String sql) throws SQLException {

        if (null != mDB) {

            return mDB.compileStatement(sql);
        } else if (!isOpen()) { // 如果数据库是关闭的就先开启

            init();
            return mDB.compileStatement(sql);
        }
        return null;
    }

    public void createTable(String sql) {
        // 创建表

        execSQL(sql);
    }

    /**
     * Returns 0 both when there is no database and when the delete throws, so 0 does not tell an
     * error from "nothing matched".
     */
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        // 表里删除数据

        if (null == mDB)
            return 0;

        try {

            return mDB.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {

            LOG.e(e);
        }

        return 0;
    }


    public void drop(String tableName) {

        // Goes through execSQL, so errors are logged and swallowed; "if exists" makes dropping a
        // missing table a no-op.
        execSQL("drop" + " table if exists " + tableName);
    }


    /**
     * Per SQLiteDatabase, this commits if setTransactionSuccessful was called after
     * beginTransaction, and rolls back otherwise.
     */
    public void endTransaction() { // 结束事务

        try {

            if (null != mDB) {

                mDB.endTransaction();
            }
        } catch (Exception e) {

            LOG.e(e);
        }
    }


    /**
     * Unlike rawQuery, exceptions are logged and null is returned. A returned cursor must be
     * closed by the caller.
     */
    public Cursor execRawQuery(String sql) { // 执行一段sql

        try {

            if (null != mDB) {

                return mDB.rawQuery(sql, null);
            }
        } catch (Exception e) {

            LOG.e(e);
        }

        return null;
    }

    /**
     * Returns true only if the statement ran without throwing; false also means there was no
     * database.
     */
    public boolean execSQL(String sql) { // 执行一段SQL语句

        try {

            if (null != mDB) {

                mDB.execSQL(sql);
                return true;
            }
        } catch (Exception e) {

            LOG.e(e);
        }
        return false;
    }

    /**
     * Returns -1 when there is no database, the same value SQLiteDatabase.insert uses for a failed
     * insert.
     */
    public long insert(String tableName, String nullColumnHack, ContentValues values) {

        if (null != mDB) {

            return mDB.insert(tableName, nullColumnHack, values);
        }
        return -1;
    }

    public boolean isOpen() {

        return ((mDB != null) && mDB.isOpen());
    }


    /**
     * The table name is a bound argument, not concatenated into the SQL. count stays -1 if the
     * query throws, or if rawQuery returns null (the resulting exception is caught), so the method
     * returns false in those cases.
     */
    public boolean isTBExist(String table) {
        // 判断表格是否存在

        Cursor cursor = null;
        int count = -1;

        try {
            // 查询sqlite_master中同名表的数量

            cursor = rawQuery("select count(*) from sqlite_master where type == ? and name == ?", new String[]{"table", table});
            if (cursor.moveToNext()) {

                count = cursor.getInt(0);
            }
        } catch (Exception e) {

            LOG.e(e);
        } finally {

            Util.close(cursor);
        }

        return count > 0;
    }


    /**
     * Checks isOpen() rather than null, so a closed but non-null handle yields null instead of an
     * exception.
     */
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // 从表里查询出数据

        Cursor cursor = null;

        if (isOpen()) {

            cursor = mDB.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        }

        return cursor;
    }

    /**
     * Exceptions propagate here, unlike execRawQuery.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // 查询sql语句

        Cursor cursor = null;
        if (null != mDB) {

            cursor = mDB.rawQuery(sql, selectionArgs);
        }
        return cursor;
    }


    public void setTransactionSuccessful() { // 调用了setTransactionSuccessful，系统就认为事务执行成功，否则回滚

        try {

            if (null != mDB) {

                mDB.setTransactionSuccessful();
            }
        } catch (Exception e) {

            LOG.e(e);
        }
    }

    /**
     * Returns 0 when there is no database; exceptions from the update propagate.
     */
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        // 更新表格记录

        int count = 0;

        if (null != mDB) {

            count = mDB.update(tableName, values, whereClause, whereArgs);
        }

        return count;
    }

    /**
     * Builds the same column list as the static variant but does not log it, then adds a composite
     * key. For example, keys "a","b" append ",primary key (a,b)". If every column entry is null,
     * the result starts "(,primary key", which is invalid SQL.
     */
    protected String generateCreateTableSql(String tableName, List<ColumnDef> columnDefList, String... primaryKeys) {

        final StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(tableName).append(" (");
        int count = columnDefList.size();
        boolean first = true;
        for (int i = 0; i < count; i++) {

            ColumnDef colDef = columnDefList.get(i);
            if (colDef == null) {

                continue;
            }
            if (!first) {

                sb.append(",");
            }
            first = false;
            sb.append(colDef.name).append(" ").append(colDef.type);
        }

        if (primaryKeys.length > 0) {

            sb.append(",").append("primary key (");
            for (int i = 0; i < primaryKeys.length; i++) {

                if (i != 0) {

                    sb.append(",");
                }
                sb.append(primaryKeys[i]);
            }
            sb.append(")");
        }

        sb.append(");");
        return sb.toString();

    }

    /**
     * Returns nothing, so callers cannot detect failure; errors are only logged.
     */
    public void execSQL(String sql, Object[] bindArgs) {

        try {

            if (null != mDB) {

                mDB.execSQL(sql, bindArgs);
            }
        } catch (Exception e) {

            LOG.e(e);
        }
    }

    /**
     * Both fields are pasted verbatim into the generated SQL, so type may carry constraints such
     * as "integer not null".
     */
    public static class ColumnDef {

        public String name;
        public String type;

        public ColumnDef(String name, String type) {

            this.name = name;
            this.type = type;
        }

    }

}
