/*
 * Plain data holder for one user review: the ids of the review, the book and the author, the
 * author's name, an integer rating, a date kept as text, and the title and body.
 * JsonUtil.submitBookReviews reads the id, book id, rating, title and description into its
 * request. The user id, name and date are not sent.
 */
package com.raven.reader.base.models;

/**
 * One user review of a book: rating, title, text and who wrote it when.
 */
public class Feedback {
    private int id;
    private int bookId;
    private int userId;
    private String userName;
    /**
     * An int here, while Reviews keeps its rating as a double.
     */
    private int rating;
    /**
     * Kept as the text received; nothing in this class parses it.
     */
    private String date;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
