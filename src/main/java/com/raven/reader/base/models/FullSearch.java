/*
 * Carries one full search response: a status code and message, a last sync date, and separate
 * lists of matching authors, books, categories and publishers. The class and all its methods are
 * final, so it cannot be subclassed and its accessors cannot be overridden.
 */
package com.raven.reader.base.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

final public class FullSearch {

    private int statusCode;
    private String statusMessage;

    /**
     * This is the only Expose-marked field here, so a Gson instance that excludes unannotated
     * fields reads and writes just lastSyncDate and skips the status fields and the four lists.
     */
    @Expose
    private String lastSyncDate;

    private ArrayList<SearchAuthor>   authorList;
    private ArrayList<SearchBook>     bookList;
    private ArrayList<SearchCategory> categoryList;
    private ArrayList<SearchPublisher>publisherList;

    /**
     * Returns the stored list itself, so a caller that changes it changes this object. Each of the
     * four lists is null until set.
     */
    public final ArrayList<SearchAuthor> getAuthorList() {
        return authorList;
    }

    public final ArrayList<SearchBook> getBookList() {
        return bookList;
    }

    public final ArrayList<SearchCategory> getCategoryList() {
        return categoryList;
    }

    public final String getLastSyncDate() {
        return lastSyncDate;
    }

    public final ArrayList<SearchPublisher> getPublisherList() {
        return publisherList;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getStatusMessage() {
        return statusMessage;
    }

    public final void setAuthorList(
            ArrayList<SearchAuthor> authorList) {
        this.authorList = authorList;
    }

    public final void setBookList(
            ArrayList<SearchBook> bookList) {
        this.bookList = bookList;
    }

    public final void setCategoryList(
            ArrayList<SearchCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public final void setLastSyncDate(
            String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public final void setPublisherList(
            ArrayList<SearchPublisher> publisherList) {
        this.publisherList = publisherList;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
