/*
 * Opens the app's SQLite database through a single, lazily created SQLiteOpenHelper, and builds or
 * migrates its tables from the statements in DBConstance. SQLiteOpenHelper calls onCreate when the
 * database file does not exist yet and onUpgrade when the stored version is below
 * DATABASE_VERSION, each inside one transaction. A failing statement therefore rolls the whole
 * step back and leaves the stored version unchanged.
 */
package com.raven.reader.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raven.reader.base.app.BaseApplication;

public class DBHelper extends SQLiteOpenHelper {
    public static final String TAG = "DBHelper";

    private static DBHelper sInstance;

    /**
     * The first call creates the helper and later calls return the same object, so every caller
     * shares one helper.
     */
    public static DBHelper getInstance() {
        if (sInstance == null) sInstance = new DBHelper();
        return sInstance;
    }

    /**
     * Private, so instances come only from getInstance; it takes the application context from
     * BaseApplication, not a caller's context.
     */
    private DBHelper() {
        super(BaseApplication.getContext(), DBConstance.DATABASE_NAME, null, DBConstance.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeTable(db, oldVersion, newVersion);
    }

    /**
     * The tables have no foreign keys between them, so the order of these statements does not
     * matter.
     */
    private void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DBConstance.CREATE_BOOK_TABLE);
        sqLiteDatabase.execSQL(DBConstance.CREATE_BOOKMARK_TABLE);
        sqLiteDatabase.execSQL(DBConstance.CREATE_HIGHLIGHT_NOTE_TABLE);
        sqLiteDatabase.execSQL(DBConstance.CREATE_PAGING_TABLE);
        sqLiteDatabase.execSQL(DBConstance.CREATE_SETTING_TABLE);
        sqLiteDatabase.execSQL(DBConstance.CREATE_CART_LIST_TABLE);
        sqLiteDatabase.execSQL(DBConstance.CREATE_USER_ACTION_TABLE);
        sqLiteDatabase.execSQL(DBConstance.CREATE_USER_BROWSER_TABLE);
        sqLiteDatabase.execSQL(DBConstance.CREATE_BOOK_STORE_TABLE);
        sqLiteDatabase.execSQL(DBConstance.CREATE_HOME_BANNER_TABLE);
        sqLiteDatabase.execSQL(DBConstance.CREATE_HOME_CATEGORY_TABLE);
    }

    /**
     * The steps are separate checks on oldVersion, not an else chain, so an old database runs
     * every step it predates. From version 3 it skips secretKey, creates the log and store tables,
     * and adds the book columns and extension; from version 5 it only adds extension. ALTER TABLE
     * ADD COLUMN fails when the column already exists, so each add must run only for versions that
     * lack that column.
     */
    private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            if (oldVersion <= 2) {
                db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                        + " ADD COLUMN secretKey TEXT");
            }
            if (oldVersion < 4) {
                db.execSQL(DBConstance.CREATE_USER_ACTION_TABLE);
                db.execSQL(DBConstance.CREATE_USER_BROWSER_TABLE);
            }
            // These CREATE statements use IF NOT EXISTS, so repeating them here does nothing when
            // the table is already there.
            if (oldVersion < 5) {
                db.execSQL(DBConstance.CREATE_BOOK_STORE_TABLE);
                db.execSQL(DBConstance.CREATE_HOME_BANNER_TABLE);
                db.execSQL(DBConstance.CREATE_HOME_CATEGORY_TABLE);

                // These columns are added when upgrading from version 4 or earlier.
                if (oldVersion <= 4) {
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN bookRating REAL");
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN authorNameE TEXT");
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN categoryId INTEGER");
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN categoryNameB TEXT");
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN categoryNameE TEXT");
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN discountedPercentage REAL");
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN discountedPrice REAL");
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN priceUSD REAL");
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN discountedPriceUSD REAL");
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN convertedBDT REAL");
                    db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                            + " ADD COLUMN discountedConvertedBDT REAL");
                }
            }

            // extension is added when upgrading from version 5 or earlier.
            if (oldVersion <= 5) {
                db.execSQL("ALTER TABLE " + DBConstance.TABLE_NAME_BOOK
                        + " ADD COLUMN extension TEXT");
            }
        }
    }
}
