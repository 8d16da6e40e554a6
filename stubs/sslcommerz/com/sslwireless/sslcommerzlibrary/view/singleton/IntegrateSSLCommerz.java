// Stand-in for the SSLCommerz SDK (not served): IntegrateSSLCommerz, the payment page. No gateway is reachable here,
// so a payment fails unless a test has called setOutcome.
package com.sslwireless.sslcommerzlibrary.view.singleton;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel;
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.SSLCTransactionResponseListener;

import java.util.Locale;
import java.util.UUID;

public class IntegrateSSLCommerz {
    public enum Outcome { FAIL, CLOSE, PAY }

    private static final String TAG = "IntegrateSSLCommerz";
    private static volatile Outcome outcome = Outcome.FAIL;

    private SSLCommerzInitialization initialization;

    /** For tests: how every following payment page ends, until set again. FAIL is the default. */
    public static void setOutcome(Outcome next) {
        outcome = next == null ? Outcome.FAIL : next;
    }

    public static IntegrateSSLCommerz getInstance(Context context) {
        return new IntegrateSSLCommerz();
    }

    public IntegrateSSLCommerz addSSLCommerzInitialization(SSLCommerzInitialization initialization) {
        this.initialization = initialization;
        return this;
    }

    /** Reports the payment's end to the listener on the main thread, as the payment page would on closing. */
    public void buildApiCall(final SSLCTransactionResponseListener listener) {
        final SSLCommerzInitialization request = initialization;
        final Outcome end = outcome;
        Log.i(TAG, "payment page for " + (request == null ? "no order" : request.getTranId()) + ": " + end);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request == null) {
                    listener.transactionFail("No transaction was given to the payment page.");
                } else if (end == Outcome.PAY) {
                    listener.transactionSuccess(paid(request));
                } else if (end == Outcome.CLOSE) {
                    listener.closed("The payment page was closed before paying.");
                } else {
                    listener.transactionFail("The payment gateway could not be reached.");
                }
            }
        });
    }

    private static SSLCTransactionInfoModel paid(SSLCommerzInitialization request) {
        String amount = String.format(Locale.US, "%.2f", request.getAmount());
        String id = UUID.randomUUID().toString().replace("-", "");
        return new SSLCTransactionInfoModel("VALID", request.getTranId(), id.substring(0, 16), amount, amount,
                id.substring(16), id, "VISA-Test", "411111XXXXXX1111", "VISA", "BD");
    }
}
