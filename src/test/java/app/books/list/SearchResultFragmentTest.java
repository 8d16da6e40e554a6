/*
 * Drives SearchActivity under Robolectric against the StoreHost backend. Each test opens the
 * screen with KEY, TYPE and TITLE extras, then waits for text, taps, and reads views, toasts and
 * started intents. setUp gives each test a fresh StoreHost and adds an English language
 * preference, and tearDown stops the host. The tests cover the end-of-list footer, an empty
 * result, the guest's limit of free books that leads to login, and a free purchase that fails once
 * the backend is stopped.
 */
package app.books.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.raven.reader.base.app.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bookstore.StoreHost;
import raven.reader.R;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.dev.HostTestRunner;
import raven.reader.search.SearchActivity;

@RunWith(HostTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchResultFragmentTest {

    private StoreHost host;

    @Before
    public void setUp() throws Exception {
        host = new StoreHost();
        BaseApplication.getSbPreferences().addLanguage("en"); // titles in English
        BaseApplication.getSbPreferences().isBangla();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The list screen as the author tab opens it. */
    private static SearchActivity open(int type, String key) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("KEY", key).putExtra("TYPE", type).putExtra("TITLE", "");
        // setup() takes the activity through create, start and resume. The extra settle lets the
        // first list request be answered before a caller searches the window for rows.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        HostTestRunner.settle();
        return activity;
    }

    @Test
    public void theEndOfListFooterSendsTheListBackToTheStoreAndAnEmptyResultSaysSo() throws Exception {
        SearchActivity books = open(41, "1");
        StoreHost.waitFor(books, "Galpaguchchha");
        assertEquals("Rabindranath Tagore", books.titleView.getText().toString()); // from the books when the title is empty
        // Here the footer does not load more. The tap finishes the screen with RESULT_OK, which
        // the next two asserts check.
        StoreHost.tap(StoreHost.waitFor(books, books.getString(R.string.no_more_book_available_tap_here_to_get_more_books)));
        assertTrue(books.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(books).getResultCode());

        // The KEY is a comma-framed list of ids for which the screen finds no books, so it must
        // show the no-book message instead of rows.
        SearchActivity none = open(81, ",999,998,");
        StoreHost.waitFor(none, none.getString(R.string.no_book_available));
    }

    @Test
    public void aGuestWhoHasTakenFiveFreeBooksIsSentToLogin() throws Exception {
        // Records five ids as free books the guest has already taken. With these stored, the
        // download below must show a login dialog instead of starting.
        for (int id = 901; id <= 905; id++) BaseApplication.getSbPreferences().setGuestUserFreeBookIds(id);
        SearchActivity books = open(41, "1");
        StoreHost.rowAction(books, "Galpaguchchha", books.getString(R.string.download));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(books.getString(R.string.login), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostTestRunner.settle();
        // getNextStartedActivity returns the intent the button started without running it, so only
        // the target class is checked.
        Intent next = shadowOf(books).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedFreePurchaseStopsTheRowsProgressAndSaysWhy() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        SearchActivity books = open(41, "1");
        View row = StoreHost.row(StoreHost.waitFor(books, "Galpaguchchha"));
        // The backend is stopped after the row has shown but before the download. The list
        // therefore loads, and only the purchase request fails.
        host.backend.stop();
        StoreHost.rowAction(books, "Galpaguchchha", books.getString(R.string.download));
        // Settles at most 100 times, stopping as soon as any toast exists. The row kept from
        // before the failure is then checked for its hidden progress layout.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) HostTestRunner.settle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row.findViewById(R.id.downloadProgressLay).getVisibility());
    }
}
