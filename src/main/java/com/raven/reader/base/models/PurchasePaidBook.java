/*
 * Holds the result of buying paid books: status, store, transaction, date and amount fields, plus
 * two lists of BookId entries, one for books bought in this purchase and one for books already
 * owned. Both lists start as empty ArrayLists, so their getters return an empty list rather than
 * null until a setter replaces them.
 */
package com.raven.reader.base.models;

import java.util.ArrayList;

public class PurchasePaidBook {

    private ArrayList<BookId> alReadyPurchased = new ArrayList<>();

    private String hiddenMessage;

    private String purchaseDate;
    private String purchaseStatus;
    private String purchaseType;

    private ArrayList<BookId> purchasedBookIds = new ArrayList<>();

    private int statusCode;
    private String statusMessage;
    private String storeId;

    private double totalAmount;

    private String transactionId;

    /**
     * Returns the stored list itself, so adding to or clearing it changes this object; the same
     * holds for getPurchasedBookIds.
     */
    public ArrayList<BookId> getAlReadyPurchased() {
        return alReadyPurchased;
    }

    public String getHiddenMessage() {
        return hiddenMessage;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPurchaseStatus() {
        return purchaseStatus;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public ArrayList<BookId> getPurchasedBookIds() {
        return purchasedBookIds;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getStoreId() {
        return storeId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Stores the given reference without copying it; passing null makes getAlReadyPurchased return
     * null afterwards, and setPurchasedBookIds behaves the same way.
     */
    public void setAlReadyPurchased(ArrayList<BookId> alReadyPurchased) {
        this.alReadyPurchased = alReadyPurchased;
    }

    public void setHiddenMessage(String hiddenMessage) {
        this.hiddenMessage = hiddenMessage;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setPurchaseStatus(String purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setPurchasedBookIds(ArrayList<BookId> purchasedBookIds) {
        this.purchasedBookIds = purchasedBookIds;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Wraps a single int book id and is the element type of both lists. As a static nested class
     * it holds no reference to an enclosing PurchasePaidBook.
     */
    public static class BookId {

        private int bookId;

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }
    }
}
