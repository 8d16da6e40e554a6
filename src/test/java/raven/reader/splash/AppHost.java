package raven.reader.splash;

import raven.reader.dev.HostTestRunner;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.User;
import com.raven.reader.database.DBHelper;
import com.raven.reader.database.DatabaseManager;
import com.raven.reader.network.utils.RetrofitConstants;

import org.robolectric.Robolectric;


import raven.backend.Backend;
import raven.reader.main.MainActivity;

/**
 * Shared by the profile, settings, push and tracker tests: the backend stand-in, the launch through the
 * splash as a person starts the app, and a bounded wait that lets the network answer.
 */
public final class AppHost {

    public static Backend backend;

    public static Backend startBackend() throws Exception {
        backend = new Backend();
        System.setProperty("raven.host", "http://127.0.0.1:" + backend.start(0));
        return backend;
    }

    /** Stops the backend, and lets the next test's application open its own store database. */
    public static void stopBackend() throws Exception {
        if (backend != null) backend.stop();
        backend = null;
        System.clearProperty("raven.host");
        DBHelper.getInstance().close();
        for (Class<?> c : new Class<?>[]{DBHelper.class, DatabaseManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The host plays the system between two steps: {@link HostTestRunner#settle()}. */
    public static void settle() throws Exception {
        HostTestRunner.settle();
    }

    /** Waits (bounded) for the next activity the given one starts. */
    public static Intent nextStarted(Activity activity) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            settle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Signs the user in with the backend and stores the account as the login screen does. */
    public static void signIn(String email, String password) throws Exception {
        User user = new User();
        user.setEmail(email);
        user.setUserName(email);
        user.setPassword(password);
        User signedIn = RetrofitConstants.normalLogin(user).execute().body().getData();
        signedIn.setPassword(password);
        BaseApplication.getSbPreferences().saveRegisteredUser(signedIn);
    }

    /**
     * Starts SplashActivity with the intent (as the launcher, a notification or a link does), taps Skip when
     * the sign-in choice shows, and starts the MainActivity the splash opens.
     */
    public static MainActivity launch(Intent intent) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            settle();
            View skip = find(splash.getWindow().getDecorView(), splash.getString(raven.reader.R.string.skip));
            if (skip != null) skip.performClick();
            next = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 5; i++) settle();
        return main;
    }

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
