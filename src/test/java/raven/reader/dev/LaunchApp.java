/*
 * A command-line entry point that sets system properties, starts a Backend, runs LauncherPreview
 * through JUnit, prints the trace of any failure, and exits with 0 if the run passed or 1 if it
 * didn't.
 */
package raven.reader.dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import raven.backend.Backend;

/**
 * Starts the program outside `mvn test`: the backend stand-in on a free port of this machine, the setting
 * raven.host pointed at it, then the launcher activity under Robolectric (see {@link LauncherPreview}).
 *
 *   mvn -q test-compile exec:exec@launch      # PNGs (x86_64 only) go to target/launcher*.png
 */
public final class LaunchApp {
    public static void main(String[] args) throws Exception {
        // The first argument names the screenshot file; LauncherPreview reads it back from the
        // launch.png property.
        String png = args.length > 0 ? args[0] : "target/launcher.png";
        System.setProperty("launch.png", png);
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch");
        // Native graphics is chosen on macOS, and on Linux or Windows only with a 64-bit x86
        // processor; elsewhere the preview prints the view tree but writes no picture.
        boolean nativeGraphics = (os.contains("linux") || os.contains("windows")) && (arch.equals("amd64") || arch.equals("x86_64"))
                || os.contains("mac");
        // A graphics mode already given on the command line is left unchanged.
        if (nativeGraphics && System.getProperty("robolectric.graphicsMode") == null) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Backend backend = new Backend();
        int port = backend.start(0);
        System.setProperty("raven.host", "http://127.0.0.1:" + port);
        System.out.println("backend stand-in: http://127.0.0.1:" + port);
        Result result = JUnitCore.runClasses(LauncherPreview.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The backend is stopped before System.exit ends the process.
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
