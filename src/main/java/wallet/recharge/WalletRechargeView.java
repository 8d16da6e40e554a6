/*
 * Callbacks through which the presenter reports loads, recharges, failures and network problems.
 */
package wallet.recharge;

public interface WalletRechargeView {
    void networkNotAvailable();

    void networkNotConnected();

    void onFailed(String message);

    void onLoadSucceed(double balance);

    void onRechargeSucceed(double balance);
}
