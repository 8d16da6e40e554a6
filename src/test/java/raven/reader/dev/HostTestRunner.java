/*
 * A test runner and helpers that make Robolectric behave like a device for the app's end-to-end
 * tests. Before each test, Lifecycle makes Retrofit choose its Android platform and registers the
 * app's own bindable services. During a test, settle is called between steps to run network
 * answers on the main looper and to start services the app asked for. until, next, follow and
 * launch build on settle to wait for a condition, catch the next started activity and build it.
 * The services map is shared by the binding and starting paths, so each service has one instance,
 * and it is cleared at the start of every test.
 */
package raven.reader.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.User;
import com.raven.reader.network.utils.RetrofitConstants;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.junit.runners.model.InitializationError;

import raven.backend.Backend;
import raven.reader.R;
import raven.reader.splash.SplashActivity;

/**
 * Robolectric as the device: on a device Retrofit sees the Dalvik VM and hands every callback to the main
 * thread, as the app's presenters expect. Retrofit tells the VM by java.vm.name, so that name is Dalvik's
 * while Retrofit's platform is chosen, before each test.
 */
public class HostTestRunner extends RobolectricTestRunner {

    public HostTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Puts Lifecycle in place, so every test under this runner gets the setup done in
        // beforeTest.
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            // The current name is saved so it can be restored even if loading the class fails.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                // Passing true runs Platform's static initialiser now, while the VM name reads
                // Dalvik; Retrofit picks its platform once, in that initialiser, so the choice
                // holds after the name is restored.
                Class.forName("retrofit2.Platform", true, Lifecycle.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                // Restoring in finally keeps any later reader of the property from seeing Dalvik.
                System.setProperty("java.vm.name", vm);
            }
            // The platform is fixed before the default setup, which builds the application and may
            // already create the app's Retrofit clients.
            super.beforeTest(method);
            try {
                // Binding is set up after the default setup, because it needs the application that
                // setup provides.
                connectBoundServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The app's services as the system runs them: one instance each, made when first started or bound. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Hands each of the app's own services that can be bound to whoever binds it, as the system does. */
    @SuppressWarnings("unchecked")
    private static void connectBoundServices() throws Exception {
        // Cleared so that instances made for the previous test's application are not reused.
        services.clear();
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            // Services outside the app's own package are skipped.
            if (!info.name.startsWith(app.getPackageName() + ".")) continue;
            ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name));
            // onBind is called on an instance that has not been created, only to learn whether the
            // service can be bound; a null binder means it can't.
            IBinder binder = service.get().onBind(null);
            if (binder == null) continue;
            // A bindable service is created now and kept, so a later start in settle reuses this
            // instance rather than making a second one.
            services.put(info.name, service.create());
            ComponentName name = new ComponentName(app, info.name);
            // Registers the binder for an intent naming this component, so a bindService call with
            // such an intent receives it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
        }
    }

    /**
     * The system's part between two steps of a test: lets the network threads answer, runs what they posted
     * to the main thread, and starts the services the app asked for.
     */
    @SuppressWarnings("unchecked")
    public static void settle() throws Exception {
        // The short sleep gives the network threads time to answer and post their callbacks before
        // the looper is drained.
        Thread.sleep(50);
        // Runs the main-looper tasks due within the next 200 ms, which covers short delays the app
        // posts.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // A second pass runs tasks that the first pass's tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Each started intent is taken from the queue once, and the loop runs until the queue is
        // empty, including starts made by the services run here.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue; // an implicit intent: no service of the app's
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // A service that was neither bound nor started before is built with this intent,
            // created once and kept for later starts.
            if (service == null) services.put(name, service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            // Every start is passed flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Settles until the condition holds (at most 200 rounds); returns whether it did. */
    public static boolean until(BooleanSupplier condition) throws Exception {
        // The condition is checked before each settle, so one that already holds costs no wait.
        // After 200 rounds, each sleeping at least 50 ms (ten seconds or more in all), one last
        // check gives the answer.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return true;
            settle();
        }
        return condition.getAsBoolean();
    }

    /** Starts the backend stand-in on a free port and points the app at it (the raven.host setting). */
    public static Backend serve(Backend backend) throws Exception {
        // The port that start returns goes into raven.host, so the app's requests reach this
        // backend.
        System.setProperty("raven.host", "http://127.0.0.1:" + backend.start(0));
        return backend;
    }

    /** Signs in at the backend as the login screen does, and keeps the user as it does. */
    public static User signIn(String email, String password) throws Exception {
        User user = new User();
        user.setEmail(email);
        // The email is used as the user name too.
        user.setUserName(email);
        user.setPassword(password);
        User signedIn = RetrofitConstants.normalLogin(user).execute().body().getData();
        // The password is put back on the returned user before it is saved, so the kept user
        // carries it the way a login screen's would.
        signedIn.setPassword(password);
        BaseApplication.getSbPreferences().saveRegisteredUser(signedIn);
        return signedIn;
    }

    /** The next activity the given one starts, once it does (null if none does within the bound). */
    public static Intent next(Activity activity) throws Exception {
        // A one-slot array lets the lambda pass out the intent it took, because
        // getNextStartedActivity removes the intent and a second call wouldn't see it.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds the activity the intent names, as the system does when the app starts one. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws Exception {
        // The intent must name a component; the activity class is loaded by that name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume, and one settle then lets the first requests come
        // back.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The shown TextView whose text is the given one (ignoring case and spaces around), or null. */
    public static TextView find(View v, String text) {
        // The search is depth first in child order, so the first match in layout order wins. A
        // hidden group is still walked, but none of its children count as shown, so nothing under
        // it matches.
        if (v instanceof TextView && v.isShown() && text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Starts SplashActivity with the intent (as the launcher, a notification or a link does), taps Skip when
     * the sign-in choice shows, and returns the screen the splash opens.
     */
    public static Activity launch(Intent intent) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = null;
        // Each round settles, taps Skip if it is on screen, and checks for a started activity, for
        // up to 200 rounds.
        for (int i = 0; i < 200 && next == null; i++) {
            settle();
            View skip = find(splash.getWindow().getDecorView(), splash.getString(R.string.skip));
            if (skip != null) skip.performClick();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The intent the splash started is built into the activity returned to the caller.
        return follow(next);
    }
}
