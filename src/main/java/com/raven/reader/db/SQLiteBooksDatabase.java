/*
 * Maps the reader's files, books, reading positions, reading progress, bookmarks (highlights) and
 * highlighting styles onto SQLite tables through one writable handle, taken from DBHelper when the
 * single instance is built. Reads turn cursor rows into model objects through the create helpers
 * it calls (createBook, createBookmark, createFileInfo, createStyle). Writes use ContentValues or
 * parameterised execSQL, and args turns every bound value into a string. Local edits
 * (saveBookProgress, saveBookmark, deleteBookmark) clear isSynced, while copies from the server
 * (saveBookReadingProgress, saveBookHighlight) set it. getBookHighlights and getDeletedIds gather
 * whatever still has to be uploaded, and executeAsTransaction groups several writes into one unit,
 * as replaceWithRealBookId does.
 */
package com.raven.reader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raven.reader.base.models.BookHighlight;
import com.raven.reader.base.models.BookReadingProgress;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.model.Book;
import com.raven.reader.model.Bookmark;
import com.raven.reader.model.FileInfo;
import com.raven.reader.model.FileInfoSet;
import com.raven.reader.model.HighlightingStyle;
import com.raven.reader.model.ZLFile;
import com.raven.reader.utility.SQLiteUtil;
import com.raven.reader.zlibrary.core.util.RationalNumber;
import com.raven.reader.zlibrary.text.view.ZLTextFixedPosition;
import com.raven.reader.zlibrary.text.view.ZLTextPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The reader's database, books.db of DBHelper. A Books row's book_id is the store's book id.
 * Highlight sync: a Bookmarks row is synced (isSynced 1) once the server holds it, which is
 * when it carries a serverId; a local save marks it unsynced again. Deleting a row the server
 * knows only flags it (isDelete 1) until the deletion is sent; other rows go at once.
 */
public class SQLiteBooksDatabase extends BooksDatabase {
    private static SQLiteBooksDatabase ourInstance;
    /**
     * Opened once in the constructor and held for the life of the instance; no method here closes
     * it.
     */
    private final SQLiteDatabase myDatabase;
    /** Books.db has no table for visited links, so they are kept for the running process only. */
    private final Map<Long, Collection<String>> myVisitedHyperlinks = new HashMap<>();

    /**
     * Column order matters: createBookmark and getBookHighlights read these columns by index, for
     * example 0 bookmark_id, 16 model_id, 17 isSynced, 18 has_note, 19 serverId, 21
     * serverModificationDate.
     */
    private static final String BOOKMARK_COLUMNS = "bookmark_id, book_id, bookmark_text, style_id, access_time, creation_time, "
            + "modification_time, access_counter, note, paragraph, end_paragraph, word, end_word, char, end_character, "
            + "visible, model_id, isSynced, has_note, serverId, serverCreationDate, serverModificationDate";

