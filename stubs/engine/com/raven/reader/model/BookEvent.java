// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

public enum BookEvent {
    Updated, BookmarksUpdated, BookmarkStyleChanged
}
