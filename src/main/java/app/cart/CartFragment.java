/*
 * Runs the cart screen: it shows the cart list, a status area for loading and network errors, a
 * wallet balance check and a choice of payment methods. The presenter loads the cart and wallet
 * balance and reports back through the CartView callbacks, which refill the shared cartItems list
 * and update the views. Delete and undo change the list in place and then tell the presenter.
 * Checkout builds the book id array and joined id key from the current list and passes them to a
 * PaymentManager that is created once and reused.
 */
package app.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.CartWish;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.DateUtil;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.payment.PaymentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.BaseFragment;

import raven.reader.R;
import raven.reader.common.BaseActivity;

public class CartFragment extends BaseFragment implements CartView{
    public CartPresenter presenter;
    public RecyclerView cartList;
    public LinearLayout statusLayout;
    public RadioGroup paymentOptions;
    public TextView totalPriceText;

    public TextView walletBalanceText;
    public LinearLayout walletWarningLayout;
    public ProgressBar walletProgress;

    public Button checkoutButton;
    public Button goBackButton;

    // refresh
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Kept so the undo action of the last removal can restore that entry at its old position.
     */
    public Snackbar undoSnackbar;

    //Status
    public ImageView statusIcon;
    public ProgressBar statusProgress;
    public TextView statusMessage;

    public CartAdapter cartAdapter;
    /**
     * The same instance is handed to the adapter and passed again in setData, so clearing and
     * refilling it is what the list shows.
     */
    public final ArrayList<CartWish> cartItems = new ArrayList<>();

    /**
     * Gates wallet payment. The balance callbacks set it, and choosing a payment option resets it
     * to false until the wallet check answers.
     */
    public boolean walletInsufficient = true;
    public double walletBalance;
    public PaymentManager paymentManager;
    /**
     * Set from updateTotalPrice and unableToPurchaseBookByWallet; startPayment uses it for the
     * card and Robi price limits.
     */
    public double totalPrice;

    // joined book ids of a failed payment -> its order id
    public final HashMap<String, String> paidOrders = new HashMap<>();

    public CartFragment(){}

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before the views are bound, since refresh and wallet loads call
        // it.
        presenter = new CartPresenterImpl(this);

        cartAdapter = new CartAdapter(cartItems, new CartAdapter.CartItemListener() {
            @Override
            public void removeFromCart(final int position, final CartWish cartWish) {
                // The entry leaves the list and the row is removed before the presenter is told,
                // so the row disappears at once.
                cartItems.remove(position);
                cartAdapter.notifyItemRemoved(position);

                presenter.removeFromCart(cartWish.getBookId());

                undoSnackbar = Snackbar.make(getView(), "Cart item deleted", Snackbar.LENGTH_LONG);

                undoSnackbar.setAction("Undo", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position and entry captured here are those of this removal, so undo
                        // puts the entry back where it was.
                        restoreCartItem(position, cartWish);
                    }
                });

                undoSnackbar.show();
            }

            @Override
            public void openDetails(int position, CartWish cartWish) {
                // Opening details needs the hosting BaseActivity; under any other activity the tap
                // is ignored.
                if (getActivity() instanceof BaseActivity){
                    ((BaseActivity)getActivity())
                            .openBookDetails(
                                    cartWish.getBookStoreBook().getId(),
                                    cartWish.getBookStoreBook().getTitle());
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initPaymentOptions(view);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        MyAnalytics.sendScreen("CartFragment");

        // Loads only when the list is empty, so returning to a screen that already shows items
        // does not reload it.
        if (cartItems.isEmpty()){
            triggerRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's work and then the payment view, if a payment was ever started.
        presenter.unsubscribe();
        if (paymentManager != null){
            paymentManager.destroyPaymentView();
        }
    }

    @Override
    public void ableToPurchaseBookByWallet(double balance, double totalPrice) {
        walletBalance = balance;

        // The message shows the balance with the currency sign, followed by the raw double value.
        String msg = getString(R.string.has_enough_wallet_balance,
                ConstantMethods.getBdtSign()+balance);

        walletBalanceText.setText(msg);
        walletBalanceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_dark));
        walletProgress.setVisibility(View.GONE);
        // Clearing the flag here is what lets startPayment open the wallet confirmation.
        walletInsufficient = false;
    }

