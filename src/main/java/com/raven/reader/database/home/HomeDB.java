/*
 * Caches the home screen's data in SQLite: the ordered list of book categories with their books,
 * and the banners. Each save method opens the shared database from DatabaseManager, deletes its
 * table's rows and rewrites them inside one transaction, then ends the transaction and closes the
 * database in a finally block, so each open is matched by a close. Saving categories also upserts
 * every listed book into bookStoreTable and into BaseApplication. A category row keeps only a
 * comma-separated id list, which getHomeCategories turns back into books with a second query on
 * bookStoreTable. The two list readers never return null; on a caught SQLiteException they return
 * whatever rows were read before it.
 */
package com.raven.reader.database.home;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Banner;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.HomeBookCategory;
import com.raven.reader.database.DatabaseManager;
import com.raven.reader.database.book.BookStoreDB;

import java.util.ArrayList;

public class HomeDB {

    /**
     * Builds the row for one category and, as a side effect, upserts each of its books through
     * insertBookStoreBooks, so it must run on the caller's open database inside its transaction.
     * The books column holds the ids joined by commas: books with ids 5, 9 and 12 give "5,9,12".
     * When the book list is null or empty the column is not put at all, and getHomeCategories
     * reads a null or blank value as a category with no books.
     */
    private ContentValues getHomeBookCategoryContentValues(SQLiteDatabase sqLiteDatabase, HomeBookCategory homeBookCategory) {
        ContentValues values = new ContentValues();
        values.put("sortOrder", homeBookCategory.getSortOrder());
        values.put("bookCategoryE", homeBookCategory.getBookCategoryE());
        values.put("bookCategoryB", homeBookCategory.getBookCategoryB());

        if (homeBookCategory.getBooks() != null && !homeBookCategory.getBooks().isEmpty()) {
            String ids = "";
            for (BookStoreBook bookStoreBook : homeBookCategory.getBooks()) {
                // The first id starts the string, so there is no leading comma.
                if (ids.isEmpty()) {
                    ids = String.valueOf(bookStoreBook.getId());
                } else {
                    ids += "," + bookStoreBook.getId();
                }
                insertBookStoreBooks(sqLiteDatabase, bookStoreBook);
            }
            values.put("books", ids);
        }

        return values;
    }

    /**
     * Update-then-insert keyed on id. The book is handed to BaseApplication before the database
     * write. An existing row is updated in place. Only when no row matched is
     * isSampleBookDownloaded added and a new row inserted, so this method writes that flag only on
     * the insert path.
     */
    private void insertBookStoreBooks(SQLiteDatabase sqLiteDatabase, BookStoreBook bookStoreBook) {
        ContentValues contentValues = BookStoreDB.getBookStoreContentValues(bookStoreBook);
        BaseApplication.insertSingleBook(bookStoreBook);
        int rowsAffected = sqLiteDatabase.update("bookStoreTable", contentValues, "id=?",
                new String[]{String.valueOf(bookStoreBook.getId())});
        if (rowsAffected <= 0) {
            contentValues.put("isSampleBookDownloaded", bookStoreBook.getIsSampleDownloaded());
            // insertOrThrow raises an exception on failure instead of returning -1, so the failure
            // leaves this method rather than being silently ignored.
            sqLiteDatabase.insertOrThrow("bookStoreTable", null, contentValues);
        }
    }

    private void insertHomeCategory(SQLiteDatabase sqLiteDatabase, HomeBookCategory homeBookCategory) {
        sqLiteDatabase.insert("homeCategoryTable", null, getHomeBookCategoryContentValues(sqLiteDatabase, homeBookCategory));
    }

