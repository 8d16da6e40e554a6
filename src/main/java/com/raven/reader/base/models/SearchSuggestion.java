/*
 * Search-suggestion model holding a book id, an author id, Bengali and English author names, and B
 * and E title variants. getAuthor and getTitle resolve the displayed text from
 * SBConstants.appIsInBangla at each call and return an empty string when the chosen variant is
 * null. The raw getters expose each variant as stored. Unlike the other search models the class is
 * not final, so it can be subclassed, though its methods are final.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public class SearchSuggestion {
    /**
     * id starts at -1 until setId is called; authorId starts at 0.
     */
    private int authorId, id = -1;
    private String authorNameBengali, authorNameEnglish, titleB, titleE;

    public final int getAuthorId() {
        return authorId;
    }

    @Nullable
    public final String getAuthorNameBengali() {
        return authorNameBengali;
    }

    @Nullable
    public final String getAuthorNameEnglish() {
        return authorNameEnglish;
    }

    @NotNull
    public final String getAuthor() {
        String name;
        if (SBConstants.appIsInBangla) {
            name = authorNameBengali;
            if (name == null) return "";
        } else {
            name = authorNameEnglish;
            if (name == null) return "";
        }
        Intrinsics.checkNotNull(name);
        return name;
    }

    public final int getId() {
        return id;
    }

    @Nullable
    public final String getTitleB() {
        return titleB;
    }

    @Nullable
    public final String getTitleE() {
        return titleE;
    }

    @NotNull
    public final String getTitle() {
        String title;
        // Example: with the flag false, titleE "Alpha" gives "Alpha"; with the flag false and
        // titleE null, the result is "" even if titleB is set.
        if (SBConstants.appIsInBangla) {
            title = titleB;
            if (title == null) return "";
        } else {
            title = titleE;
            if (title == null) return "";
        }
        Intrinsics.checkNotNull(title);
        return title;
    }

    public final void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public final void setAuthorNameBengali(@Nullable String authorNameBengali) {
        this.authorNameBengali = authorNameBengali;
    }

    public final void setAuthorNameEnglish(@Nullable String authorNameEnglish) {
        this.authorNameEnglish = authorNameEnglish;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setTitleB(@Nullable String titleB) {
        this.titleB = titleB;
    }

    public final void setTitleE(@Nullable String titleE) {
        this.titleE = titleE;
    }
}