    @Override
    public void loadWalletBalanceFailed(String msg) {
        walletBalanceText.setText(msg);
        walletBalanceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        walletProgress.setVisibility(View.GONE);
        walletInsufficient = true;
    }

    @Override
    public void localCartLoaded(List<CartWish> localCartList) {
        swipeRefresh.setRefreshing(false);

        cartItems.clear();
        cartItems.addAll(localCartList);
        // cartItems is already the adapter's list, so this call hands it the same instance and the
        // notify redraws every row.
        cartAdapter.setData(cartItems);
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void networkNotAvailable() {
        swipeRefresh.setRefreshing(false);

        statusLayout.setVisibility(View.VISIBLE);
        statusProgress.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_no_internet);

        statusMessage.setText(R.string.network_not_available);
        statusMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));

        // An empty cart gets the window background so the status covers the blank list; otherwise
        // it stays transparent over the rows.
        statusLayout.setBackgroundColor(
                ContextCompat.getColor(getActivity(),
                        (cartItems.isEmpty()) ? R.color.window_bg : android.R.color.transparent));
    }

    @Override
    public void networkNotAvailableForWalletBalance() {
        swipeRefresh.setRefreshing(false);

        walletBalanceText.setText(R.string.network_not_available);
        walletBalanceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        walletProgress.setVisibility(View.GONE);
        walletInsufficient = true;
    }

    @Override
    public void networkNotConnected() {
        swipeRefresh.setRefreshing(false);

        statusLayout.setVisibility(View.VISIBLE);
        statusProgress.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);

        statusIcon.setImageResource(R.drawable.ic_no_internet);

        statusMessage.setText(R.string.network_not_connected);
        statusMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));

        statusLayout.setBackgroundColor(
                ContextCompat.getColor(getActivity(),
                        (cartItems.isEmpty()) ? R.color.window_bg : android.R.color.transparent));
    }

    @Override
    public void networkNotConnectedForWalletBalance() {
        swipeRefresh.setRefreshing(false);

        walletBalanceText.setText(R.string.network_not_connected);
        walletBalanceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        walletProgress.setVisibility(View.GONE);
        walletInsufficient = true;
    }

    @Override
    public void noUpdatedData() {
        swipeRefresh.setRefreshing(false);

        // INVISIBLE keeps the status area's space in the layout while hiding it.
        statusLayout.setVisibility(View.INVISIBLE);
        statusIcon.setVisibility(View.GONE);
        statusProgress.setVisibility(View.GONE);
    }

    @Override
    public void onCartLoadFailed(String msg) {
        swipeRefresh.setRefreshing(false);

        statusLayout.setVisibility(View.VISIBLE);
        // The status icon is left as it was, so an icon from an earlier state may still show.
        statusProgress.setVisibility(View.GONE);

        statusMessage.setText(msg);
        statusMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));

        statusLayout.setBackgroundColor(
                ContextCompat.getColor(getActivity(),
                        (cartItems.isEmpty()) ? R.color.window_bg : android.R.color.transparent));
    }

    @Override
    public void serverCartLoaded(List<CartWish> upToDateCartList) {
        swipeRefresh.setRefreshing(false);

        cartItems.clear();
        cartItems.addAll(upToDateCartList);
        cartAdapter.setData(cartItems);
        cartAdapter.notifyDataSetChanged();

        statusLayout.setVisibility(View.INVISIBLE);
        statusIcon.setVisibility(View.GONE);
        statusProgress.setVisibility(View.GONE);
    }

    @Override
    public void updateTotalPrice(String formattedPrice, double price) {
        totalPriceText.setText(getString(R.string.total_price, formattedPrice));
        totalPrice = price;
    }

    @Override
    public void unableToPurchaseBookByWallet(double balance, double totalPrice) {
        walletBalance = balance;
        // Stores the total given by the wallet check, which replaces the value from
        // updateTotalPrice.
        this.totalPrice = totalPrice;

        String msg = getString(R.string.you_need_to_purchase,
                ConstantMethods.getBdtSign()+totalPrice) + "\n";

        msg += getString(R.string.has_not_enough_wallet_balance,
                ConstantMethods.getBdtSign()+balance);

        walletBalanceText.setText(msg);
        walletBalanceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        walletProgress.setVisibility(View.GONE);
        walletInsufficient = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10004 with an OK result finishes the bKash flow in the existing payment
        // manager; other results go to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 10004){
            if (paymentManager != null){
                paymentManager.completedBkashPayment();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void startPayment(){

        int cartSize = cartItems.size();
        int[] bookIDs = new int[cartSize];
        StringBuilder totalIDs = new StringBuilder();

        // Ids are taken in list order, so the same books in another order give a different key and
        // find no stored failed order.
        for (int i = 0; i < cartItems.size(); i++) {
            bookIDs[i] = cartItems.get(i).getBookId();
            totalIDs.append(cartItems.get(i).getBookId());
        }

        String orderID = paidOrders.get(totalIDs.toString());

        // The manager and its listener are made on the first checkout only; the listener keeps the
        // orderID and key from that first call.
        if (paymentManager == null){
            paymentManager = new PaymentManager(getActivity(), new PaymentManager.PaymentListener() {
                @Override
                public void paymentFailed(String failedOrderID, String bookIDsKey) {
                    // The failed order id is stored under the key the manager returns, so the next
                    // card checkout of the same cart offers the already-paid dialog.
                    showPaymentRetryDialog(failedOrderID, paymentManager);
                    paidOrders.put(bookIDsKey, failedOrderID);
                }

                @Override
                public void paymentSucceed(int... purchasedIDs) {
                    // Only books present in the application cache are marked purchased, dated, put
                    // back into the cache and saved to BookDB.
                    for (int purchasedID : purchasedIDs) {
                        BookStoreBook book = BaseApplication.getSingleBook(purchasedID);
                        if (book != null){
                            book.setPurchased(true);
                            book.setPurchasedDate(DateUtil.getCurrentFormattedDateString());
                            BaseApplication.insertSingleBook(book);
                            new BookDB().insertBook(book, null, 0);
                        }
                    }
                    if (orderID != null){
                        paidOrders.remove(totalIDs.toString());
                    }
                    // A successful payment always closes the hosting activity.
                    getActivity().finish();
                }
            });
        }

        switch (paymentOptions.getCheckedRadioButtonId()){
            case R.id.paymentOptionsWallet:
                // Also true after a failed or pending balance check, so the wallet path needs a
                // balance callback that found enough funds.
                if (walletInsufficient) {
                    showSimpleDialog(R.string.you_have_not_enough_wallet_balance);

                } else {

                    paymentManager.walletConfirmationAlert(walletBalance, totalPrice, bookIDs);
                }
                break;
            case R.id.paymentOptionsBkash:
                paymentManager.startBkashPayment(totalPrice, bookIDs);
                break;
            case R.id.paymentOptionsCreditCard:
                // Card payments under 10 are refused, for example a total of 9.5 shows the
                // limitation dialog.
                if (totalPrice < 10){
                    showSimpleDialog(R.string.ssl_commerz_price_limitation);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                        // With no stored failed order for this cart a new purchase starts;
                        // otherwise the earlier order id is offered in the already-paid dialog.
                        if (orderID == null){

                            paymentManager.purchaseBook("Local", totalPrice, bookIDs);
                        } else {

                            showAlreadyPaidDialog(paymentManager, orderID);
                        }

                    }else {
                        showSimpleDialog(R.string.ssl_not_success_with_this_device);
                    }
                }

                break;
            case R.id.paymentOptionsRobiAirtel:
                // Robi payment is allowed only in the Bangla currency mode and for totals up to
                // 50; for example 50 proceeds and 50.5 shows the alert.
                if (SBConstants.isCurrencyBangla()) {
                    if (totalPrice > 50) {
                        showSimpleDialog(R.string.robi_airtel_maximum_balance_alert);
                    } else {
                        String msg = getString(R.string.cart_total_books, String.valueOf(cartSize));
                        paymentManager.detectRobiNumber(getString(R.string.robi), totalPrice, msg, bookIDs);
                    }
                }else {
                    showSimpleDialog(R.string.robi_airtel_maximum_balance_alert);
                }
                break;
            default:
                break;
        }
    }

    public final void initPaymentOptions(View view) {
        paymentOptions = view.findViewById(R.id.paymentOptionsGroup);
        paymentOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each selection resets the flag. The wallet option then starts a balance check
                // whose callback sets it again.
                walletInsufficient = false;

                switch (checkedId){
                    case R.id.paymentOptionsWallet:
                        showWalletBalanceLoading();
                        break;
                    case R.id.paymentOptionsBkash:
                    case R.id.paymentOptionsCreditCard:
                    case R.id.paymentOptionsRobiAirtel:
                        // Leaving the wallet option hides the balance warning, since it only
                        // concerns wallet payment.
                        if (walletWarningLayout.getVisibility() == View.VISIBLE) {
                            walletWarningLayout.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    public final void initViews(View v){
        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        cartList = v.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        cartList.setLayoutManager(layoutManager);
        cartList.setAdapter(cartAdapter);

        statusLayout = v.findViewById(R.id.statusLay);
        statusProgress = v.findViewById(R.id.statusProgress);
        statusIcon = v.findViewById(R.id.statusIcon);
        statusMessage = v.findViewById(R.id.statusMessage);

        // Tapping the status area retries the load through the same guard as pull-to-refresh.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerRefresh();
            }
        });

        swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh1),
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh2),
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh3)
        );


        swipeRefresh.setOnRefreshListener(refreshListener);

        walletWarningLayout = v.findViewById(R.id.walletBalanceWarningLay);

        totalPriceText = v.findViewById(R.id.totalPrice);

        walletBalanceText = v.findViewById(R.id.walletBalanceWarning);

        walletProgress = v.findViewById(R.id.walletBalanceProgressBar);
        // Tapping the warning re-runs the balance check, for example after a network error.
        walletWarningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWalletBalanceLoading();
            }
        });

        checkoutButton = v.findViewById(R.id.checkout);
        goBackButton = v.findViewById(R.id.goBack);

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout waits while a wallet balance check is still showing its progress,
                // because the wallet flag is not settled yet.
                if (walletWarningLayout.getVisibility() == View.VISIBLE
                        && walletProgress.getVisibility() == View.VISIBLE) {
                    showToast(R.string.please_wait);
                } else {
                    startPayment();
                }
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });


    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The visible status spinner marks a load in progress, so a second pull or tap does
            // not start another load.
            if (statusProgress.getVisibility() != View.VISIBLE){
                presenter.loadCart();
                showInitialProgress();
            }
        }
    };

    public final void triggerRefresh(){
        // Calls the listener directly, so onResume and the status tap share the pull-to-refresh
        // guard without a swipe gesture.
        refreshListener.onRefresh();
    }

    public final void showInitialProgress() {
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        statusProgress.setVisibility(View.VISIBLE);

        statusMessage.setText(R.string.books_loading_please_wait);
        statusMessage.setTextColor(
                ContextCompat.getColor(getActivity(), R.color.orange)
        );
    }

    public final void showWalletBalanceLoading() {

        walletWarningLayout.setVisibility(View.VISIBLE);
        walletBalanceText.setText(R.string.wallet_balance_checking);

        walletProgress.setVisibility(View.VISIBLE);
        // The views switch to the checking state before the presenter call, so a quick answer is
        // not overwritten.
        presenter.loadWalletBalance();
    }

    public final void restoreCartItem(int position, CartWish cartWish){
        // Inserting at the old index restores the order; the index must still be within the
        // current list size.
        cartItems.add(position, cartWish);
        cartAdapter.notifyItemInserted(position);

        presenter.undoDelete(cartWish);
    }

    public final void finishActivity(){
        getActivity().finish();
    }
}
