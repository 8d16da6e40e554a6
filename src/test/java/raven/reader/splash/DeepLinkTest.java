/*
 * Checks that store web links are matched by the app's link filters to SplashActivity, and from
 * there reach the right screen. That screen is either a details or search activity with the
 * expected extra, or the main screen with a given store tab selected. Each test gets its own
 * backend through AppHost, started before it and stopped after it.
 */
package raven.reader.splash;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.bookstore.BookStoreFragment;
import raven.reader.details.DetailsActivity;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;
import raven.reader.search.SearchActivity;

@RunWith(HostTestRunner.class)
public class DeepLinkTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stopBackend();
    }

    /** Taps a store link: the system picks the app's activity by its filters, and the app opens. */
    private static MainActivity follow(String link) throws Exception {
        // CATEGORY_BROWSABLE limits the match to filters that accept links opened from a browser,
        // as a tapped link would be.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // The link is the assertion message, so a failure names the pattern that resolved to some
        // other activity.
        assertEquals(link, SplashActivity.class.getName(), target.activityInfo.name);
        // The chosen component is set explicitly, so the launch goes to the activity the system
        // resolved and does not resolve again.
        return AppHost.launch(view.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    private static void assertOpens(String link, Class<?> screen, String extra, Object value) throws Exception {
        // The test reads the intent the main screen started next, and its target class and one
        // extra must match. Values are compared with equals, so the type counts: an Integer 102 is
        // not equal to the String "102".
        Intent next = HostTestRunner.next(follow(link));
        assertEquals(link, screen.getName(), next.getComponent().getClassName());
        assertEquals(link, value, next.getExtras().get(extra));
    }

    private static void assertTab(String link, int tab) throws Exception {
        // The store fragment is found by its tag. If the link did not open the store, this returns
        // null and the next line fails with NullPointerException.
        BookStoreFragment store = (BookStoreFragment) follow(link).getSupportFragmentManager().findFragmentByTag("BookStoreFragment");
        assertEquals(link, tab, store.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void aBookLinkOpensTheBook() throws Exception {
        assertOpens("https://bookshop.example/BookDetails?id=102", DetailsActivity.class, "key_book_id", 102);
    }

    @Test
    public void eachLinkPatternOpensItsScreen() throws Exception {
        assertOpens("https://bookshop.example/AuthorPage.html?id=4", SearchActivity.class, "KEY", "4");
        // Here the expected TYPE is the Integer 42, not the path segment "2". The KEY values for
        // the other links are Strings taken from the id parameter.
        assertOpens("https://bookshop.example/Category/2", SearchActivity.class, "TYPE", 42);
        assertOpens("https://bookshop.example/PublisherPage.html?id=3", SearchActivity.class, "KEY", "3");
        assertOpens("https://bookshop.example/Pages/PublisherPage.html?id=2", SearchActivity.class, "KEY", "2");
        assertTab("https://bookshop.example/FreeBookList.html", 0);
        assertTab("https://bookshop.example/AllBookList.html", 1);
        assertTab("https://bookshop.example/RecentBookList.html", 2);
        assertTab("https://bookshop.example/TopBookList.html", 3);
        assertTab("https://bookshop.example/AuthorsList.html", 4);
        assertTab("https://bookshop.example/CatList.html", 5);
        assertTab("https://bookshop.example/PublishersList.html", 6);
        // The /Pages/ prefix must select the same tab, 6, as the link at the root path.
        assertTab("https://bookshop.example/Pages/PublishersList.html", 6);
    }
}
