/*
 * Stores, reads and filters book rows in the app's shared SQLite database, and keeps a secret key
 * for each book in a separate SQLCipher-encrypted database file named book_id. Query builders join
 * one column list with an optional isDownloaded filter and a sort or group key that depends on the
 * app language; cursor mappers turn the rows into Book, BookStoreBook or SearchSuggestion objects.
 * Every public method that touches book rows takes the handle from DatabaseManager.openDatabase
 * and calls closeDatabase in a finally block. The key path opens the encrypted file with the
 * current key; on SQLException it copies rows out under an older key, rewrites the file and
 * retries.
 */
package com.raven.reader.database.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Book;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.MyLibraryBook;
import com.raven.reader.base.models.SearchSuggestion;
import com.raven.reader.base.utils.DateUtil;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import raven.reader.utils.SBSwap;

/**
 * Keeps no database handle between calls; each public method borrows the shared one and hands it
 * back, so calls can come from any caller holding no handle of its own.
 */
public class BookDB {
    public static final String TAG = "BookDB";
    /**
     * Column list for every list query; getBookFromCursor reads a subset of these columns by name,
     * so a column added to that mapper must also be added here or the list queries will not return
     * it.
     */
    private final String bookRequiredKey;

    public BookDB() {
        bookRequiredKey = "id, isDownloaded, userId, authorName, titleB, titleE, publishedDate, authorId, authorNameE, purchaseDate, categoryNameB, categoryNameE," +
                " publisherName, discountedPercentage, price, discountedPrice, priceUSD, discountedPriceUSD, convertedBDT, discountedConvertedBDT, bookRating," +
                " publisherId";
    }

