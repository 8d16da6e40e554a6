/*
 * Decides once, in the static initializer, whether coroutine debug mode is on from the
 * kotlinx.coroutines.debug system property, and exposes the result as DEBUG. A missing property
 * leaves it false, an empty value or "on" sets it true, and "off" or "auto" leave it false. Any
 * other value throws while the class initializes, so the class cannot be used.
 */
package app.debug;

import java.util.concurrent.atomic.AtomicLong;

import app.sysprop.SystemProps;

public final class CoroutineDebugConfig {

    public static final boolean DEBUG;

    public static final boolean getDEBUG() {
        return DEBUG;
    }

    static {
        String property = SystemProps.systemProp("kotlinx.coroutines.debug");
        boolean z = false;
        if (property != null) {
            // Accepted values are "", "on", "off" and "auto"; anything else is rejected.
            boolean recognized = false;
            int hashCode = property.hashCode();
            // The hash comparison narrows down the candidate and equals confirms it, so a
            // different string that shares a hash is still rejected.
            if (hashCode != 0) {
                if (hashCode != 3551) {
                    if (hashCode != 109935) {
                        if (hashCode == 3005871 && property.equals("auto")) {
                            recognized = true;
                        }
                    } else if (property.equals("off")) {
                        recognized = true;
                    }
                } else if (property.equals("on")) {
                    recognized = true;
                    z = true;
                }
            } else if (property.equals("")) {
                recognized = true;
                z = true;
            }
            if (!recognized) {
                throw new IllegalStateException(("System property 'kotlinx.coroutines.debug' has unrecognized value '" + property + '\'').toString());
            }
        }
        DEBUG = z;

        // Only when debug is on is systemProp also called for the stack-trace recovery property,
        // with true.
        if (DEBUG) SystemProps.systemProp("kotlinx.coroutines.stacktrace.recovery", true);
        new AtomicLong(0L);
    }
}
