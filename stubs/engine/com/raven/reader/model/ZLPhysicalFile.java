// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import java.io.File;

public final class ZLPhysicalFile extends ZLFile {
    ZLPhysicalFile(String path) {
        super(path, null, null);
    }

    public boolean exists() {
        return new File(getPath()).exists();
    }

    @Override
    public ZLPhysicalFile getPhysicalFile() {
        return this;
    }

    @Override
    public long size() {
        return new File(getPath()).length();
    }
}
