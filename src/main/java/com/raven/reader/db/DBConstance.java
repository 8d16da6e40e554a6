/*
 * Holds the SQLite file name, schema version, table and column names, and the CREATE TABLE
 * statements for the reader's local library. The statements are partly assembled from these name
 * constants, so a renamed constant changes every statement that uses it. Every statement uses
 * CREATE TABLE IF NOT EXISTS, so running it against a database that already has the table changes
 * nothing, and a column added here does not reach an existing table by itself. Six tables
 * reference Books through book_id.
 */
package com.raven.reader.db;

public class DBConstance {
    public static final String TAG = "DBConstance";

    public static final int DATABASE_VERSION = 41;

    public static final String DATABASE_NAME = "books.db";

    // Tables
    public static final String TABLE_BOOKS = "Books";
    public static final String TABLE_BOOK_STATE = "BookState";
    public static final String TABLE_BOOK_SERIES = "BookSeries";
    public static final String TABLE_SERIES = "Series";
    public static final String TABLE_TAGS = "Tags";
    public static final String TABLE_FILES = "Files";
    public static final String TABLE_HIGHLIGHTING_STYLE = "HighlightingStyle";
    public static final String TABLE_BOOK_TAG = "BookTag";
    public static final String TABLE_BOOKMARKS = "Bookmarks";
    public static final String TABLE_BOOK_STATUS = "BookStatus";
    public static final String TABLE_BOOK_READING_PROGRESS = "BookReadingProgress";

    // Common Columns
    public static final String KEY_ID = "id";
    /**
     * Foreign-key column shared by the per-book tables; in Books it is the primary key itself.
     */
    public static final String KEY_BOOK_ID = "book_id";

    // BookState Table Columns names
    public static final String KEY_PARAGRAPH = "paragraph";
    public static final String KEY_WORD = "word";
    public static final String KEY_CHAR = "char";

    // BookReadingProgress Table Columns names
    public static final String KEY_NUMERATOR = "numerator";
    public static final String KEY_DENOMINATOR = "denominator";

    // HighlightingStyle table columns
    public static final String KEY_STYLE_ID = "style_id";

    // Bookmarks table columns
    public static final String KEY_BOOKMARK_TEXT = "bookmark_text";
    public static final String KEY_HAS_NOTE = "has_note";
    public static final String KEY_ACCESS_TIME = "access_time";
    public static final String KEY_CREATION_TIME = "creation_time";
    public static final String KEY_MODIFICATION_TIME = "modification_time";
    public static final String KEY_ACCESS_COUNTER = "access_counter";
    public static final String KEY_NOTE = "note";
    public static final String KEY_END_PARAGRAPH = "end_paragraph";
    public static final String KEY_END_WORD = "end_word";
    public static final String KEY_END_CHARACTER = "end_character";
    public static final String KEY_BOOKMARK_ID = "bookmark_id";
    public static final String KEY_MODEL_ID = "model_id";
    public static final String KEY_VISIBLE = "visible";
    /**
     * In Bookmarks both flags default to 0, and isSynced also defaults to 0 in
     * BookReadingProgress.
     */
    public static final String KEY_IS_DELETE = "isDelete";
    public static final String KEY_IS_SYNCED = "isSynced";
    /**
     * serverId appears only in Bookmarks. The two server dates are REAL columns in both Bookmarks
     * and BookReadingProgress, unlike the INTEGER local time columns.
     */
    public static final String KEY_SERVER_ID = "serverId";
    public static final String KEY_SERVER_CREATION_DATE = "serverCreationDate";
    public static final String KEY_SERVER_MODIFICATION_DATE = "serverModificationDate";

    /**
     * book_id is the INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid. title is the
     * only required text. file_id holds a Files id by value but has no REFERENCES clause, and
     * exist defaults to 1.
     */
    public static final String CREATE_BOOKS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKS + "("
                    + KEY_BOOK_ID + " INTEGER PRIMARY KEY,"
                    + "encoding" + " TEXT,"
                    + "language" + " TEXT,"
                    + "title" + " TEXT NOT NULL,"
                    + "file_id" + " integer" + ","
                    + "exist" + " INTEGER DEFAULT 1" + ")";

