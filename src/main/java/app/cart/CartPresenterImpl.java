/*
 * Loads the shopping cart from the local database, shows it with its total, then checks each book
 * against the server and rewrites purchased or repriced entries before refreshing the total again.
 * loadCart posts cartLoader to the Handler and, in the same call, starts the wallet-balance
 * request. Wallet coverage compares the balance with totalPrice, which is the figure last stored
 * by refreshTotalPrice. The callbacks share the view, searchCall and walletCall. unsubscribe
 * clears the view and cancels both calls; every view call first checks the view for null, so later
 * callbacks update nothing on screen.
 */
package app.cart;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.CartWish;
import com.raven.reader.base.models.WalletBalance;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.cart.CartWishDB;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.utils.RetrofitConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.memo.Preconditions;

public class CartPresenterImpl implements CartPresenter {
    private CartView view;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the presenter, so cartLoader runs on that thread after loadCart has returned.
     */
    Handler handler = new Handler();
    /**
     * The order matters: the local rows are shown first, then the total is computed, then the same
     * list is sent to the server, because syncCartWithServer builds its id list and lookup map
     * from these rows.
     */
    Runnable cartLoader = new Runnable() {
        @Override
        public void run() {
            CartWishDB cartWishDB = new CartWishDB();

            List<CartWish> cartWishes = cartWishDB.getAddToCartList();

            if (view != null)
                view.localCartLoaded(cartWishes);
            refreshTotalPrice();
            syncCartWithServer(cartWishes);
        }
    };
    /**
     * Cart total last stored by refreshTotalPrice. It stays 0 until the first refresh, so a wallet
     * response that arrives before cartLoader runs is compared against 0.
     */
    private double totalPrice = 0;
    /**
     * Both calls are kept so unsubscribe can cancel requests in flight. Each new request
     * overwrites its field, so only the latest request of each kind can be cancelled.
     */
    private Call<ApiResponseList<BookStoreBook>> searchCall;
    private Call<WalletBalance> walletCall;

    CartPresenterImpl(CartView view) {
        // The view starts non-null and only unsubscribe sets it to null, which is why every later
        // use checks it first.
        this.view = Preconditions.checkNotNull(view);
    }

    /**
     * Checks run in a fixed order: no connection, then no availability, then the error text. For
     * example, "timeout" with a working network becomes "timeout, tap to retry.", and a null
     * message becomes "null, tap to retry." through string concatenation.
     */
    private void reportCartError(String error) {
        if (view == null) {
            return;
        }

        if (!NetworkConnection.getInstance().isConnected()) {
            view.networkNotConnected();
            return;
        }

        if (!NetworkConnection.getInstance().isAvailable()) {
            view.networkNotAvailable();
            return;
        }

        view.onCartLoadFailed(error + ", tap to retry.");
    }

    /**
     * For Bangla currency it stores and shows a single total. Otherwise it shows text built from
     * the native-currency total and the converted BDT total, and stores the converted one, so the
     * wallet check always compares against that stored figure.
     */
    private void refreshTotalPrice() {
        boolean isCurrencyInBangla = SBConstants.isCurrencyBangla();
        CartWishDB db = new CartWishDB();

        double totalPrice = db.getTotalPrice(isCurrencyInBangla);
        String priceText;
        if (isCurrencyInBangla) {
            this.totalPrice = totalPrice;
            priceText = ConstantMethods.getPriceWithSign(totalPrice);
        } else {
            this.totalPrice = db.getTotalPriceAsConvertedBDT();
            priceText = ConstantMethods.getPriceWithSign(totalPrice, this.totalPrice);
        }

        if (view != null)
            view.updateTotalPrice(priceText, this.totalPrice);
    }

