/*
 * Persists the shopping cart and wish list of store books in one SQLite table, cart_list_book,
 * where the cartListType column tells the lists apart: 1 for the cart and 2 for the wish list.
 * Each public method takes the shared database from DatabaseManager and pairs that openDatabase
 * call with a closeDatabase in a finally block, so the handle is released on error too. Writes
 * flatten a CartWish and its BookStoreBook into ContentValues through getContentValues, and reads
 * rebuild them row by row through getCart. Before inserting, the add methods check the same list
 * for the bookId, so a book appears at most once per list through these paths. Errors are mostly
 * logged and turned into a default result such as -1, 0, false or an empty list.
 */
package com.raven.reader.database.cart;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.CartWish;
import com.raven.reader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stateless data-access helper. Every method opens and closes the database itself, so instances
 * hold no state and can be created freely.
 */
public class CartWishDB {
    public static final String TAG = "CartWishDB";

    public CartWishDB() {
    }

    /**
     * Moves every row for the book to the given list type, for example from wish list (2) to cart
     * (1), whatever list it is in now. It runs without a transaction and returns -1 if the update
     * throws.
     */
    public long UpdateCartWishListTypeByBookId(int bookId, int cartWishListType) {
        long rowId = -1;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        try {
            ContentValues values = new ContentValues();

            values.put("cartListType", cartWishListType);

            // 'rowId' holds the number of rows affected by the update
            rowId = database.update("cart_list_book", values, "bookId=?", new String[]{String.valueOf(bookId)});

        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add cartwish to database");
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return rowId;
    }

    /**
     * Wraps the single item in a list so the batch insert path, with its duplicate check and
     * transaction, handles it.
     */
    public long addRowInAddToWishList(CartWish cartWish) {
        List<CartWish> cartWishList = new ArrayList();
        cartWishList.add(cartWish);
        return addRowsInAddToWishList(cartWishList);
    }

    /**
     * Inserts each item that is not already in the wish list, all inside one transaction. The
     * result is the row id of the last row inserted, or -1 if every item was skipped as already
     * present.
     */
    private long addRowsInAddToWishList(List<CartWish> cartWishList) {
        long rowId = -1;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        database.beginTransaction();

        try {
            for (CartWish cartWish : cartWishList) {

                // hasAddToWishList opens and closes the shared database on its own while this
                // method still holds it open with a transaction running.
                if (!hasAddToWishList(cartWish.getBookStoreBook().getId())) {
                    // insert reports a failure by returning -1 rather than throwing, so one failed
                    // row sets rowId to -1 while the other inserts in the batch still commit.
                    rowId = database.insert("cart_list_book", null, getContentValues(cartWish));
                }

            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add cartwish to database");
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return rowId;
    }

    /**
     * Single-item entry point for the cart, routed through the batch insert so the duplicate check
     * applies.
     */
    public long addRowInAddToCartList(CartWish cartWish) {
        List<CartWish> cartWishList = new ArrayList();
        cartWishList.add(cartWish);
        return addRowsInAddToCartList(cartWishList);
    }

    /**
     * Inserts each item not already in the cart, in one transaction, and returns the last inserted
     * row id or -1 if nothing was inserted.
     */
    private long addRowsInAddToCartList(List<CartWish> cartWishList) {
        long rowId = -1;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.beginTransaction();

            for (CartWish cartWish : cartWishList) {

                if (!hasAddToCartList(cartWish.getBookStoreBook().getId())) {
                    // insertOrThrow raises on a failed insert. The exception skips
                    // setTransactionSuccessful, so endTransaction rolls back every insert in this
                    // batch.
                    rowId = database.insertOrThrow("cart_list_book", null, getContentValues(cartWish));

                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add cartwish to database");
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return rowId;
    }

    /**
     * Rewrites the stored rows for the listed book ids, using the map to find each book's
     * CartWish. Ids with no map entry are skipped. All updates share one transaction, so an
     * exception rolls every one of them back.
     */
    public void updateCartList(HashMap<Integer, CartWish> cartWishList, List<Integer> bookIds) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        try {

            for (Integer id : bookIds) {
                CartWish cartWish = (CartWish) cartWishList.get(id);
                if (cartWish != null) {


                    // The row is matched on its own primary key id, taken from CartWish.getId(),
                    // not on bookId. Every column, cartListType included, is overwritten from the
                    // CartWish.
                    database.update("cart_list_book", getContentValues(cartWish), "id=?",
                            new String[]{String.valueOf(cartWish.getId())});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add cartwish to database");
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

    }

    /**
     * Re-inserts a removed entry without the duplicate check the add methods make. A failure is
     * logged and rolled back.
     */
    public void undoDelete(CartWish cartWish) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.beginTransaction();

            ContentValues values = getContentValues(cartWish);
            // These three puts replace the prices getContentValues derived from the discount
            // fields with the book's own price, convertedBDT and priceUSD values.
            values.put("price", cartWish.getBookStoreBook().getPrice());
            values.put("convertedBDT", cartWish.getBookStoreBook().getConvertedBDT());
            values.put("priceUSD", cartWish.getBookStoreBook().getPriceUSD());

            database.insertOrThrow("cart_list_book", null, values);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add cartwish to database");
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Deletes only rows with cartListType 1 (the cart). Returns the deleted count, or 0 on error.
     */
    public int clearAddCartListBooks() {
        int affectedRow = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            affectedRow = database.delete("cart_list_book", "cartListType=?", new String[]{String.valueOf(1)});
        } catch (Exception e) {
            Log.e(TAG, "Error occured during deleting all cart books in cart_list_book" + e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return affectedRow;
    }

    /**
     * Passing a null where clause deletes every row in both lists. The method returns how many
     * rows were removed, or 0 if the delete throws.
     */
    public int clearCartWishTable() {
        int affectedRow = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            affectedRow = database.delete("cart_list_book", null, null);
        } catch (Exception e) {
            Log.e(TAG, "Error occured during deleting all cart books in cart_list_book" + e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return affectedRow;
    }

    /**
     * Sums one price column over cart rows only. With usePrice true it sums price, otherwise
     * priceUSD. The query becomes "SELECT SUM(price) FROM cart_list_book WHERE cartListType=1".
     */
    public double getTotalPrice(boolean usePrice) {
        String query = String.format("SELECT SUM(%s) FROM %s WHERE %s=%s", new Object[]{usePrice ? "price" : "priceUSD", "cart_list_book", "cartListType", 1});
        return getBooksTotalPrice(query);

    }

    /**
     * Sums the convertedBDT column over cart rows, list type 1.
     */
    public double getTotalPriceAsConvertedBDT() {
        String query = String.format("SELECT SUM(%s) FROM %s WHERE %s=%s", new Object[]{"convertedBDT", "cart_list_book", "cartListType", 1});
        return getBooksTotalPrice(query);
    }

    /**
     * Sums one price column over cart rows. The flag picks between the price and convertedBDT
     * columns.
     */
    public double getAddToCartListBooksConvertedBdtOrPriceTotalPrice(boolean getConvertedBdt) {
        String query = String.format("SELECT SUM(%s) FROM %s WHERE %s=%s", new Object[]{getConvertedBdt ? "price" : "convertedBDT", "cart_list_book", "cartListType", 1});

        return getBooksTotalPrice(query);
    }

    /**
     * Same as getTotalPrice, but over wish list rows, list type 2. True sums price, false sums
     * priceUSD.
     */
    public double getAddToWishListBooksTotalPrice(boolean getConvertedBdt) {
        String query = String.format("SELECT SUM(%s) FROM %s WHERE %s=%s", new Object[]{getConvertedBdt ? "price" : "priceUSD", "cart_list_book", "cartListType", 2});

        return getBooksTotalPrice(query);
    }

    /**
     * Runs a single-value SUM query and reads column 0 of its one result row. It returns 0.0 if no
     * row comes back or reading the value throws.
     */
    private double getBooksTotalPrice(String query) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        Cursor data = database.rawQuery(query, null);
        double price = 0.0D;
        try {
            if (data.moveToFirst()) {
                price = data.getDouble(0);
            }
        } catch (Exception e) {
            // fall back to 0.0
        } finally {
            if (data != null) {
                data.close();
            }

            DatabaseManager.getInstance().closeDatabase();
        }

        return price;
    }

    /**
     * Collects the bookId of each cart row. Rows come back in the order SQLite returns them, since
     * the query has no ORDER BY.
     */
    public ArrayList<Integer> getAllCartBookIds() {
        String query = String.format("SELECT %s FROM %s WHERE %s=%s", new Object[]{"bookId", "cart_list_book", "cartListType", 1});
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        Cursor data = database.rawQuery(query, null);
        ArrayList<Integer> bookIds = new ArrayList();

        try {
            // The getCount check means an empty result returns an empty list without reading any
            // row.
            if (data != null && data.getCount() > 0 && data.moveToFirst()) {
                do {
                    bookIds.add(data.getInt(data.getColumnIndex("bookId")));
                } while (data.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get all list");
        } finally {
            if (data != null) {
                data.close();
            }

            DatabaseManager.getInstance().closeDatabase();
        }

        return bookIds;
    }

    /**
     * Maps a CartWish to one full table row. Book fields become columns of the same name, booleans
     * are stored as 1 or 0, and the list type goes into cartListType. The row id is never put
     * here, so inserts let SQLite assign it.
     */
    private ContentValues getContentValues(CartWish cartWish) {
        ContentValues values = new ContentValues();
        values.put("bookId", cartWish.getBookStoreBook().getId());
        values.put("titleE", cartWish.getBookStoreBook().getTitleE());
        values.put("titleB", cartWish.getBookStoreBook().getTitleB());
        values.put("publisherNameE", cartWish.getBookStoreBook().getPublisherNameE());
        values.put("publisherNameB", cartWish.getBookStoreBook().getPublisherNameB());
        values.put("authorNameE", cartWish.getBookStoreBook().getAuthorNameE());
        values.put("authorNameB", cartWish.getBookStoreBook().getAuthorNameB());
        values.put("categoryNameE", cartWish.getBookStoreBook().getCategoryNameE());
        values.put("categoryNameB", cartWish.getBookStoreBook().getCategoryNameB());
        values.put("totalPage", cartWish.getBookStoreBook().getTotalPage());
        values.put("bookRating", cartWish.getBookStoreBook().getBookRating());
        values.put("totalRated", cartWish.getBookStoreBook().getTotalRated());
        values.put("isPurchased", cartWish.getBookStoreBook().isPurchased() ? 1 : 0);
        values.put("purchasedDate", cartWish.getBookStoreBook().getPurchasedDate());
        values.put("publishDate", cartWish.getBookStoreBook().getPublishDate());
        values.put("isbnNo", cartWish.getBookStoreBook().getIsbnNo());
        values.put("noOfSold", cartWish.getBookStoreBook().getNoOfSold());
        values.put("discount", cartWish.getBookStoreBook().getDiscount());
        values.put("totalBookCount", cartWish.getBookStoreBook().getTotalBookCount());
        values.put("hasFeedback", cartWish.getBookStoreBook().isHasFeedback() ? 1 : 0);
        values.put("userRating", cartWish.getBookStoreBook().getUserRating());
        values.put("userID", cartWish.getBookStoreBook().getUserID());
        values.put("authorID", cartWish.getBookStoreBook().getAuthorID());
        values.put("categoryId", cartWish.getBookStoreBook().getCategoryId());
        values.put("publisherID", cartWish.getBookStoreBook().getPublisherID());
        values.put("lastOpenDate", cartWish.getBookStoreBook().getLastOpenDate());
        values.put("lastOpenPage", cartWish.getBookStoreBook().getLastOpenPage());
        values.put("prefix", cartWish.getBookStoreBook().getPrefix());
        values.put("statusType", cartWish.getBookStoreBook().getStatusType());
        values.put("securityToken", cartWish.getBookStoreBook().getSecurityToken());
        values.put("cartListType", cartWish.getListType());

        // The three stored price columns are picked from either the plain or the discounted price
        // fields, according to whether the discounted percentage is above zero.
        boolean isDiscounted = cartWish.getBookStoreBook().getDiscountedPercentage() > 0.0D;
        double priceAfterDiscount = isDiscounted ? cartWish.getBookStoreBook().getPrice() : cartWish.getBookStoreBook().getDiscountedPrice();
        double priceBDT = isDiscounted ? cartWish.getBookStoreBook().getConvertedBDT() : cartWish.getBookStoreBook().getDiscountedConvertedBDT();
        double priceUSD = isDiscounted ? cartWish.getBookStoreBook().getPriceUSD() : cartWish.getBookStoreBook().getDiscountedPriceUSD();

        values.put("price", priceAfterDiscount);
        values.put("convertedBDT", priceBDT);
        values.put("priceUSD", priceUSD);

        return values;
    }

    /**
     * Counts all rows in the table, cart and wish list together, and returns 0 if the count
     * throws.
     */
    public int getSize() {
        long count = 0L;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        try {
            count = DatabaseUtils.queryNumEntries(database, "cart_list_book");
        } catch (Exception e) {
            // fall back to 0
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return (int) count;
    }

    /**
     * Counts rows that match a where clause passed without the WHERE keyword, for example
     * "cartListType=2".
     */
    private int getSize(String selection) {
        long count = 0L;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        try {
            count = DatabaseUtils.queryNumEntries(database, "cart_list_book", selection);
        } catch (Exception e) {
            // fall back to 0
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return (int) count;
    }

    /**
     * Routes to the cart reader for 1 and the wish list reader for 2. Any other value gets a new
     * empty list without touching the database.
     */
    public List<CartWish> getCartWishListByListType(int listType) {
        if (1 == listType) {
            return getAddToCartList();
        } else {
            return 2 == listType ? getAddToWishList() : new ArrayList();
        }
    }

    private List<CartWish> getAddToWishList() {
        String query = String.format("SELECT * FROM %s WHERE %s=%s", new Object[]{"cart_list_book", "cartListType", 2});
        return getList(query);
    }

    /**
     * Returns the bookId of each wish list row, list type 2.
     */
    public List<Integer> getAddToWishBooksIds() {
        String query = String.format("SELECT %s FROM %s WHERE %s=%s", new Object[]{"bookId", "cart_list_book", "cartListType", 2});
        return getBookIdsList(query);
    }

    /**
     * Builds a CartWish from each row of a SELECT * query. moveToNext starts before the first row,
     * so the loop reads every row and does nothing on an empty result. On an exception, the items
     * read so far are returned.
     */
    private List<CartWish> getList(String query) {
        List<CartWish> cartList = new ArrayList();
        Cursor data = null;
        try {
            data = DatabaseManager.getInstance().openDatabase().rawQuery(query, null);
            if (data != null) {
                while (data.moveToNext()) {
                    cartList.add(getCart(data));
                }
                data.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return cartList;
    }

    /**
     * Returns the bookId of each cart row, list type 1.
     */
    public List<Integer> getAddToCartBooksIds() {
        String query = String.format("SELECT %s FROM %s WHERE %s=%s", new Object[]{"bookId", "cart_list_book", "cartListType", 1});
        return getBookIdsList(query);
    }

    /**
     * Loads every cart row as a CartWish, with book details rebuilt from the stored columns.
     */
    public List<CartWish> getAddToCartList() {
        String query = String.format("SELECT * FROM %s WHERE %s=%s", new Object[]{"cart_list_book", "cartListType", 1});
        return getList(query);
    }

    /**
     * Shared reader for queries that select a bookId column. It returns an empty list when there
     * are no rows or reading fails.
     */
    private List<Integer> getBookIdsList(String query) {
        List<Integer> bookIds = new ArrayList();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        Cursor data = database.rawQuery(query, null);

        try {
            if (data != null && data.getCount() > 0 && data.moveToFirst()) {
                do {
                    bookIds.add(data.getInt(data.getColumnIndex("bookId")));
                } while (data.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get ids list");
        } finally {
            if (data != null) {
                data.close();
            }

            DatabaseManager.getInstance().closeDatabase();
        }

        return bookIds;
    }

    /**
     * Reads the cursor's current row by column name, so it needs a full row such as one from
     * SELECT *. A missing column makes getColumnIndex return -1 and the read throw, which getList
     * catches.
     */
    private CartWish getCart(Cursor data) {

        int listType = data.getInt(data.getColumnIndex("cartListType"));
        int cartId = data.getInt(data.getColumnIndex("id"));

        BookStoreBook bookStoreBook = new BookStoreBook();
        bookStoreBook.setId(data.getInt(data.getColumnIndex("bookId")));
        bookStoreBook.setTitleE(data.getString(data.getColumnIndex("titleE")));
        bookStoreBook.setTitleB(data.getString(data.getColumnIndex("titleB")));
        bookStoreBook.setPublisherID(data.getInt(data.getColumnIndex("publisherID")));
        bookStoreBook.setPublisherNameE(data.getString(data.getColumnIndex("publisherNameE")));
        bookStoreBook.setPublisherNameB(data.getString(data.getColumnIndex("publisherNameB")));
        bookStoreBook.setAuthorID(data.getInt(data.getColumnIndex("authorID")));
        bookStoreBook.setAuthorNameE(data.getString(data.getColumnIndex("authorNameE")));
        bookStoreBook.setAuthorNameB(data.getString(data.getColumnIndex("authorNameB")));
        bookStoreBook.setCategoryId(data.getInt(data.getColumnIndex("categoryId")));
        bookStoreBook.setCategoryNameE(data.getString(data.getColumnIndex("categoryNameE")));
        bookStoreBook.setCategoryNameB(data.getString(data.getColumnIndex("categoryNameB")));
        bookStoreBook.setTotalPage(data.getInt(data.getColumnIndex("totalPage")));
        bookStoreBook.setBookRating(data.getDouble(data.getColumnIndex("bookRating")));
        bookStoreBook.setTotalRated(data.getInt(data.getColumnIndex("totalRated")));
        // Boolean columns were written as 1 or 0, so any other stored value reads back as false.
        bookStoreBook.setPurchased(data.getInt(data.getColumnIndex("isPurchased")) == 1);
        bookStoreBook.setPurchasedDate(data.getString(data.getColumnIndex("purchasedDate")));
        bookStoreBook.setPublishDate(data.getString(data.getColumnIndex("publishDate")));
        bookStoreBook.setIsbnNo(data.getString(data.getColumnIndex("isbnNo")));
        bookStoreBook.setNoOfSold(data.getInt(data.getColumnIndex("noOfSold")));
        bookStoreBook.setDiscount(data.getDouble(data.getColumnIndex("discount")));
        bookStoreBook.setTotalBookCount(data.getInt(data.getColumnIndex("totalBookCount")));
        bookStoreBook.setHasFeedback(data.getInt(data.getColumnIndex("hasFeedback")) == 1);
        bookStoreBook.setUserRating(data.getInt(data.getColumnIndex("userRating")));
        bookStoreBook.setUserID(data.getInt(data.getColumnIndex("userID")));
        bookStoreBook.setLastOpenDate(data.getString(data.getColumnIndex("lastOpenDate")));
        bookStoreBook.setLastOpenPage(data.getInt(data.getColumnIndex("lastOpenPage")));
        bookStoreBook.setPrefix(data.getString(data.getColumnIndex("prefix")));
        bookStoreBook.setStatusType(data.getInt(data.getColumnIndex("statusType")));
        bookStoreBook.setSecurityToken(data.getString(data.getColumnIndex("securityToken")));
        // These are the price values chosen when the row was written, so a reloaded book carries
        // the stored price, not the separate discounted fields it had before.
        bookStoreBook.setPrice(data.getDouble(data.getColumnIndex("price")));
        bookStoreBook.setPriceUSD(data.getDouble(data.getColumnIndex("priceUSD")));
        bookStoreBook.setConvertedBDT(data.getDouble(data.getColumnIndex("convertedBDT")));

        // The CartWish keeps the row's primary key as its id, which updateCartList later uses to
        // target the row.
        CartWish cart = new CartWish(cartId, bookStoreBook.getId(), bookStoreBook, listType);
        return cart;
    }

    /**
     * Checks whether the book is in the given list. A list type other than 1 or 2 returns false
     * without querying.
     */
    public boolean hasValue(int bookId, int listType) {
        if (1 == listType) {
            return hasAddToCartList(bookId);
        } else {
            return 2 == listType && hasAddToWishList(bookId);
        }
    }

    private boolean hasAddToCartList(int bookId) {
        // Formats the ids straight into the SQL. For bookId 42 the query is "SELECT bookId FROM
        // cart_list_book WHERE bookId=42 AND cartListType=1".
        String query = String.format("SELECT %s FROM %s WHERE %s=%s AND %s=%s", new Object[]{"bookId", "cart_list_book", "bookId", String.valueOf(bookId), "cartListType", String.valueOf(1)});
        return hasData(query);
    }

    /**
     * Wish list version of the membership check, matching cartListType 2.
     */
    private boolean hasAddToWishList(int bookId) {
        String query = String.format("SELECT %s FROM %s WHERE %s=%s AND %s=%s", new Object[]{"bookId", "cart_list_book", "bookId", String.valueOf(bookId), "cartListType", String.valueOf(2)});
        return hasData(query);
    }

    /**
     * Returns true when the query yields at least one row. A failure while reading the count is
     * logged and yields false.
     */
    private boolean hasData(String query) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        boolean hasData = false;
        Cursor data = database.rawQuery(query, null);

        try {
            if (data != null) {
                hasData = data.getCount() > 0;
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to check if has existed given bookId!");
        } finally {
            if (data != null) {
                data.close();
            }

            DatabaseManager.getInstance().closeDatabase();
        }

        return hasData;
    }

    /**
     * Removes the given books from both lists in one delete. List.toString turns [3, 7] into "[3,
     * 7]", and stripping the brackets and spaces leaves "bookId IN (3,7)".
     */
    public void deleteByBookId(List<Integer> bookIds) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        try {
            database.delete("cart_list_book", "bookId IN (" + bookIds.toString().replace("[", "").replace("]", "").replace(" ", "") + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

    }
}
