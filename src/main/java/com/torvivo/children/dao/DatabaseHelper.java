/*
 * Opens children.db through ORMLite and creates both tables, for BookDBModel and
 * SearchHistoryDBModel, when the database file is first made.
 */
package com.torvivo.children.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's local database: recently viewed books and the search history.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "children.db";

    /**
     * Android calls onUpgrade when this number rises above the one stored in the file. Because
     * onUpgrade is empty, raising it without adding code leaves the existing tables unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, BookDBModel.class);
            TableUtils.createTable(connectionSource, SearchHistoryDBModel.class);
        } catch (SQLException e) {
            // Rethrown unchecked, so opening the database fails instead of going on with a table
            // missing.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
