/*
 * Keeps one shared writable SQLiteDatabase from DBHelper behind a reference count. Every
 * openDatabase call must be paired with exactly one closeDatabase call, and all three methods lock
 * the same instance, so the counter and the handle always change together.
 */
package com.raven.reader.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Hands out the one writable store database of DBHelper. Opens are counted, so a nested open (as
 * CartWishDB does inside its own transaction) shares the open database, and only the close that
 * brings the count back to zero closes it.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private int openCounter;
    private SQLiteDatabase database;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) instance = new DatabaseManager();
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        // Also reopens when the held handle was closed elsewhere, so a caller never receives a
        // closed database even when the count is above one.
        if (openCounter == 1 || database == null || !database.isOpen()) {
            database = DBHelper.getInstance().getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // An unmatched close is ignored, so the counter never drops below zero.
        if (openCounter == 0) return;
        openCounter--;
        if (openCounter == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
