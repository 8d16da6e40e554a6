/*
 * Search-result model for a category holding its id, a book count and two name variants.
 * getCategory returns categoryNameBengali when SBConstants.appIsInBangla is true at call time,
 * otherwise categoryNameEnglish. It gives an empty string instead of null when the chosen name is
 * unset.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class SearchCategory {
    private int categoryId, totalBooks;
    private String categoryNameBengali, categoryNameEnglish;

    /**
     * Fields keep Java defaults until set: 0 for categoryId and totalBooks, null for both names.
     */
    public SearchCategory() {}

    @NotNull
    public final String getCategory() {
        String name;
        // No fallback between languages: with the flag false and only categoryNameBengali set, the
        // result is an empty string.
        if (SBConstants.appIsInBangla) {
            name = categoryNameBengali;
            if (name == null) return "";
        } else {
            name = categoryNameEnglish;
            if (name == null) return "";
        }
        Intrinsics.checkNotNull(name);
        return name;
    }

    public final int getCategoryId() {
        return categoryId;
    }

    @Nullable
    public final String getCategoryNameBengali() {
        return categoryNameBengali;
    }

    @Nullable
    public final String getCategoryNameEnglish() {
        return categoryNameEnglish;
    }

    public final int getTotalBooks() {
        return totalBooks;
    }

    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public final void setCategoryNameBengali(@Nullable String categoryNameBengali) {
        this.categoryNameBengali = categoryNameBengali;
    }

    public final void setCategoryNameEnglish(@Nullable String categoryNameEnglish) {
        this.categoryNameEnglish = categoryNameEnglish;
    }

    public final void setTotalBooks(int totalBooks) {
        this.totalBooks = totalBooks;
    }
}
