// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.core.image;

/** An image of the book, named by its entry path inside the EPUB. */
public final class ZLImage {
    public final String Path;

    public ZLImage(String path) {
        Path = path;
    }
}