    /**
     * Deletes the key database file, or, when the path is a directory, its direct children first
     * and then the directory, because File.delete does not remove a directory that still has
     * entries; only one level is emptied.
     */
    private void deleteOldDatabaseFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                for (String child : file.list()) {
                    new File(file, child).delete();
                }
            }
            file.delete();
        }
    }

    /**
     * Unfiltered form, used when no isDownloaded filter is wanted.
     */
    private String getAllBookQuery() {
        return getAllBookQuery("");
    }

    /**
     * subQuery goes straight after "FROM book", so it must be empty or a full WHERE clause such as
     * getSubQuery builds; with "" and English active the result is "SELECT <columns> FROM book
     * order by titleE".
     */
    private String getAllBookQuery(String subQuery) {
        return "SELECT " +
                bookRequiredKey +
                " FROM book" + subQuery + " order by " + (!SBConstants.appIsInBangla ?  "titleE" : "titleB");
    }

    /**
     * Unfiltered form of the author grouping query.
     */
    private String getAuthorBookQuery() {
        return getAuthorBookQuery("");
    }

    /**
     * Groups by the author name and title column of the active language, giving one row per author
     * and title pair; getSortedBooks then opens a new section whenever the author value differs
     * from the previous row's.
     */
    private String getAuthorBookQuery(String subQuery) {
        String authorKey;
        String titleKey;
        if (!SBConstants.appIsInBangla) {
            authorKey = "authorNameE";
            titleKey = "titleE";
        } else {
            authorKey = "authorName";
            titleKey = "titleB";
        }
        return "SELECT " +
                bookRequiredKey +
                " FROM book" + subQuery + " group by " + authorKey + ", " + titleKey;
    }

    /**
     * Maps a store book to columns for insertBook and updateAsDownloaded; it has no isDownloaded
     * column, so callers add that themselves, and the Bangla title is trimmed before it is stored.
     */
    private ContentValues getBookContentValues(BookStoreBook book) {
        ContentValues values = new ContentValues();
        values.put("id", book.getId());
        values.put("userId", book.getUserID());
        values.put("titleE", book.getTitleE());
        values.put("titleB", trimBookTitle(book.getTitleB()));
        values.put("price", book.getPrice());
        values.put("publishedDate", book.getPublishDate());
        values.put("purchaseDate", book.getPurchasedDate());
        values.put("totalPage", book.getTotalPage());
        values.put("authorId", book.getAuthorID());
        values.put("authorName", book.getAuthorName());
        values.put("authorNameE", book.getAuthorNameE());
        values.put("publisherId", book.getPublisherID());
        values.put("publisherName", book.getPublisherName());
        values.put("categoryId", book.getCategoryId());
        values.put("categoryNameB", book.getCategoryNameB());
        values.put("categoryNameE", book.getCategoryNameE());
        return values;
    }

    /**
     * Builds a full row for a library book, including isDownloaded and extension; changeStatus is
     * always written as 0, and insertMyLibraryBooks removes isDownloaded and extension again when
     * it updates a row that already exists.
     */
    private ContentValues getBookContentValues(MyLibraryBook book) {
        ContentValues values = new ContentValues();
        values.put("id", book.getId());
        values.put("subject", book.getSubject());
        values.put("type", book.getType());
        values.put("date", book.getDate());
        values.put("language", book.getLanguage());
        values.put("fileName", book.getFileName());
        values.put("position", book.getPosition());
        values.put("isFixedLayout", book.getIsFixedLayout());
        values.put("isGlobalPagination", book.getIsGlobalPagination());
        values.put("isDownloaded", book.getIsDownloaded());
        values.put("fileSize", book.getFileSize());
        values.put("customOrder", book.getCustomOrder());
        values.put("url", book.getUrl());
        values.put("coverUrl", book.getCoverUrl());
        values.put("downSize", book.getDownSize());
        values.put("isRead", book.getIsRead());
        values.put("lastRead", book.getLastRead());
        values.put("isRTL", book.getIsRTL());
        values.put("isVerticalWriting", book.getIsVerticalWriting());
        values.put("res0", book.getRes0());
        values.put("res1", book.getRes1());
        values.put("res2", book.getRes2());
        values.put("etc", book.getEtc());
        values.put("spread", book.getSpread());
        values.put("orientation", book.getOrientation());
        values.put("userId", book.getUserId());
        values.put("titleE", book.getTitleE());
        values.put("titleB", trimBookTitle(book.getTitleB()));
        values.put("price", book.getPrice());
        values.put("publishedDate", book.getPublishedDate());
        values.put("totalPage", book.getTotalPage());
        values.put("authorId", book.getAuthorId());
        values.put("authorName", book.getAuthorName());
        values.put("authorNameE", book.getAuthorNameE());
        values.put("publisherId", book.getPublisherId());
        values.put("publisherName", book.getPublisherName());
        values.put("isFavorite", book.getIsFavorite());
        values.put("changeStatus", 0);
        values.put("purchaseDate", book.getPurchaseDate());
        values.put("categoryId", book.getCategoryId());
        values.put("categoryNameB", book.getCategoryNameB());
        values.put("categoryNameE", book.getCategoryNameE());
        values.put("bookRating", book.getBookRating());
        values.put("extension", book.getExtension());
        return values;
    }

    /**
     * Reads only the columns named in bookRequiredKey, so it works on rows from the list and
     * search queries and not only on "select *" rows; the Bangla title passes through
     * trimBookTitle on the way in.
     */
    private Book getBookFromCursor(Cursor mCursor) {
        Book book = new Book();
        book.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
        book.setIsDownloaded(mCursor.getInt(mCursor.getColumnIndex("isDownloaded")));
        book.setUserId(mCursor.getInt(mCursor.getColumnIndex("userId")));
        book.setTitleEng(mCursor.getString(mCursor.getColumnIndex("titleE")));
        book.setTitleBangla(trimBookTitle(mCursor.getString(mCursor.getColumnIndex("titleB"))));
        book.setPrice(mCursor.getDouble(mCursor.getColumnIndex("price")));
        book.setPublishedDate(mCursor.getString(mCursor.getColumnIndex("publishedDate")));
        book.setAuthorId(mCursor.getInt(mCursor.getColumnIndex("authorId")));
        book.setAuthorName(mCursor.getString(mCursor.getColumnIndex("authorName")));
        book.setAuthorNameE(mCursor.getString(mCursor.getColumnIndex("authorNameE")));
        book.setPurchaseDate(mCursor.getString(mCursor.getColumnIndex("purchaseDate")));
        book.setBookRating(mCursor.getDouble(mCursor.getColumnIndex("bookRating")));
        book.setCategoryNameB(mCursor.getString(mCursor.getColumnIndex("categoryNameB")));
        book.setCategoryNameE(mCursor.getString(mCursor.getColumnIndex("categoryNameE")));
        book.setDiscountedPercentage(mCursor.getDouble(mCursor.getColumnIndex("discountedPercentage")));
        book.setPriceUSD(mCursor.getDouble(mCursor.getColumnIndex("priceUSD")));
        book.setDiscountedPrice(mCursor.getDouble(mCursor.getColumnIndex("discountedPrice")));
        book.setDiscountedPriceUSD(mCursor.getDouble(mCursor.getColumnIndex("discountedPriceUSD")));
        book.setConvertedBDT(mCursor.getDouble(mCursor.getColumnIndex("convertedBDT")));
        book.setDiscountedConvertedBDT(mCursor.getDouble(mCursor.getColumnIndex("discountedConvertedBDT")));
        return book;
    }

    /**
     * Same column set as getBookFromCursor, mapped into a BookStoreBook; any exception while
     * reading, such as a missing column or a null Bangla title reaching trimBookTitle, is printed
     * and the partly filled object is still returned.
     */
    private BookStoreBook getBookStoreBook(Cursor mCursor) {
        BookStoreBook book = new BookStoreBook();

        try {
            book.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
            book.setUserID(mCursor.getInt(mCursor.getColumnIndex("userId")));
            book.setTitleE(mCursor.getString(mCursor.getColumnIndex("titleE")));
            book.setTitleB(trimBookTitle(mCursor.getString(mCursor.getColumnIndex("titleB"))));
            book.setPrice(mCursor.getDouble(mCursor.getColumnIndex("price")));
            book.setPublishDate(mCursor.getString(mCursor.getColumnIndex("publishedDate")));
            book.setAuthorID(mCursor.getInt(mCursor.getColumnIndex("authorId")));
            book.setAuthorNameB(mCursor.getString(mCursor.getColumnIndex("authorName")));
            book.setAuthorNameE(mCursor.getString(mCursor.getColumnIndex("authorNameE")));
            book.setPurchasedDate(mCursor.getString(mCursor.getColumnIndex("purchaseDate")));
            book.setBookRating(mCursor.getDouble(mCursor.getColumnIndex("bookRating")));
            book.setCategoryNameB(mCursor.getString(mCursor.getColumnIndex("categoryNameB")));
            book.setCategoryNameE(mCursor.getString(mCursor.getColumnIndex("categoryNameE")));
            book.setDiscountedPercentage(mCursor.getDouble(mCursor.getColumnIndex("discountedPercentage")));
            book.setPriceUSD(mCursor.getDouble(mCursor.getColumnIndex("priceUSD")));
            book.setDiscountedPrice(mCursor.getDouble(mCursor.getColumnIndex("discountedPrice")));
            book.setDiscountedPriceUSD(mCursor.getDouble(mCursor.getColumnIndex("discountedPriceUSD")));
            book.setConvertedBDT(mCursor.getDouble(mCursor.getColumnIndex("convertedBDT")));
            book.setDiscountedConvertedBDT(mCursor.getDouble(mCursor.getColumnIndex("discountedConvertedBDT")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return book;
    }

    /**
     * Unfiltered form of the category grouping query.
     */
    private String getCategoryBookQuery() {
        return getCategoryBookQuery("");
    }

    /**
     * Groups by category name and title in the active language, one row per category and title
     * pair; getSortedBooks starts a new section when the category value changes from the previous
     * row.
     */
    private String getCategoryBookQuery(String subQuery) {
        String categoryKey;
        String titleKey;
        if (!SBConstants.appIsInBangla) {
            categoryKey = "categoryNameE";
            titleKey = "titleE";
        } else {
            categoryKey = "categoryNameB";
            titleKey = "titleB";
        }
        return "SELECT " +
                bookRequiredKey +
                " FROM book" + subQuery + " group by " + categoryKey + ", " + titleKey;
    }

    // queryType: 1 = by author, 2 = by category, 3 = recently purchased, otherwise all books
    private String getQuery(int queryType, int selectedQueryId) {
        // The same isDownloaded filter is applied for every query type; for example type 1 with
        // filter 1 in English yields "SELECT <columns> FROM book where id in (select id from book
        // where isDownloaded = 1) group by authorNameE, titleE".
        return queryType == 1 ?
                getAuthorBookQuery(getSubQuery(selectedQueryId)) : queryType == 2 ?
                getCategoryBookQuery(getSubQuery(selectedQueryId)) : queryType == 3 ?
                getRecentPurchasedBookQuery(getSubQuery(selectedQueryId)) : getAllBookQuery(getSubQuery(selectedQueryId));
    }

    /**
     * Downloaded books only, newest purchase first, capped at rowLimit rows.
     */
    private String getRecentBookQuery(int rowLimit) {
        return "SELECT " +
                bookRequiredKey +
                " FROM book where isDownloaded = 1 order by purchaseDate desc limit " + rowLimit;
    }

    /**
     * Takes a comma-separated id list and strips one leading and one trailing comma, so ",12,7,"
     * becomes "12,7" for the IN clause; it expects a non-empty list, which getRecentBooks checks
     * before calling, and the SQL result is capped at 5 rows in no set order.
     */
    private String getRecentBookQuery(String bookList) {
        if (bookList.startsWith(","))
            bookList = bookList.substring(1);
        if (bookList.charAt(bookList.length() - 1) == ',')
            bookList = bookList.substring(0, bookList.length() - 1);
        return "SELECT " +
                bookRequiredKey +
                " FROM book where id in (" + bookList + ") " +
                " AND isDownloaded = 1 LIMIT " + 5;
    }

    /**
     * Newest purchaseDate first, optionally limited by the same filter clause as the other list
     * queries.
     */
    private String getRecentPurchasedBookQuery(String subQuery) {
        return "SELECT " +
                bookRequiredKey +
                " FROM book" + subQuery + " order by purchaseDate DESC";
    }

    /**
     * The four placeholders are bound by getSearchBookArgs rather than joined into the text; the
     * aliases bookId, authorNameBengali and authorNameEnglish let getSuggestionFromCursor read
     * those values, while getBookFromCursor still finds the original column names.
     */
    private String getSearchBookQuery(String queryText) {
        return "SELECT " + bookRequiredKey + ", id AS bookId, authorName AS authorNameBengali, authorNameE AS authorNameEnglish" +
                " FROM book where authorNameE like ? or authorName like ?" +
                " or titleB like ? or titleE like ?";
    }

    /**
     * Wraps the text in percent signs for a substring LIKE match, so "ana" becomes "%ana%" in all
     * four positions; a percent sign or underscore typed by the user also acts as a LIKE wildcard.
     */
    private String[] getSearchBookArgs(String queryText) {
        String pattern = "%" + queryText + "%";
        return new String[]{pattern, pattern, pattern, pattern};
    }

    // selectedQueryId: 1 = downloaded books only, 2 = books not downloaded, otherwise no filter
    private String getSubQuery(int selectedQueryId) {
        // Each fragment ends with the closing parenthesis of the subselect opened in the return
        // line; filter 1 yields " where id in (select id from book where isDownloaded = 1)", and
        // filter 2 keeps rows whose flag is not 1 or is null.
        String subQuery = selectedQueryId == 1 ?
                " = 1)" : selectedQueryId == 2 ?
                " <> 1 or isDownloaded is null or isDownloaded= ?)" : "";

        // Any filter id other than 1 or 2 yields an empty fragment, so no WHERE clause is added
        // and every book is listed.
        return subQuery.isEmpty() ? "" : " where id in (select id from book where isDownloaded" + subQuery;
    }

    /**
     * Reads the columns bookId, authorNameBengali and authorNameEnglish, which the search query
     * gives as aliases of book table columns.
     */
    private SearchSuggestion getSuggestionFromCursor(Cursor mCursor) {
        SearchSuggestion suggestion = new SearchSuggestion();
        suggestion.setId(mCursor.getInt(mCursor.getColumnIndex("bookId")));
        suggestion.setTitleE(mCursor.getString(mCursor.getColumnIndex("titleE")));
        suggestion.setTitleB(trimBookTitle(mCursor.getString(mCursor.getColumnIndex("titleB"))));
        suggestion.setAuthorId(mCursor.getInt(mCursor.getColumnIndex("authorId")));
        suggestion.setAuthorNameBengali(mCursor.getString(mCursor.getColumnIndex("authorNameBengali")));
        suggestion.setAuthorNameEnglish(mCursor.getString(mCursor.getColumnIndex("authorNameEnglish")));
        return suggestion;
    }

    /**
     * Stores one book's key in the encrypted file with the current key; if that write throws
     * SQLException the file is migrated from an older key and the write is tried once more, and a
     * second failure is only printed by the outer catch.
     */
    private void insertBookId(int bookId, String secretKey) {
        try {
            // SQLCipher's native libraries must be loaded before any encrypted database is opened.
            SQLiteDatabase.loadLibs(BaseApplication.getContext());
            File book_id = BaseApplication.getContext().getDatabasePath("book_id");
            // mkdirs followed by delete creates any missing parent directories and then removes
            // the directory made at the path itself, so openOrCreateDatabase can create the file
            // there.
            if (!book_id.exists()) {
                book_id.mkdirs();
                book_id.delete();
            }
            // The same call supplies the key in getSecretKey, so writes and reads open the file
            // with the same key.
            String DB_KEY = new SBSwap().reverseKey();
            try {
                insertBookId(book_id, DB_KEY, bookId, secretKey);
            } catch (SQLException e) {
                e.printStackTrace();
                // After migration the file holds the old rows under the current key or has been
                // deleted, so the retry opens it with DB_KEY either way.
                updateDataToNewDatabase(book_id);
                insertBookId(book_id, DB_KEY, bookId, secretKey);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the table on first use and upserts the key for bookId; SQLException is printed and
     * rethrown so the caller can migrate the file and retry.
     */
    private void insertBookId(File book_id, String DB_KEY, int bookId, String secretKey) {
        try {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(book_id, DB_KEY, null);

            String q = "CREATE TABLE IF NOT EXISTS book_id(bookId INTEGER UNIQUE PRIMARY KEY NOT NULL, secretKey TEXT);";
            database.execSQL(q);

            ContentValues cv = new ContentValues();

            // A null or empty key is stored as the literal text "secretKey", so the column never
            // holds null or an empty string.
            if (secretKey == null || secretKey.isEmpty()) {
                secretKey = "secretKey";
            }

            cv.put("bookId", bookId);
            cv.put("secretKey", secretKey);

            int rowAffected = 0;
            // bookId is the primary key, so the update touches at most one row; an insert follows
            // only when nothing matched, leaving exactly one row per book.
            rowAffected = database.update("book_id", cv, "bookId=?",
                    new String[]{String.valueOf(bookId)});

            if (rowAffected <= 0) {
                database.insert("book_id", null, cv);
            }

            database.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The title must not be null, since it is used directly; only when it contains both '[' and
     * '%' is everything from the first '[' cut away, so "Title [a%]" becomes "Title " with the
     * trailing space kept, and "[a%]" becomes an empty string.
     */
    private String trimBookTitle(String titleB) {
        if (titleB.contains("[") && titleB.contains("%")) {
            String[] filterTitle = titleB.split("\\[");
            if (filterTitle.length > 0) {
                titleB = filterTitle[0];
            }
        }
        return titleB;
    }

    // Reads all keys from the book id database opened with an older key, then recreates it with the current key
    private void updateDataToNewDatabase(File book_id) {
        // Holds one row copied out of the old file, because the file is deleted before the rows
        // are written back.
        class SecretKeyClass {
            public int bookId = 0;
            public String secretKey = "";
        }

        SQLiteDatabase databaseOld = null;
        try {
            // The two older keys are tried in turn; if the second open also throws, the file is
            // deleted and every stored key is lost.
            databaseOld = SQLiteDatabase.openOrCreateDatabase(book_id, "mraven.reader.fragments.au", null);
        } catch (SQLException e) {
            try {
                databaseOld = SQLiteDatabase.openOrCreateDatabase(book_id, "lraven.reader.fragments.i", null);
            } catch (SQLException e1) {
                e1.printStackTrace();
                deleteOldDatabaseFile(book_id);
                return;
            }
        }

        try {
            // All rows are read into memory before anything is written, because the old file must
            // be closed and deleted before insertBookId can create it again under the current key.
            Cursor cursor = databaseOld.query("book_id", new String[]{"secretKey", "bookId"}, null, null, null, null, null);
            ArrayList<SecretKeyClass> temp = new ArrayList<>();
            temp.clear();
            while (cursor != null && cursor.moveToNext()) {
                int bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
                String secretKey = cursor.getString(cursor.getColumnIndex("secretKey"));
                SecretKeyClass secretKeyClass = new SecretKeyClass();
                secretKeyClass.bookId = bookId;
                secretKeyClass.secretKey = secretKey;
                temp.add(secretKeyClass);
            }

            if (cursor != null) {
                cursor.close();
            }

            // The handle is closed before the delete so the file is no longer in use when it is
            // removed.
            databaseOld.close();
            deleteOldDatabaseFile(book_id);

            // Each row goes back through insertBookId(int, String), which recreates the file with
            // the current key; if no rows were read, the file stays deleted.
            for (int i = 0; i < temp.size(); i++) {
                insertBookId(temp.get(i).bookId, temp.get(i).secretKey);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            deleteOldDatabaseFile(book_id);
        }
    }

    /**
     * Removes the book row and then the book's files inside one transaction; a SQLiteException
     * skips the file removal and commits nothing, and any other exception from the file step ends
     * the transaction without the success mark, so the delete is rolled back.
     */
    public void deleteBook(int bookId) {
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.beginTransaction();
            database.delete("book",
                    "id = ?",
                    new String[]{String.valueOf(bookId)});

            BaseApplication.getFileUtil().deleteBook(bookId);

            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Uses "select *" because it needs columns outside bookRequiredKey, such as fileName and the
     * protection keys; it runs without a transaction and returns null only on SQLiteException.
     */
    public Book getBook(int id) {
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        Book book = null;

        try {
            Cursor mCursor = database.rawQuery("select * from book where id=?",
                    new String[]{String.valueOf(id)});

            // The Book is created before the row check, so an unknown id gives a non-null Book
            // with default fields rather than null.
            book = new Book();
            if (mCursor.moveToNext()) {
                book.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
                book.setSubject(mCursor.getString(mCursor.getColumnIndex("subject")));
                book.setType(mCursor.getString(mCursor.getColumnIndex("type")));
                book.setDate(mCursor.getString(mCursor.getColumnIndex("date")));
                book.setLanguage(mCursor.getString(mCursor.getColumnIndex("language")));
                book.setFileName(mCursor.getString(mCursor.getColumnIndex("fileName")));
                book.setPosition(mCursor.getDouble(mCursor.getColumnIndex("position")));
                book.setUserId(mCursor.getInt(mCursor.getColumnIndex("userId")));
                book.setTitleEng(mCursor.getString(mCursor.getColumnIndex("titleE")));
                book.setTitleBangla(trimBookTitle(mCursor.getString(mCursor.getColumnIndex("titleB"))));
                book.setPrice(mCursor.getDouble(mCursor.getColumnIndex("price")));
                book.setPublishedDate(mCursor.getString(mCursor.getColumnIndex("publishedDate")));
                book.setTotalPage(mCursor.getInt(mCursor.getColumnIndex("totalPage")));
                book.setAuthorId(mCursor.getInt(mCursor.getColumnIndex("authorId")));
                book.setAuthorName(mCursor.getString(mCursor.getColumnIndex("authorName")));
                book.setAuthorNameE(mCursor.getString(mCursor.getColumnIndex("authorNameE")));
                book.setPublisherId(mCursor.getInt(mCursor.getColumnIndex("publisherId")));
                book.setIsFavorite(mCursor.getInt(mCursor.getColumnIndex("isFavorite")));
                book.setChangeStatus(mCursor.getInt(mCursor.getColumnIndex("changeStatus")));
                book.setPurchaseDate(mCursor.getString(mCursor.getColumnIndex("purchaseDate")));
                book.setIsFirstLebelProtection(mCursor.getInt(mCursor.getColumnIndex("isFirstLabelProtection")));
                book.setFirstLebelProtectionKey(mCursor.getString(mCursor.getColumnIndex("firstLabelProtectionKey")));
                book.setIsSecondLebelProtection(mCursor.getInt(mCursor.getColumnIndex("isSecondLabelProtection")));
                book.setSecondLebelProtectionKey(mCursor.getString(mCursor.getColumnIndex("secondLabelProtectionKey")));
                // The key comes from the separate encrypted file, opened while the shared handle
                // is still held; getSecretKey does not use DatabaseManager.
                book.setSecretKey(getSecretKey(id));
                book.setExtension(mCursor.getString(mCursor.getColumnIndex("extension")));
            }

            mCursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error occurred during getting a row from book" + e.getMessage());
            book = null;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return book;
    }

    /**
     * Returns ".pdf" only when the stored value equals ".pdf" exactly; a missing row, a null
     * value, any other text such as ".PDF", or a SQLiteException gives ".epub".
     */
    public String getExtension(int bookId) {
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        String extension = ".epub";
        try {
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT extension FROM book where id = " + bookId, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    extension = cursor.getString(cursor.getColumnIndex("extension"));
                }
                // This normalisation runs even when no row was found, so the default stays
                // ".epub".
                if (extension == null || !extension.equals(".pdf")) {
                    extension = ".epub";
                }
                cursor.close();
                database.setTransactionSuccessful();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return extension;
    }

    /**
     * bookList is a comma-separated id list; the result holds at most 5 downloaded books in the
     * order of that list, and an empty list comes back for null or blank input or on
     * SQLiteException.
     */
    public ArrayList<Book> getRecentBooks(String bookList) {
        ArrayList<Book> books = new ArrayList<>();
        books.clear();

        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.beginTransaction();

            if (bookList != null && !bookList.isEmpty() && !bookList.trim().isEmpty()) {
                String recentBookQuery = getRecentBookQuery(bookList);
                if (!recentBookQuery.isEmpty()) {
                    Cursor cursor = database.rawQuery(recentBookQuery, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            books.add(getBookFromCursor(cursor));
                        }
                        cursor.close();

                        // Restore the order of the given id list
                        if (bookList.contains(",")) {
                            // For "7,3,9", with rows fetched as 3, 7, 9, the loop rebuilds the
                            // list as 7, 3, 9; ids that returned no row are skipped, and a list
                            // without a comma needs no reordering.
                            String[] ids = bookList.split(",");
                            ArrayList<Book> tempBooks = new ArrayList<>();
                            tempBooks.clear();
                            tempBooks.addAll(books);
                            books.clear();

                            for (String id : ids) {
                                // Empty tokens, such as those left by leading or trailing commas,
                                // are skipped.
                                if (id != null && !id.isEmpty() && !id.trim().isEmpty()) {
                                    for (Book book : tempBooks) {
                                        if (id.equals(String.valueOf(book.getId()))) {
                                            books.add(book);
                                            // The break straight after remove stops the for-each
                                            // before it moves on over the changed list.
                                            tempBooks.remove(book);
                                            break;
                                        }
                                    }
                                }
                            }
                            // Any fetched book that matched no token is kept and appended after
                            // the ordered ones.
                            if (tempBooks.size() > 0) {
                                books.addAll(tempBooks);
                            }
                        }
                        database.setTransactionSuccessful();
                    }
                }
            }

        } catch (SQLiteException e) {
            Log.e(TAG, "Error occurred during getting all books from book" + e.getMessage());
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

        return books;
    }

    /**
     * Matches the text as a substring of either author name or either title and maps rows with
     * getBookFromCursor, which ignores the alias columns; the list comes back empty on
     * SQLiteException.
     */
    public ArrayList<Book> getSearchResult(String queryText) {
        ArrayList<Book> books = new ArrayList<>();
        books.clear();
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.beginTransaction();
            String searchBookQuery = getSearchBookQuery(queryText);
            if (!searchBookQuery.isEmpty()) {
                Cursor cursor = database.rawQuery(searchBookQuery, getSearchBookArgs(queryText));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        books.add(getBookFromCursor(cursor));
                    }
                    cursor.close();
                    database.setTransactionSuccessful();
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Error occurred during getting all books from book" + e.getMessage());
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return books;
    }

    /**
     * Returns null when the file does not exist, when no row matches, or on any exception; on
     * SQLException with the current key it migrates the file and calls itself again, and if
     * migration deleted the file the retry finds no file and returns null.
     */
    public String getSecretKey(int bookId) {
        try {
            SQLiteDatabase.loadLibs(BaseApplication.getContext());
            File book_id = BaseApplication.getContext().getDatabasePath("book_id");
            String secretKey = null;
            if (book_id != null && book_id.exists()) {
                String DATABASE_KEY = new SBSwap().reverseKey();
                try {

                    SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(book_id, DATABASE_KEY, null);
                    Cursor cursor = database.query("book_id", new String[]{"secretKey"}, "bookId=?",
                            new String[]{String.valueOf(bookId)}, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        secretKey = cursor.getString(cursor.getColumnIndex("secretKey"));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    database.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                    updateDataToNewDatabase(book_id);
                    return getSecretKey(bookId);
                }
            }
            return secretKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no row has this id; reads "select *" but maps only the column subset that
     * getBookStoreBook knows.
     */
    public BookStoreBook getSingleBookInfo(int bookID) {
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        BookStoreBook bookStoreBook = null;
        try {
            database.beginTransaction();
            String query = "select * from book where id = " + bookID;
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToNext()) {
                bookStoreBook = getBookStoreBook(cursor);
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return bookStoreBook;
    }

    /**
     * Builds the query from type and filter, then gives each row a section key: the author name,
     * the category name, the formatted purchase date, or the first character of the title; rows
     * with a blank key are left out of the result, and an empty list comes back on
     * SQLiteException.
     */
    public ArrayList<Book> getSortedBooks(int queryType, int selectedQueryId) {
        ArrayList<Book> books = new ArrayList<>();
        books.clear();
        String queryText = getQuery(queryType, selectedQueryId);
        if (queryText != null && !queryText.isEmpty()) {
            android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            try {
                database.beginTransaction();
                Cursor cursor = database.rawQuery(queryText, null);
                if (cursor != null) {

                    // Seeded with "-1" so the first book with a usable key always opens a section,
                    // unless its key is that exact text.
                    String startingKey = "-1";
                    while (cursor.moveToNext()) {
                        Book book = getBookFromCursor(cursor);

                        String startingKeyCond= "";

                        if (queryType == 1) {
                            startingKeyCond = book.getAuthorNameL();
                        } else if (queryType == 2) {
                            startingKeyCond = book.getCategoryName();
                        } else if (queryType == 3) {
                            startingKeyCond = DateUtil.getRecentPurchaseFormattedDateString(book.getPurchaseDate());
                        } else {
                            String title = book.getTitle();
                            if (title != null && !title.isEmpty() && !title.trim().isEmpty()) {
                                startingKeyCond = String.valueOf(title.charAt(0));
                            }
                        }

                        if (startingKeyCond != null && !startingKeyCond.isEmpty() && !startingKeyCond.trim().isEmpty()) {
                            // Keys are compared only with the previous row's, so a key that
                            // returns later opens a new section again; titles "Apple", "Avocado",
                            // "Banana" give keys A, A, B, and startingId 1 goes to Apple and
                            // Banana.
                            boolean sameStartingKey = startingKeyCond.equals(startingKey);

                            if (!sameStartingKey) {
                                startingKey = startingKeyCond;
                            }

                            // Marks the first book of each group
                            if (!sameStartingKey)
                                book.setStartingId(1);

                            book.setStartingKey(startingKey);

                            books.add(book);
                        }

                    }
                    cursor.close();
                    database.setTransactionSuccessful();
                }

            } catch (SQLiteException e) {
                Log.e(TAG, "Error occurred during getting all books from book" + e.getMessage());
            } finally {
                database.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return books;
    }

    public void insertBook(BookStoreBook bookStoreBook, String secretKey, int isDownloaded) {
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.beginTransaction();
            int id = bookStoreBook.getId();
            int dbID = -1;

            // dbID stays -1 when no row has this id, so the id == dbID test below is true only for
            // an existing row.
            Cursor queryCursor = database.rawQuery("SELECT id FROM book WHERE id=?", new String[]{String.valueOf(bookStoreBook.getId())});
            if (queryCursor.moveToNext()) {
                dbID = queryCursor.getInt(queryCursor.getColumnIndex("id"));
            }
            queryCursor.close();

            ContentValues contentValues = getBookContentValues(bookStoreBook);
            // isDownloaded is added here because the store-book mapping has no such column.
            contentValues.put("isDownloaded", isDownloaded);
            if (id == dbID) {
                contentValues.remove("extension");
                // Updating rather than replacing keeps the columns that the store-book mapping
                // does not set, such as fileName and lastRead.
                database.update("book",
                        contentValues,
                        "id = ?",
                        new String[]{String.valueOf(id)});
            } else {
                database.insertWithOnConflict("book",
                        null,
                        contentValues,
                        android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
            }

            // A book that is now stored is taken off the cart table.
            database.delete("cart_list_book", "bookId=?", new String[]{String.valueOf(bookStoreBook.getId())});

            // A null key skips the key store, while an empty key is stored as the text
            // "secretKey"; this write goes to the separate encrypted file, so it is not undone if
            // the main transaction rolls back.
            if (secretKey != null)
                insertBookId(id, secretKey);

            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Applies a batch of library books in one transaction: rows flagged deleted are removed
     * together with their files and downloaded-id entry, existing rows are updated, and new ones
     * are inserted; it returns false and rolls back on SQLiteException, and true otherwise,
     * including for an empty list.
     */
    public boolean insertMyLibraryBooks(ArrayList<MyLibraryBook> myLibraryBooks) {
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.beginTransaction();
            String idList = "";
            Cursor cursor = database.rawQuery("SELECT id FROM book", null);
            while (cursor.moveToNext()) {
                int bookId = cursor.getInt(cursor.getColumnIndex("id"));
                // The id string is wrapped in commas on both sides, for example ",3,8,12,", so the
                // check for ",1," cannot match inside ",12,".
                if (idList.isEmpty()) {
                    idList = "," + bookId + ",";
                } else {
                    idList += bookId + ",";
                }
            }
            cursor.close();

            for (MyLibraryBook mb : myLibraryBooks) {
                int bookId = mb.getId();
                String xBookId = String.valueOf(bookId);
                ContentValues contentValues = getBookContentValues(mb);

                if (mb.getDeleted() == 1) {
                    database.delete("book",
                            "id = ?",
                            new String[]{xBookId});
                    BaseApplication.removeDownloadedBookId(bookId);
                    BaseApplication.getFileUtil().deleteBook(bookId);
                } else {
                    // For an existing row the local download flag and file extension are kept,
                    // since the incoming values would overwrite them.
                    if (idList.contains("," + bookId + ",")) {
                        contentValues.remove("isDownloaded");
                        contentValues.remove("extension");
                        database.update("book",
                                contentValues,
                                "id = ?",
                                new String[]{xBookId});
                    } else {
                        database.insertWithOnConflict("book", null, contentValues, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    // Each kept or new book is also taken off the cart table, the same as in
                    // insertBook.
                    database.delete("cart_list_book", "bookId=" + xBookId, null);
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return true;
    }

    /**
     * Passes the id of every row with isDownloaded = 1 to BaseApplication.setDownloadedBookId,
     * inside a read transaction that is marked successful only when a cursor came back.
     */
    public void prepareDownloadedBookIds() {
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT id FROM book where isDownloaded = 1", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseApplication.setDownloadedBookId(cursor.getInt(cursor.getColumnIndex("id")));
                }
                cursor.close();
                database.setTransactionSuccessful();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Runs the same query and arguments as getSearchResult but maps the aliased columns into
     * suggestions; the list comes back empty on SQLiteException.
     */
    public ArrayList<SearchSuggestion> searchSuggestion(String queryText) {
        ArrayList<SearchSuggestion> searchSuggestionList = new ArrayList<>();
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.beginTransaction();
            Cursor cursor = database.rawQuery(getSearchBookQuery(queryText), getSearchBookArgs(queryText));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    searchSuggestionList.add(getSuggestionFromCursor(cursor));
                }
                cursor.close();
                database.setTransactionSuccessful();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Error occurred during getting all books from book" + e.getMessage());
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

        return searchSuggestionList;
    }

    /**
     * Only clears the download flag, in a single update without a transaction; the book's files
     * and stored key are left as they are.
     */
    public void updateAsArchived(int bookId) {
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isDownloaded", 0);
            database.update("book", contentValues, "id=" + bookId, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void updateAsDownloaded(int bookId,
                                   BookStoreBook bookStoreBook,
                                   String lastRead,
                                   int isFirstLabelProtection,
                                   String firstLabelProtectionKey,
                                   int isSecondLabelProtection,
                                   String secondLabelProtectionKey,
                                   String secretKey,
                                   String extension) {
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            // The download fields are written onto the existing row first; res0, res1 and res2 are
            // reset to 0, -1 and -1, and changeStatus to 0.
            ContentValues contentValues = new ContentValues();
            contentValues.put("isDownloaded", 1);
            contentValues.put("lastRead", lastRead);
            contentValues.put("res0", 0);
            contentValues.put("res1", -1);
            contentValues.put("res2", -1);
            contentValues.put("isFirstLabelProtection", isFirstLabelProtection);
            contentValues.put("firstLabelProtectionKey", firstLabelProtectionKey);
            contentValues.put("isSecondLabelProtection", isSecondLabelProtection);
            contentValues.put("secondLabelProtectionKey", secondLabelProtectionKey);
            contentValues.put("extension", extension);
            contentValues.put("changeStatus", 0);
            int update = database.update("book", contentValues, "id=?", new String[]{String.valueOf(bookId)});
            // When no row matched and a store book is given, a full row is inserted with the same
            // download fields; without a store book nothing is inserted.
            if (update <= 0 && bookStoreBook != null) {
                contentValues = getBookContentValues(bookStoreBook);
                contentValues.put("isDownloaded", 1);
                contentValues.put("lastRead", lastRead);
                contentValues.put("res0", 0);
                contentValues.put("res1", -1);
                contentValues.put("res2", -1);
                contentValues.put("isFirstLabelProtection", isFirstLabelProtection);
                contentValues.put("firstLabelProtectionKey", firstLabelProtectionKey);
                contentValues.put("isSecondLabelProtection", isSecondLabelProtection);
                contentValues.put("secondLabelProtectionKey", secondLabelProtectionKey);
                contentValues.put("extension", extension);
                contentValues.put("changeStatus", 0);
                database.insert("book", null, contentValues);
            }
            // The key is stored whether or not a row was updated or inserted, and a null key is
            // stored as the text "secretKey".
            insertBookId(bookId, secretKey);
        } catch (SQLiteException e) {
            Log.e(TAG, "Error occurred during updating download status in book" + e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Stamps the current date as the purchase date on each given id and takes each off the cart,
     * all in one transaction; an empty or null array changes nothing, and only the empty one still
     * commits.
     */
    public void updateAsPurchased(int... bookId) {
        android.database.sqlite.SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // The date string is computed once, so every id in the call gets the same value.
            contentValues.put("purchaseDate", DateUtil.getCurrentFormattedDateString());
            if (bookId != null) {
                for (int id : bookId) {
                    database.update("book", contentValues, "id = ?", new String[]{String.valueOf(id)});
                    database.delete("cart_list_book", "bookId=?", new String[]{String.valueOf(id)});
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error occurred during updating download status in book" + e.getMessage());
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
