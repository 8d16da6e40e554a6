/*
 * Static helpers shared by the host tests, which keep one backend per test in the static backend
 * field. A test calls startBackend first, opens the app with launch, and calls stopBackend
 * afterwards. stopBackend also drops the database singletons, so every test starts from a fresh
 * store.
 */
package raven.reader.splash;

import raven.reader.dev.HostTestRunner;

import android.content.Intent;

import com.raven.reader.database.DBHelper;
import com.raven.reader.database.DatabaseManager;

import raven.backend.Backend;
import raven.reader.main.MainActivity;

/**
 * Shared by the profile, settings, push and tracker tests: the backend stand-in, the launch through the
 * splash as a person starts the app, and a bounded wait that lets the network answer.
 */
public final class AppHost {

    /**
     * startBackend sets this and stopBackend clears it. It stays null when no backend was started,
     * and stopBackend checks for that before stopping it.
     */
    public static Backend backend;

    public static Backend startBackend() throws Exception {
        backend = HostTestRunner.serve(new Backend());
        return backend;
    }

    /** Stops the backend, and lets the next test's application open its own store database. */
    public static void stopBackend() throws Exception {
        if (backend != null) backend.stop();
        backend = null;
        System.clearProperty("raven.host");
        DBHelper.getInstance().close();
        // After the database is closed above, every static field whose type is its own class is
        // set to null, so a later test cannot reuse the closed instance.
        for (Class<?> c : new Class<?>[]{DBHelper.class, DatabaseManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The app started as {@link HostTestRunner#launch} does, once its main screen has loaded. */
    public static MainActivity launch(Intent intent) throws Exception {
        // The cast throws ClassCastException if the launched activity is not MainActivity, which
        // fails the test at the launch rather than later.
        MainActivity main = (MainActivity) HostTestRunner.launch(intent);
        for (int i = 0; i < 4; i++) HostTestRunner.settle();
        return main;
    }

}
