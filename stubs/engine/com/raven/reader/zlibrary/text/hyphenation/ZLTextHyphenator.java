// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.text.hyphenation;

/** The stand-in breaks lines at spaces only, so loading a language does nothing. */
public final class ZLTextHyphenator {
    private static final ZLTextHyphenator ourInstance = new ZLTextHyphenator();

    public static ZLTextHyphenator Instance() {
        return ourInstance;
    }

    public void load(String language) {
    }
}
