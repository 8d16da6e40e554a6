/*
 * Drives purchases end to end through the app's screens: the details page, a reader sample, the
 * cart, the store list, the library's samples, and the PaymentManager buy-now dialog on a bare
 * activity. Each test gets a fresh Shop and a signed-in reader. The backend refuses payments until
 * allowPayments(true), and the wallet is empty until addBalance. Dialogs are answered with tap,
 * which waits for a dialog by its text. Background work is awaited with until and settle, so the
 * assertions see what the app stored after each flow finished.
 */
package com.raven.reader.payment;

import static com.raven.reader.payment.Shop.settle;
import static raven.reader.dev.HostTestRunner.until;
import static com.raven.reader.payment.Shop.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.view.View;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.network.utils.RetrofitConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.resources.ResourceIds;
import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.base.models.Promo;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.book.BookDB;
import com.sslwireless.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import raven.reader.R;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.common.ScreenActivity;
import raven.reader.details.DetailsActivity;
import raven.reader.task.download.BookDownloadService;
import raven.reader.dev.HostTestRunner;

@RunWith(HostTestRunner.class)
public class PaymentManagerTest {
    private final Shop shop = new Shop();

    @Before
    public void start() throws Exception { shop.start(); Shop.signIn(); }

    @After
    public void stop() { shop.stop(); }

    @Test
    public void detailsBuyByWallet() throws Exception {
        // Book 103 costs 135, so a 500 balance leaves 365 after the purchase, which the last
        // assertion checks.
        shop.backend.addBalance(Shop.EMAIL, 500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
        intent.putExtra("key_book_id", 103);
        intent.putExtra("key_book_title", "Devdas");
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        View buy = a.findViewById(R.id.buyNowBook);
        android.widget.TextView price = a.findViewById(R.id.tv_book_price);
        // Waits for the button to show and the price text to contain 135 from the backend, so the
        // click acts on the loaded book.
        until(() -> buy.isShown() && price.getText().toString().contains("135"));
        buy.performClick();
        tap("Pay with", "Wallet");
        tap("Pay 135.0", "Yes");
        until(() -> BaseApplication.isDownloaded(103));
        assertEquals("Book purchased successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(BaseApplication.isDownloaded(103));
        // Once the book is bought and downloaded, the page's download button reads Open.
        assertEquals("Open", ((android.widget.TextView) a.findViewById(R.id.downloadBook)).getText().toString());
        assertEquals(365, RetrofitConstants.walletBalance().execute().body().getBalanceAmount(), 0.001);
    }

    @Test
    public void readerSampleBuyByBkash() throws Exception {
        // Downloads book 103 as a sample first, as awaited next, so the reader has a sample file
        // to open.
        Robolectric.buildService(BookDownloadService.class).create().get().downloadStart(103, "Devdas", true);
        until(() -> BaseApplication.isSampleDownloaded(103));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class); // as the details page opens a sample
        intent.putExtra("bookId", 103);
        intent.putExtra("bookName", "Devdas");
        intent.putExtra("authorName", "Sarat Chandra");
        intent.putExtra("isSampleBook", true);
        intent.putExtra("bookPrice", 150.0);
        intent.putExtra("bookPath", BaseApplication.getFileUtil().getSampleDownloadedBookPathWithExtensionEpub(103, ".epub"));
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        settle();
        reader.findViewById(ResourceIds.buyNow).performClick();
        tap("Buy the full book", "Yes");
        tap("Pay with", "bKash");
        until(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        // With payments still refused the bKash page fails, the result is canceled and the full
        // book is not downloaded.
        assertEquals(Activity.RESULT_CANCELED, Shop.payOnBkashPage(reader)); // no money moved: the page refuses
        assertFalse(BaseApplication.isDownloaded(103));

        // Payments are now allowed, and the second tap starts a new checkout because the first one
        // was canceled.
        shop.backend.allowPayments(true);
        tap("Pay with", "bKash");
        until(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        assertEquals(Activity.RESULT_OK, Shop.payOnBkashPage(reader));
        until(() -> BaseApplication.isDownloaded(103));
        assertTrue(BaseApplication.isDownloaded(103));
    }

    @Test
    public void cartCheckoutByCardGatewayWithRetryAndAlreadyPaid() throws Exception {
        // Stores the backend details of 103 and 105 locally, since the cart is given only their
        // ids.
        for (int id : new int[]{103, 105}) BaseApplication.insertSingleBook(RetrofitConstants.bookDetails(id).execute().body().getData());
        ScreenActivity search = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.intent(RuntimeEnvironment.getApplication(), ScreenActivity.SCREEN_SEARCH)).setup().get();
        search.addToCart(103, null);
        search.addToCart(105, null);
        ScreenActivity cart = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.intent(RuntimeEnvironment.getApplication(), ScreenActivity.SCREEN_CART)).setup().get();
        settle();
        ((RadioButton) cart.findViewById(R.id.paymentOptionsCreditCard)).setChecked(true);
        View checkout = cart.findViewById(R.id.checkout);
        checkout.performClick();
        // With no gateway outcome set, the first card checkout cannot reach the gateway and the
        // error is dismissed.
        tap("The payment gateway could not be reached.", "OK");

        IntegrateSSLCommerz.setOutcome(IntegrateSSLCommerz.Outcome.PAY); // the card is charged; the backend has not confirmed it
        checkout.performClick();
        // Cancel leaves the charged order unconfirmed; the next checkout finds it and asks whether
        // it was already paid.
        tap("The payment could not be confirmed", "Cancel");
        checkout.performClick();
        // Payments are allowed before Yes is tapped, so confirming the earlier charge succeeds and
        // the cart screen finishes.
        shop.backend.allowPayments(true);
        tap("already paid", "Yes");
        until(cart::isFinishing);
        assertTrue(cart.isFinishing());
        assertTrue(Shop.library().containsAll(java.util.Arrays.asList(103, 105)));
        assertTrue(new BookDB().getBook(105).getId() == 105);
    }

    @Test
    public void storeListBuyByWallet() throws Exception {
        shop.backend.addBalance(Shop.EMAIL, 500);
        Activity a = app.bookstore.StoreHost.host(bookstore.BookStoreFragment.newInstance(1, 1)); // the store's "all books" tab
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() > 5);
        list.scrollToPosition(2); // the seeded books in order: 103 is the third
        until(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Opens the item menu of the third row, book 103.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_show_popup).performClick();
        HostTestRunner.settle();
        app.bookstore.StoreHost.tapMenuItem(a.getString(R.string.buy_now));
        tap("Pay with", "Wallet");
        tap("Pay 135.0", "Yes");
        until(() -> BaseApplication.isDownloaded(103));
        assertTrue(BaseApplication.isDownloaded(103));
        assertTrue(Shop.library().contains(103));
    }

