/*
 * Checks paging in the book store list when a page load fails. The first page loads, then the
 * backend stops and the list scrolls to its end, so the next page request fails and the footer
 * offers a retry. A new backend on the same port then answers a tap on that footer. The footer is
 * one more adapter item after the books, so every count is books plus one. tearDown stops the
 * restarted backend as well as the host.
 */
package bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.bookstore.StoreHost;
import raven.backend.Backend;
import raven.reader.R;
import raven.reader.dev.HostTestRunner;

@RunWith(HostTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookStoreFragmentTest {

    private StoreHost host;
    private Backend restarted;

    @Before
    public void setUp() throws Exception {
        host = new StoreHost();
    }

    @After
    public void tearDown() {
        host.stop();
        if (restarted != null) restarted.stop();
    }

    @Test
    public void aFailedNextPageShowsInTheFooterAndATapThereAsksForTheSamePageAgain() throws Exception {
        host.backend.addFreeBooks(12);
        // The port is cut from the raven.host property by removing everything up to the last
        // colon, e.g. "localhost:8080" gives "8080", so the new backend listens where the app
        // already points.
        int port = Integer.parseInt(System.getProperty("raven.host").replaceAll(".*:", ""));
        Activity activity = StoreHost.host(BookStoreFragment.newInstance(0, 0));
        StoreHost.waitFor(activity, "Book 5000");
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        host.backend.stop();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        TextView footer = null;
        // The footer is looked up again after each settle because the last child changes while the
        // list scrolls. The loop stops once its text ends with the retry prompt or after 100
        // rounds.
        for (int i = 0; i < 100 && (footer == null || !footer.getText().toString().endsWith(", tap to retry.")); i++) {
            HostTestRunner.settle();
            footer = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.statusMessage);
        }
        assertTrue(footer.getText().toString().endsWith(", tap to retry."));
        // 12 books plus the footer: the failed page added nothing.
        assertEquals(12 + 1, list.getAdapter().getItemCount());

        restarted = new Backend();
        // The new backend gets the same 12 free books, so the retried request can be answered.
        restarted.addFreeBooks(12);
        restarted.start(port);
        StoreHost.tap(footer);
        // Waits while the count is still 13, that is, until the retried page has arrived.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 12 + 1; i++) HostTestRunner.settle();
        // the second page (books 13 and 14) follows the first once, with the footer after it
        assertEquals(14 + 1, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(14);
        StoreHost.waitFor(activity, "Book 5011");
    }
}
