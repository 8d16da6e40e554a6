// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.style;

/** Settings live in options.* objects; there is no stored style sheet to load. */
public final class BaseStyleConfig {
    private static final BaseStyleConfig ourInstance = new BaseStyleConfig();

    public static BaseStyleConfig Instance() {
        return ourInstance;
    }

    public void requestAllValuesForGroup(String group) {
    }
}