    private SQLiteBooksDatabase() {
        myDatabase = DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * The context argument is not used, because the handle comes from DBHelper's own instance. The
     * method is synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized SQLiteBooksDatabase getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new SQLiteBooksDatabase();
        }
        return ourInstance;
    }

    /**
     * rawQuery binds only strings, so each value goes through String.valueOf; a null element
     * therefore becomes the text "null" rather than SQL NULL.
     */
    private static String[] args(Object... values) {
        final String[] args = new String[values.length];
        for (int i = 0; i < values.length; ++i) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Returns the first column of the first row as a long, or -1 when there is no row or the value
     * is NULL. Callers read -1 as "not found", so a stored value of -1 cannot be told apart from
     * an absent one.
     */
    private long longValue(String sql, Object... values) {
        try (Cursor cursor = myDatabase.rawQuery(sql, args(values))) {
            return cursor.moveToNext() && !cursor.isNull(0) ? cursor.getLong(0) : -1;
        }
    }

    @Override
    public void executeAsTransaction(Runnable actions) {
        // If actions throws, setTransactionSuccessful is skipped, so endTransaction rolls back
        // every change made inside and the exception still propagates.
        myDatabase.beginTransaction();
        try {
            actions.run();
            myDatabase.setTransactionSuccessful();
        } finally {
            myDatabase.endTransaction();
        }
    }

    // ---- Files: the stand-in engine keeps a file's whole path as its name, with no parent

    private List<FileInfo> loadFileInfos(String where, Object... values) {
        // where is appended verbatim after the table name, so it must begin with a space or be
        // empty to select every row; values fill its ? marks in order.
        final List<FileInfo> infos = new ArrayList<>();
        try (Cursor cursor = myDatabase.rawQuery("SELECT file_id, name, size FROM Files" + where, args(values))) {
            while (cursor.moveToNext()) {
                // No parent column is read, so every info is created with a null parent.
                final FileInfo info = createFileInfo(cursor.getLong(0), cursor.getString(1), null);
                // A NULL size is reported as -1.
                info.FileSize = cursor.isNull(2) ? -1 : cursor.getLong(2);
                infos.add(info);
            }
        }
        return infos;
    }

    @Override
    public Collection<FileInfo> loadFileInfos(long fileId) {
        return loadFileInfos(" WHERE file_id = ?", fileId);
    }

    @Override
    public Collection<FileInfo> loadFileInfos() {
        return loadFileInfos("");
    }

    @Override
    public Collection<FileInfo> loadFileInfos(ZLFile file) {
        // Matches on the exact path string, so the same file reached through a different path
        // string is not found.
        return loadFileInfos(" WHERE name = ?", file.getPath());
    }

    /** A new info (Id -1) gets its row id. */
    @Override
    public void saveFileInfo(FileInfo info) {
        final ContentValues values = new ContentValues();
        values.put("name", info.Name);
        values.put("size", info.FileSize);
        // -1 marks an info that has not been stored yet. insert returns the new row id, or -1 if
        // the insert fails, in which case the info still looks new.
        if (info.Id == -1) {
            info.Id = myDatabase.insert("Files", null, values);
        } else {
            myDatabase.update("Files", values, "file_id = ?", args(info.Id));
        }
    }

    @Override
    public void removeFileInfo(long fileId) {
        myDatabase.delete("Files", "file_id = ?", args(fileId));
    }

    // ---- Books

    private Book loadBook(String where, Object value, ZLFile file) {
        // where is a column name spliced directly into the SQL, and only the value is bound; if
        // several rows match, only the first is used.
        try (Cursor cursor = myDatabase.rawQuery("SELECT book_id, file_id, title, encoding, language FROM Books WHERE "
                + where + " = ?", args(value))) {
            if (!cursor.moveToNext()) {
                return null;
            }
            // When the caller already has the file, the book is built on it; otherwise the book
            // gets the stored file_id.
            return file != null
                    ? createBook(cursor.getLong(0), file, cursor.getString(2), cursor.getString(3), cursor.getString(4))
                    : createBook(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
        }
    }

    @Override
    public Book loadBookByFile(long fileId, ZLFile file) {
        // -1 is the id of a file that was never stored, so no query is run and the result is null.
        return fileId == -1 ? null : loadBook("file_id", fileId, file);
    }

    @Override
    public Book loadBook(long bookId) {
        return loadBook("book_id", bookId, null);
    }

    @Override
    public void updateBookInfo(long bookId, long fileId, String encoding, String language, String title) {
        myDatabase.execSQL("UPDATE Books SET file_id = ?, encoding = ?, language = ?, title = ? WHERE book_id = ?",
                new Object[]{fileId, encoding, language, title, bookId});
    }

    @Override
    public void insertBookInfo(long bookId, ZLFile file, String encoding, String language, String title) {
        // The file's row id is obtained from a FileInfoSet built over this same database.
        final long fileId = new FileInfoSet(this, file).getId(file);
        // OR REPLACE turns a clash on a unique column into a replacement of the old row instead of
        // a failed insert.
        myDatabase.execSQL("INSERT OR REPLACE INTO Books (book_id, encoding, language, title, file_id) VALUES (?, ?, ?, ?, ?)",
                new Object[]{bookId, encoding, language, title, fileId});
    }

    // ---- position and progress

    @Override
    public void storePosition(long bookId, ZLTextPosition position) {
        // The wall-clock time in millis is stored with the position, so a WithTimestamp read back
        // later can be compared against other saves.
        myDatabase.execSQL("INSERT OR REPLACE INTO BookState (book_id, paragraph, word, char, timestamp) VALUES (?, ?, ?, ?, ?)",
                new Object[]{bookId, position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex(),
                        System.currentTimeMillis()});
    }

    @Override
    public ZLTextFixedPosition.WithTimestamp getStoredPosition(long bookId) {
        try (Cursor cursor = myDatabase.rawQuery("SELECT paragraph, word, char, timestamp FROM BookState WHERE book_id = ?", args(bookId))) {
            // Returns null when the book has no stored position.
            return cursor.moveToNext()
                    ? new ZLTextFixedPosition.WithTimestamp(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getLong(3))
                    : null;
        }
    }

    /** Updates the book's row, or adds one; the caller says whether the server already has it. */
    private void saveProgress(long bookId, long numerator, long denominator, int isSynced, ContentValues extra) {
        // A caller's extra values are filled in place, so they gain the progress columns and, on
        // insert, book_id as well.
        final ContentValues values = extra != null ? extra : new ContentValues();
        values.put("numerator", numerator);
        values.put("denominator", denominator);
        values.put("isSynced", isSynced);
        // The update runs first; zero rows touched means the book has no row yet, so book_id is
        // added and the row is inserted. Example: the first save for book 12 updates 0 rows and
        // inserts one, and every later save updates that row.
        if (myDatabase.update("BookReadingProgress", values, "book_id = ?", args(bookId)) == 0) {
            values.put("book_id", bookId);
            myDatabase.insert("BookReadingProgress", null, values);
        }
    }

    @Override
    public void saveBookProgress(long bookId, RationalNumber progress) {
        if (progress != null) {
            // Local progress is marked unsynced (0) so it waits to be sent; a null progress is
            // ignored.
            saveProgress(bookId, progress.Numerator, progress.Denominator, 0, null);
        }
    }

    /** A copy from the server: pages read of total pages. */
    public void saveBookReadingProgress(BookReadingProgress progress) {
        final ContentValues values = new ContentValues();
        values.put("id", progress.getId());
        values.put("serverCreationDate", progress.getCreationDate());
        values.put("serverModificationDate", progress.getModificationDate());
        // Server pages are stored as numerator and denominator, so page 30 of 120 becomes 30/120,
        // and the row is marked synced (1).
        saveProgress(progress.getBookId(), progress.getAlreadyReadingPage(), progress.getTotalPage(), 1, values);
    }

    @Override
    public BookReadingProgress getBookReadingProgress(long bookId) {
        try (Cursor cursor = myDatabase.rawQuery("SELECT id, numerator, denominator, isSynced, serverCreationDate, "
                + "serverModificationDate FROM BookReadingProgress WHERE book_id = ?", args(bookId))) {
            if (!cursor.moveToNext()) {
                return null;
            }
            final BookReadingProgress progress = new BookReadingProgress();
            progress.setId(cursor.getInt(0));
            progress.setBookId((int) bookId);
            progress.setAlreadyReadingPage(cursor.getInt(1));
            progress.setTotalPage(cursor.getInt(2));
            progress.setIsSynced(cursor.getInt(3));
            progress.setCreationDate(cursor.getString(4));
            progress.setModificationDate(cursor.getString(5));
            return progress;
        }
    }

    @Override
    public RationalNumber getProgress(long bookId) {
        try (Cursor cursor = myDatabase.rawQuery("SELECT numerator, denominator FROM BookReadingProgress WHERE book_id = ?", args(bookId))) {
            // Returns null when the book has no row; otherwise the stored pair goes through
            // RationalNumber.create.
            return cursor.moveToNext() ? RationalNumber.create(cursor.getLong(0), cursor.getLong(1)) : null;
        }
    }

    /**
     * Percent read of each book named in a list like ",12,7,"; books without progress are left out.
     */
    public HashMap<Integer, Integer> getBookProgress(String bookIds) {
        final HashMap<Integer, Integer> progress = new HashMap<>();
        final List<String> ids = new ArrayList<>();
        final StringBuilder marks = new StringBuilder();
        // Each token is trimmed, anything that is not plain digits is dropped, and every kept id
        // gets its own ? mark. Example: ",12, 7,x," keeps 12 and 7 and builds "?, ?".
        for (String id : bookIds != null ? bookIds.split(",") : new String[0]) {
            if (id.trim().matches("[0-9]+")) {
                ids.add(id.trim());
                marks.append(marks.length() == 0 ? "?" : ", ?");
            }
        }
        // With no usable id, the empty map is returned without running a query.
        if (ids.isEmpty()) {
            return progress;
        }
        try (Cursor cursor = myDatabase.rawQuery("SELECT book_id, numerator, denominator FROM BookReadingProgress WHERE book_id IN ("
                + marks + ") AND denominator > 0", ids.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                // Multiplies before dividing, so the result is a whole percent rounded down; 30 of
                // 120 gives 3000 / 120 = 25.
                progress.put(cursor.getInt(0), (int) (cursor.getLong(1) * 100 / cursor.getLong(2)));
            }
        }
        return progress;
    }

    // ---- bookmarks and highlights

    private Bookmark createBookmark(Cursor c) {
        // Reads by BOOKMARK_COLUMNS index. A NULL end paragraph, end word or end character becomes
        // -1, visible is true only for the value 1, and the last argument is isSynced.
        return createBookmark(c.getLong(0), c.getLong(1), null, c.getString(16), c.getString(2), c.getInt(3),
                SQLiteUtil.getDate(c, 4), SQLiteUtil.getDate(c, 5), SQLiteUtil.getDate(c, 6), c.getInt(7), c.getString(8),
                c.getInt(9), c.isNull(10) ? -1 : c.getInt(10), c.getInt(11), c.isNull(12) ? -1 : c.getInt(12),
                c.getInt(13), c.isNull(14) ? -1 : c.getInt(14), c.getInt(15) == 1, c.getInt(17));
    }

    /** The book's visible bookmarks, in text order. */
    @Override
    public List<Bookmark> loadBookmarks(int bookId) {
        final List<Bookmark> bookmarks = new ArrayList<>();
        // Rows flagged isDelete are kept in the table for sync but hidden from the reader.
        try (Cursor cursor = myDatabase.rawQuery("SELECT " + BOOKMARK_COLUMNS + " FROM Bookmarks WHERE book_id = ? "
                + "AND visible = 1 AND isDelete = 0 ORDER BY paragraph, word, char", args(bookId))) {
            while (cursor.moveToNext()) {
                final Bookmark bookmark = createBookmark(cursor);
                // createBookmark does not read column 18, so has_note is set here.
                bookmark.setHasNote(cursor.getInt(18));
                bookmarks.add(bookmark);
            }
        }
        return bookmarks;
    }

    @Override
    public boolean hasVisibleBookmark(long bookId) {
        // Uses the same visibility and deletion filter as loadBookmarks.
        return longValue("SELECT COUNT(*) FROM Bookmarks WHERE book_id = ? AND visible = 1 AND isDelete = 0", bookId) > 0;
    }

    /** Inserts a new bookmark (id -1) or rewrites it; either way it waits to be sent to the server. */
    @Override
    public long saveBookmark(Bookmark bookmark) {
        // A bookmark with no end is stored as ending where it starts, because the bookmark is
        // itself a position.
        final ZLTextPosition end = bookmark.getEnd() != null ? bookmark.getEnd() : bookmark;
        final long now = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put("book_id", bookmark.getBookId());
        values.put("bookmark_text", bookmark.getText() != null ? bookmark.getText() : "");
        values.put("has_note", bookmark.isHasNote());
        values.put("note", bookmark.getNote());
        // A missing access date, and likewise a missing modification date below, defaults to the
        // current time.
        values.put("access_time", bookmark.getAccessDate() != null ? bookmark.getAccessDate().getTime() : now);
        values.put("access_counter", bookmark.getAccessCount());
        values.put("paragraph", bookmark.getParagraphIndex());
        values.put("end_paragraph", end.getParagraphIndex());
        values.put("word", bookmark.getElementIndex());
        values.put("end_word", end.getElementIndex());
        values.put("char", bookmark.getCharIndex());
        values.put("end_character", end.getCharIndex());
        values.put("visible", bookmark.IsVisible ? 1 : 0);
        values.put("model_id", bookmark.ModelId);
        values.put("style_id", bookmark.getStyleId());
        values.put("modification_time", bookmark.getModificationDate() != null ? bookmark.getModificationDate().getTime() : now);
        // Any local save marks the row for upload again, even when it was synced before.
        values.put("isSynced", 0);
        // An id of -1, or an id whose row no longer exists, falls through to insert. The method
        // returns either the id that was kept or the new row id.
        if (bookmark.getId() != -1 && myDatabase.update("Bookmarks", values, "bookmark_id = ?", args(bookmark.getId())) > 0) {
            return bookmark.getId();
        }
        // creation_time is written only on insert, so an update keeps the original creation time.
        values.put("creation_time", bookmark.getCreationDate() != null ? bookmark.getCreationDate().getTime() : now);
        return myDatabase.insert("Bookmarks", null, values);
    }

    @Override
    public void deleteBookmark(Bookmark bookmark) {
        final String[] id = args(bookmark.getId());
        // longValue gives -1 both for a missing row and for a NULL serverId, so only a positive
        // serverId counts as known to the server.
        if (longValue("SELECT serverId FROM Bookmarks WHERE bookmark_id = ?", bookmark.getId()) > 0) {
            // Setting isSynced to 0 places the flagged row in getDeletedIds' result.
            myDatabase.execSQL("UPDATE Bookmarks SET isDelete = 1, isSynced = 0 WHERE bookmark_id = ?", id);
        } else {
            myDatabase.delete("Bookmarks", "bookmark_id = ?", id);
        }
    }

    /** The book's highlights the server does not have yet (new or changed here), for upload. */
    public List<BookHighlight> getBookHighlights(int bookId) {
        final List<BookHighlight> highlights = new ArrayList<>();
        // Rows flagged for deletion are left out here because they are reported through
        // getDeletedIds instead.
        try (Cursor c = myDatabase.rawQuery("SELECT " + BOOKMARK_COLUMNS + " FROM Bookmarks WHERE book_id = ? "
                + "AND isSynced = 0 AND isDelete = 0 ORDER BY bookmark_id", args(bookId))) {
            while (c.moveToNext()) {
                final BookHighlight h = new BookHighlight();
                h.setLocalId(c.getLong(0));
                h.setBookId(c.getLong(1));
                // The user id is read from SBConstants.userId each time this method runs.
                h.setUserId(SBConstants.userId);
                h.setBookmarkText(c.getString(2));
                h.setStyleId(c.getInt(3));
                // access_time is sent as a string of millis, or null when the column is NULL.
                h.setAccessTime(c.isNull(4) ? null : String.valueOf(c.getLong(4)));
                h.setLocalCreationTime(c.getLong(5));
                h.setLocalModificationTime(c.getLong(6));
                h.setAccessCounter(c.getInt(7));
                h.setNote(c.getString(8));
                h.setParagraph(c.getInt(9));
                h.setEndParagraph(c.getInt(10));
                h.setWord(c.getInt(11));
                h.setEndWord(c.getInt(12));
                h.setCharacter(c.getInt(13));
                h.setEndCharacter(c.getInt(14));
                h.setVisible(c.getInt(15));
                h.setModelId(c.getString(16));
                h.setHasNote(c.getInt(18));
                // A missing serverId is sent as 0.
                h.setServerId(c.isNull(19) ? 0 : c.getLong(19));
                h.setServerCreationDate(c.getString(20));
                h.setServerModificationDate(c.getString(21));
                highlights.add(h);
            }
        }
        return highlights;
    }

    /**
     * Stores a highlight from the server (or the server's answer to an upload, which keeps the
     * local id): it updates the row with that local or server id (a row whose deletion is still to be
     * sent stays as it is), or adds one. A highlight the
     * server marks deleted removes the local row. Returns the book id.
     */
    public long saveBookHighlight(BookHighlight h) {
        // The local id counts only if its row still exists; otherwise the server id is tried.
        // Example: local id 5 with no row and serverId 88 resolve to the row holding serverId 88,
        // or to -1 if none does.
        long rowId = h.getLocalId() > 0 && longValue("SELECT bookmark_id FROM Bookmarks WHERE bookmark_id = ?", h.getLocalId()) > 0
                ? h.getLocalId() : -1;
        if (rowId == -1 && h.getServerId() > 0) {
            rowId = longValue("SELECT bookmark_id FROM Bookmarks WHERE serverId = ?", h.getServerId());
        }
        // A deletion from the server removes whichever row matched, including one with unsent
        // local edits; nothing is inserted.
        if (h.isDelete()) {
            if (rowId != -1) {
                myDatabase.delete("Bookmarks", "bookmark_id = ?", args(rowId));
            }
            return h.getBookId();
        }
        // A local deletion that has not been sent yet wins over the incoming copy, so the row
        // stays flagged for getDeletedIds.
        if (rowId != -1 && longValue("SELECT isDelete FROM Bookmarks WHERE bookmark_id = ?", rowId) == 1) {
            return h.getBookId();
        }
        final long now = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put("book_id", h.getBookId());
        values.put("bookmark_text", h.getBookmarkText() != null ? h.getBookmarkText() : "");
        values.put("has_note", h.getHasNote());
        values.put("note", h.getNote() != null ? h.getNote() : "");
        values.put("access_time", millis(h.getAccessTime()));
        values.put("access_counter", h.getAccessCounter());
        values.put("paragraph", h.getParagraph());
        values.put("end_paragraph", h.getEndParagraph());
        values.put("word", h.getWord());
        values.put("end_word", h.getEndWord());
        values.put("char", h.getCharacter());
        values.put("end_character", h.getEndCharacter());
        values.put("visible", h.getVisible());
        values.put("model_id", h.getModelId());
        // A style id of 0 or below falls back to style 1.
        values.put("style_id", h.getStyleId() > 0 ? h.getStyleId() : 1);
        values.put("modification_time", h.getLocalModificationTime() > 0 ? h.getLocalModificationTime() : now);
        values.put("serverId", h.getServerId());
        values.put("serverCreationDate", h.getServerCreationDate());
        values.put("serverModificationDate", h.getServerModificationDate());
        values.put("isDelete", 0);
        // The row counts as synced when the incoming object says so or carries a server id; a
        // local-only highlight with neither stays queued for upload.
        values.put("isSynced", h.isSynced() || h.getServerId() > 0 ? 1 : 0);
        // Updates the matched row; when no row matched, or the update touched nothing, a new row
        // is inserted with a creation time.
        if (rowId == -1 || myDatabase.update("Bookmarks", values, "bookmark_id = ?", args(rowId)) == 0) {
            values.put("creation_time", h.getLocalCreationTime() > 0 ? h.getLocalCreationTime() : now);
            myDatabase.insert("Bookmarks", null, values);
        }
        return h.getBookId();
    }

    /**
     * Parses a millis string. Null or non-numeric text gives null, which is then stored as NULL.
     */
    private static Long millis(String time) {
        try {
            return time != null ? Long.parseLong(time.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Server ids of the book's highlights deleted here whose deletion the server has not had yet. */
    public List<Long> getDeletedIds(int bookId) {
        final List<Long> ids = new ArrayList<>();
        // Only rows known to the server (serverId > 0) are returned, because deleteBookmark
        // removes never-uploaded rows outright.
        try (Cursor cursor = myDatabase.rawQuery("SELECT serverId FROM Bookmarks WHERE book_id = ? AND isDelete = 1 "
                + "AND isSynced = 0 AND serverId > 0", args(bookId))) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /** The server has the deletion: nothing is left to keep. */
    public void updateDeletedIdAsSynced(long serverId) {
        // Matches only rows flagged for deletion, so a live row with the same serverId is left
        // alone.
        myDatabase.delete("Bookmarks", "serverId = ? AND isDelete = 1", args(serverId));
    }

    public void updateBookmarkId(long oldId, long newId) {
        // Only Bookmarks is changed; no other table used in this class stores bookmark ids.
        myDatabase.execSQL("UPDATE Bookmarks SET bookmark_id = ? WHERE bookmark_id = ?", new Object[]{newId, oldId});
    }

    @Override
    public void addVisitedHyperlink(long bookId, String hyperlinkId) {
        // Both hyperlink methods lock the map, so an add and a read never interleave on the plain
        // HashMap.
        synchronized (myVisitedHyperlinks) {
            Collection<String> links = myVisitedHyperlinks.get(bookId);
            if (links == null) {
                // A set, so a link visited twice is stored once.
                myVisitedHyperlinks.put(bookId, links = new HashSet<>());
            }
            links.add(hyperlinkId);
        }
    }

    @Override
    public Collection<String> loadVisitedHyperlinks(long bookId) {
        synchronized (myVisitedHyperlinks) {
            final Collection<String> links = myVisitedHyperlinks.get(bookId);
            // Returns a copy so callers can iterate without holding the lock; a book with no
            // visits gets an immutable empty list.
            return links != null ? new ArrayList<>(links) : Collections.<String>emptyList();
        }
    }

    @Override
    public List<HighlightingStyle> loadStyles() {
        final List<HighlightingStyle> styles = new ArrayList<>();
        // Ordered by style_id, so list order follows the ids.
        try (Cursor cursor = myDatabase.rawQuery("SELECT style_id, name, fg_color, bg_color FROM HighlightingStyle ORDER BY style_id", null)) {
            while (cursor.moveToNext()) {
                styles.add(createStyle(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
        }
        return styles;
    }

    /**
     * Books saved before book ids were store ids get the id their file's folder names
     * (books/12/12.epub, folder162/12/tmp162.epub, sampleBooks/12/12.epub), in every table.
     */
    public void replaceWithRealBookId() {
        final Map<Long, Long> changes = new HashMap<>();
        try (Cursor cursor = myDatabase.rawQuery("SELECT Books.book_id, Files.name FROM Books JOIN Files ON Books.file_id = Files.file_id", null)) {
            while (cursor.moveToNext()) {
                // Drops everything from the first colon onward and takes the name of the file's
                // parent folder. Example: books/12/12.epub gives 12.
                final File parent = new File(cursor.getString(1).replaceFirst(":.*", "")).getParentFile();
                // Only names of 1 to 9 digits are parsed, so parseLong always stays in range;
                // books whose id already equals the folder name are skipped.
                if (parent != null && parent.getName().matches("[0-9]{1,9}")
                        && Long.parseLong(parent.getName()) != cursor.getLong(0)) {
                    changes.put(cursor.getLong(0), Long.parseLong(parent.getName()));
                }
            }
        }
        // The changes are collected first, so the cursor is closed before any book ids are
        // rewritten inside the transaction.
        executeAsTransaction(new Runnable() {
            public void run() {
                for (Map.Entry<Long, Long> change : changes.entrySet()) {
                    // Skipped when a book with the target id already exists, so two books never
                    // share an id; the old id then stays.
                    if (loadBook(change.getValue()) != null) {
                        continue;
                    }
                    // All four tables move together, so bookmarks, position and progress follow
                    // the book. Example: book 3 stored as books/12/12.epub becomes book 12
                    // everywhere.
                    for (String table : new String[]{"Books", "Bookmarks", "BookState", "BookReadingProgress"}) {
                        myDatabase.execSQL("UPDATE " + table + " SET book_id = ? WHERE book_id = ?",
                                new Object[]{change.getValue(), change.getKey()});
                    }
                }
            }
        });
    }
}
