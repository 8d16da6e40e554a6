// Stand-in for the SSLCommerz SDK (not served): SSLCTransactionInfoModel, the details of a paid transaction.
package com.sslwireless.sslcommerzlibrary.model.response;

public class SSLCTransactionInfoModel {
    private final String status;
    private final String tranId;
    private final String valId;
    private final String amount;
    private final String storeAmount;
    private final String bankTranId;
    private final String sessionkey;
    private final String cardType;
    private final String cardNo;
    private final String cardBrand;
    private final String cardIssuerCountryCode;

    public SSLCTransactionInfoModel(String status, String tranId, String valId, String amount, String storeAmount,
                                    String bankTranId, String sessionkey, String cardType, String cardNo,
                                    String cardBrand, String cardIssuerCountryCode) {
        this.status = status;
        this.tranId = tranId;
        this.valId = valId;
        this.amount = amount;
        this.storeAmount = storeAmount;
        this.bankTranId = bankTranId;
        this.sessionkey = sessionkey;
        this.cardType = cardType;
        this.cardNo = cardNo;
        this.cardBrand = cardBrand;
        this.cardIssuerCountryCode = cardIssuerCountryCode;
    }

    public String getStatus() {
        return status;
    }

    public String getTranId() {
        return tranId;
    }

    public String getValId() {
        return valId;
    }

    public String getAmount() {
        return amount;
    }

    public String getStoreAmount() {
        return storeAmount;
    }

    public String getBankTranId() {
        return bankTranId;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getCardIssuerCountryCode() {
        return cardIssuerCountryCode;
    }
}
