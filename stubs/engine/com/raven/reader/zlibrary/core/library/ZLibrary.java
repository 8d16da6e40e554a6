// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.core.library;

import com.raven.reader.zlibrary.ui.android.library.ZLAndroidLibrary;

public abstract class ZLibrary {
    private static ZLibrary ourImplementation;

    public static ZLibrary Instance() {
        if (ourImplementation == null) {
            ourImplementation = new ZLAndroidLibrary();
        }
        return ourImplementation;
    }
}