    /**
     * One saved reading position per book: book_id is UNIQUE, so a second plain insert for the
     * same book fails and callers must update or replace instead. timestamp is the only nullable
     * column.
     */
    public static final String CREATE_BOOK_STATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_BOOK_STATE + "("
                    + KEY_BOOK_ID + " INTEGER UNIQUE NOT NULL REFERENCES " + TABLE_BOOKS + "(" + KEY_BOOK_ID + "),"
                    + KEY_PARAGRAPH + " INTEGER NOT NULL,"
                    + KEY_WORD + " INTEGER NOT NULL,"
                    + "timestamp" + " INTEGER,"
                    + KEY_CHAR + " INTEGER NOT NULL" + ")";

    /**
     * book_id is both the foreign key and the primary key, so each book has at most one status
     * row, holding its last access time and page counts.
     */
    public static final String CREATE_BOOK_STATUS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_BOOK_STATUS + "("
                    + KEY_BOOK_ID + " INTEGER NOT NULL REFERENCES " + TABLE_BOOKS + "(" + KEY_BOOK_ID + ") PRIMARY KEY,"
                    + KEY_ACCESS_TIME + " INTEGER NOT NULL,"
                    + "pages_full" + " INTEGER NOT NULL,"
                    + "page_current" + " INTEGER NOT NULL" + ")";

    /**
     * book_id is the primary key, so progress is one row per book. id is an ordinary nullable
     * INTEGER, not a key, and isSynced starts at 0 for new rows.
     */
    public static final String CREATE_BOOK_READING_PROGRESS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_BOOK_READING_PROGRESS + "("
                    + KEY_ID + " INTEGER,"
                    + KEY_BOOK_ID + " INTEGER PRIMARY KEY REFERENCES " + TABLE_BOOKS + "(" + KEY_BOOK_ID + "),"
                    + KEY_NUMERATOR + " INTEGER NOT NULL,"
                    + KEY_DENOMINATOR + " INTEGER NOT NULL,"
                    + KEY_SERVER_CREATION_DATE + " REAL,"
                    + KEY_SERVER_MODIFICATION_DATE + " REAL,"
                    + KEY_IS_SYNCED + " INTEGER NOT NULL DEFAULT 0" + ")";

    /**
     * book_id is UNIQUE, so a book belongs to at most one series; book_index may be null.
     */
    public static final String CREATE_BOOK_SERIES_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_BOOK_SERIES + "("
                    + "series_id" + " INTEGER NOT NULL REFERENCES " + TABLE_SERIES + "(" + "series_id" + "),"
                    + KEY_BOOK_ID + " INTEGER NOT NULL UNIQUE REFERENCES " + TABLE_BOOKS + "(" + KEY_BOOK_ID + "),"
                    + "book_index" + " INTEGER" + ")";

    /**
     * Series names are required and unique, so one name maps to one series_id.
     */
    public static final String CREATE_SERIES_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_SERIES + "("
                    + "series_id" + " INTEGER PRIMARY KEY,"
                    + "name" + " TEXT UNIQUE NOT NULL" + ")";

    /**
     * Tags form a tree through parent, which refers back to Tags. The (name, parent) constraint
     * rejects two tags with the same name under the same parent.
     */
    public static final String CREATE_TAGS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_TAGS + "("
                    + "tag_id" + " INTEGER PRIMARY KEY,"
                    + "name" + " TEXT NOT NULL,"
                    + "parent" + " INTEGER REFERENCES " + TABLE_TAGS + "(" + "tag_id" + "),"
                    + "CONSTRAINT " + TABLE_TAGS + "_Unique UNIQUE (" + "name" + ", " + "parent" + ")" + ")";

