/*
 * Checks the reference-counted open and close of the DatabaseManager singleton, and a
 * write-then-read for the store, purchased-book and cart tables. Each round trip uses a new helper
 * instance for the write and for the read.
 */
package com.raven.reader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.CartWish;

import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.book.BookStoreDB;
import com.raven.reader.database.cart.CartWishDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import raven.reader.dev.HostTestRunner;
import org.robolectric.annotation.Config;

@RunWith(HostTestRunner.class)
public class DatabaseManagerTest {

    /**
     * Only the id and titles matter to the assertions; both title fields get the same text and the
     * prices are fixed.
     */
    private static BookStoreBook book(int id, String title) {
        BookStoreBook book = new BookStoreBook();
        book.setId(id);
        book.setTitleB(title);
        book.setTitleE(title);
        book.setPrice(120);
        book.setDiscountedPrice(100);
        return book;
    }

    @Test
    public void nestedOpenKeepsTheDatabaseOpenUntilTheLastClose() {
        // getInstance returns the shared manager, so both opens hand back the same handle, as
        // asserted next.
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase outer = manager.openDatabase();
        SQLiteDatabase inner = manager.openDatabase();
        assertSame(outer, inner);
        // After one of two opens is closed the handle stays open; only the matching second close
        // shuts it.
        manager.closeDatabase();
        assertTrue(outer.isOpen());
        manager.closeDatabase();
        assertFalse(outer.isOpen());
    }

    @Test
    public void storeLibraryAndCartRoundTripARow() {
        new BookStoreDB().insertBookStore(book(7, "Store book"));
        assertEquals("Store book", new BookStoreDB().getSingleBookInfo(7).getTitleE());

        // The string and the 1 are passed through to insertBook; getSecretKey for book 8 must
        // return that same string.
        new BookDB().insertBook(book(8, "Bought book"), "yek-terces", 1);
        assertEquals("Bought book", new BookDB().getSingleBookInfo(8).getTitleE());
        assertEquals("yek-terces", new BookDB().getSecretKey(8));

        // The cart row counts as stored once book id 9 shows up in the cart's id list.
        new CartWishDB().addRowInAddToCartList(new CartWish(0, 9, book(9, "Cart book"), 1));
        assertTrue(new CartWishDB().getAddToCartBooksIds().contains(9));
    }
}
