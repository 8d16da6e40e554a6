/*
 * Mutable search-result model for a book: numeric ids, a rating, prices with discount figures, and
 * paired B/E variants of author, publisher and title names plus a tag line. Callers fill it
 * through the setters and read it back either raw through the B/E getters or through getAuthor,
 * getPublisher and getTitle. Those three pick a variant from the static SBConstants.appIsInBangla
 * flag at each call. They never return null; a missing name comes back as an empty string.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class SearchBook {
    /**
     * id starts at -1 until setId is called, while authorID and publisherID start at the int
     * default of 0.
     */
    private int authorID, id = -1, publisherID;
    /**
     * Setters store these values as given; nothing derives discountedPrice from price and
     * discountedPercentage, and nothing checks that any of them falls in a range.
     */
    private double bookRating, discountedPercentage, discountedPrice, discountedPriceUSD, price, priceUSD;
    private String authorNameB, authorNameE, publisherNameB, publisherNameE, tagLine, titleB, titleE;

    public SearchBook() {}

    @NotNull
    public final String getAuthor() {
        // The flag is read on every call, so the result follows the current language setting. A
        // null in the chosen field yields an empty string with no fallback to the other variant:
        // with the flag true, authorNameB null and authorNameE "X", the result is "".
        String name;
        if (SBConstants.appIsInBangla) {
            name = authorNameB;
            if (name == null) return "";
        } else {
            name = authorNameE;
            if (name == null) return "";
        }
        // name cannot be null here because both branches return early on null, so this check
        // always passes.
        Intrinsics.checkNotNull(name);
        return name;
    }

    public final int getAuthorID() {
        return authorID;
    }

    @Nullable
    public final String getAuthorNameB() {
        return authorNameB;
    }

    @Nullable
    public final String getAuthorNameE() {
        return authorNameE;
    }

    public final double getBookRating() {
        return bookRating;
    }

    public final double getDiscountedPercentage() {
        return discountedPercentage;
    }

    public final double getDiscountedPrice() {
        return discountedPrice;
    }

    public final double getDiscountedPriceUSD() {
        return discountedPriceUSD;
    }

    public final int getId() {
        return id;
    }

    public final double getPrice() {
        return price;
    }

    public final double getPriceUSD() {
        return priceUSD;
    }

    @NotNull
    public final String getPublisher() {
        // Same selection as getAuthor, applied to publisherNameB and publisherNameE.
        String name;
        if (SBConstants.appIsInBangla) {
            name = publisherNameB;
            if (name == null) return "";
        } else {
            name = publisherNameE;
            if (name == null) return "";
        }
        Intrinsics.checkNotNull(name);
        return name;
    }

    public final int getPublisherID() {
        return publisherID;
    }

    @Nullable
    public final String getPublisherNameB() {
        return publisherNameB;
    }

    @Nullable
    public final String getPublisherNameE() {
        return publisherNameE;
    }

    @Nullable
    public final String getTagLine() {
        return tagLine;
    }

    @NotNull
    public final String getTitle() {
        // Same selection as getAuthor, applied to titleB and titleE; an empty result means the
        // chosen variant was never set or was set to null.
        String title;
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

    @Nullable
    public final String getTitleB() {
        return titleB;
    }

    @Nullable
    public final String getTitleE() {
        return titleE;
    }

    public final void setAuthorID(int authorID) {
        this.authorID = authorID;
    }

    public final void setAuthorNameB(@Nullable String authorNameB) {
        this.authorNameB = authorNameB;
    }

    public final void setAuthorNameE(@Nullable String authorNameE) {
        this.authorNameE = authorNameE;
    }

    public final void setBookRating(double bookRating) {
        this.bookRating = bookRating;
    }

    public final void setDiscountedPercentage(double discountedPercentage) {
        this.discountedPercentage = discountedPercentage;
    }

    public final void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public final void setDiscountedPriceUSD(double discountedPriceUSD) {
        this.discountedPriceUSD = discountedPriceUSD;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setPriceUSD(double priceUSD) {
        this.priceUSD = priceUSD;
    }

    public final void setPublisherID(int publisherID) {
        this.publisherID = publisherID;
    }

    public final void setPublisherNameB(@Nullable String publisherNameB) {
        this.publisherNameB = publisherNameB;
    }

    public final void setPublisherNameE(@Nullable String publisherNameE) {
        this.publisherNameE = publisherNameE;
    }

    public final void setTagLine(@Nullable String tagLine) {
        this.tagLine = tagLine;
    }

    public final void setTitleB(@Nullable String titleB) {
        this.titleB = titleB;
    }

    public final void setTitleE(@Nullable String titleE) {
        this.titleE = titleE;
    }
}
