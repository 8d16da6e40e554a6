/*
 * Abstract storage contract for the reader's library. Subclasses supply the persistence
 * operations: file info, books, reading positions and progress, bookmarks, visited hyperlinks and
 * highlighting styles. The concrete factory methods here turn raw column values into model
 * objects. createBook resolves a file id to a ZLFile through a FileInfoSet built on this same
 * database, so a subclass's file-info storage is consulted while a book is created.
 */
package com.raven.reader.db;

import com.raven.reader.base.models.BookReadingProgress;
import com.raven.reader.model.Book;
import com.raven.reader.model.Bookmark;
import com.raven.reader.model.FileInfo;
import com.raven.reader.model.FileInfoSet;
import com.raven.reader.model.HighlightingStyle;
import com.raven.reader.model.ZLFile;
import com.raven.reader.utility.ReaderColor;
import com.raven.reader.zlibrary.core.util.RationalNumber;
import com.raven.reader.zlibrary.text.view.ZLTextFixedPosition;
import com.raven.reader.zlibrary.text.view.ZLTextPosition;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public abstract class BooksDatabase {
    /**
     * Looks the file up through a FileInfoSet seeded with fileId and delegates to the ZLFile
     * overload, so a null file from the set yields a null Book.
     */
    public Book createBook(long bookId, long fileId, String title, String encoding, String language) {
        FileInfoSet fileInfos = new FileInfoSet(this, fileId);
        final ZLFile file = fileInfos.getFile(fileId);
        return createBook(bookId, file, title, encoding, language);
    }

    /**
     * Returns null instead of a Book when the file is null, so callers must check the result.
     */
    public Book createBook(long bookId, ZLFile file, String title, String encoding, String language) {
        return file != null ? new Book(bookId, file, title, encoding, language) : null;
    }

    /**
     * Immutable paging descriptor: every field is final, and next() builds a new query rather than
     * changing this one.
     */
    public static final class BookmarkQuery {
        public final Book Book;
        public final boolean Visible;
        public final int Limit;
        public final int Page;

        /**
         * Shorthand for visible bookmarks only, starting at page 0 through the constructor chain.
         */
        public BookmarkQuery(Book book, int limit) {
            this(book, true, limit);
        }

        public BookmarkQuery(Book book, boolean visible, int limit) {
            this(book, visible, limit, 0);
        }

        public BookmarkQuery(Book book, boolean visible, int limit, int page) {
            Book = book;
            Visible = visible;
            Limit = limit;
            Page = page;
        }

        /**
         * Keeps the book, visibility filter and limit and advances the page by one; a query at
         * page 2 with limit 20 yields page 3 with limit 20.
         */
        public BookmarkQuery next() {
            return new BookmarkQuery(Book, Visible, Limit, Page + 1);
        }
    }

    public abstract void executeAsTransaction(Runnable actions);

    public abstract Collection<FileInfo> loadFileInfos(long fileId);

    public abstract Collection<FileInfo> loadFileInfos();

    public abstract void saveFileInfo(FileInfo info);

    public abstract void removeFileInfo(long fileId);

    public abstract Collection<FileInfo> loadFileInfos(ZLFile parent);

    public abstract Book loadBookByFile(long bookId, ZLFile file);

    public abstract Book loadBook(long bookId);

    public abstract void updateBookInfo(long bookId, long fileId, String encoding, String language, String title);

    public abstract void insertBookInfo(long bookId, ZLFile file, String encoding, String language, String title);

    public abstract void storePosition(long bookId, ZLTextPosition position);

    public abstract ZLTextFixedPosition.WithTimestamp getStoredPosition(long bookId);

    public abstract void saveBookProgress(long bookId, RationalNumber progress);

    public abstract BookReadingProgress getBookReadingProgress(long bookId);

    public abstract void deleteBookmark(Bookmark bookmark);

    public abstract long saveBookmark(Bookmark bookmark);

    public abstract List<Bookmark> loadBookmarks(int bookId);

    public abstract RationalNumber getProgress(long bookId);

    public abstract void addVisitedHyperlink(long bookId, String hyperlinkId);

    public abstract Collection<String> loadVisitedHyperlinks(long bookId);

    public abstract List<HighlightingStyle> loadStyles();

    public abstract boolean hasVisibleBookmark(long bookId);

    public FileInfo createFileInfo(long id, String name, FileInfo parent) {
        return new FileInfo(name, parent, id);
    }

    /**
     * A colour of -1 means none and becomes a null ReaderColor, while any other int, including 0,
     * is kept as a colour. For example, createStyle(1, name, -1, 0xFFFF00) gives a null foreground
     * and a ReaderColor built from 0xFFFF00.
     */
    public HighlightingStyle createStyle(int id, String name, int foregroundColor, int backgroundColor) {
        return new HighlightingStyle(id, name, foregroundColor != -1 ? new ReaderColor(foregroundColor) : null, backgroundColor != -1 ? new ReaderColor(backgroundColor) : null);
    }

    /**
     * Passes every value to the Bookmark constructor in the same order. The six position ints come
     * as start and end pairs of paragraph, word and character, and isSynced stays an int flag
     * rather than a boolean.
     */
    public Bookmark createBookmark(long id, long bookId, String bookTitle,
                                   String modelId, String text,
                                   int styleId, Date accessTime,
                                   Date creationTime, Date modificationTime,
                                   int accessCounter, String note,
                                   int start_paragraph, int end_paragraph, int start_word, int end_word, int start_character, int end_character,
                                   boolean isVisible, int isSynced) {
        return new Bookmark(id, bookId, bookTitle, modelId, text, styleId, accessTime, creationTime, modificationTime, accessCounter, note, start_paragraph, end_paragraph, start_word, end_word, start_character, end_character, isVisible, isSynced);
    }
}
