/*
 * Opens the "book.db" database at version 1 through a single shared helper. On first creation it
 * runs three create statements from DBAdapter and then the table SQL of ParagraphIdeaDAO.
 */
package com.torbedor.component.reader.impl.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.runtime.AppContext;

public class DBHelper extends SQLiteOpenHelper {


    private DBHelper() {
        super(AppContext.getContext(), "book.db", null, 1);
    }

    /**
     * Holder idiom: the instance is built on the first call, and class initialisation makes that
     * creation thread-safe.
     */
    public static DBHelper getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBAdapter.getInstance().getSQLCreateBookList());
        db.execSQL(DBAdapter.getInstance().getSQLCreateHighLightList());
        db.execSQL(DBAdapter.getInstance().getSQLCreateMarkList());
        db.execSQL(ParagraphIdeaDAO.getInstance().getTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The empty override replaces SQLiteOpenHelper's default, which throws when the installed
     * database has a newer version than this helper.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private final static class InstanceHolder {
        static final DBHelper instance = new DBHelper();
    }
}
