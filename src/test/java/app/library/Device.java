package app.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.DBHelper;
import com.raven.reader.database.DatabaseManager;
import com.raven.reader.db.SQLiteBooksDatabase;
import com.raven.reader.network.utils.RetrofitConstants;

import org.robolectric.Robolectric;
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
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import raven.backend.Backend;
import raven.reader.R;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;
import raven.reader.splash.SplashActivity;

/**
 * The device for the library tests: the backend stand-in and a fresh app; the host ({@link HostTestRunner})
 * plays the system.
 */
public final class Device {

    public final Backend backend;
    public final Application app = RuntimeEnvironment.getApplication();

    public Device(Backend backend) throws Exception {
        this.backend = backend;
        // a fresh device: what the process kept from an earlier test (its databases, its lists) is gone
        forget(DBHelper.class, "sInstance");
        forget(DatabaseManager.class, "instance");
        forget(SQLiteBooksDatabase.class, "ourInstance");
        forget(NetworkConnection.class, "instance");
        for (int id = 101; id <= 105; id++) BaseApplication.removeDownloadedBookId(id);
        BaseApplication.clearSampleDownloadedBookIds();
        SBConstants.downloadingBookId = -1;
        SBConstants.isDownloading = false;
        System.setProperty("raven.host", "http://127.0.0.1:" + backend.start(0));
    }

    private static void forget(Class<?> cls, String singleton) throws Exception {
        Field field = cls.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    public void stop() {
        backend.stop();
        System.clearProperty("raven.host");
    }

    /** Signs in as the login screen does (the reply is kept as the signed-in user). */
    public void signIn(String email, String password) throws Exception {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        BaseApplication.getSbPreferences().saveRegisteredUser(RetrofitConstants.normalLogin(user).execute().body().getData());
    }

    /** Starts the app from its launcher activity and returns the screen the splash opens. */
    public Activity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return follow(next);
    }

    /** Builds the activity an intent names, as the system does when the app starts one. */
    @SuppressWarnings("unchecked")
    public Activity follow(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The host plays the system between two steps: {@link HostTestRunner#settle()}. */
    public void settle() throws Exception {
        HostTestRunner.settle();
    }

    /** Settles until the condition holds (at most about 10 s); returns whether it did. */
    public boolean until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) return true;
            settle();
        }
        return condition.getAsBoolean();
    }

    /** The backend stand-in seeded as usual except that the PDF book (104) is free. */
    public static Backend withFreePdf() throws Exception {
        return seeded(seed -> {
            for (JsonElement book : seed.getAsJsonArray("books"))
                if (book.getAsJsonObject().get("id").getAsInt() == 104) book.getAsJsonObject().addProperty("price", 0);
        });
    }

    /** The backend stand-in seeded from the usual seed as changed by the test. */
    public static Backend seeded(Consumer<JsonObject> change) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return new Backend(file);
    }

    /** Opens My Library from the drawer of the main screen and returns it once the server's list is in. */
    public LibraryFragment openLibrary(MainActivity main) throws Exception {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.myLibraryAction));
        for (int i = 0; i < 20; i++) settle();
        return (LibraryFragment) main.getSupportFragmentManager().findFragmentByTag("LibraryFragment");
    }

    /** The shown row of the book in the library list, or null. */
    public static View row(LibraryFragment library, int bookId) {
        for (int i = 0; i < library.books.size(); i++) {
            if (library.books.get(i).getId() != bookId) continue;
            RecyclerView.ViewHolder holder = library.recyclerView.findViewHolderForAdapterPosition(i);
            return holder == null ? null : holder.itemView;
        }
        return null;
    }

    /** Clicks the item with the given title in the shown popup menu; returns the titles it offers. */
    public static List<String> popup(Activity activity, String click) {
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

    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }


    /** The shown view whose text is the given one, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

