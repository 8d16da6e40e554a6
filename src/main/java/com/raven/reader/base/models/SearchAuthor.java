/*
 * Holds one author entry from a search, with an id, Bengali and English names and a book count;
 * getAuthor returns the name for the current app language.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

import kotlin.jvm.internal.Intrinsics;

public final class SearchAuthor {

    private int authorId;

    private String authorNameBengali;

    private String authorNameEnglish;

    private int totalBooks;

    public final String getAuthor() {

        // Starting from the empty string means the method never returns null. With appIsInBangla
        // true and authorNameBengali null, the result is "" even if authorNameEnglish is set,
        // because there is no cross-language fallback.
        String author = "";
        if (SBConstants.appIsInBangla) {

            if (authorNameBengali != null) {
                author = authorNameBengali;
                // This is a Kotlin runtime null check, and the enclosing null test means it passes
                // here.
                Intrinsics.checkNotNull(author);
            }
        } else if (authorNameEnglish != null) {
            author = authorNameEnglish;
            Intrinsics.checkNotNull(author);
        }

        return author;
    }

    public final int getAuthorId() {
        return authorId;
    }

    public final String getAuthorNameBengali() {
        return authorNameBengali;
    }

    public final String getAuthorNameEnglish() {
        return authorNameEnglish;
    }

    public final int getTotalBooks() {
        return totalBooks;
    }

    public final void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public final void setAuthorNameBengali(String authorNameBengali) {
        this.authorNameBengali = authorNameBengali;
    }

    public final void setAuthorNameEnglish(String authorNameEnglish) {
        this.authorNameEnglish = authorNameEnglish;
    }

    public final void setTotalBooks(int totalBooks) {
        this.totalBooks = totalBooks;
    }
}
