/*
 * Runs the wallet balance and card recharge requests as Retrofit calls built by RetrofitConstants,
 * and reports each outcome to a WalletRechargeView. A reply with status 200 goes to showBalance or
 * showRechargeSuccess. A failed call, an empty body or any other status goes to showError, which
 * reports a connectivity problem ahead of the server's message. The view reference is the shared
 * state. Every report method returns early when it is null, and unsubscribe clears it and cancels
 * the stored calls.
 */
package wallet.recharge;

import com.raven.reader.base.models.WalletBalance;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.network.models.ApiResponseObject;
import com.raven.reader.network.utils.RetrofitConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletRechargePresenterImpl implements WalletRechargePresenter {
    /**
     * Only the latest call of each kind is kept, so that unsubscribe can cancel it.
     */
    public Call<WalletBalance> walletBalanceCall;
    public Call<ApiResponseObject<Double>> walletRechargeCall;
    public WalletRechargeView view;

    public WalletRechargePresenterImpl(WalletRechargeView view) {
        this.view = view;
    }

    public final void showError(String message) {
        if (view == null) return;
        // Connectivity is checked first. When offline, the given message is dropped and the
        // matching network callback is shown instead.
        if (!NetworkConnection.getInstance().isConnected()) {
            view.networkNotConnected();
        } else if (!NetworkConnection.getInstance().isAvailable()) {
            view.networkNotAvailable();
        } else {
            view.onFailed(message);
        }
    }

    @Override
    public void doWalletRecharge(String longSnumber, String pinNumber) {
        walletRechargeCall = RetrofitConstants.walletRecharge(longSnumber, pinNumber);
        walletRechargeCall.enqueue(new Callback<ApiResponseObject<Double>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<Double>> call, Response<ApiResponseObject<Double>> response) {
                ApiResponseObject<Double> apiResponseObject = response.body();
                // Retrofit leaves the body null for a non-2xx HTTP response, so the HTTP reason
                // phrase is shown then.
                if (apiResponseObject == null) {
                    showError(response.message());
                } else if (apiResponseObject.getStatusCode() == 501
                        && apiResponseObject.getStatusMessage() != null
                        && apiResponseObject.getStatusMessage()
                        .equalsIgnoreCase("User is blocked because you " +
                                "have entered wrong bKash trxId more than 5 times. " +
                                "Please contact Acme Books Customer Care.")) {
                    // Like the final else branch, this reports the server's status message through
                    // showError.
                    showError(apiResponseObject.getStatusMessage());
                } else if (apiResponseObject.getStatusCode() == 200) {
                    // On success the data field holds the new balance, which is passed to
                    // onRechargeSucceed.
                    showRechargeSuccess(apiResponseObject.getData().doubleValue());
                } else {
                    showError(apiResponseObject.getStatusMessage());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseObject<Double>> call, Throwable t) {
                // Also reached when unsubscribe cancels the call; showError then returns because
                // the view is already null.
                showError(t.getMessage());
            }
        });
    }

    public final void showBalance(double balance) {
        if (view == null) return;
        view.onLoadSucceed(balance);
    }

    public final void showRechargeSuccess(double balance) {
        if (view == null) return;
        view.onRechargeSucceed(balance);
    }

    public final void loadWalletBalance() {
        walletBalanceCall = RetrofitConstants.walletBalance();
        walletBalanceCall.enqueue(new Callback<WalletBalance>() {
            @Override
            public void onResponse(Call<WalletBalance> call, Response<WalletBalance> response) {
                WalletBalance walletBalance = response.body();
                // A null body is handled the same way as in doWalletRecharge: the HTTP message
                // goes to showError.
                if (walletBalance == null) {
                    showError(response.message());
                    return;
                }
                if (walletBalance.getStatusCode() == 200) {
                    showBalance(walletBalance.getBalanceAmount());
                } else {
                    showError(walletBalance.getStatusMessage());
                }
            }

            @Override
            public void onFailure(Call<WalletBalance> call, Throwable t) {
                showError(t.getMessage());
            }
        });
    }

    @Override
    public void subscribe() {
        loadWalletBalance();
    }

    @Override
    public void unsubscribe() {
        // Cleared before cancelling, so the onFailure that Retrofit delivers for a cancelled call
        // finds no view and reports nothing.
        view = null;
        if (walletBalanceCall != null) walletBalanceCall.cancel();
        if (walletRechargeCall != null) walletRechargeCall.cancel();
    }
}
