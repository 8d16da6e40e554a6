/*
 * Model carrying one totalAmount value, read through getTotalAmount.
 */
package com.raven.reader.base.models;

public class bKashWalletRecharge {

    private double totalAmount;

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
    }

}
