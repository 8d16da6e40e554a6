/*
 * Robolectric tests of the cart screen, run against a StoreFixture built for a chosen currency.
 * Each test first calls start, which builds the fixture and empties the cart and wish table;
 * tearDown empties the table again and stops the fixture. openCartWith is the shared route into
 * the cart. It fetches each book's details from the fixture's backend and stores them locally,
 * then adds the books through BaseActivity. It also plants a decoy under the first cart row's id
 * and opens the cart from the toolbar. The tests check totals and currency text, undo, wallet
 * checks and payment, and retrying a failed load.
 */
package app.cart;

import static app.bookdetails.StoreFixture.dialog;
import static app.bookdetails.StoreFixture.dialogMessage;
import static raven.reader.dev.HostTestRunner.find;
import static app.bookdetails.StoreFixture.follow;
import static app.bookdetails.StoreFixture.openDetails;
import static app.bookdetails.StoreFixture.text;
import static app.bookdetails.StoreFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.cart.CartWishDB;
import com.raven.reader.network.utils.RetrofitConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.bookdetails.StoreFixture;
import app.bookdetails.StoreFixture.DetailsActivityView;
import raven.reader.R;
import raven.reader.common.BaseActivity;
import raven.reader.common.ScreenActivity;
import raven.reader.dev.HostTestRunner;

