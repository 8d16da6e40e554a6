package raven.reader.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.junit.runners.model.InitializationError;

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
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, Lifecycle.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            super.beforeTest(method);
            try {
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
        services.clear();
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (!info.name.startsWith(app.getPackageName() + ".")) continue;
            ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name));
            IBinder binder = service.get().onBind(null);
            if (binder == null) continue;
            services.put(info.name, service.create());
            ComponentName name = new ComponentName(app, info.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
        }
    }

    /**
     * The system's part between two steps of a test: lets the network threads answer, runs what they posted
     * to the main thread, and starts the services the app asked for.
     */
    @SuppressWarnings("unchecked")
    public static void settle() throws Exception {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue; // an implicit intent: no service of the app's
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) services.put(name, service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            service.withIntent(intent).startCommand(0, 1);
        }
    }
}
