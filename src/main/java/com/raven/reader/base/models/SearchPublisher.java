/*
 * Search-result model for a publisher with its id, a book count, and Bengali and English name
 * variants. getPublisher picks publisherNameBengali when SBConstants.appIsInBangla is true at call
 * time and publisherNameEnglish otherwise. It returns an empty string rather than null when that
 * name is unset.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class SearchPublisher {
    private int publisherId, totalBooks;
    private String publisherNameBengali, publisherNameEnglish;

    /**
     * publisherId and totalBooks start at 0 and both names at null until the setters run.
     */
    public SearchPublisher() {}

    @NotNull
    public final String getPublisher() {
        String name;
        // The other variant is not consulted, so a publisher named only in English shows as an
        // empty string while the flag is true.
        if (SBConstants.appIsInBangla) {
            name = publisherNameBengali;
            if (name == null) return "";
        } else {
            name = publisherNameEnglish;
            if (name == null) return "";
        }
        Intrinsics.checkNotNull(name);
        return name;
    }

    public final int getPublisherId() {
        return publisherId;
    }

    @Nullable
    public final String getPublisherNameBengali() {
        return publisherNameBengali;
    }

    @Nullable
    public final String getPublisherNameEnglish() {
        return publisherNameEnglish;
    }

    public final int getTotalBooks() {
        return totalBooks;
    }

    public final void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public final void setPublisherNameBengali(@Nullable String publisherNameBengali) {
        this.publisherNameBengali = publisherNameBengali;
    }

    public final void setPublisherNameEnglish(@Nullable String publisherNameEnglish) {
        this.publisherNameEnglish = publisherNameEnglish;
    }

    public final void setTotalBooks(int totalBooks) {
        this.totalBooks = totalBooks;
    }
}
