/*
 * Holds the database file names, version, table names, CREATE TABLE statements and ready-made
 * where/order by fragments that the database layer joins into SQL. DBHelper runs these statements
 * when the database is first created and again during upgrades. Each statement uses CREATE TABLE
 * IF NOT EXISTS, so it can run against a database that already has the table. The query fragments
 * and getSubBooksQuery all read the book store table. Columns declared without a type get no type
 * affinity in SQLite and keep values as they are stored.
 */
package com.raven.reader.database;

public class DBConstance {
    public static final String TAG = "DBConstance";

    public static final String DATABASE_NAME = "shei_boi_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
     * version as oldVersion, so each schema change here needs a matching step in
     * DBHelper.upgradeTable; a fresh install runs onCreate with the full statements below instead.
     */
    public static final int DATABASE_VERSION = 6;
    public static final String DATABASE_BOOK_ID_NAME = "shei_boi_book_db";

    public static final String TABLE_NAME_SETTING = "Setting";
    public static final String TABLE_NAME_PAGING = "paging";
    public static final String TABLE_NAME_BOOKMARK = "bookmark";
    public static final String TABLE_NAME_HIGHLIGHT_NOTE = "highlight_note";
    public static final String TABLE_NAME_BOOK = "book";
    public static final String TABLE_NAME_BOOK_ID = "book_id";
    public static final String TABLE_NAME_CART_LIST_BOOK = "cart_list_book";
    public static final String TABLE_NAME_ACTIVITY_LOG = "activity_log";
    public static final String TABLE_NAME_BROWSER_HISTORY = "browser_history";
    public static final String TABLE_NAME_BOOK_STORE = "bookStoreTable";
    public static final String TABLE_NAME_HOME_BANNER = "homeBannerTable";
    public static final String TABLE_NAME_HOME_CATEGORY = "homeCategoryTable";
    public static final String TABLE_NAME_CATEGORY = "categoryTable";
    public static final String TABLE_NAME_AUTHOR = "authorTable";
    public static final String TABLE_NAME_PUBLISHER = "publisherTable";

    /**
     * Each fragment starts with a space and a where clause so it can be appended right after a
     * select ... from clause. Rows whose ranking column is zero or null are excluded and the
     * highest value comes first, e.g. allBook values 3, 0 and 9 return the 9 row, then the 3 row.
     */
    public static final String allBookQuery = " where allBook > 0 order by allBook desc";
    /**
     * Needs both a price at or below zero and a positive freeBook, so a row with price 0 and
     * freeBook 0 is left out.
     */
    public static final String freeBookQuery = " where price <= 0 and freeBook > 0 order by freeBook desc";
    public static final String recentBookQuery = " where recentBook > 0 order by recentBook desc";
    /**
     * isPurchased must be exactly 0, so purchased rows and rows with a null isPurchased are
     * skipped; the newest sampleBookDownloadedDate comes first.
     */
    public static final String sampleDownloadedBookQuery = " where isSampleBookDownloaded > 0 and isPurchased = 0 order by sampleBookDownloadedDate desc";
    public static final String topRatedBookQuery = " where topRatedBook > 0 order by topRatedBook desc";
    /**
     * These three fragments repeat the all, free and recent conditions word for word, so they
     * filter and rank on the same columns.
     */
    public static final String categoryQuery = " where allBook > 0 order by allBook desc";
    public static final String authorQuery = " where price <= 0 and freeBook > 0 order by freeBook desc";
    public static final String publisherQuery = " where recentBook > 0 order by recentBook desc";

