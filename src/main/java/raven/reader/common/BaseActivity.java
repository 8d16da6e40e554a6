package raven.reader.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.CartWish;
import com.raven.reader.base.utils.SBPreferences;
import com.raven.reader.database.cart.CartWishDB;

import raven.reader.R;
import raven.reader.details.DetailsActivity;
import raven.reader.search.SearchActivity;

/**
 * Base of the app's activities: preferences, toast/dialog/progress/log helpers, opening book
 * details and search results, and the toolbar menu with the full search and the cart (its title
 * counts the books in the cart).
 */
public class BaseActivity extends AppCompatActivity {

    public SBPreferences sbPreferences = BaseApplication.getSbPreferences();
    public ProgressDialog progressDialog;
    /** Number of books in the cart, shown on the cart menu item. */
    public int cartBadgeCount;

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on another screen.
        updateCartBadge();
    }

    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showSimpleDialog(int messageId) {
        showSimpleDialog(getString(messageId));
    }

    public void showSimpleDialog(String message) {
        showSimpleDialog(this, message);
    }

    /** An OK dialog with the message over the activity, unless it is gone or closing (BaseFragment's too). */
    public static void showSimpleDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing())
            return;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create().show();
    }

    public void showProgressDialog() {
        progressDialog = showProgressDialog(this, progressDialog);
    }

    /** Shows the loading dialog over the activity, made on first use; returns it for the caller to keep. */
    public static ProgressDialog showProgressDialog(Activity activity, ProgressDialog dialog) {
        if (activity == null || activity.isFinishing())
            return dialog;
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(R.string.loading));
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing())
            dialog.show();
        return dialog;
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Logs the name of the method that called it.
     */
    public void showLog() {
        showLog(new Throwable().getStackTrace()[1].getMethodName());
    }

    public void showLog(String message) {
        Log.d(getClass().getSimpleName(), String.valueOf(message));
    }

    /**
     * Opens the details page of a book. A search started from that page can send its result
     * (request 10003) back here.
     */
    public void openBookDetails(int bookId, String title) {
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("key_book_id", bookId);
        intent.putExtra("key_book_title", title);
        startActivityForResult(intent, 10003);
    }

    /**
     * Opens a list of books: key is the search text or ids, type says what key is (e.g. 41
     * author, 42 category, 43 publisher, 81/83 book ids), title is shown in the toolbar.
     */
    public void openSearchActivity(String key, int type, String title) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("KEY", key);
        intent.putExtra("TYPE", type);
        intent.putExtra("TITLE", title);
        startActivityForResult(intent, 10003);
    }

    /**
     * Puts a book of the store into the cart and updates the cart count. The cover shrinks and
     * comes back as a sign that the book went in.
     */
    public void addToCart(int bookId, ImageView coverView) {
        BookStoreBook book = BaseApplication.getSingleBook(bookId);
        if (book == null) {
            showToast(R.string.cart_wish_save_in_db_waring);
            return;
        }
        CartWishDB cartWishDB = new CartWishDB();
        if (!cartWishDB.hasValue(bookId, CartWish.CART_TYPE_LIST_ADD_TO_CART_LIST)
                && cartWishDB.addRowInAddToCartList(new CartWish(0, bookId, book, CartWish.CART_TYPE_LIST_ADD_TO_CART_LIST)) == -1) {
            showToast(R.string.cart_wish_save_in_db_waring);
            return;
        }
        if (coverView != null) {
            coverView.animate().scaleX(0.7f).scaleY(0.7f).setDuration(150)
                    .withEndAction(() -> coverView.animate().scaleX(1f).scaleY(1f).setDuration(150))
                    .start();
        }
        updateCartBadge();
        showToast(getString(R.string.cart_total_books, String.valueOf(cartBadgeCount)));
    }

    public void updateCartBadge() {
        cartBadgeCount = new CartWishDB().getAddToCartBooksIds().size();
        invalidateOptionsMenu();
    }

    /** Shows the toolbar screen: its content frame under a toolbar with Up. Returns the toolbar's title view. */
    public TextView setToolbarContent() {
        setContentView(R.layout.activity_toolbar_frame);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
        return findViewById(R.id.toolbarTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem cartItem = menu.findItem(R.id.menu_badge_add_shopping_cart);
        if (cartItem != null) {
            String title = getString(R.string.cart);
            cartItem.setTitle(cartBadgeCount > 0 ? title + " (" + cartBadgeCount + ")" : title);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            startActivityForResult(ScreenActivity.intent(this, ScreenActivity.SCREEN_SEARCH), 10003);
            return true;
        } else if (id == R.id.menu_badge_add_shopping_cart) {
            startActivityForResult(ScreenActivity.intent(this, ScreenActivity.SCREEN_CART), 10003);
            return true;
        } else if (id == android.R.id.home) { // a toolbar screen's Up
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
