/*
 * Data holder with the review fields of Feedback minus the author's name. The rating is a double
 * here, so it can hold a fractional value that Feedback's int cannot.
 */
package com.raven.reader.base.models;

/**
 * Reply of a review submission: the review as the backend stored it.
 */
public class Reviews {
    private int id;
    private int bookId;
    private int userId;
    /**
     * Stored as text and never parsed in this class.
     */
    private String date;
    /**
     * Moving this value into Feedback's int rating needs an explicit conversion, which would drop
     * any fraction.
     */
    private double rating;
    private String title;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
