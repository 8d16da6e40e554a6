/*
 * Server reply model with status fields plus optional payload values: a token, a transaction id, a
 * sync date, a version string, purchased book ids and a purchase flag. Gson maps it by reflection,
 * using each field name as the JSON key, so renaming a field such as tran_id or isPurchased
 * changes the key it maps to.
 */
package com.raven.reader.base.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SimpleApiResponse {

    /**
     * Fields marked with Expose take part in the annotation's handling; statusCode and statusMessage
     * carry no mark.
     */
    @Expose
    private String lastSyncDate;
    @Expose
    private String latestVersion;
    @Expose
    private ArrayList<String> purchasedBookIds;

    /**
     * With a Gson instance built to exclude fields lacking Expose, parsing leaves statusCode at 0
     * and statusMessage at null.
     */
    private int statusCode;
    private String statusMessage;
    @Expose
    private String token;
    @Expose
    private String tran_id;
    /**
     * Stays false when the JSON omits this key.
     */
    @Expose
    private boolean isPurchased = false;

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this response; it is
     * null when never set.
     */
    public ArrayList<String> getPurchasedBookIds() {
        return purchasedBookIds;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getToken() {
        return token;
    }

    public String getTran_id() {
        return tran_id;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public void setPurchasedBookIds(ArrayList<String> purchasedBookIds) {
        this.purchasedBookIds = purchasedBookIds;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTran_id(String tran_id) {
        this.tran_id = tran_id;
    }
}
