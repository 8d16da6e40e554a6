/*
 * Data holder for the response to a payment-initialization request: status code and message, a
 * transaction id, and a URL. It only stores and returns values; unset fields read as 0 or null.
 */
package com.raven.reader.base.models;

public class BkashInit {
    private int statusCode;
    private String statusMessage;
    /**
     * Held as an int, so a response that never sets it reads as 0.
     */
    private int transactionId;
    private String url;

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public int getTransactionId() {
        return this.transactionId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
