// Stand-in for the SSLCommerz SDK (not served): SSLCTransactionResponseListener, how the payment page reports its end.
package com.sslwireless.sslcommerzlibrary.viewmodel.listener;

import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel;

/**
 * Receives a transaction's success info, or a message on failure or close.
 */
public interface SSLCTransactionResponseListener {
    void transactionSuccess(SSLCTransactionInfoModel transactionInfoModel);

    void transactionFail(String message);

    void closed(String message);
}