    /**
     * Files store paths as a tree: each row names one entry and points at its parent's file_id.
     * The (name, parent_id) pair is unique, and size may be null.
     */
    public static final String CREATE_FILES_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_FILES + "("
                    + "file_id" + " INTEGER PRIMARY KEY,"
                    + "name" + " TEXT NOT NULL,"
                    + "parent_id" + " INTEGER REFERENCES " + TABLE_FILES + "(" + "file_id" + "),"
                    + "size" + " INTEGER,"
                    + "CONSTRAINT " + TABLE_FILES + "_Unique UNIQUE (" + "name" + ", " + "parent_id" + ")" + ")";

    /**
     * Both colours are NOT NULL, so a missing colour has to be stored as a value; createStyle in
     * BooksDatabase turns -1 into no colour.
     */
    public static final String CREATE_HIGHLIGHTING_STYLE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_HIGHLIGHTING_STYLE + "("
                    + KEY_STYLE_ID + " INTEGER PRIMARY KEY,"
                    + "name" + " TEXT NOT NULL,"
                    + "fg_color" + " INTEGER NOT NULL,"
                    + "bg_color" + " INTEGER NOT NULL" + ")";

    /**
     * Join table between Tags and Books; the unique pair keeps a tag from being attached to the
     * same book twice.
     */
    public static final String CREATE_BOOK_TAG_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_BOOK_TAG + "("
                    + "tag_id" + " INTEGER REFERENCES " + TABLE_TAGS + "(" + "tag_id" + "),"
                    + KEY_BOOK_ID + " INTEGER REFERENCES " + TABLE_BOOKS + "(" + KEY_BOOK_ID + "),"
                    + "CONSTRAINT " + TABLE_BOOK_TAG + "_Unique UNIQUE (" + "tag_id" + ", " + KEY_BOOK_ID + ")" + ")";

    /**
     * The start position uses the shared paragraph, word and char columns and is required, while
     * the end_ columns may be null. style_id defaults to 1 and references HighlightingStyle, and
     * visible defaults to 1. The creation and modification times are required, but access_time is
     * not.
     */
    public static final String CREATE_BOOKMARKS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARKS + "("
                    + KEY_BOOKMARK_ID + " INTEGER PRIMARY KEY,"
                    + KEY_BOOK_ID + " INTEGER NOT NULL REFERENCES " + TABLE_BOOKS + "(" + KEY_BOOK_ID + "),"
                    + KEY_BOOKMARK_TEXT + " TEXT NOT NULL,"
                    + KEY_HAS_NOTE + " INTEGER NOT NULL,"
                    + KEY_NOTE + " TEXT NOT NULL,"
                    + KEY_ACCESS_TIME + " INTEGER,"
                    + KEY_ACCESS_COUNTER + " INTEGER NOT NULL,"
                    + KEY_PARAGRAPH + " INTEGER NOT NULL,"
                    + KEY_END_PARAGRAPH + " INTEGER,"
                    + KEY_WORD + " INTEGER NOT NULL,"
                    + KEY_END_WORD + " INTEGER,"
                    + KEY_CHAR + " INTEGER NOT NULL,"
                    + KEY_END_CHARACTER + " INTEGER,"
                    + KEY_VISIBLE + " INTEGER DEFAULT 1,"
                    + KEY_MODEL_ID + " text,"
                    + KEY_STYLE_ID + " INTEGER NOT NULL REFERENCES " + TABLE_HIGHLIGHTING_STYLE + "(" + KEY_STYLE_ID + ") DEFAULT 1,"
                    + KEY_CREATION_TIME + " INTEGER NOT NULL,"
                    + KEY_MODIFICATION_TIME + " INTEGER NOT NULL,"
                    + KEY_SERVER_ID + " INTEGER,"
                    + KEY_SERVER_CREATION_DATE + " REAL,"
                    + KEY_SERVER_MODIFICATION_DATE + " REAL,"
                    + KEY_IS_DELETE + " INTEGER NOT NULL DEFAULT 0,"
                    + KEY_IS_SYNCED + " INTEGER NOT NULL DEFAULT 0" + ")";
}
