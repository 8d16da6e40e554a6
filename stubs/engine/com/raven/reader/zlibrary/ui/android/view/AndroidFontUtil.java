// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.ui.android.view;

public final class AndroidFontUtil {
    /** The stand-in draws with the default typeface, so there is no cache. */
    public static void clearFontCache() {
    }
}