    //book_store_data_table
    public static final String CREATE_BOOK_STORE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BOOK_STORE
            + "(id INTEGER UNIQUE PRIMARY KEY, titleE , titleB , publisherNameE , publisherNameB , authorNameE , " +
            "authorNameB , categoryNameE , categoryNameB , totalPage INTEGER, price REAL, discountedPrice REAL, bookRating REAL, " +
            "totalRated INTEGER, isPurchased NUMERIC, purchasedDate DATE, publishDate DATE, isbnNo , noOfSold INTEGER, priceUSD REAL, " +
            "discountedPriceUSD REAL, discount REAL, discountedPercentage REAL, totalBookCount INTEGER, hasFeedback NUMERIC, userRating INTEGER, " +
            "userId INTEGER NOT NULL, authorId INTEGER NOT NULL, categoryId INTEGER NOT NULL, publisherId INTEGER NOT NULL, lastOpenDate DATE, " +
            "lastOpenPage INTEGER, prefix , statusType INTEGER, securityToken , convertedBDT REAL, discountedConvertedBDT REAL, isSampleBookDownloaded INTEGER, " +
            "sampleBookDownloadedDate DATE, sampleText, allBook INTEGER, freeBook INTEGER, recentBook INTEGER, topRatedBook INTEGER);";

    /**
     * Banner rows have no primary key or unique column, so inserting the same id twice keeps both
     * rows.
     */
    public static final String CREATE_HOME_BANNER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_HOME_BANNER
            + "(id INTEGER, imageUrl, activityType, bookId INTEGER, categoryId INTEGER, "
            + "authorId INTEGER, publisherId INTEGER, discountId INTEGER, bookIds);";

    /**
     * sortOrder is the key, so each position holds one category row and a second insert with the
     * same sortOrder conflicts.
     */
    public static final String CREATE_HOME_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_HOME_CATEGORY
            + "(sortOrder INTEGER UNIQUE PRIMARY KEY, bookCategoryE , bookCategoryB , books);";

    /**
     * The category, author and publisher tables are each keyed by their own id column, one row per
     * id.
     */
    public static final String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CATEGORY
            + "(subjectId INTEGER UNIQUE PRIMARY KEY, subjectNameBengali , subjectNameEnglish , totalBooks INTEGER);";

    public static final String CREATE_AUTHOR_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_AUTHOR
            + "(authorId INTEGER UNIQUE PRIMARY KEY, authorNameBengali , authorNameEnglish , "
            + "biographyEnglish , biographyBengali , totalBooks INTEGER, authorRanking);";

    public static final String CREATE_PUBLISHER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PUBLISHER
            + "(publisherId INTEGER UNIQUE PRIMARY KEY, publisherNameBengali , publisherNameEnglish , totalBooks INTEGER);";

    public static final String CREATE_CART_LIST_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CART_LIST_BOOK
            + "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT NOT NULL, bookId INTEGER, titleE TEXT, titleB TEXT, "
            + "publisherID INTEGER, publisherNameE TEXT, publisherNameB TEXT, authorID INTEGER, authorNameE TEXT, authorNameB TEXT, "
            + "categoryId INTEGER, categoryNameE TEXT, categoryNameB TEXT, totalPage INTEGER, price REAL, bookRating REAL, "
            + "totalRated INTEGER, isPurchased INTEGER, purchasedDate TEXT, publishDate TEXT, isbnNo TEXT, "
            + "noOfSold INTEGER, priceUSD REAL, discount REAL, convertedBDT REAL, totalBookCount INTEGER, hasFeedback INTEGER, "
            + "userRating INTEGER, userID INTEGER, lastOpenDate TEXT, lastOpenPage INTEGER, prefix TEXT, statusType INTEGER, "
            + "securityToken TEXT, cartListType INTEGER);";

    /**
     * The activity and browsing logs have no key, so every inserted row is kept, including exact
     * duplicates.
     */
    public static final String CREATE_USER_ACTION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ACTIVITY_LOG
            + "(userId , activityId , openTime Date, closeTime Date);";

    public static final String CREATE_USER_BROWSER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BROWSER_HISTORY
            + "(userId , browseType , browseValue , startTime Date, endTime Date);";

    //reader database
    public static final String CREATE_SETTING_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SETTING
            + "(bookId INTEGER NOT NULL, fontName TEXT, fontSize INTEGER, lineSpacing INTEGER, foreGround INTEGER, "
            + "background INTEGER, theme INTEGER, brightness REAL, transitionType INTEGER, lockRotation INTEGER, "
            + "doublePaged INTEGER, allow3G INTEGER, globalPagination INTEGER);";