    /**
     * The map is final because both the anonymous callback and CartSyncTask use it, and
     * CartSyncTask removes purchased entries from it. Each book is also passed to
     * BaseApplication.insertSingleBook before the request. An empty cart still sends a request,
     * with an empty id list.
     */
    private void syncCartWithServer(List<CartWish> cartWishes) {
        ArrayList<Integer> bookIds = new ArrayList<>();
        final HashMap<Integer, CartWish> cartWishMap = new HashMap<>();
        for (CartWish cartWish : cartWishes) {
            bookIds.add(cartWish.getBookStoreBook().getId());
            cartWishMap.put(cartWish.getBookId(), cartWish);
            BaseApplication.insertSingleBook(cartWish.getBookStoreBook());
        }

        searchCall = RetrofitConstants.searchBooks(bookIds);
        searchCall.enqueue(new Callback<ApiResponseList<BookStoreBook>>() {
            @Override
            public void onFailure(Call<ApiResponseList<BookStoreBook>> call, Throwable t) {
                reportCartError(t.getMessage());
            }

            @Override
            public void onResponse(Call<ApiResponseList<BookStoreBook>> call, Response<ApiResponseList<BookStoreBook>> response) {
                // A failed HTTP response or a null body falls through to response.message(). A
                // body whose status is not 200 reports the server's status message, and the return
                // stops a second report.
                if (response.isSuccessful()) {
                    ApiResponseList<BookStoreBook> apiResponse = response.body();
                    if (apiResponse != null) {
                        if (apiResponse.getStatusCode() == 200) {
                            // executeOnExecutor with THREAD_POOL_EXECUTOR lets the sync run in
                            // parallel with other AsyncTasks rather than wait on the default
                            // serial executor.
                            new CartSyncTask(apiResponse.getData(), cartWishMap)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            reportCartError(apiResponse.getStatusMessage());
                        }
                        return;
                    }
                }
                reportCartError(response.message());
            }
        });
    }

    /**
     * Same order of checks as reportCartError, but it calls the wallet-specific view methods.
     */
    private void reportWalletError(String message) {
        if (view == null)
            return;

        if (!NetworkConnection.getInstance().isConnected()) {
            view.networkNotConnectedForWalletBalance();
            return;
        }

        if (!NetworkConnection.getInstance().isAvailable()) {
            view.networkNotAvailableForWalletBalance();
            return;
        }

        view.loadWalletBalanceFailed(message + ", tap to retry.");
    }

    // Applies server book data to the cart: removes purchased books and stores changed prices.
    @SuppressLint("StaticFieldLeak")
    private class CartSyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Book list returned by the server, and the cart entries keyed by book id. doInBackground
         * changes the map and onPostExecute reads it.
         */
        ArrayList<BookStoreBook> books;
        HashMap<Integer, CartWish> cartWishes;

        CartSyncTask(ArrayList<BookStoreBook> books, HashMap<Integer, CartWish> cartWishes) {
            this.books = books;
            this.cartWishes = cartWishes;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            List<Integer> purchasedBookIds = new ArrayList<>();
            List<Integer> priceChangedBooks = new ArrayList<>();
            boolean isUpdateNeeded = false;

            for (int i = 0; i < books.size(); i++) {
                BookStoreBook updatedBook = books.get(i);
                BaseApplication.insertSingleBook(updatedBook);
                // A purchased book leaves the map and is queued for deletion. continue skips the
                // price comparison for it.
                if (updatedBook.isPurchased()) {
                    isUpdateNeeded = true;
                    cartWishes.remove(updatedBook.getId());
                    purchasedBookIds.add(updatedBook.getId());
                    continue;
                }
                // Server books with no cart entry, and cart entries without a stored book, are
                // left unchanged.
                CartWish cartWish = cartWishes.get(updatedBook.getId());
                if (cartWish == null)
                    continue;
                BookStoreBook cartAddedBook = cartWish.getBookStoreBook();

                if (cartAddedBook == null)
                    continue;

                double oldPrice = cartAddedBook.getPrice();
                double oldUSD = cartAddedBook.getPriceUSD();
                double oldBDT = cartAddedBook.getConvertedBDT();

                double newPrice, newUSD, newBDT;
                if (updatedBook.getDiscountedPercentage() > 0) {
                    newPrice = updatedBook.getPrice();
                    newUSD = updatedBook.getPriceUSD();
                    newBDT = updatedBook.getConvertedBDT();
                } else {
                    newPrice = updatedBook.getDiscountedPrice();
                    newUSD = updatedBook.getDiscountedPriceUSD();
                    newBDT = updatedBook.getDiscountedConvertedBDT();
                }

                // A change in any one of the three prices replaces the stored book with the server
                // copy and records the id. For example, an old price of 100 and a new price of 80
                // marks the entry even if USD and BDT match.
                if (oldPrice != newPrice
                        || oldUSD != newUSD
                        || oldBDT != newBDT) {
                    priceChangedBooks.add(updatedBook.getId());
                    cartWish.setBookStoreBook(updatedBook);
                    isUpdateNeeded = true;
                }
            }

            // The database is opened only when something changed. Deletions run before updates.
            // updateCartList receives the whole map but only the ids whose prices changed.
            if (isUpdateNeeded) {
                CartWishDB cartWishDB = new CartWishDB();
                if (!purchasedBookIds.isEmpty())
                    cartWishDB.deleteByBookId(purchasedBookIds);
                if (!priceChangedBooks.isEmpty())
                    cartWishDB.updateCartList(cartWishes, priceChangedBooks);
            }

            return isUpdateNeeded;
        }

