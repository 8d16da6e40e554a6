// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.formats;

import com.raven.reader.exception.BookReadingException;
import com.raven.reader.model.Book;
import com.raven.reader.model.ZLFile;
import com.raven.reader.zlibrary.core.drm.FileEncryptionInfo;

import java.util.Collection;
import java.util.Collections;

public abstract class FormatPlugin {
    public ZLFile realBookFile(ZLFile file) throws BookReadingException {
        return file;
    }

    /** The stand-in reads plain EPUBs: no encryption is declared. */
    public Collection<FileEncryptionInfo> readEncryptionInfos(Book book) {
        return Collections.emptyList();
    }
}
