// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.formats;

import com.raven.reader.model.ZLFile;

/** Knows one format: a file whose name ends with .epub. */
public final class PluginCollection {
    private static final PluginCollection ourInstance = new PluginCollection();
    private final BuiltinFormatPlugin myEpub = new BuiltinFormatPlugin();

    public static PluginCollection Instance() {
        return ourInstance;
    }

    public FormatPlugin getPlugin(ZLFile file) {
        return file != null && file.getPath().toLowerCase().endsWith(".epub") ? myEpub : null;
    }
}