    /**
     * Replaces every stored category with the given list, and an empty list just clears the table.
     * The delete and all inserts, including the book upserts, share one transaction. If a
     * SQLiteException is caught, setTransactionSuccessful is skipped and endTransaction rolls
     * everything back, so the previous categories stay as they were.
     */
    public void insertHomeCategory(ArrayList<HomeBookCategory> homeBookCategories) {
        final SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            sqLiteDatabase.beginTransaction();

            sqLiteDatabase.delete("homeCategoryTable", null, null);
            for (HomeBookCategory homeBookCategory : homeBookCategories) {
                insertHomeCategory(sqLiteDatabase, homeBookCategory);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Rebuilds categories in ascending sortOrder. For each row, the books column is parsed into an
     * id list, cut down to at most eight ids, and the matching books are loaded from
     * bookStoreTable by a second query. A category with no ids still gets an empty book list
     * rather than null. Both queries run inside one transaction that is ended in finally.
     */
    public ArrayList<HomeBookCategory> getHomeCategories() {
        ArrayList<HomeBookCategory> homeBookCategories = new ArrayList<>();
        homeBookCategories.clear();

        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            Cursor categoryCursor = sqLiteDatabase.rawQuery("select * from homeCategoryTable order by sortOrder", null);
            while (categoryCursor != null && categoryCursor.moveToNext()) {
                HomeBookCategory homeCategory = new HomeBookCategory();

                homeCategory.setSortOrder(categoryCursor.getInt(categoryCursor.getColumnIndex("sortOrder")));
                homeCategory.setBookCategoryE(categoryCursor.getString(categoryCursor.getColumnIndex("bookCategoryE")));
                homeCategory.setBookCategoryB(categoryCursor.getString(categoryCursor.getColumnIndex("bookCategoryB")));

                String bookIds = categoryCursor.getString(categoryCursor.getColumnIndex("books"));
                if (bookIds == null || bookIds.trim().isEmpty()) {
                    homeCategory.setBooks(new ArrayList<BookStoreBook>());
                    homeBookCategories.add(homeCategory);
                    continue;
                }
                // A value without a comma is a single id and is used as it stands, untrimmed. Only
                // multi-id values are rebuilt.
                if (bookIds.contains(",")) {
                    // keep at most the first 8 non-empty ids
                    int initialLimit = 8;
                    String[] bookIdsArray = bookIds.split(",");
                    String bookIdsString = "";
                    int limit = 0;
                    // limit counts only non-empty entries, and the loop breaks once it reaches 8.
                    // For example, " 4, ,7,9" becomes "4,7,9", and a list of twelve ids keeps its
                    // first eight.
                    for (String bookId : bookIdsArray) {
                        if (limit < initialLimit) {
                            if (!bookId.trim().isEmpty()) {
                                if (limit == 0) {
                                    bookIdsString = bookId.trim();
                                } else {
                                    bookIdsString = bookIdsString + "," + bookId.trim();
                                }
                                limit++;
                            }
                        } else {
                            break;
                        }
                    }
                    bookIds = bookIdsString;
                }
                // The ids are pasted into the IN clause as text, so the stored value must be a
                // plain comma-separated id list as written by getHomeBookCategoryContentValues.
                // All of a category's books come from this one query, and cursor2BookStoreList
                // receives the same id string.
                Cursor homeBookIdsCursor = sqLiteDatabase.rawQuery("select * from bookStoreTable where id"
                        + " in (" + bookIds + ")", null);
                ArrayList<BookStoreBook> bookStoreBooks = BookStoreDB.cursor2BookStoreList(homeBookIdsCursor, bookIds);
                // Each category's book cursor is closed before the next category row is read.
                if (homeBookIdsCursor != null)
                    homeBookIdsCursor.close();

                homeCategory.setBooks(bookStoreBooks);
                homeBookCategories.add(homeCategory);
            }
            if (categoryCursor != null)
                categoryCursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

        return homeBookCategories;
    }

    /**
     * Replaces all stored banners in one transaction, as insertHomeCategory does for categories:
     * if a SQLiteException is caught, the delete is rolled back along with the inserts.
     */
    public void insertHomeBanner(ArrayList<Banner> banners) {
        final SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.delete("homeBannerTable", null, null);
            for (Banner banner : banners) {
                ContentValues values = new ContentValues();
                values.put("id", banner.getId());
                values.put("imageUrl", banner.getImageUrl());
                values.put("activityType", banner.getActivityType());
                values.put("bookId", banner.getBookId());
                values.put("categoryId", banner.getCategoryId());
                values.put("authorId", banner.getAuthorId());
                values.put("publisherId", banner.getPublisherId());
                values.put("discountId", banner.getDiscountId());
                values.put("bookIds", banner.getBookIds());

                sqLiteDatabase.insert("homeBannerTable", null, values);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Reads every banner row with no ORDER BY, so the list comes back in whatever order SQLite
     * returns the rows, and maps each column back onto a Banner.
     */
    public ArrayList<Banner> getHomeBanner() {
        final SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        ArrayList<Banner> banners = new ArrayList<>();
        banners.clear();
        try {
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.rawQuery("select * from homeBannerTable", null);
            while (cursor != null && cursor.moveToNext()) {
                Banner banner = new Banner();
                banner.setId(cursor.getInt(cursor.getColumnIndex("id")));
                banner.setActivityType(cursor.getString(cursor.getColumnIndex("activityType")));
                banner.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                banner.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
                banner.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
                banner.setAuthorId(cursor.getInt(cursor.getColumnIndex("authorId")));
                banner.setPublisherId(cursor.getInt(cursor.getColumnIndex("publisherId")));
                banner.setDiscountId(cursor.getInt(cursor.getColumnIndex("discountId")));
                banner.setBookIds(cursor.getString(cursor.getColumnIndex("bookIds")));

                banners.add(banner);
            }

            if (cursor != null)
                cursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

        return banners;
    }

    /**
     * Returns the raw books column of the first category row with the given sortOrder, without the
     * eight-id cut that getHomeCategories applies. The initial value is returned unchanged when no
     * row matches or an SQLException is caught. A matching row whose books column is NULL yields
     * null. Unlike the other readers, this one catches the broader SQLException.
     */
    public String getBookIds(int sortOrder) {
        String bookIds = "21";
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            sqLiteDatabase.beginTransaction();

            Cursor cursor = sqLiteDatabase.rawQuery("select * from homeCategoryTable where sortOrder = " + sortOrder, null);
            if (cursor != null && cursor.moveToNext()) {
                bookIds = cursor.getString(cursor.getColumnIndex("books"));
            }
            if (cursor != null)
                cursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

        return bookIds;
    }

}
