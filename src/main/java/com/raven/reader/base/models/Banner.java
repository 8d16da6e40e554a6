/*
 * Data holder for a promotional banner: its own id, an image URL, an activity type string, and the
 * target ids it can refer to (book, author, category, publisher, discount). It also carries
 * bookIds, a single string of book ids. Unset int fields read as 0.
 */
package com.raven.reader.base.models;

public class Banner {
    private String activityType;
    private int authorId;
    private int bookId;
    /**
     * Several book ids are held as one string rather than a list; this class does no splitting or
     * parsing of it.
     */
    private String bookIds;
    private int categoryId;
    private int discountId;
    /**
     * The banner's own id, separate from the book, author, category, publisher and discount target
     * ids above.
     */
    private int id;
    private String imageUrl;
    private int publisherId;

    public String getActivityType() {
        return this.activityType;
    }

    public int getAuthorId() {
        return this.authorId;
    }

    public int getBookId() {
        return this.bookId;
    }

    public String getBookIds() {
        return this.bookIds;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public int getDiscountId() {
        return this.discountId;
    }

    public int getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getPublisherId() {
        return this.publisherId;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookIds(String bookIds) {
        this.bookIds = bookIds;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }
}
