/*
 * Holds the result of one purchase: status, type, store and transaction identifiers, the date, the
 * total amount and a numeric status code. purchaseChilds is kept as a single String rather than a
 * list. It is a plain bean, and each field is set and read independently.
 */
package com.raven.reader.base.models;

import com.google.gson.annotations.Expose;

public class PurchaseBook {

    private String hiddenMessage;

    @Expose
    private String purchaseChilds;

    private String purchaseDate;

    private String purchaseStatus;

    private String purchaseType;

    private int statusCode; 

    private String storeId;

    private double totalAmount;

    private String transactionId;

    public String getHiddenMessage() {
        return hiddenMessage;
    }

    public String getPurchaseChilds() {
        return purchaseChilds;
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

    public int getStatusCode() {
        return statusCode;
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

    public void setHiddenMessage(String hiddenMessage) {
        this.hiddenMessage = hiddenMessage;
    }

    public void setPurchaseChilds(String purchaseChilds) {
        this.purchaseChilds = purchaseChilds;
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

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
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
}
