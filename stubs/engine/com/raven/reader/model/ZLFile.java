// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A file on disk (ZLPhysicalFile) or an entry of a zip/epub on disk, named "archive:entry". */
public class ZLFile {
    private final String myPath;
    private final ZLPhysicalFile myArchive;
    private final String myEntry;

    ZLFile(String path, ZLPhysicalFile archive, String entry) {
        myPath = path;
        myArchive = archive;
        myEntry = entry;
    }

    public static ZLFile createFileByPath(String path) {
        if (path == null) {
            return null;
        }
        final int colon = path.indexOf(':');
        if (colon > 0 && !new java.io.File(path).exists()) {
            return new ZLFile(path, new ZLPhysicalFile(path.substring(0, colon)), path.substring(colon + 1));
        }
        return new ZLPhysicalFile(path);
    }

    public String getPath() {
        return myPath;
    }

    public boolean isArchive() {
        final String name = myPath.toLowerCase();
        return myEntry == null && (name.endsWith(".zip") || name.endsWith(".epub"));
    }

    public List<ZLFile> children() {
        final List<ZLFile> children = new ArrayList<>();
        if (isArchive()) {
            try (ZipFile zip = new ZipFile(myPath)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    final ZipEntry entry = e.nextElement();
                    if (!entry.isDirectory()) {
                        children.add(new ZLFile(myPath + ":" + entry.getName(), (ZLPhysicalFile) this, entry.getName()));
                    }
                }
            } catch (IOException e) {
                // not a readable archive: no children
            }
        }
        return children;
    }

    public ZLPhysicalFile getPhysicalFile() {
        return myArchive;
    }

    public long size() {
        return myArchive != null ? myArchive.size() : -1;
    }

    /** The whole content; an entry is read out of its archive. */
    public InputStream getInputStream() throws IOException {
        if (myEntry == null) {
            return new FileInputStream(myPath);
        }
        try (ZipFile zip = new ZipFile(myArchive.getPath())) {
            final ZipEntry entry = zip.getEntry(myEntry);
            if (entry == null) {
                throw new IOException("no entry " + myPath);
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                final byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return new java.io.ByteArrayInputStream(out.toByteArray());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZLFile && myPath.equals(((ZLFile) o).myPath);
    }

    @Override
    public int hashCode() {
        return myPath.hashCode();
    }
}
