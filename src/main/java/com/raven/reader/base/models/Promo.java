/*
 * Holds one promo code record: its code and id, a discount percentage, activation and expiry dates
 * as unparsed strings, and paired limit and usage counters for amount, books and transactions.
 * Every field has a plain getter and setter. Nothing in the class compares a used counter with its
 * max counterpart or checks the dates, so a record with usedNoOfTrans above maxNoOfTrans is
 * accepted as is.
 */
package com.raven.reader.base.models;

public class Promo {
    private String activationDate;

    private String code;

    /**
     * discountPercent, maxAmount and usedAmount are floats, unlike the double prices in the book
     * models, so a value such as 0.1 is held only to float precision.
     */
    private float discountPercent;

    private String expDate;

    private float maxAmount;

    private int maxNoOfBooks;

    private int maxNoOfTrans;

    private int promoID;

    private float usedAmount;

    private int usedNoOfBook;

    private int usedNoOfTrans;

    public String getActivationDate() {
        return activationDate;
    }

    public String getCode() {
        return code;
    }

    public float getDiscountPercent() {
        return discountPercent;
    }

    public String getExpDate() {
        return expDate;
    }

    public float getMaxAmount() {
        return maxAmount;
    }

    public int getMaxNoOfBooks() {
        return maxNoOfBooks;
    }

    public int getMaxNoOfTrans() {
        return maxNoOfTrans;
    }

    public int getPromoID() {
        return promoID;
    }

    public float getUsedAmount() {
        return usedAmount;
    }

    public int getUsedNoOfBook() {
        return usedNoOfBook;
    }

    public int getUsedNoOfTrans() {
        return usedNoOfTrans;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDiscountPercent(float discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setMaxAmount(float maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMaxNoOfBooks(int maxNoOfBooks) {
        this.maxNoOfBooks = maxNoOfBooks;
    }

    public void setMaxNoOfTrans(int maxNoOfTrans) {
        this.maxNoOfTrans = maxNoOfTrans;
    }

    public void setPromoID(int promoID) {
        this.promoID = promoID;
    }

    public void setUsedAmount(float usedAmount) {
        this.usedAmount = usedAmount;
    }

    public void setUsedNoOfBook(int usedNoOfBook) {
        this.usedNoOfBook = usedNoOfBook;
    }

    public void setUsedNoOfTrans(int usedNoOfTrans) {
        this.usedNoOfTrans = usedNoOfTrans;
    }
}
