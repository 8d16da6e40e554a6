/*
 * Null-aware SQLite helpers: a Date is stored as epoch milliseconds in an integer column, and a
 * null Date or String is bound as SQL NULL. getDate reverses this, giving null for a NULL column
 * and a Date built from the stored milliseconds otherwise.
 */
package com.raven.reader.utility;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

abstract public class SQLiteUtil {

    static public void bindDate(SQLiteStatement statement, int index, Date date) {
        if (date != null) {
            statement.bindLong(index, date.getTime());
        } else {
            statement.bindNull(index);
        }
    }

    static public void bindString(SQLiteStatement statement, int index, String string) {
        if (string != null) {
            statement.bindString(index, string);
        } else {
            statement.bindNull(index);
        }
    }

    static public Date getDate(Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return null;
        } else {
            return new Date(cursor.getLong(index));
        }
    }
}