    @Test
    public void librarySampleBuyByWallet() throws Exception {
        shop.backend.addBalance(Shop.EMAIL, 500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
        intent.putExtra("key_book_id", 103);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        until(() -> details.findViewById(R.id.downloadBook).isShown());
        details.findViewById(R.id.downloadBook).performClick(); // the sample
        until(() -> BaseApplication.isSampleDownloaded(103));
        raven.reader.main.MainActivity main = Robolectric.buildActivity(raven.reader.main.MainActivity.class).setup().get();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.myLibraryAction));
        settle();
        app.library.LibraryFragment library = (app.library.LibraryFragment) main.getSupportFragmentManager().findFragmentByTag("LibraryFragment");
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select(); // the samples
        until(() -> app.library.Device.row(library, 103) != null);
        app.library.Device.row(library, 103).findViewById(R.id.img_show_popup).performClick();
        settle();
        app.library.Device.popup(main, main.getString(R.string.buy_now));
        tap("Pay with", "Wallet");
        // The wallet confirmation in this flow is matched by "from your wallet", not by the amount
        // used on the details page.
        tap("from your wallet", "Yes");
        until(() -> BaseApplication.isDownloaded(103));
        assertTrue(BaseApplication.isDownloaded(103));
        assertTrue(Shop.library().contains(103));
    }

    /** The buy-now dialog's rules, driven on a plain screen: price limits, balance, Play billing, carrier billing, promo. */
    @Test
    public void buyNowDialogRules() throws Exception {
        // A bare activity, so only PaymentManager's own dialogs take part. The listener records
        // every id passed to paymentSucceed and ignores failures.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<Integer> bought = new java.util.ArrayList<>();
        PaymentManager pm = new PaymentManager(a, new PaymentManager.PaymentListener() {
            @Override public void paymentSucceed(int... ids) { for (int id : ids) bought.add(id); }
            @Override public void paymentFailed(String tran, String ids) { }
        });
        // At 5.0 in the default currency: the carrier option is absent, the card gateway refuses
        // anything under 10, the wallet is empty and Play billing is unavailable, so nothing is
        // bought.
        pm.showBuyNowDialog(5.0, "Devdas", 103);
        assertNull("carrier billing is for Taka only", HostTestRunner.find(Shop.dialogWith("Pay with").getWindow().getDecorView(), "Robi"));
        tap("Pay with", "Card / other");
        tap("Commerz price limitation", "OK"); // the card gateway takes 10 and more
        tap("Pay with", "Wallet");
        tap("not enough", "OK"); // the wallet starts empty
        tap("Pay with", "Google Play");
        tap("Billing service unavailable", "OK"); // no store here
        assertTrue(bought.isEmpty());

        // Taka makes carrier billing possible, but the 60.0 dialog shows it only up to 50, so 40.0
        // is used next.
        BaseApplication.getSbPreferences().setUserCurrency("Taka");
        pm.showBuyNowDialog(60.0, "Devdas", 103);
        assertNull("carrier billing is for 50 and less", HostTestRunner.find(Shop.dialogWith("Pay with").getWindow().getDecorView(), "Robi"));
        pm.showBuyNowDialog(40.0, "Devdas", 103);
        tap("Pay with", "Robi");
        tap("Robi number not found", "Retry"); // the carrier lookup finds no number
        // Setting the number on the backend lets the Retry lookup find it.
        shop.backend.setCarrierMsisdn("8801800000001");
        tap("Robi number found", "Yes");
        tap("Confirm Robi payment", "Yes");
        settle();
        assertTrue(bought.isEmpty()); // the carrier did not charge
        // The same carrier steps with payments allowed charge the number and report 103 as bought.
        shop.backend.allowPayments(true);
        pm.showBuyNowDialog(40.0, "Devdas", 103);
        tap("Pay with", "Robi");
        tap("Robi number found", "Yes");
        tap("Confirm Robi payment", "Yes");
        until(() -> !bought.isEmpty());
        assertEquals(java.util.Arrays.asList(103), bought);

        // The same promo is set on the backend and kept in preferences: 100 percent off, up to 10
        // books. A full-discount promo skips the payment choice and buys directly, with no "Pay
        // with" dialog.
        shop.backend.addPromo(7, "FREE", 100f);
        Promo promo = new Promo();
        promo.setPromoID(7);
        promo.setDiscountPercent(100f);
        promo.setMaxNoOfBooks(10);
        promo.setExpDate("2099-12-31T00:00:00.000");
        BaseApplication.getSbPreferences().savePromo(promo); // as phone verification keeps it
        pm.showBuyNowDialog(200.0, "Srikanta", 105);
        tap("Purchasing book using promo code", "OK");
        until(() -> bought.size() == 2);
        assertEquals(java.util.Arrays.asList(103, 105), bought);
        // One book of the promo is counted as used after buying 105.
        assertEquals(1, BaseApplication.getSbPreferences().getPromo().getUsedNoOfBook());
        assertTrue(Shop.library().containsAll(java.util.Arrays.asList(103, 105)));
        pm.showBuyNowDialog(80.0, "Gitanjali", 104); // the backend has taken the promo
        tap("Purchasing book using promo code", "OK");
        settle();
        assertEquals(a.getString(R.string.promo_already_used), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After the backend refuses the promo, the used count equals the maxNoOfBooks set above,
        // 10, so the kept promo counts as spent.
        assertEquals(10, BaseApplication.getSbPreferences().getPromo().getUsedNoOfBook());
    }

    @Test
    public void aRepeatCardOrderCancelsThePendingOneAndPays() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<Integer> bought = new java.util.ArrayList<>();
        PaymentManager pm = new PaymentManager(a, new PaymentManager.PaymentListener() {
            @Override public void paymentSucceed(int... ids) { for (int id : ids) bought.add(id); }
            @Override public void paymentFailed(String tran, String ids) { }
        });
        pm.showBuyNowDialog(135.0, "Devdas", 103);
        tap("Pay with", "Card / other");
        tap("The payment gateway could not be reached.", "OK"); // the order stays open on the backend

        // The gateway will now charge and the backend accept, so the repeated card order
        // completes.
        IntegrateSSLCommerz.setOutcome(IntegrateSSLCommerz.Outcome.PAY);
        shop.backend.allowPayments(true);
        pm.showBuyNowDialog(135.0, "Devdas", 103);
        tap("Pay with", "Card / other"); // answered "pending": the open order is cancelled and this one placed
        until(() -> !bought.isEmpty());
        assertEquals(java.util.Arrays.asList(103), bought);
        assertTrue(Shop.library().contains(103));
    }

    @Test
    public void aGuestIsSentToSignInInsteadOfPaying() throws Exception {
        // Clearing the user data and setting the guest id make the app treat the reader as a
        // guest, despite the sign-in done in start.
        BaseApplication.getSbPreferences().clearUserData();
        SBConstants.userId = SBConstants.GUEST_USER_ID; // as the splash's Skip leaves it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
        intent.putExtra("key_book_id", 103);
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        settle();
        a.findViewById(R.id.buyNowBook).performClick();
        assertEquals("Please login or registration first to purchase book", ShadowToast.getTextOfLatestToast());
        // The next started screen is AuthenticationActivity, and no payment dialog has opened.
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(Shop.dialogWith("Pay with"));
    }
}
