/*
 * Operations the cart screen asks of its presenter: cart and wallet loads, removal, undo and
 * teardown.
 */
package app.cart;

import com.raven.reader.base.models.CartWish;

import base.BasePresenter;

public interface CartPresenter extends BasePresenter {
    void loadWalletBalance();
    void loadCart();
    void removeFromCart(int book_id);
    void undoDelete(CartWish cartWish);
    void unsubscribe();
}
