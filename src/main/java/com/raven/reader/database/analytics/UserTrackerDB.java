/*
 * Stores and reads two local log tables, browser_history and activity_log, through the shared
 * DatabaseManager connection. Each method that opens the database closes it again in a finally
 * block, so every open is paired with a close within the same call. Row queries are turned into
 * Gson arrays by cur2Json, one JsonObject per row with string values, and count queries go through
 * cur2Int. The export methods put those arrays under the two key constants, and the pruning
 * methods delete rows by time column or keep only the newest ones. SQLite errors are printed and
 * turned into null, 0, -1 or a silent no-op instead of being thrown.
 */
package com.raven.reader.database.analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.gson.JsonParseException;
import com.raven.reader.base.models.ActivityLogInfo;
import com.raven.reader.base.models.BrowserHistoryInfo;
import com.raven.reader.database.DatabaseManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Worked as logger Database
 * for both activity and BrowseHistory
 */
public class UserTrackerDB {
    /**
     * Property names under which both export methods place the browser and activity arrays in the
     * returned JsonObject.
     */
    final private String
            KEY_OFFLINE_BROWSER_LOGS = "OffLineBrowseLogs",
            KEY_OFFLINE_ACTIVITY_LOGS = "OffLineActivityLogs";

    /**
     * Reads the "totalItem" column of the first row only. The loop body returns on its first pass,
     * so it acts as an "if". Gives 0 for a null cursor or no rows. This method closes the cursor.
     */
    private int cur2Int(Cursor cursor) {
        if (cursor == null) return 0;
        try {
            while (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("totalItem"));
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Turns every row into a JsonObject keyed by column name, with each value read as a
     * string. The result is empty for an empty cursor and null for a null cursor. The cursor is
     * closed here, so callers must not use it afterwards.
     */
    private JsonArray cur2Json(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        JsonArray resultSet = new JsonArray();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int totalColumn = cursor.getColumnCount();
            JsonObject rowObject = new JsonObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    // If reading a column as a string throws, only that property is left out, and
                    // the row is still added to the array.
                    try {
                        rowObject.addProperty(cursor.getColumnName(i),
                                cursor.getString(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            resultSet.add(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    /**
     * Deletes rows at or before the cutoff from both tables and returns the combined count. For
     * example, 3 browser rows and 2 activity rows give 5. There is no transaction, so if the
     * second delete throws, the first one stays applied and the method returns -1.
     */
    public int deleteLog(String otherLogTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            int i = db.delete("browser_history",
                    "startTime<=?", new String[]{otherLogTime});
            int i2 = db.delete("activity_log",
                    "openTime<=?", new String[]{otherLogTime});
            return i + i2;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return -1;
    }

    public void deleteOverLimitData() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {

            // Keeps the 1500 newest rows of each table. For example, 1600 rows with distinct times
            // lose their 100 oldest.
            int limit = 1500;
            // Rows are kept by matching their time value, so rows that share an openTime with a
            // kept row also survive, and more than 1500 rows can remain when times repeat.
            String query = "delete FROM activity_log where openTime not in (select openTime from activity_log order by openTime desc limit " + limit + ")";
            db.execSQL(query);
            query = "delete FROM browser_history where startTime not in (select startTime from browser_history order by startTime desc limit " + limit + ")";
            db.execSQL(query);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public JsonArray getActivityLog() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            String query = "select * from activity_log";
            // cur2Json closes the cursor. The return runs before the finally block, so the
            // database is still closed afterwards.
            Cursor mCursor = db.rawQuery(query, null);
            return cur2Json(mCursor);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return null;
    }

    public long getActivityLogSize() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        long i = 0;
        try {
            // Counts every row by loading userId for each one and reading the cursor size. The
            // count(userId) queries further down skip rows whose userId is NULL, so the two counts
            // can differ.
            String query = "select userId from activity_log";
            Cursor mCursor = db.rawQuery(query, null);
            if (mCursor != null) {
                i = mCursor.getCount();
                mCursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return i;
    }

    public JsonArray getBrowserHistory() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            String query = "select * from browser_history";
            Cursor mCursor = db.rawQuery(query, null);
            return cur2Json(mCursor);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return null;
    }

    public long getBrowserHistorySize() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        long i = 0;
        try {
            String query = "select userId from browser_history";
            Cursor mCursor = db.rawQuery(query, null);
            if (mCursor != null) {
                i = mCursor.getCount();
                mCursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return i;
    }

    /**
     * Only combines the two arrays supplied by the caller and does no database access. Gson stores
     * a null array as JsonNull under its key.
     */
    public JsonObject getLocalUserDataAsJson(JsonArray offlineBrowserArr, JsonArray offlineActivityArr) {
        JsonObject result = new JsonObject();
        try {
            result.add(KEY_OFFLINE_BROWSER_LOGS, offlineBrowserArr);
            result.add(KEY_OFFLINE_ACTIVITY_LOGS, offlineActivityArr);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A key is added only for a table that has rows. For example, 4 browser rows and no activity
     * rows give an object holding only the browser key. The method returns null when both tables
     * are empty or when a query throws.
     */
    public JsonObject getLocalUserDataAsJsonObject() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        JsonObject jsonResultSet = new JsonObject();
        try {
            // Counts how many tables added an array, so that an object with no keys is never
            // returned.
            int ji = 0;
            Cursor browserCursor = db.rawQuery("select * from browser_history", null);
            // getCount makes the query run, so an SQL error surfaces here, inside the try.
            if (browserCursor.getCount() > 0) {
                jsonResultSet.add(KEY_OFFLINE_BROWSER_LOGS, cur2Json(browserCursor));
                ji += 1;
            }
            Cursor activityCursor = db.rawQuery("select * from activity_log", null);
            if (activityCursor.getCount() > 0) {
                jsonResultSet.add(KEY_OFFLINE_ACTIVITY_LOGS, cur2Json(activityCursor));
                ji += 1;
            }
            // When the activity table had no rows, cur2Json never received this cursor, so this is
            // the only place it gets closed.
            activityCursor.close();
            if (ji > 0) {
                return jsonResultSet;
            }
        } catch (SQLiteException | JsonParseException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return null;
    }

    public void insertActivityLog(ActivityLogInfo activityLogInfo) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            ContentValues values = new ContentValues();
            // userId and activityId are stored exactly as given, while null times are replaced
            // below.
            values.put("userId", activityLogInfo.getUserId());
            values.put("activityId", activityLogInfo.getActivityId());
            // A null time is stored as an empty string rather than NULL.
            values.put("openTime", activityLogInfo.getOpenTime() == null ? "" : activityLogInfo.getOpenTime());
            values.put("closeTime", activityLogInfo.getCloseTime() == null ? "" : activityLogInfo.getCloseTime());
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
            // value is discarded here.
            db.insert("activity_log", null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void insertBrowserHistory(BrowserHistoryInfo browserHistoryInfo) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("userId", browserHistoryInfo.getUserId());
            values.put("browseType", browserHistoryInfo.getBrowseType());
            values.put("browseValue", browserHistoryInfo.getBrowseValue());
            // Null start and end times are stored as empty strings, the same way as in
            // insertActivityLog.
            values.put("startTime", browserHistoryInfo.getStartTime() == null ? "" : browserHistoryInfo.getStartTime());
            values.put("endTime", browserHistoryInfo.getEndTime() == null ? "" : browserHistoryInfo.getEndTime());
            db.insert("browser_history", null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Returns the number of browser rows with a non-NULL userId, read through cur2Int. It gives 0
     * when the query throws or returns no row.
     */
    private int totalBrowserDataCount() {
        int rdata;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            String query;
            Cursor cursor;
            query = "select count(userId) as totalItem from browser_history";
            cursor = db.rawQuery(query, null);
            rdata = cur2Int(cursor);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // Returning from the catch block still runs the finally block, so the database open is
            // balanced on the error path too.
            return 0;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return rdata;
    }

    /**
     * Same as totalBrowserDataCount, but counts activity_log rows with a non-NULL userId.
     */
    private int totalActivityDataCount() {
        int rdata;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            String query;
            Cursor cursor;
            query = "select count(userId) as totalItem from activity_log";
            cursor = db.rawQuery(query, null);
            rdata = cur2Int(cursor);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return rdata;
    }

    /**
     * Both counts are read under a single open. Any SQL error makes the whole result 0, even if
     * the first count succeeded. cur2Int closes both cursors.
     */
    public int totalDataCount() {
        int browserCount;
        int activityCount;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            // Opens the database once for both queries, instead of calling the two private
            // counters, which would each open and close it separately.
            browserCount = cur2Int(db.rawQuery("select count(userId) as totalItem from browser_history", null));
            activityCount = cur2Int(db.rawQuery("select count(userId) as totalItem from activity_log", null));
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // Sums the two counts. For example, 40 browser rows and 12 activity rows give 52.
        return browserCount + activityCount;
    }
}
