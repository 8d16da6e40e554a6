package raven.reader.dev;

import java.lang.reflect.Method;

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
        }
    }
}
