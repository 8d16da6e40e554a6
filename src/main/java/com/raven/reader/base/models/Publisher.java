/*
 * Holds a publisher's id, English and Bengali names and a book count, with getPublisherName
 * choosing the Bengali name when SBConstants.appIsInBangla is true and the English one otherwise.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

public class Publisher {

    private int publisherId;
    private String publisherNameEnglish;
    private String publisherNameBengali;
    private int totalBooks;

    public Publisher() {
    }

    public int getPublisherId() {
        return publisherId;
    }

    /**
     * The flag is read on every call and there is no fallback, so a publisher with only an English
     * name returns null while the flag is true.
     */
    public String getPublisherName() {

        return (SBConstants.appIsInBangla) ? getPublisherNameBengali() :
                getPublisherNameEnglish();
    }

    public String getPublisherNameBengali() {
        return publisherNameBengali;
    }

    public String getPublisherNameEnglish() {
        return publisherNameEnglish;
    }

    public int getTotalBooks() {
        return totalBooks;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public void setPublisherNameBengali(String publisherNameBengali) {
        this.publisherNameBengali = publisherNameBengali;
    }

    public void setPublisherNameEnglish(String publisherNameEnglish) {
        this.publisherNameEnglish = publisherNameEnglish;
    }

    public void setTotalBooks(int totalBooks) {
        this.totalBooks = totalBooks;
    }
}
