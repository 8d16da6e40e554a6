// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.core.drm;

public final class EncryptionMethod {
    /** The stand-in reads only unencrypted books. */
    public static boolean isSupported(String method) {
        return method == null || "none".equals(method);
    }
}
