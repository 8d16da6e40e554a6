/*
 * Gives each library test a freshly reset app process wired to its own backend. The constructor
 * clears static singletons and download bookkeeping left by earlier tests in the same process,
 * then hands the backend to HostTestRunner.serve; stop undoes the backend side. The static
 * factories read the seed JSON, let the caller edit it, write it to a temp file and build a
 * Backend from that copy. The remaining helpers drive the screen: launch, then openLibrary, then
 * row and popup to find and press things by book id or menu title. A Device must be built before
 * launch and stopped in teardown.
 */
package app.library;

import android.app.Activity;
import android.app.Application;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.DBHelper;
import com.raven.reader.database.DatabaseManager;
import com.raven.reader.db.SQLiteBooksDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import raven.backend.Backend;
import raven.reader.R;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;

/**
 * The device for the library tests: the backend stand-in and a fresh app; the host ({@link HostTestRunner})
 * plays the system.
 */
public final class Device {

    /**
     * Public so tests can compare what the app received with the backend's own book bytes, as
     * OpenBookTest does through bookFile.
     */
    public final Backend backend;
    public final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every reset runs before serve and before any launch, so the next access to each cleared
     * singleton builds a new one against this test's backend.
     */
    public Device(Backend backend) throws Exception {
        this.backend = backend;
        // a fresh device: what the process kept from an earlier test (its databases, its lists) is gone
        forget(DBHelper.class, "sInstance");
        forget(DatabaseManager.class, "instance");
        forget(SQLiteBooksDatabase.class, "ourInstance");
        forget(NetworkConnection.class, "instance");
        // Only ids 101 to 105 are cleared, so a downloaded mark on any other id survives into the
        // next test.
        for (int id = 101; id <= 105; id++) BaseApplication.removeDownloadedBookId(id);
        BaseApplication.clearSampleDownloadedBookIds();
        // Both download flags are reset together, so no test starts with a download still marked
        // as running.
        SBConstants.downloadingBookId = -1;
        SBConstants.isDownloading = false;
        HostTestRunner.serve(backend);
    }

    /**
     * Uses reflection to null a private static field; passing null as the receiver works only for
     * static fields, and an instance field would throw here.
     */
    private static void forget(Class<?> cls, String singleton) throws Exception {
        Field field = cls.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Clears the raven.host system property but leaves the singletons alone; the next Device
     * constructor is what clears those.
     */
    public void stop() {
        backend.stop();
        System.clearProperty("raven.host");
    }

    /** Starts the app from its launcher activity and returns the screen the splash opens. */
    public Activity launch() throws Exception {
        // Uses the package's launcher intent, so the activity started is whatever the manifest
        // marks as the launcher.
        return HostTestRunner.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The backend stand-in seeded as usual except that the PDF book (104) is free. */
    public static Backend withFreePdf() throws Exception {
        // Every book entry whose id is 104 gets price 0; if no entry has that id, the seed is left
        // unchanged.
        return seeded(seed -> {
            for (JsonElement book : seed.getAsJsonArray("books"))
                if (book.getAsJsonObject().get("id").getAsInt() == 104) book.getAsJsonObject().addProperty("price", 0);
        });
    }

    /** The backend stand-in seeded from the usual seed as changed by the test. */
    public static Backend seeded(Consumer<JsonObject> change) throws Exception {
        // The path is relative to the working directory, so tests must run from the module root; a
        // root that is not a JSON object makes getAsJsonObject throw.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // The change edits the parsed tree in place, before serialization, so its edits end up in
        // the file the Backend reads.
        change.accept(seed);
        // Each call writes its own temp copy, deleted when the JVM exits, so one test's edits
        // never reach the shared seed or another test.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return new Backend(file);
    }

    /** Opens My Library from the drawer of the main screen and returns it once the server's list is in. */
    public LibraryFragment openLibrary(MainActivity main) throws Exception {
        // Calls the drawer's selection handler directly with the menu item instead of opening the
        // drawer and tapping it.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.myLibraryAction));
        // A fixed twenty settle passes with no check that the list arrived; if no fragment has
        // this tag, the cast below returns null.
        for (int i = 0; i < 20; i++) HostTestRunner.settle();
        return (LibraryFragment) main.getSupportFragmentManager().findFragmentByTag("LibraryFragment");
    }

    /** The shown row of the book in the library list, or null. */
    public static View row(LibraryFragment library, int bookId) {
        // Takes the index of the first matching entry in books as the adapter position. For
        // example, book 102 at index 1 is looked up at position 1. The result is null when the id
        // is absent or when no view holder is bound at that position.
        for (int i = 0; i < library.books.size(); i++) {
            if (library.books.get(i).getId() != bookId) continue;
            RecyclerView.ViewHolder holder = library.recyclerView.findViewHolderForAdapterPosition(i);
            return holder == null ? null : holder.itemView;
        }
        return null;
    }

    /** Clicks the item with the given title in the shown popup menu; returns the titles it offers. */
    public static List<String> popup(Activity activity, String click) {
        // Collects the titles of every item in every ListView found in the window manager's root
        // views, in adapter order. Each item whose title equals click is pressed, and the loop
        // keeps going, so all titles are still returned.
        List<String> titles = new ArrayList<>();
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            ListView list = find(root);
            if (list == null) continue;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                String title = String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle());
                titles.add(title);
                if (title.equals(click)) list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
            }
        }
        return titles;
    }

    /**
     * A depth-first walk that returns the first ListView it meets, or null when the tree has none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
