// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.core.util;

public final class MiscUtil {
    public static boolean equals(Object o0, Object o1) {
        return o0 == null ? o1 == null : o0.equals(o1);
    }
}
