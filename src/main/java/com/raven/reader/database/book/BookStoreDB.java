/*
 * Maps rows of bookStoreTable to Book and BookStoreBook models and back, and runs the reads and
 * writes on that table. Each database method opens a connection through DatabaseManager, runs its
 * SQL, turns the cursor into models with the cursor conversion helpers, and calls closeDatabase in
 * a finally block, so every open is paired with a close even when an SQLiteException is caught.
 * Writes build ContentValues from a model and mostly follow an update-by-id, insert-if-missing
 * pattern. Comma-separated id strings become bound query arguments through splitIds and
 * placeholders. SQLite errors are printed and swallowed, so callers get empty lists, null, false
 * or 0 instead of exceptions.
 */
package com.raven.reader.database.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Book;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.SearchBook;
import com.raven.reader.base.utils.DateUtil;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Conversion helpers only move data between cursors, models and ContentValues; the public instance
 * methods are the ones that open and close the database.
 */
public class BookStoreDB {

    /**
     * Reads every remaining row through getBook and then closes the cursor, so the caller must not
     * use the cursor afterwards; a null cursor yields an empty list and is not closed.
     */
    public static ArrayList<Book> cursor2BookList(Cursor c) {
        ArrayList<Book> book = new ArrayList<>();

        if (c == null) {
            return book;
        }

        book.clear();

        while (c.moveToNext()) {

            book.add(getBook(c));
        }

        c.close();

        return book;
    }

    /**
     * Same as cursor2BookList but builds BookStoreBook objects and keeps the cursor's row order;
     * getBookStore and getSingleBookInfo rely on it.
     */
    private ArrayList<BookStoreBook> cursor2BookStoreList(Cursor c) {
        ArrayList<BookStoreBook> bookStoreBooks = new ArrayList<>();

        if (c == null) {
            return bookStoreBooks;
        }

        while (c.moveToNext()) {

            bookStoreBooks.add(getBookStoreBook(c));
        }

        c.close();

        return bookStoreBooks;
    }

    /**
     * Returns the books in the order of the given ids.
     *
     * @param bookIds comma separated ids, in the wanted order
     */
    public static ArrayList<BookStoreBook> cursor2BookStoreList(Cursor c, String bookIds) {

        if (c == null) {
            return new ArrayList<>();
        }

        ArrayList<String> bookIdList = new ArrayList<>();
        if (bookIds != null)
            bookIdList = new ArrayList<>(Arrays.asList(splitIds(bookIds)));

        // One slot per requested id, so a row's position in the result is the position of its id
        // in bookIds, not its position in the cursor.
        int totalCount = bookIdList.size();
        BookStoreBook bookStoreBooks[] = new BookStoreBook[totalCount];

        while (c.moveToNext()) {

            BookStoreBook bookStoreBook = getBookStoreBook(c);

            // Linear search for the row's id among the requested ids; with bookIds "7,3,9", a row
            // with id 3 stops at i = 1 and a row with id 9 at i = 2, so the rows come out as 7, 3,
            // 9 whatever order SQLite returned them in.
            int i = 0;
            for (String bookId : bookIdList) {
                if (bookId.equals(String.valueOf(bookStoreBook.getId()))) {
                    break;
                }
                i++;
            }
            bookStoreBooks[i] = bookStoreBook;
        }

        c.close();

        ArrayList<BookStoreBook> bookStoreBookList = new ArrayList<>();

        // Ids with no matching row leave null slots, which are dropped here; "7,3,9" with no row
        // for 3 returns the books for 7 and 9, so the list can be shorter than the id string.
        for (BookStoreBook book : bookStoreBooks) {
            if (book != null) {
                bookStoreBookList.add(book);
            }
        }

        return bookStoreBookList;
    }