@RunWith(HostTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CartFragmentTest {

    /**
     * Set by start, which every test calls first; tearDown stops it.
     */
    private StoreFixture store;

    private void start(String currency) throws Exception {
        store = new StoreFixture(currency);
        // Emptied so cart rows left by an earlier test cannot change counts or totals.
        new CartWishDB().clearCartWishTable();
    }

    @After
    public void tearDown() {
        new CartWishDB().clearCartWishTable();
        // The table is cleared before the fixture stops, while the app it serves is still in
        // place.
        store.stop();
    }

    @Test
    public void twoBooksAddedFromDetailsAndAListArePaidFromTheWallet() throws Exception {
        start("Taka");
        store.signIn();
        // Gives the signed-in account 500, more than the 335 the two books cost, so the wallet
        // path ends in a payment.
        store.backend.addBalance("reader@example.com", 500);

        DetailsActivityView details = openDetails(103, "দেবদাস");
        details.page.cartButton.performClick();
        // The toast reports how many books the cart holds after each add.
        assertEquals("1 book(s) in cart", ShadowToast.getTextOfLatestToast());
        // The author's list: Srikanta's row menu, "Add to cart".
        find(details.page.getView(), "See more").performClick();
        Activity list = follow(details.activity);
        waitFor(() -> find(list.getWindow().getDecorView(), "শ্রীকান্ত") != null);
        // Two getParent steps climb from the title text to the row that holds the popup button, so
        // this depends on the row's layout depth.
        View row = (View) find(list.getWindow().getDecorView(), "শ্রীকান্ত").getParent().getParent();
        row.findViewById(R.id.img_show_popup).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 and id 1 pick the second entry of the popup's list.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertEquals("2 book(s) in cart", ShadowToast.getTextOfLatestToast());
        // The toolbar badge updates asynchronously, so the test waits for it instead of reading it
        // at once.
        waitFor(() -> "Cart (2)".equals(text(list.getWindow().getDecorView(), R.id.menu_badge_add_shopping_cart)));

        list.findViewById(R.id.menu_badge_add_shopping_cart).performClick();
        ScreenActivity cart = follow(list);
        View screen = cart.getWindow().getDecorView();
        RecyclerView rows = cart.findViewById(R.id.recyclerView);
        // 335 is Devdas at 135 plus Srikanta at 200, and both rows must be bound before the total
        // is checked.
        waitFor(() -> rows.getChildCount() == 2 && find(screen, "Total: ৳335.0") != null);
        assertEquals("৳135.0", text(rows.getChildAt(0), R.id.tv_book_price));

        // Remove Devdas, then take it back.
        rows.getChildAt(0).findViewById(R.id.img_delete_book_from_cart).performClick();
        // Deleting the 135 row leaves 335 - 135 = 200, and the Undo action must appear with it.
        waitFor(() -> find(screen, "Total: ৳200.0") != null && find(screen, "Undo") != null);
        find(screen, "Undo").performClick();
        // Undo restores the row and the total returns to 335.
        waitFor(() -> rows.getChildCount() == 2 && find(screen, "Total: ৳335.0") != null);

        cart.findViewById(R.id.paymentOptionsWallet).performClick();
        // The balance text appears only after the wallet option triggers a balance check.
        waitFor(() -> find(screen, "Your wallet balance is ৳500.0.") != null);
        cart.findViewById(R.id.checkout).performClick();
        assertEquals("Wallet balance: 500.0. Pay 335.0 from your wallet?", dialogMessage());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A confirmed payment closes the cart screen, which is the signal that the purchase
        // finished.
        waitFor(cart::isFinishing);
        // The backend balance drops from 500 to 500 - 335 = 165.
        assertEquals(165.0, RetrofitConstants.walletBalance().execute().body().getBalanceAmount(), 0.001);
        // Both paid books are now held in the local book database.
        assertNotNull(new BookDB().getSingleBookInfo(103));
        assertNotNull(new BookDB().getSingleBookInfo(105));
    }

    @Test
    public void totalsAreInTakaOrInTakaWithApproximateDollars() throws Exception {
        start("Taka");
        ScreenActivity cart = openCartWith(103, 105);
        RecyclerView rows = cart.findViewById(R.id.recyclerView);
        assertEquals("Total: ৳335.0", text(cart.getWindow().getDecorView(), R.id.totalPrice));
        assertEquals("৳135.0", text(rows.getChildAt(0), R.id.tv_book_price));
        // The row shows its own book, whatever book the cache keeps under the row's id.
        assertEquals("দেবদাস", text(rows.getChildAt(0), R.id.tv_book_name));
        assertEquals("৳200.0", text(rows.getChildAt(1), R.id.tv_book_price));
        // Clearing the cart takes the cart's own rows.
        assertEquals(2, new CartWishDB().clearAddCartListBooks());
        assertEquals(0, new CartWishDB().getAddToCartBooksIds().size());
        // Called by hand to reset before the second fixture starts; the @After run repeats the
        // same steps.
        tearDown();

        start("Dollar");
        cart = openCartWith(103, 105);
        rows = cart.findViewById(R.id.recyclerView);
        // With the Dollar fixture every taka figure is followed by an approximate dollar amount in
        // brackets.
        assertEquals("Total: ৳335.0(Approx $4.8)", text(cart.getWindow().getDecorView(), R.id.totalPrice));
        assertEquals("৳135.0(Approx $1.8)", text(rows.getChildAt(0), R.id.tv_book_price));
    }

    @Test
    public void theWalletIsOfferedOnlyAfterABalanceCheckFindsEnough() throws Exception {
        // A guest's balance cannot be read.
        start("Taka");
        // No signIn has happened yet, so the cart belongs to a guest.
        ScreenActivity cart = openCartWith(104);
        cart.findViewById(R.id.paymentOptionsWallet).performClick();
        waitFor(() -> find(cart.getWindow().getDecorView(), "Please sign in with a registered account, tap to retry.") != null);
        cart.findViewById(R.id.checkout).performClick();
        // With no balance confirmed, checkout by wallet shows a refusal rather than the payment
        // prompt.
        assertEquals("You have not enough wallet balance", dialogMessage());
        dialog().dismiss();

        // A reader with an empty wallet is told how much is missing.
        store.signIn();
        // A second cart screen is opened after sign-in, so its balance check runs as the reader.
        ScreenActivity readerCart = openCartWith(104);
        readerCart.findViewById(R.id.paymentOptionsWallet).performClick();
        // 80 is the price of book 104, and the reader's wallet holds 0.
        waitFor(() -> find(readerCart.getWindow().getDecorView(),
                "You need ৳80.0 to buy.\nYour wallet balance is ৳0.0, which is not enough.") != null);
        readerCart.findViewById(R.id.checkout).performClick();
        assertEquals("You have not enough wallet balance", dialogMessage());
    }

    @Test
    public void aCartThatFailedToLoadLoadsOnRetry() throws Exception {
        start("Taka");
        ScreenActivity cart = openCartWith(104);
        View status = cart.findViewById(R.id.statusLay);
        // The port is the text after the last colon of the raven.host property, so "host:8080"
        // gives 8080.
        int port = Integer.parseInt(System.getProperty("raven.host").replaceAll(".*:", ""));
        store.backend.stop();
        status.performClick();
        waitFor(() -> text(status, R.id.statusMessage).endsWith(", tap to retry."));
        // The backend is restarted on the same port, so the address the app already uses works
        // again.
        store.backend.start(port);
        status.performClick();
        // A successful retry hides the status layout.
        waitFor(() -> status.getVisibility() == View.INVISIBLE);
    }

    /** Puts the store's books in the cart and opens the cart from the toolbar. */
    private static ScreenActivity openCartWith(int... bookIds) throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set before setup so that onCreate inflates the screen with it.
        controller.get().setTheme(R.style.AppTheme);
        BaseActivity home = controller.setup().get();
        for (int id : bookIds) {
            BaseApplication.insertSingleBook(RetrofitConstants.bookDetails(id).execute().body().getData());
            // Books are stored locally before being added to the cart.
            home.addToCart(id, null);
        }
        // The decoy reuses the first cart row's id with a different title, so a row that looked
        // its book up by that id would show the wrong name.
        BookStoreBook decoy = new BookStoreBook();
        decoy.setId(new CartWishDB().getAddToCartList().get(0).getId());
        decoy.setTitleB("অন্য বই");
        decoy.setTitleE("Another book");
        BaseApplication.insertSingleBook(decoy);

        shadowOf(home).clickMenuItem(R.id.menu_badge_add_shopping_cart);
        ScreenActivity cart = follow(home);
        RecyclerView rows = cart.findViewById(R.id.recyclerView);
        // Returns only once the list shows one row per requested id.
        waitFor(() -> rows.getChildCount() == bookIds.length);
        return cart;
    }
}
