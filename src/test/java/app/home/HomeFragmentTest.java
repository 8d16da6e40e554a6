/*
 * Checks the home screen under paused looper mode with the shared Host. home starts
 * HomeDataService as the splash would, waits for it to store banners, then opens MainActivity and
 * waits for a known row title. The tests cover banner, row, see-more and category taps, the recent
 * strip for a signed-in reader, a failed fetch with retry, and a home list the server returns
 * empty. Each test starts its own backend, and tearDown stops Host.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.home.HomeDB;
import com.raven.reader.network.utils.RetrofitConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import raven.backend.Backend;
import raven.reader.R;
import raven.reader.details.DetailsActivity;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.Host;
import raven.reader.main.MainActivity;
import raven.reader.search.SearchActivity;
import raven.reader.task.home.HomeDataService;

@RunWith(HostTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /** The home screen as the start leaves it: the splash has fetched the home data. */
    private static MainActivity home() throws Exception {
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), HomeDataService.class));
        // Waits for the service status to read 0 and for at least one banner in the home table.
        // The main screen then opens on data already stored.
        HostTestRunner.until(() -> HomeDataService.status == 0 && !new HomeDB().getHomeBanner().isEmpty());
        MainActivity main = Host.main();
        // Waits for a row header, so the home rows are bound before any test taps them.
        HostTestRunner.until(() -> HostTestRunner.find(main.getWindow().getDecorView(), "পপুলার") != null);
        return main;
    }

    private static View item(MainActivity main, String text) {
        // The parent of the text view is taken as the tappable item, so this depends on the item
        // layout's nesting.
        return (View) HostTestRunner.find(main.getWindow().getDecorView(), text).getParent();
    }

    @Test
    public void bannersRowsSeeMoreAndThePopularRowOpenTheirScreens() throws Exception {
        Host.startBackend();
        Host.guest();
        MainActivity main = home();

        // A tap on a side banner brings it to the centre; a tap on the centre one opens it.
        RecyclerView banners = main.findViewById(R.id.homeCarouselView);
        // Tapping every banner once moves a side one to the centre. A second round then opens the
        // centred ones, and the started intents are sorted by target class.
        Intent details = null, category = null;
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < banners.getChildCount(); i++) banners.getChildAt(i).performClick();
            // Drains every intent started in the round, keeping the last DetailsActivity intent
            // and the last other one.
            for (Intent it; (it = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (it.getComponent().getClassName().equals(DetailsActivity.class.getName())) details = it;
                else category = it;
            }
            // Five settles let the carousel finish scrolling before the next round of taps.
            for (int i = 0; i < 5; i++) HostTestRunner.settle();
        }
        assertEquals(103, details.getIntExtra("key_book_id", 0));
        assertEquals(SearchActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(42, category.getIntExtra("TYPE", 0));
        assertEquals("2", category.getStringExtra("KEY"));

        item(main, "শ্রীকান্ত").performClick();
        assertEquals(105, shadowOf(main).getNextStartedActivity().getIntExtra("key_book_id", 0));

        HostTestRunner.find(main.getWindow().getDecorView(), main.getString(R.string.see_more)).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(83, more.getIntExtra("TYPE", 0));
        // The see-more KEY is a comma-separated list of ids. Only its count, 3, is checked.
        assertEquals(3, more.getStringExtra("KEY").split(",").length);

        item(main, "All categories").performClick();
        HostTestRunner.until(() -> main.getSupportFragmentManager().findFragmentByTag("BookStoreFragment") != null);
        app.bookstore.BookStoreFragment store = (app.bookstore.BookStoreFragment) main.getSupportFragmentManager().findFragmentByTag("BookStoreFragment");
        // "All categories" switches to the store fragment with tab 5 selected.
        assertEquals(5, store.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void theRecentStripShowsRecentlyReadBooks() throws Exception {
        Host.startBackend();
        HostTestRunner.signIn("reader@example.com", "secret123");
        // Fills the library table from the backend, so book 102 exists there before it is marked
        // downloaded and added to the recent ids.
        new BookDB().insertMyLibraryBooks(RetrofitConstants.userBooks(0, 500, null).execute().body().getData());
        BookStoreBook book = new BookStoreBook();
        book.setId(102);
        new BookDB().updateAsDownloaded(102, book, "", 0, "", 0, "", "key", ".epub");
        BaseApplication.getSbPreferences().addRecentBookIds(102);
        MainActivity main = home();

        // The expand button reveals the recent strip. Settle lets the strip's visibility and
        // adapter update.
        main.findViewById(R.id.expandCollapseButton).performClick();
        HostTestRunner.settle();

        RecyclerView recent = main.findViewById(R.id.recentRecyclerView);
        assertEquals(View.VISIBLE, recent.getVisibility());
        // A single recent id yields exactly one item.
        assertEquals(1, recent.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFetchShowsTheErrorAndRetryLoadsTheHome() throws Exception {
        Host.startBackend();
        Host.guest();
        // Stopped before the main screen opens, so its first home fetch fails and shows the error.
        Host.backend.stop();
        MainActivity main = Host.main();
        TextView message = main.findViewById(R.id.statusMessage);
        HostTestRunner.until(() -> message.getText().toString().equals(main.getString(R.string.unknown_error)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.statusLay).getVisibility());

        // A new Backend is served in place of the stopped one. The tap on the status layout then
        // retries the fetch.
        Host.backend = HostTestRunner.serve(new Backend());
        main.findViewById(R.id.statusLay).performClick();
        HostTestRunner.until(() -> HostTestRunner.find(main.getWindow().getDecorView(), "পপুলার") != null);

        assertNotNull(HostTestRunner.find(main.getWindow().getDecorView(), "দেবদাস"));
        assertTrue(main.findViewById(R.id.statusLay).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aHomeTheServerHasNoRowsForShowsNoRows() throws Exception {
        // Copies seed.json with "home" replaced by an empty array into a temporary file. The
        // backend is then restarted on that file.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.add("home", new JsonArray());
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        Host.startBackend();
        Host.backend.stop();
        Host.backend = HostTestRunner.serve(new Backend(file));
        Host.guest();
        MainActivity main = Host.main();
        // Waits for HomeDataService.status to read 2 before looking at the suggestion list and
        // progress bar.
        HostTestRunner.until(() -> HomeDataService.status == 2);
        HostTestRunner.settle();

        // An empty home list leaves the adapter with no items, and the progress bar must not stay
        // visible.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.homeSuggestionView)).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.homeProgressBar).getVisibility() != View.VISIBLE);
    }
}
