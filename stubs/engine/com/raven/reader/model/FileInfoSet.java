// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import com.raven.reader.db.BooksDatabase;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Files rows of one book file (and its archive), keyed by path; sizes tell a changed file. */
public final class FileInfoSet {
    private final BooksDatabase myDatabase;
    private final Map<String, FileInfo> myInfos = new HashMap<>();

    public FileInfoSet(BooksDatabase database, long fileId) {
        myDatabase = database;
        add(database.loadFileInfos(fileId));
    }

    public FileInfoSet(BooksDatabase database, ZLFile file) {
        myDatabase = database;
        add(database.loadFileInfos(file));
        if (file.getPhysicalFile() != null && file.getPhysicalFile() != file) {
            add(database.loadFileInfos(file.getPhysicalFile()));
        }
    }

    private void add(Collection<FileInfo> infos) {
        for (FileInfo info : infos) {
            myInfos.put(info.Name, info);
        }
    }

    public ZLFile getFile(long id) {
        for (FileInfo info : myInfos.values()) {
            if (info.Id == id) {
                return ZLFile.createFileByPath(info.Name);
            }
        }
        return null;
    }

    /** A file seen for the first time gets its row (and id) at once. */
    public long getId(ZLFile file) {
        FileInfo info = myInfos.get(file.getPath());
        if (info == null) {
            info = new FileInfo(file.getPath(), null, -1);
            info.FileSize = file.size();
            myInfos.put(info.Name, info);
            myDatabase.saveFileInfo(info);
        }
        return info.Id;
    }

    /** True when the stored size still matches the file; otherwise its row gets the new size. */
    public boolean check(ZLPhysicalFile file, boolean processChildren) {
        final FileInfo info = file != null ? myInfos.get(file.getPath()) : null;
        if (file == null || info != null && info.FileSize == file.size()) {
            return true;
        }
        if (info == null) {
            getId(file);
        } else {
            info.FileSize = file.size();
            myDatabase.saveFileInfo(info);
        }
        return false;
    }

    /** Rows are written as they change, so nothing is left to save. */
    public void save() {
    }
}