        @Override
        protected void onPostExecute(Boolean isUpdated) {
            super.onPostExecute(isUpdated);

            // serverCartLoaded gets a new list copied from the map, with purchased books already
            // removed. refreshTotalPrice runs even without a view so that totalPrice reflects the
            // rewritten rows.
            if (view != null) {
                if (isUpdated)
                    view.serverCartLoaded(new ArrayList<>(cartWishes.values()));
                else
                    view.noUpdatedData();
            }

            refreshTotalPrice();
        }
    }

    /**
     * For example, a balance of 150 against a total of 200 reports unable; a balance of 200 or
     * more reports able, because equality passes.
     */
    private void checkWalletCoverage(double balance) {
        if (view == null)
            return;
        if (balance < totalPrice)
            view.unableToPurchaseBookByWallet(balance, totalPrice);
        else
            view.ableToPurchaseBookByWallet(balance, totalPrice);
    }

    @Override
    public void loadCart() {
        // Posting defers the local load, so the wallet request is sent before the cart has been
        // read.
        handler.post(cartLoader);
        loadWalletBalance();
    }

    @Override
    public void loadWalletBalance() {
        walletCall = RetrofitConstants.walletBalance();
        walletCall.enqueue(new Callback<WalletBalance>() {
            @Override
            public void onFailure(Call<WalletBalance> call, Throwable t) {
                reportWalletError(t.getMessage());
            }

            @Override
            public void onResponse(Call<WalletBalance> call, Response<WalletBalance> response) {
                // A null body reports response.message(). A body whose status is not 200 reports
                // its own status message.
                WalletBalance walletBalance = response.body();
                if (walletBalance != null) {
                    if (walletBalance.getStatusCode() == 200) {
                        checkWalletCoverage(walletBalance.getBalanceAmount());
                        return;
                    } else {
                        reportWalletError(walletBalance.getStatusMessage());
                    }
                } else {
                    reportWalletError(response.message());
                }
            }
        });
    }

    @Override
    public void removeFromCart(int bookId) {
        CartWishDB db = new CartWishDB();
        List<Integer> books = new ArrayList<>();
        books.add(bookId);
        db.deleteByBookId(books);

        refreshTotalPrice();
    }

    @Override
    public void undoDelete(CartWish cartWish) {
        CartWishDB db = new CartWishDB();
        db.undoDelete(cartWish);

        refreshTotalPrice();
    }

    @Override
    public void unsubscribe() {
        view = null;
        if (searchCall != null)
            searchCall.cancel();
        if (walletCall != null)
            walletCall.cancel();
        handler.removeCallbacks(cartLoader);
    }
}
