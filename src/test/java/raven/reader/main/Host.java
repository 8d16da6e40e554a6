/*
 * Shared setup for the main-screen tests. startBackend serves a fresh Backend and, through
 * reflection, nulls the singleton fields of the database helpers and LocalBroadcastManager, along
 * with the app's static user id and token, so that state from one test cannot leak into the next.
 * guest stores a guest user with a token fetched from the backend, main builds and settles a
 * MainActivity, and stop shuts the backend down.
 */
package raven.reader.main;

import raven.reader.dev.HostTestRunner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.DBHelper;
import com.raven.reader.database.DatabaseManager;
import com.raven.reader.network.utils.RetrofitConstants;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import raven.backend.Backend;
import raven.reader.task.home.HomeDataService;

/** Test fixture: the backend stand-in, the host's part (threads, services) and a few look-ups. */
public final class Host {

    /**
     * Static, so tests can change the backend's answers, such as the app-update settings, while an
     * activity is running.
     */
    public static Backend backend;

    /** Starts the backend stand-in and points the app at it; resets the app's static state. */
    public static Backend startBackend() throws Exception {
        // This backend starts without a seed file, and HomeDataService.status goes back to 0
        // before each test.
        backend = HostTestRunner.serve(new Backend());
        HomeDataService.status = 0;
        // The database helper and the broadcast bus are kept in statics, which outlive the test
        // (and the receivers of its screens).
        for (Class<?> c : new Class<?>[]{DBHelper.class, DatabaseManager.class, LocalBroadcastManager.class}) {
            // Only static fields whose type is exactly the class itself are nulled; a field typed
            // as a subclass or an interface is left as it is. The next use then has to build a new
            // instance for the current test.
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // -1 and null mark that no user is signed in, which is what a fresh test expects before it
        // signs in.
        SBConstants.userId = -1;
        SBConstants.userToken = null;
        return backend;
    }

    public static void stop() {
        // The null check lets stop run after a failed start, or twice.
        if (backend != null) backend.stop();
        backend = null;
        System.clearProperty("raven.host");
    }

    /** Signs in as a guest, as Skip does. */
    public static void guest() throws Exception {
        // The guest keeps id 33, and its token comes from a blocking guestLogin call, so the
        // backend must already be running.
        User user = new User();
        user.setUserId(33);
        user.setToken(RetrofitConstants.guestLogin().execute().body().getData().getToken());
        BaseApplication.getSbPreferences().saveGuestUser(user);
    }

    public static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five settles let the work queued during setup, such as network answers and their
        // follow-up posts, run before the test looks at the screen.
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        return main;
    }

}
