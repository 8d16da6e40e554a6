/*
 * Checks cart handling in BaseActivity. A book is first stored through
 * BaseApplication.insertSingleBook, then added by id twice. The cart table, the badge counter and
 * the options menu title must each count it once.
 */
package raven.reader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.database.cart.CartWishDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import raven.reader.dev.HostTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import raven.reader.R;

@RunWith(HostTestRunner.class)
public class BaseActivityTest {

    @Test
    public void addToCartPutsTheBookInTheCartAndTheBadgeCountsIt() {
        BookStoreBook book = new BookStoreBook();
        book.setId(42);
        book.setTitleE("Cart book");
        book.setTitleB("Cart book");
        book.setPrice(120);
        book.setDiscountedPrice(100);
        BaseApplication.insertSingleBook(book);

        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set before setup, because setup runs onCreate and the theme has to be in
        // place by then.
        controller.get().setTheme(R.style.AppTheme);
        BaseActivity activity = controller.setup().get();

        activity.addToCart(42, null);
        // A second tap does not put the book in twice.
        activity.addToCart(42, null);

        // A new CartWishDB reads the stored ids, so this checks what was written, not state held
        // by the activity.
        assertTrue(new CartWishDB().getAddToCartBooksIds().contains(42));
        assertEquals(1, activity.cartBadgeCount);
        // The menu is built by hand and passed through create and then prepare, the order the
        // system uses, so whichever step writes the count has run.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(activity.getString(R.string.cart) + " (1)",
                menu.findItem(R.id.menu_badge_add_shopping_cart).getTitle().toString());
    }
}
