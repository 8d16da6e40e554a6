/*
 * Opens the book store from the main screen's drawer and checks its paging, its end-of-list footer
 * and its tabs against the StoreHost backend. page looks up a pager page by the tag
 * FragmentPagerAdapter gives its fragments. scrollToEnd moves a page's list to its last row so the
 * next page is requested. Both tests start from the splash with English chosen, so titles and
 * strings are matched in English.
 */
package app.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.raven.reader.base.app.BaseApplication;

import raven.reader.R;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;
import raven.reader.search.SearchActivity;

@RunWith(HostTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookStoreFragmentTest {

    private StoreHost host;

    @Before
    public void setUp() throws Exception {
        host = new StoreHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Scrolls the list to its last row, as a fling would, and lets the next page come. */
    static void scrollToEnd(RecyclerView list) throws Exception {
        // Scrolling to the last position, the footer, is what makes the list ask for its next
        // page. Ten settles give that request time to be answered and bound.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 10; i++) HostTestRunner.settle();
    }

    /** The view of the store's page at the position. */
    static View page(BookStoreFragment store, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", so this
        // works only for a page the adapter has already created. Otherwise findFragmentByTag
        // returns null.
        return store.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    @Test
    public void drawerStorePagesTheFreeBooksThenAnAuthorTabOpensTheAuthorsBooks() throws Exception {
        host.backend.addFreeBooks(12); // 14 free books: one full page of 12 and a second of 2
        MainActivity main = StoreHost.startMain(true);
        main.navigationView.getMenu().performIdentifierAction(R.id.bookStoreAction, 0);
        StoreHost.waitFor(main, "Book 5000");
        BookStoreFragment store = (BookStoreFragment) main.getSupportFragmentManager().findFragmentByTag("BookStoreFragment");
        RecyclerView list = page(store, 0).findViewById(R.id.recyclerView);
        assertEquals(12 + 1, list.getAdapter().getItemCount()); // the first page and the footer

        scrollToEnd(list);
        assertEquals(14 + 1, list.getAdapter().getItemCount());
        // The second scroll reaches the footer after the short last page. Tapping it only shows a
        // toast and leaves the count at 15, whereas the same footer in SearchActivity finishes the
        // screen.
        scrollToEnd(list);
        StoreHost.tap(StoreHost.waitFor(main, main.getString(R.string.no_more_book_available_tap_here_to_get_more_books)));
        assertEquals(main.getString(R.string.you_are_already_in_book_store), ShadowToast.getTextOfLatestToast());
        assertEquals(14 + 1, list.getAdapter().getItemCount());

        StoreHost.tap(HostTestRunner.find(store.tabLayout, main.getString(R.string.author)));
        HostTestRunner.settle();
        // The author list sits on page 4. Tapping an author row starts a SearchActivity, whose
        // TYPE and KEY extras are checked below.
        StoreHost.tap(StoreHost.waitFor(page(store, 4), "Kazi Nazrul Islam"));
        Activity books = StoreHost.startNext(main);
        assertEquals(SearchActivity.class, books.getClass());
        assertEquals(41, books.getIntent().getIntExtra("TYPE", 0));
        assertEquals("2", books.getIntent().getStringExtra("KEY"));
        StoreHost.waitFor(books, "Agnibina");

        // the drawer's recent releases while the store shows: the pager turns to that tab
        main.navigationView.getMenu().performIdentifierAction(R.id.recentReleaseAction, 0);
        HostTestRunner.settle();
        assertEquals(2, store.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void aGuestDownloadsAFreeBookFromTheStore() throws Exception {
        MainActivity main = StoreHost.startMain(true);
        main.navigationView.getMenu().performIdentifierAction(R.id.bookStoreAction, 0);
        StoreHost.rowAction(main, "Galpaguchchha", main.getString(R.string.download));
        // Waits up to 100 settles for book 101 to be recorded as downloaded. The test relies on
        // the Galpaguchchha row being that book.
        for (int i = 0; i < 100 && !BaseApplication.isDownloaded(101); i++) HostTestRunner.settle();
        assertTrue(BaseApplication.isDownloaded(101));
    }
}