    /**
     * Fills only the summary fields of Book, reading columns by name, so the cursor must come from
     * a query that selects these columns; the purchase date is always cleared instead of read.
     */
    private static Book getBook(Cursor c) {
        Book book = new Book();
        book.setId(c.getInt(c.getColumnIndex("id")));
        book.setTitleEng(c.getString(c.getColumnIndex("titleE")));
        book.setTitleBangla(c.getString(c.getColumnIndex("titleB")));
        book.setPurchaseDate(null);
        book.setPrice(c.getDouble(c.getColumnIndex("price")));
        book.setDiscountedPercentage(c.getDouble(c.getColumnIndex("discountedPercentage")));
        book.setPriceUSD(c.getDouble(c.getColumnIndex("priceUSD")));
        book.setDiscountedPrice(c.getDouble(c.getColumnIndex("discountedPrice")));
        book.setDiscountedPriceUSD(c.getDouble(c.getColumnIndex("discountedPriceUSD")));
        double convertedBDT = c.getDouble(c.getColumnIndex("convertedBDT"));
        book.setConvertedBDT(convertedBDT);
        book.setDiscountedConvertedBDT(c.getDouble(c.getColumnIndex("discountedConvertedBDT")));
        book.setAuthorId(c.getInt(c.getColumnIndex("authorId")));
        book.setAuthorName(c.getString(c.getColumnIndex("authorNameB")));
        book.setAuthorNameE(c.getString(c.getColumnIndex("authorNameE")));
        book.setCategoryNameB(c.getString(c.getColumnIndex("categoryNameB")));
        book.setCategoryNameE(c.getString(c.getColumnIndex("categoryNameE")));
        book.setBookRating(c.getDouble(c.getColumnIndex("bookRating")));

        return book;
    }

