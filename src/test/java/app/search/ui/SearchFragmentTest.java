/*
 * Tests the search screen against the backend of a StoreHost made fresh for each test. The first
 * test reaches search from the main toolbar, submits a query and follows each kind of result to
 * the screen it opens, checking the extras that screen receives. The second test builds the search
 * screen directly, then checks the empty-result message and the retry message shown once the
 * backend is stopped. Both tests submit through the same helper, which finds the SearchView in the
 * window and settles once.
 */
package app.search.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.raven.reader.base.app.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import app.bookstore.StoreHost;
import raven.reader.R;
import raven.reader.common.ScreenActivity;
import raven.reader.details.DetailsActivity;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;
import raven.reader.search.SearchActivity;

/**
 * A fixed screen size and density keep the layout, and so the views the test finds, the same on
 * every run.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchFragmentTest {

    private StoreHost host;

    @Before
    public void setUp() throws Exception {
        host = new StoreHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * A depth-first walk that returns the first SearchView in the tree, or null.
     */
    private static SearchView searchBox(View v) {
        if (v instanceof SearchView) return (SearchView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SearchView found = searchBox(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Submits the query as if the user pressed search; if the window has no SearchView, the call
     * throws NullPointerException.
     */
    private static void search(Activity screen, String text) throws Exception {
        searchBox(screen.getWindow().getDecorView()).setQuery(text, true);
        HostTestRunner.settle();
    }

    @Test
    public void toolbarSearchShowsBooksAndAuthorsAndOpensTheirLists() throws Exception {
        MainActivity main = StoreHost.startMain(true);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        // startNext returns the activity the previous screen started, here the search screen.
        Activity screen = StoreHost.startNext(main);
        search(screen, "tagore");
        StoreHost.waitFor(screen, main.getString(R.string.books));
        StoreHost.waitFor(screen, main.getString(R.string.authors));

        // See more opens a list whose KEY holds the matching book ids joined by commas, and both
        // of those books must appear on it.
        StoreHost.tap(StoreHost.waitFor(screen, main.getString(R.string.see_more)));
        Activity seeMore = StoreHost.startNext(screen);
        assertEquals(81, seeMore.getIntent().getIntExtra("TYPE", 0));
        assertEquals("101,104", seeMore.getIntent().getStringExtra("KEY"));
        StoreHost.waitFor(seeMore, "Galpaguchchha");
        StoreHost.waitFor(seeMore, "Gitanjali");

        // The author's row is found by its count text, built from the more_books string with 2.
        StoreHost.tap(StoreHost.waitFor(screen, main.getString(R.string.more_books, "2"))); // the author's row
        Activity authorBooks = StoreHost.startNext(screen);
        assertEquals(SearchActivity.class, authorBooks.getClass());
        assertEquals(41, authorBooks.getIntent().getIntExtra("TYPE", 0));
        assertEquals("1", authorBooks.getIntent().getStringExtra("KEY"));

        // Tapping a book opens DetailsActivity with that book's id under key_book_id.
        StoreHost.tap(StoreHost.waitFor(screen, "Gitanjali"));
        Activity details = StoreHost.startNext(screen);
        assertEquals(DetailsActivity.class, details.getClass());
        assertEquals(104, details.getIntent().getIntExtra("key_book_id", 0));
    }

    @Test
    public void anEmptyResultAndAFailedSearchSaySo() throws Exception {
        BaseApplication.getSbPreferences().addLanguage("en");
        BaseApplication.getSbPreferences().isBangla();
        // Builds the search screen directly from its intent, without going through the main
        // screen.
        Activity screen = Robolectric.buildActivity(ScreenActivity.class,
                ScreenActivity.intent(RuntimeEnvironment.getApplication(), ScreenActivity.SCREEN_SEARCH)).setup().get();
        search(screen, "no such book");
        StoreHost.waitFor(screen, screen.getString(R.string.search_result_empty));

        // Stopping the backend makes the next search fail, which should show the retry status.
        host.backend.stop();
        search(screen, "tagore");
        SearchFragment fragment = (SearchFragment) ((ScreenActivity) screen).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Settles at most 100 times and stops early once the message ends with the retry text; the
        // assertions below then check the message and the status layout.
        for (int i = 0; i < 100 && !fragment.statusMessage.getText().toString().endsWith(", tap to retry."); i++) HostTestRunner.settle();
        assertEquals(View.VISIBLE, fragment.statusLay.getVisibility());
        assertEquals(true, fragment.statusMessage.getText().toString().endsWith(", tap to retry."));
    }
}
