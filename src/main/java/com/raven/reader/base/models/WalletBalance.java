/*
 * Wallet balance reply model: an amount plus a status code and message, mapped by Gson.
 */
package com.raven.reader.base.models;

import com.google.gson.annotations.SerializedName;

public class WalletBalance {

    /**
     * Gson reads and writes this field under the JSON key "banlaceAmount" exactly as spelled, not
     * under balanceAmount.
     */
    @SerializedName("banlaceAmount")
    private double balanceAmount;

    private int statusCode;
    private String statusMessage;

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
