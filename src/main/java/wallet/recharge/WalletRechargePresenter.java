/*
 * Requests the wallet recharge screen makes of its presenter.
 */
package wallet.recharge;

import base.BasePresenter;

public interface WalletRechargePresenter extends BasePresenter {
    void doWalletRecharge(String longSnumber, String pinNumber);

    void subscribe();

    void unsubscribe();
}
