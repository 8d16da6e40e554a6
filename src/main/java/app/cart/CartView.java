/*
 * Results the presenter reports to the cart screen: local and server cart lists, load and network
 * failures, the total price, and wallet balance outcomes split into enough, not enough and failed.
 */
package app.cart;

import com.raven.reader.base.models.CartWish;

import java.util.List;

public interface CartView {
    void localCartLoaded(List<CartWish> localCartList);
    void onCartLoadFailed(String msg);
    void serverCartLoaded(List<CartWish> upToDateCartList);
    void noUpdatedData();
    void networkNotAvailable();
    void networkNotConnected();
    void updateTotalPrice(String formattedPrice, double price);
    void unableToPurchaseBookByWallet(double balance, double totalPrice);
    void ableToPurchaseBookByWallet(double balance, double totalPrice);
    void loadWalletBalanceFailed(String msg);
    void networkNotConnectedForWalletBalance();
    void networkNotAvailableForWalletBalance();
}
