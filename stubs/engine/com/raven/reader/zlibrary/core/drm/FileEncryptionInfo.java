// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.core.drm;

public final class FileEncryptionInfo {
    public final String Method;

    public FileEncryptionInfo(String method) {
        Method = method;
    }
}
