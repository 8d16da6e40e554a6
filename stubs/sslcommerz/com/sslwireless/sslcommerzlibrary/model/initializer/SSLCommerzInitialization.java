// Stand-in for the SSLCommerz SDK (not served): SSLCommerzInitialization, the store and order a payment is opened for.
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class SSLCommerzInitialization {
    private final String storeId;
    private final String storePassword;
    private final double amount;
    private final String currency;
    private final String tranId;
    private final String productCategory;
    private final String sdkType;

    public SSLCommerzInitialization(String storeId, String storePassword, double amount, String currency,
                                    String tranId, String productCategory, String sdkType) {
        this.storeId = storeId;
        this.storePassword = storePassword;
        this.amount = amount;
        this.currency = currency;
        this.tranId = tranId;
        this.productCategory = productCategory;
        this.sdkType = sdkType;
    }

    public double getAmount() {
        return amount;
    }

    public String getTranId() {
        return tranId;
    }
}
