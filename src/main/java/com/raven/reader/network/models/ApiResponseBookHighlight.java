/*
 * Holds the reply typed for ApiList.getHighlight: a book's reading progress, its highlights, a
 * last-sync string and a status code and message. Each value sits in a field with a matching
 * getter and setter and no checks. Unset fields stay null, or zero for statusCode.
 */
package com.raven.reader.network.models;

import com.raven.reader.base.models.BookHighlight;
import com.raven.reader.base.models.BookReadingProgress;

import java.util.ArrayList;

public class ApiResponseBookHighlight {

    private BookReadingProgress bookReadingDetails;
    /**
     * getHighlight returns this list itself, not a copy, so a caller's edits to it change this
     * object.
     */
    private ArrayList<BookHighlight> highlight;
    private String lastSyncDate;
    private int statusCode;
    private String statusMessage;

    public BookReadingProgress getBookReadingDetails() {
        return bookReadingDetails;
    }

    public ArrayList<BookHighlight> getHighlight() {
        return highlight;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setBookReadingDetails(BookReadingProgress bookReadingDetails) {
        this.bookReadingDetails = bookReadingDetails;
    }

    public void setHighlight(ArrayList<BookHighlight> highlight) {
        this.highlight = highlight;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
