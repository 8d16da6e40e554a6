/*
 * Data holder for an author: an id, a name and biography in both Bengali and English, a book
 * count, and a ranking. getAuthorName chooses the name language from a global flag at call time,
 * so the same object can return different names as the app language changes.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

public class Author {
    private int authorId;
    private String authorNameBengali;
    private String authorNameEnglish;
    /**
     * Ranking is kept as a string, so no numeric ordering is implied by this class.
     */
    private String authorRanking;
    private String biographyBengali;
    private String biographyEnglish;
    private int totalBooks;

    /**
     * The no-argument constructor leaves the ids and counts at 0 and every string null until the
     * setters are called.
     */
    public Author() {
    }

    /**
     * In this parameter list the Bengali biography comes before the English one, while the names
     * come Bengali then English too. Callers must pass the arguments in this order, because
     * swapping two same-typed strings compiles without error.
     */
    public Author(int authorId, String authorNameBengali, String authorNameEnglish, String biographyBengali, String biographyEnglish, int totalBooks, String authorRanking) {
        this.authorId = authorId;
        this.authorNameBengali = authorNameBengali;
        this.authorNameEnglish = authorNameEnglish;
        this.biographyEnglish = biographyEnglish;
        this.biographyBengali = biographyBengali;
        this.totalBooks = totalBooks;
        this.authorRanking = authorRanking;
    }

    public int getAuthorId() {
        return this.authorId;
    }

    /**
     * Reads SBConstants.appIsInBangla on every call rather than caching it, so flipping the flag
     * changes later results. The chosen getter may return null if that language's name was never
     * set.
     */
    public String getAuthorName() {
        if (SBConstants.appIsInBangla) {
            return getAuthorNameBengali();
        }
        return getAuthorNameEnglish();
    }

    public String getAuthorNameBengali() {
        return this.authorNameBengali;
    }

    public String getAuthorNameEnglish() {
        return this.authorNameEnglish;
    }

    public String getAuthorRanking() {
        return this.authorRanking;
    }

    public String getBiographyBengali() {
        return this.biographyBengali;
    }

    public String getBiographyEnglish() {
        return this.biographyEnglish;
    }

    public int getTotalBooks() {
        return this.totalBooks;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setAuthorNameBengali(String authorNameBengali) {
        this.authorNameBengali = authorNameBengali;
    }

    public void setAuthorNameEnglish(String authorNameEnglish) {
        this.authorNameEnglish = authorNameEnglish;
    }

    public void setAuthorRanking(String authorRanking) {
        this.authorRanking = authorRanking;
    }

    public void setBiographyBengali(String biographyBengali) {
        this.biographyBengali = biographyBengali;
    }

    public void setBiographyEnglish(String biographyEnglish) {
        this.biographyEnglish = biographyEnglish;
    }

    public void setTotalBooks(int totalBooks) {
        this.totalBooks = totalBooks;
    }
}
