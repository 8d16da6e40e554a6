/*
 * Opens the app's books.db SQLite database at schema version 41 through one shared helper, and
 * defines its schema. When SQLiteOpenHelper calls onCreate, checkTable probes two tables. If they
 * already answer a query, the existing file only gets the column additions from upgradeTable.
 * Otherwise createTable builds every table and seeds three highlighting styles. onUpgrade ignores
 * the version numbers and runs the same column additions, each of which tolerates the column
 * already existing, so any older file is brought forward by the same steps.
 */
package com.raven.reader.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raven.reader.base.app.BaseApplication;

public class DBHelper extends SQLiteOpenHelper {
	public static final String TAG = "DBHelper";
	/**
	 * Created on the first getInstance call and returned on every later one, so callers share one
	 * helper for books.db.
	 */
	private static DBHelper sInstance;

	private DBHelper() {
		super(BaseApplication.getContext(), "books.db", null, 41);
	}

	public static DBHelper getInstance() {
		if (sInstance == null) {
			sInstance = new DBHelper();
		}
		return sInstance;
	}

	/**
	 * Returns true only when BookReadingProgress and Bookmarks both exist with a book_id column,
	 * because rawQuery throws for a missing table or column and the catch turns that into false.
	 * The cursors only probe; no rows are read, and each is closed at once.
	 */
	private boolean checkTable(SQLiteDatabase database) {
		try {
			Cursor cursor = database.rawQuery(
					"SELECT book_id FROM BookReadingProgress", null);
			if (cursor != null)
				cursor.close();

			cursor = database.rawQuery("SELECT book_id FROM Bookmarks", null);
			if (cursor != null)
				cursor.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void createTable(SQLiteDatabase database) {
		// All statements run in one transaction so the tables and seed rows are committed
		// together. IF NOT EXISTS lets this run against a file that already has some of the
		// tables.
		database.beginTransaction();
		database.execSQL("CREATE TABLE IF NOT EXISTS Books("
				+ "book_id INTEGER PRIMARY KEY,"
				+ "encoding TEXT," + "language TEXT," + "title TEXT NOT NULL,"
				+ "file_id integer," + "exist INTEGER DEFAULT 1" + ")");
		database.execSQL("CREATE TABLE IF NOT EXISTS Bookmarks("
				+ "bookmark_id INTEGER PRIMARY KEY,"
				+ "book_id INTEGER NOT NULL REFERENCES Books(book_id),"
				+ "bookmark_text TEXT NOT NULL,"
				+ "has_note INTEGER NOT NULL,"
				+ "note TEXT NOT NULL," + "access_time INTEGER,"
				+ "access_counter INTEGER NOT NULL," + "paragraph INTEGER NOT NULL,"
				+ "end_paragraph INTEGER," + "word INTEGER NOT NULL," + "end_word INTEGER,"
				+ "char INTEGER NOT NULL," + "end_character INTEGER,"
				+ "visible INTEGER DEFAULT 1," + "model_id text,"
				+ "style_id INTEGER NOT NULL REFERENCES HighlightingStyle(style_id) DEFAULT 1,"
				+ "creation_time INTEGER NOT NULL," + "modification_time INTEGER NOT NULL,"
				+ "serverId INTEGER," + "serverCreationDate REAL,"
				+ "serverModificationDate REAL," + "isDelete INTEGER NOT NULL DEFAULT 0,"
				+ "isSynced INTEGER NOT NULL DEFAULT 0" + ")");
		database.execSQL("CREATE TABLE IF NOT EXISTS HighlightingStyle("
				+ "style_id INTEGER PRIMARY KEY," + "name TEXT NOT NULL,"
				+ "fg_color INTEGER NOT NULL," + "bg_color INTEGER NOT NULL)");
		// The column list puts bg_color before fg_color, the reverse of the table order, so the
		// arithmetic goes to bg_color and -1 to fg_color. SQLite evaluates the expression on
		// insert, e.g. 136*65536 + 138*256 + 133 = 8948357. INSERT OR REPLACE keyed on style_id
		// keeps ids 1 to 3 fixed on a rerun, and the Bookmarks default style_id of 1 points at the
		// first of them.
		database.execSQL("INSERT OR REPLACE INTO HighlightingStyle (style_id, name, bg_color, fg_color) "
				+ "VALUES (1, '', "
				+ "136*256*256 + 138*256 + 133"
				+ ", "
				+ "-1"
				+ ")");
		database.execSQL("INSERT OR REPLACE INTO HighlightingStyle (style_id, name, bg_color, fg_color) "
				+ "VALUES (2, '', "
				+ "245*256*256 + 121*256 + 0"
				+ ", "
				+ "-1"
				+ ")");
		database.execSQL("INSERT OR REPLACE INTO HighlightingStyle (style_id, name, bg_color, fg_color) "
				+ "VALUES (3, '', "
				+ "114*256*256 + 159*256 + 207"
				+ ", " + "-1" + ")");
		database.execSQL("CREATE TABLE IF NOT EXISTS Series("
				+ "series_id INTEGER PRIMARY KEY," + "name TEXT UNIQUE NOT NULL)");
		// book_id is UNIQUE, so a book can appear in at most one series row.
		database.execSQL("CREATE TABLE IF NOT EXISTS BookSeries("
				+ "series_id INTEGER NOT NULL REFERENCES Series(series_id),"
				+ "book_id INTEGER NOT NULL UNIQUE REFERENCES Books(book_id),"
				+ "book_index INTEGER" + ")");
		database.execSQL("CREATE TABLE IF NOT EXISTS Tags("
				+ "tag_id INTEGER PRIMARY KEY,name TEXT NOT NULL,"
				+ "parent INTEGER REFERENCES Tags(tag_id),"
				+ "CONSTRAINT Tags_Unique UNIQUE (name, parent))");
		database.execSQL("CREATE TABLE IF NOT EXISTS BookTag("
				+ "tag_id INTEGER REFERENCES Tags(tag_id)," + "book_id INTEGER REFERENCES Books(book_id),"
				+ "CONSTRAINT BookTag_Unique UNIQUE (tag_id, book_id))");
		// parent_id refers to another Files row, and the same name may repeat only under different
		// parents.
		database.execSQL("CREATE TABLE IF NOT EXISTS Files("
				+ "file_id INTEGER PRIMARY KEY,"
				+ "name TEXT NOT NULL,"
				+ "parent_id INTEGER REFERENCES Files(file_id)," + "size INTEGER,"
				+ "CONSTRAINT Files_Unique UNIQUE (name, parent_id)" + ")");

		database.execSQL("CREATE TABLE IF NOT EXISTS BookStatus("
				+ "book_id INTEGER NOT NULL REFERENCES Books(book_id) PRIMARY KEY,"
				+ "access_time INTEGER NOT NULL,"
				+ "pages_full INTEGER NOT NULL," + "page_current INTEGER NOT NULL"
				+ ")");
		// book_id is UNIQUE, so each book keeps at most one stored position.
		database.execSQL("CREATE TABLE IF NOT EXISTS BookState("
				+ "book_id INTEGER UNIQUE NOT NULL REFERENCES Books(book_id),"
				+ "paragraph INTEGER NOT NULL," + "word INTEGER NOT NULL,"
				+ "timestamp INTEGER," + "char INTEGER NOT NULL"
				+ ")");

		// book_id is the primary key, so each book has one progress row; id is a plain column, not
		// the key.
		database.execSQL("CREATE TABLE IF NOT EXISTS BookReadingProgress("
				+ "id INTEGER,"
				+ "book_id INTEGER PRIMARY KEY REFERENCES Books(book_id),"
				+ "numerator INTEGER NOT NULL," + "denominator INTEGER NOT NULL,"
				+ "serverCreationDate REAL," + "serverModificationDate REAL,"
				+ "isSynced INTEGER NOT NULL DEFAULT 0" + ")");
		database.setTransactionSuccessful();
		database.endTransaction();

	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// If both probed tables already exist, the data is kept and only columns are added;
		// otherwise the full schema is created.
		if (checkTable(database)) {
			upgradeTable(database);
		} else {
			createTable(database);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Version numbers are passed on but not used, so every upgrade runs the same additive
		// steps.
		upgradeTable(database, oldVersion, newVersion);
	}

	/**
	 * Each ALTER sits in its own try, so one column that already exists does not stop the rest.
	 * For the NOT NULL columns, DEFAULT 0 is what lets SQLite add them to tables that already hold
	 * rows, and those rows then read 0.
	 */
	private void upgradeTable(SQLiteDatabase database) {
		try {
			database.execSQL("ALTER TABLE BookReadingProgress ADD COLUMN id INTEGER");
		} catch (SQLException e) {
			// if column exists, an exception will be thrown
		}
		try {
			database.execSQL("ALTER TABLE BookReadingProgress ADD COLUMN serverCreationDate REAL");
		} catch (SQLException e) {
			// if column exists, an exception will be thrown
		}
		try {
			database.execSQL("ALTER TABLE BookReadingProgress ADD COLUMN serverModificationDate REAL");
		} catch (SQLException e) {
			// if column exists, an exception will be thrown
		}
		try {
			database.execSQL("ALTER TABLE BookReadingProgress ADD COLUMN isSynced INTEGER NOT NULL DEFAULT 0");
		} catch (SQLException e) {
			// if column exists, an exception will be thrown
		}
		try {
			database.execSQL("ALTER TABLE Bookmarks ADD COLUMN isSynced INTEGER NOT NULL DEFAULT 0");
		} catch (SQLException e) {
			// if column exists, an exception will be thrown
		}
		try {
			database.execSQL("ALTER TABLE Bookmarks ADD COLUMN isDelete INTEGER NOT NULL DEFAULT 0");
		} catch (SQLException e) {
			// if column exists, an exception will be thrown
		}
		try {
			database.execSQL("ALTER TABLE Bookmarks ADD COLUMN serverModificationDate REAL");
		} catch (SQLException e) {
			// if column exists, an exception will be thrown
		}
		try {
			database.execSQL("ALTER TABLE Bookmarks ADD COLUMN serverCreationDate REAL");
		} catch (SQLException e) {
			// if column exists, an exception will be thrown
		}
		try {
			database.execSQL("ALTER TABLE Bookmarks ADD COLUMN serverId INTEGER");
		} catch (SQLException e) {
			// if column exists, an exception will be thrown
		}

	}

	private void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
		upgradeTable(database);
	}

}