    /**
     * Any exception while reading a column is printed and the object is still returned, with every
     * field after the failing column left at its default, so a query that misses a column gives
     * partly filled books rather than an error.
     */
    private static BookStoreBook getBookStoreBook(Cursor c) {
        BookStoreBook bookStoreBook = new BookStoreBook();
        try {
            bookStoreBook.setId(c.getInt(c.getColumnIndex("id")));
            // The same percentageCutOff transform is applied to titles here and when writing in
            // getBookStoreContentValues, so a title passes through it on both read and write.
            bookStoreBook.setTitleE(SBConstants.percentageCutOff(c.getString(c.getColumnIndex("titleE"))));
            bookStoreBook.setTitleB(SBConstants.percentageCutOff(c.getString(c.getColumnIndex("titleB"))));
            bookStoreBook.setPublisherNameE(c.getString(c.getColumnIndex("publisherNameE")));
            bookStoreBook.setPublisherNameB(c.getString(c.getColumnIndex("publisherNameB")));
            bookStoreBook.setAuthorNameE(c.getString(c.getColumnIndex("authorNameE")));
            bookStoreBook.setAuthorNameB(c.getString(c.getColumnIndex("authorNameB")));
            bookStoreBook.setCategoryNameE(c.getString(c.getColumnIndex("categoryNameE")));
            bookStoreBook.setCategoryNameB(c.getString(c.getColumnIndex("categoryNameB")));
            bookStoreBook.setTotalPage(c.getInt(c.getColumnIndex("totalPage")));
            bookStoreBook.setPrice(c.getDouble(c.getColumnIndex("price")));
            bookStoreBook.setDiscountedPrice(c.getDouble(c.getColumnIndex("discountedPrice")));
            bookStoreBook.setBookRating(c.getDouble(c.getColumnIndex("bookRating")));
            bookStoreBook.setTotalRated(c.getInt(c.getColumnIndex("totalRated")));
            // The flag columns hold integers; only 1 counts as true and any other value reads as
            // false.
            bookStoreBook.setPurchased(c.getInt(c.getColumnIndex("isPurchased")) == 1);
            bookStoreBook.setPurchasedDate(c.getString(c.getColumnIndex("purchasedDate")));
            bookStoreBook.setPublishDate(c.getString(c.getColumnIndex("publishDate")));
            bookStoreBook.setIsbnNo(c.getString(c.getColumnIndex("isbnNo")));
            bookStoreBook.setNoOfSold(c.getInt(c.getColumnIndex("noOfSold")));
            bookStoreBook.setPriceUSD(c.getDouble(c.getColumnIndex("priceUSD")));
            bookStoreBook.setDiscountedPriceUSD(c.getDouble(c.getColumnIndex("discountedPriceUSD")));
            bookStoreBook.setDiscount(c.getDouble(c.getColumnIndex("discount")));
            bookStoreBook.setDiscountedPercentage(c.getDouble(c.getColumnIndex("discountedPercentage")));
            bookStoreBook.setTotalBookCount(c.getInt(c.getColumnIndex("totalBookCount")));
            bookStoreBook.setHasFeedback(c.getInt(c.getColumnIndex("hasFeedback")) == 1);
            bookStoreBook.setUserRating(c.getInt(c.getColumnIndex("userRating")));
            bookStoreBook.setUserID(c.getInt(c.getColumnIndex("userId")));

            bookStoreBook.setAuthorID(c.getInt(c.getColumnIndex("authorId")));
            bookStoreBook.setCategoryId(c.getInt(c.getColumnIndex("categoryId")));
            bookStoreBook.setPublisherID(c.getInt(c.getColumnIndex("publisherId")));
            bookStoreBook.setLastOpenDate(c.getString(c.getColumnIndex("lastOpenDate")));
            bookStoreBook.setLastOpenPage(c.getInt(c.getColumnIndex("lastOpenPage")));
            bookStoreBook.setPrefix(c.getString(c.getColumnIndex("prefix")));
            bookStoreBook.setStatusType(c.getInt(c.getColumnIndex("statusType")));
            bookStoreBook.setSecurityToken(c.getString(c.getColumnIndex("securityToken")));

            bookStoreBook.setConvertedBDT(c.getDouble(c.getColumnIndex("convertedBDT")));
            bookStoreBook.setDiscountedConvertedBDT(c.getDouble(c.getColumnIndex("discountedConvertedBDT")));

            bookStoreBook.setSampleText(c.getString(c.getColumnIndex("sampleText")));
            bookStoreBook.setIsSampleDownloaded(c.getInt(c.getColumnIndex("isSampleBookDownloaded")));
            bookStoreBook.setSampleDownloadedDate(c.getString(c.getColumnIndex("sampleBookDownloadedDate")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookStoreBook;
    }

    /**
     * Covers the same columns getBookStoreBook reads except isSampleBookDownloaded and
     * sampleBookDownloadedDate, so an update built from these values never changes a row's
     * sample-download state.
     */
    public static ContentValues getBookStoreContentValues(BookStoreBook bookStoreBook) {
        ContentValues cv = new ContentValues();
        cv.put("id", bookStoreBook.getId());
        cv.put("titleE", SBConstants.percentageCutOff(bookStoreBook.getTitleE()));
        cv.put("titleB", SBConstants.percentageCutOff(bookStoreBook.getTitleB()));
        cv.put("publisherNameE", bookStoreBook.getPublisherNameE());
        cv.put("publisherNameB", bookStoreBook.getPublisherNameB());
        cv.put("authorNameE", bookStoreBook.getAuthorNameE());
        cv.put("authorNameB", bookStoreBook.getAuthorNameB());
        cv.put("categoryNameE", bookStoreBook.getCategoryNameE());
        cv.put("categoryNameB", bookStoreBook.getCategoryNameB());
        cv.put("totalPage", bookStoreBook.getTotalPage());
        cv.put("price", bookStoreBook.getPrice());
        cv.put("discountedPrice", bookStoreBook.getDiscountedPrice());
        cv.put("bookRating", bookStoreBook.getBookRating());
        cv.put("totalRated", bookStoreBook.getTotalRated());
        // The boolean goes in as a Boolean, which SQLite stores as 1 or 0, matching the == 1 test
        // used when reading it back.
        cv.put("isPurchased", bookStoreBook.isPurchased());
        cv.put("purchasedDate", bookStoreBook.getPurchasedDate());
        cv.put("publishDate", bookStoreBook.getPublishDate());
        cv.put("isbnNo", bookStoreBook.getIsbnNo());
        cv.put("noOfSold", bookStoreBook.getNoOfSold());
        cv.put("priceUSD", bookStoreBook.getPriceUSD());
        cv.put("discountedPriceUSD", bookStoreBook.getDiscountedPriceUSD());
        cv.put("discount", bookStoreBook.getDiscount());
        cv.put("discountedPercentage", bookStoreBook.getDiscountedPercentage());

        cv.put("totalBookCount", bookStoreBook.getTotalBookCount());
        cv.put("hasFeedback", bookStoreBook.isHasFeedback());
        cv.put("userRating", bookStoreBook.getUserRating());
        cv.put("userId", bookStoreBook.getUserID());

        cv.put("authorId", bookStoreBook.getAuthorID());
        cv.put("categoryId", bookStoreBook.getCategoryId());
        cv.put("publisherId", bookStoreBook.getPublisherID());
        cv.put("lastOpenDate", bookStoreBook.getLastOpenDate());
        cv.put("lastOpenPage", bookStoreBook.getLastOpenPage());
        cv.put("prefix", bookStoreBook.getPrefix());
        cv.put("statusType", bookStoreBook.getStatusType());
        cv.put("securityToken", bookStoreBook.getSecurityToken());

        cv.put("convertedBDT", bookStoreBook.getConvertedBDT());
        cv.put("discountedConvertedBDT", bookStoreBook.getDiscountedConvertedBDT());

        // Sample text is only put when non-empty, so an update whose model has no text keeps the
        // text already stored instead of overwriting it with null or an empty string.
        String sampleText = bookStoreBook.getSampleText();
        if (sampleText != null && !sampleText.isEmpty()) {
            cv.put("sampleText", sampleText);
        }

        return cv;
    }

    /**
     * Holds only the subset of fields a search result carries; used solely to insert rows that do
     * not exist yet, with userId taken from SBConstants.userId and categoryId fixed at -1.
     */
    private static ContentValues getSearchBookContentValues(SearchBook searchBook) {
        ContentValues cv = new ContentValues();

        cv.put("id", searchBook.getId());
        cv.put("titleE", SBConstants.percentageCutOff(searchBook.getTitleE()));
        cv.put("titleB", SBConstants.percentageCutOff(searchBook.getTitleB()));
        cv.put("authorId", searchBook.getAuthorID());
        cv.put("authorNameE", searchBook.getAuthorNameE());
        cv.put("authorNameB", searchBook.getAuthorNameB());
        cv.put("publisherId", searchBook.getPublisherID());
        cv.put("publisherNameE", searchBook.getPublisherNameE());
        cv.put("publisherNameB", searchBook.getPublisherNameB());
        cv.put("bookRating", searchBook.getBookRating());
        cv.put("discountedPercentage", searchBook.getDiscountedPercentage());
        cv.put("price", searchBook.getPrice());
        cv.put("priceUSD", searchBook.getPriceUSD());
        cv.put("discountedPrice", searchBook.getDiscountedPrice());
        cv.put("discountedPriceUSD", searchBook.getDiscountedPriceUSD());

        cv.put("userId", SBConstants.userId);
        cv.put("categoryId", -1);

        return cv;
    }

    /**
     * Any Book without any user information
     *
     * @param bookStoreIds return multiple books(not any sequence of Id).
     */
    public ArrayList<Book> getBookListBookIds(String bookStoreIds) {
        ArrayList<Book> stsl = new ArrayList<>();
        stsl.clear();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            // Ids are bound as parameters, not pasted into the SQL; " 12, 5" becomes ["12","5"]
            // and the query "id in (?,?)". Rows come back in SQLite's order, not the order of the
            // id string.
            String[] idArgs = splitIds(bookStoreIds);
            String sql = "select * from bookStoreTable where id in (" + placeholders(idArgs.length) + ")";
            Cursor c = db.rawQuery(sql, idArgs);

            stsl.addAll(cursor2BookList(c));

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return stsl;
    }

    /**
     * Runs the caller's SQL as given with no arguments; the query must select the columns
     * getBookStoreBook reads, or the affected books come back only partly filled.
     */
    public ArrayList<BookStoreBook> getBookStore(String sql) {
        ArrayList<BookStoreBook> stsl = new ArrayList<>();
        stsl.clear();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            Cursor c = db.rawQuery(sql, null);

            stsl.addAll(cursor2BookStoreList(c));

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return stsl;
    }

    public ArrayList<BookStoreBook> getBookStoreWithSequenceBookIds(String bookStoreIds) {
        ArrayList<BookStoreBook> stsl = new ArrayList<>();
        stsl.clear();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            // Same query as getBookListBookIds, but the raw id string is also passed on so
            // cursor2BookStoreList can put the rows back into the order of the ids.
            String[] idArgs = splitIds(bookStoreIds);
            String sql = "select * from bookStoreTable where id in (" + placeholders(idArgs.length) + ")";
            Cursor c = db.rawQuery(sql, idArgs);

            stsl.addAll(cursor2BookStoreList(c, bookStoreIds));

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return stsl;
    }

    /**
     * Splits on commas, trims each piece and drops empty pieces; " 4,,9 " gives ["4","9"], and
     * null or an empty string gives an empty array.
     */
    private static String[] splitIds(String ids) {
        ArrayList<String> args = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                String trimmed = id.trim();
                if (!trimmed.isEmpty()) {
                    args.add(trimmed);
                }
            }
        }
        return args.toArray(new String[0]);
    }

    /**
     * Builds a comma-separated list of bind markers whose length matches the id array; count 3
     * gives "?,?,?" and count 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    public ArrayList<Book> getSampleBooks() {
        ArrayList<Book> stsl = new ArrayList<>();
        stsl.clear();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            // Downloaded samples of books not yet purchased, newest download first; the order
            // comes from the date stamped by updateAsSampleDownloaded.
            String sql = "select * from bookStoreTable where isSampleBookDownloaded > 0 and isPurchased = 0 " +
                    "order by sampleBookDownloadedDate desc";
            Cursor c = db.rawQuery(sql, null);

            if (c != null) {
                while (c.moveToNext()) {
                    stsl.add(getBook(c));
                }
                c.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return stsl;
    }

    public BookStoreBook getSingleBookInfo(int bookId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            // The id is an int, so concatenating it cannot break the SQL; the first matching row
            // is returned, or null when no row matches or the query fails.
            String sql = "select * from bookStoreTable where id = " + bookId;
            Cursor c = db.rawQuery(sql, null);

            ArrayList<BookStoreBook> stsl = cursor2BookStoreList(c);

            // Returning from inside try still runs the finally block, so the database is closed on
            // this path too.
            return stsl.size() > 0 ? stsl.get(0) : null;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return null;
    }

    public void insertBookStore(BookStoreBook bookStoreBook) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            ContentValues bookStoreContentValues = BookStoreDB.getBookStoreContentValues(bookStoreBook);

            // Update first by id; a row that already exists keeps its stored sample-download flag
            // and date because those keys are absent from the values.
            int updateRow = db.update("bookStoreTable", bookStoreContentValues, "id=?",
                    new String[]{String.valueOf(bookStoreBook.getId())});

            // No row matched, so the book is new: only then is the model's sample flag added, and
            // the row is inserted.
            if (updateRow <= 0) {
                //keep isSampleBookDownloaded
                bookStoreContentValues.put("isSampleBookDownloaded", bookStoreBook.getIsSampleDownloaded());
                db.insertOrThrow("bookStoreTable", null, bookStoreContentValues);
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void insertBookStore(ArrayList<BookStoreBook> bookStoreBooks) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            // One connection serves the whole loop with no transaction, so each write is committed
            // on its own; an SQLiteException stops the loop and leaves the books before it
            // written.
            for (BookStoreBook bookStoreBook : bookStoreBooks) {
                ContentValues bookStoreContentValues = BookStoreDB.getBookStoreContentValues(bookStoreBook);

                int updateRow = db.update("bookStoreTable", bookStoreContentValues, "id=?",
                        new String[]{String.valueOf(bookStoreBook.getId())});

                if (updateRow <= 0) {
                    //keep isSampleBookDownloaded
                    bookStoreContentValues.put("isSampleBookDownloaded", bookStoreBook.getIsSampleDownloaded());
                    db.insertOrThrow("bookStoreTable", null, bookStoreContentValues);
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void insertSearchBook(ArrayList<SearchBook> searchBooks) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            for (SearchBook searchBook : searchBooks) {
                ContentValues searchBookContentValues = BookStoreDB.getSearchBookContentValues(searchBook);

                // Only ids absent from the table are inserted; existing rows are never touched, so
                // a row already filled from the store keeps its fuller data. A null cursor is
                // treated as no row.
                String sql = "SELECT id FROM bookStoreTable WHERE id=" + searchBook.getId();
                Cursor cursor2 = db.rawQuery(sql, null);
                if (cursor2 == null) {
                    db.insertOrThrow("bookStoreTable", null, searchBookContentValues);
                } else if (cursor2.getCount() <= 0) {
                    db.insertOrThrow("bookStoreTable", null, searchBookContentValues);
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public boolean isSampleDownloaded(int bookId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            // True only when the row exists and its flag is above 0; a missing row, a flag of 0 or
            // a failed query all give false.
            String sql = "select id from bookStoreTable where id = " + bookId
                    + " and isSampleBookDownloaded > 0";
            Cursor c = db.rawQuery(sql, null);

            if (c != null && c.getCount() > 0){
                c.close();
            } else {
                if (c != null) {
                    c.close();
                }
                return false;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return true;
    }

    // Gets downloaded sample book ids
    public void prepareSampleDownloadedBookIds() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            // The transaction wraps a read only; it is marked successful only when the cursor is
            // non-null.
            db.beginTransaction();

            String sql = "SELECT id FROM bookStoreTable where isSampleBookDownloaded > 0";
            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Each id is passed to BaseApplication one at a time as the rows are read.
                    BaseApplication.setSampleDownloadedBookId(cursor.getInt(cursor.getColumnIndex("id")));
                }

                cursor.close();
                db.setTransactionSuccessful();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // The transaction is ended before closeDatabase so it finishes on the connection that
            // began it, on both the success and the error path.
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void updateAsPurchased(int bookId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            // The id is an int, so concatenation keeps the SQL well formed; if no row has this id,
            // nothing changes and no error is raised.
            String sql = "update bookStoreTable SET " +
                    "isPurchased=1" + " WHERE id=" + bookId;

            db.execSQL(sql);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    // Sets the sample-downloaded flag of a book and stamps the current date.
    public void updateAsSampleDownloaded(int isDownloaded, int bookId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("isSampleBookDownloaded", isDownloaded);
            // The date is stamped even when isDownloaded is 0; this stamp is what getSampleBooks
            // sorts on.
            cv.put("sampleBookDownloadedDate", DateUtil.getCurrentFormattedDateString());
            int updateCount = db.update("bookStoreTable", cv, "id=?",
                    new String[]{String.valueOf(bookId)});

            // The updated row count is only logged, so a call for an id with no row fails
            // silently.
            Log.v("TAG", "updateCount: " + updateCount);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public int updateBookStore(BookStoreBook bookStoreBook) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        int updateRow = 0;
        try {
            ContentValues bookStoreContentValues = BookStoreDB.getBookStoreContentValues(bookStoreBook);
            // The sample flag is kept out of these values, so updating an existing row leaves its
            // download state as stored.
            bookStoreContentValues.remove("isSampleBookDownloaded");

            updateRow = db.update("bookStoreTable", bookStoreContentValues, "id=?",
                    new String[]{String.valueOf(bookStoreBook.getId())});

            if (updateRow <= 0) {
                // Unlike insertBookStore, this insert does not throw on failure; insert returns -1
                // instead, and the result is ignored.
                db.insert("bookStoreTable", null, bookStoreContentValues);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        // Returns the number of updated rows, so 0 means either the book was newly inserted, the
        // insert failed, or an error was caught; callers cannot tell these apart from the value.
        return updateRow;
    }
}