    /**
     * A paging row stores a chapter's page count together with the font, spacing, screen size, gap
     * ratios and orientation it was measured under. Only the autoincremented id is unique, so one
     * bookId and chapterIndex can have several rows.
     */
    public static final String CREATE_PAGING_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PAGING
            + "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT NOT NULL, bookId INTEGER NOT NULL, "
            + "chapterIndex INTEGER, NumberOfPagesInChapter INTEGER, fontName TEXT, "
            + "fontSize INTEGER, lineSpacing INTEGER, Width INTEGER, Height INTEGER, VerticalGapRatio INTEGER, "
            + "HorizontalGapRatio INTEGER, IsPortrait INTEGER, IsDoublePagedForLandscape INTEGER);";

    public static final String CREATE_BOOKMARK_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BOOKMARK
            + "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT NOT NULL, bookId INTEGER, userId INTEGER, chapterIndex INTEGER, "
            + "pagePositionInChapter REAL, pagePositionInBook REAL, description TEXT, createDate TEXT, "
            + "changeStatus INTEGER, serverId INTEGER);";

    /**
     * A highlight runs from startIndex/startOffset to endIndex/endOffset within one chapterIndex.
     */
    public static final String CREATE_HIGHLIGHT_NOTE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_HIGHLIGHT_NOTE
            + "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT NOT NULL, bookId INTEGER, userId INTEGER, chapterIndex INTEGER, "
            + "startIndex INTEGER, startOffset INTEGER, endIndex INTEGER, endOffset INTEGER, color INTEGER, "
            + "text TEXT, note TEXT, createDate TEXT, isNote INTEGER, style INTEGER, changeStatus INTEGER, serverId INTEGER);";

    /**
     * Fresh installs get every book column from this statement, including those that
     * DBHelper.upgradeTable adds with ALTER TABLE, so a column added here must also be added
     * there, or reading it fails on upgraded databases.
     */
    public static final String CREATE_BOOK_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BOOK
            + "(id INTEGER PRIMARY KEY, subject TEXT, type TEXT, date TEXT, language TEXT, " +
            "fileName TEXT, position REAL, isFixedLayout INTEGER, isGlobalPagination INTEGER, isDownloaded INTEGER, " +
            "fileSize INTEGER, customOrder INTEGER, url TEXT, coverUrl TEXT, downSize INTEGER, " +
            "isRead INTEGER, lastRead TEXT, isRTL INTEGER, isVerticalWriting INTEGER, res0 INTEGER, res1 INTEGER, res2 INTEGER, " +
            "etc TEXT, spread INTEGER, orientation INTEGER, userId INTEGER, " +
            "titleE TEXT, titleB TEXT, bookRating REAL, publishedDate TEXT, totalPage INTEGER, authorId INTEGER, authorName TEXT, " +
            "authorNameE TEXT, publisherId INTEGER, publisherName TEXT, isFavorite INTEGER, changeStatus INTEGER, purchaseDate TEXT, " +
            "categoryId INTEGER, categoryNameB TEXT, categoryNameE TEXT, discountedPercentage REAL, price REAL, discountedPrice REAL, " +
            "priceUSD REAL, discountedPriceUSD REAL, convertedBDT REAL, discountedConvertedBDT REAL, isFirstLabelProtection INTEGER, firstLabelProtectionKey TEXT, " +
            "isSecondLabelProtection INTEGER, secretKey TEXT, extension TEXT, secondLabelProtectionKey TEXT);";

    /**
     * bookId is the primary key, so each book has at most one secretKey row.
     */
    public static final String CREATE_BOOK_ID_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BOOK_ID
            + "(bookId INTEGER UNIQUE PRIMARY KEY NOT NULL, secretKey TEXT);";

    /**
     * searchColumn is inserted verbatim as a column name and bookCategoryId as a number, e.g.
     * ("categoryId", 7) gives select * from bookStoreTable where categoryId = 7 order by id, so
     * the caller must pass a real column of that table.
     */
    public static String getSubBooksQuery(String searchColumn, int bookCategoryId) {
        return "select * from " + TABLE_NAME_BOOK_STORE + " where "
                + searchColumn + " = " + bookCategoryId + " order by id";
    }
}
