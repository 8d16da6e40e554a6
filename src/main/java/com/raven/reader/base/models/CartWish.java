/*
 * Ties a store book to a list entry with its own id, the book id, the book object and an int list
 * type.
 */
package com.raven.reader.base.models;

public class CartWish {

    public static final String CART_WISH_LIST_TYPE = "cart_wish_list_type";

    public static final int CART_TYPE_LIST_EMPTY = 0;
    public static final int CART_TYPE_LIST_ADD_TO_CART_LIST = 1;
    public static final int CART_TYPE_LIST_ADD_TO_WISH_LIST = 2;

    private int id;
    /**
     * Kept apart from bookStoreBook; nothing here keeps it equal to that book's id.
     */
    private int bookId;
    private BookStoreBook bookStoreBook;
    /**
     * The only constructor overwrites this default. Neither it nor setListType checks the value
     * against the three constants above, and id has no setter, so it is fixed after construction.
     */
    private int listType = CART_TYPE_LIST_EMPTY;

    public CartWish(int id, int bookId, BookStoreBook bookStoreBook, int listType) {
        this.id = id;
        this.bookId = bookId;
        this.bookStoreBook = bookStoreBook;
        this.listType = listType;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookStoreBook(BookStoreBook bookStoreBook) {
        this.bookStoreBook = bookStoreBook;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public BookStoreBook getBookStoreBook() {
        return bookStoreBook;
    }

    public int getId() {
        return id;
    }

    public int getListType() {
        return listType;
    }
}
