// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

/** A row of the Files table; the stand-in keeps a file's whole path as its name. */
public final class FileInfo {
    public final String Name;
    public final FileInfo Parent;
    public long Id;
    public long FileSize = -1;

    public FileInfo(String name, FileInfo parent, long id) {
        Name = name;
        Parent = parent;
        Id = id;
    }
}
