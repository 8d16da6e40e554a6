/*
 * Tests the store's author tab. showAuthors adds a language to preferences, hosts a new
 * AuthorTabFragment in a StoreHost activity, and waits until a known author name appears in that
 * language. ids() then reads the adapter's authors back as their ids. In Bangla the server's order
 * 1, 2, 3 is kept, while in English the list is sorted by name. A failed load leaves an empty list
 * with a retry prompt. Each test runs on its own StoreHost, which tearDown stops.
 */
package author.list;

import static org.junit.Assert.assertEquals;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Author;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import app.bookstore.StoreHost;
import raven.reader.dev.HostTestRunner;

@RunWith(HostTestRunner.class)
public class AuthorTabFragmentTest {

    private StoreHost host;

    @Before
    public void setUp() throws Exception {
        host = new StoreHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static List<Integer> ids(AuthorTabFragment tab) {
        List<Integer> ids = new ArrayList<>();
        // Adapter items come back as Object and are cast to Author; a non-Author item would throw
        // here.
        for (Object o : tab.adapter.getData()) ids.add(((Author) o).getAuthorId());
        return ids;
    }

    private static AuthorTabFragment showAuthors(String language) throws Exception {
        BaseApplication.getSbPreferences().addLanguage(language);
        BaseApplication.getSbPreferences().isBangla();
        AuthorTabFragment tab = AuthorTabFragment.newInstance(4);
        // The awaited text is the same author's name in English or in Bangla, so the wait ends
        // only once the list is shown in the chosen language.
        StoreHost.waitFor(StoreHost.host(tab), language.equals("en") ? "Kazi Nazrul Islam" : "কাজী নজরুল ইসলাম");
        return tab;
    }

    @Test
    public void authorsKeepTheServersOrderInBanglaAndAreSortedByNameOtherwiseAlsoAfterALanguageChange() throws Exception {
        assertEquals(List.of(1, 2, 3), ids(showAuthors("bn")));

        AuthorTabFragment tab = showAuthors("en");
        // Kazi Nazrul Islam, Rabindranath Tagore, Sarat Chandra Chattopadhyay
        assertEquals(List.of(2, 1, 3), ids(tab));
        // what the store pager does when the language setting comes back (2006)
        tab.updateLanguage();
        // After updateLanguage the English order must survive: ids stay 2, 1, 3, and the recycler
        // view still holds exactly 3 items, so nothing was appended twice.
        assertEquals(List.of(2, 1, 3), ids(tab));
        assertEquals(3, tab.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadSaysSoAndOffersARetry() throws Exception {
        // The backend is stopped before the tab exists, so its first load fails.
        host.backend.stop();
        AuthorTabFragment tab = AuthorTabFragment.newInstance(5);
        StoreHost.host(tab);
        // Settles up to 100 rounds until the status text ends with the retry prompt; the assert
        // below reports it if that never happens.
        for (int i = 0; i < 100 && !tab.statusMessage.getText().toString().endsWith(", tap to retry."); i++) HostTestRunner.settle();
        assertEquals(true, tab.statusMessage.getText().toString().endsWith(", tap to retry."));
        assertEquals(0, tab.adapter.getItemCount());
    }
}
