/*
 * Exercises the SQLiteBooksDatabase singleton on highlights, deleted ids, reading progress and
 * bookmarks. A highlight saved with server id 0 counts as unsent and comes back from
 * getBookHighlights. Saving it again with a server id and the same local id turns it into a synced
 * bookmark. Deleting a bookmark with a server id records that id until updateDeletedIdAsSynced
 * clears it.
 */
package com.raven.reader.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookHighlight;
import com.raven.reader.base.models.BookReadingProgress;
import com.raven.reader.model.Bookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import raven.reader.dev.HostTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(HostTestRunner.class)
public class SQLiteBooksDatabaseTest {
    private final SQLiteBooksDatabase db = SQLiteBooksDatabase.getInstance(BaseApplication.getContext());

    /** Each test uses its own book: the database outlives a test. */
    private static BookHighlight highlight(int bookId, long serverId, String text) {
        // Only the book, server id and text vary. The fixed fields give the read-back something to
        // compare, such as end word 2.
        BookHighlight h = new BookHighlight();
        h.setBookId(bookId);
        h.setServerId(serverId);
        h.setBookmarkText(text);
        h.setParagraph(3);
        h.setEndParagraph(3);
        h.setEndWord(2);
        h.setStyleId(2);
        h.setVisible(1);
        return h;
    }

    @Test
    public void aSavedHighlightIsReadBackUntilTheServerHasIt() {
        db.saveBookHighlight(highlight(21, 0, "a local highlight"));
        List<BookHighlight> unsent = db.getBookHighlights(21);
        assertEquals(1, unsent.size());
        assertEquals("a local highlight", unsent.get(0).getBookmarkText());
        assertEquals(2, unsent.get(0).getEndWord());

        BookHighlight answer = highlight(21, 900, "a local highlight");
        // Reusing the local id makes the second save update the same row, not add one. That is why
        // the unsent list ends up empty while exactly one bookmark remains.
        answer.setLocalId(unsent.get(0).getLocalId());
        db.saveBookHighlight(answer);
        assertTrue(db.getBookHighlights(21).isEmpty());
        assertEquals(1, db.loadBookmarks(21).size());
    }

    @Test
    public void deletingAHighlightTheServerKnowsListsItsId() {
        db.saveBookHighlight(highlight(22, 901, "from the server"));
        Bookmark bookmark = db.loadBookmarks(22).get(0);
        // The bookmark carries server id 901, so its deletion leaves 901 in the book's deleted-id
        // list while the bookmark itself disappears from loadBookmarks.
        db.deleteBookmark(bookmark);
        assertEquals(Collections.singletonList(901L), db.getDeletedIds(22));
        assertTrue(db.loadBookmarks(22).isEmpty());

        db.updateDeletedIdAsSynced(901);
        assertTrue(db.getDeletedIds(22).isEmpty());
    }

    @Test
    public void bookProgressIsThePercentageStored() {
        BookReadingProgress progress = new BookReadingProgress();
        progress.setBookId(23);
        progress.setAlreadyReadingPage(30);
        progress.setTotalPage(120);
        db.saveBookReadingProgress(progress);
        // 30 read pages of 120 is 25 percent. The argument is a comma-wrapped list of ids, and
        // book 7 has no saved progress, so the map holds only book 23.
        assertEquals(Integer.valueOf(25), db.getBookProgress(",23,7,").get(23));
        assertEquals(1, db.getBookProgress(",23,7,").size());
        assertEquals(120, db.getBookReadingProgress(23).getTotalPage());
    }

    @Test
    public void aNewBookmarkGetsItsRowId() {
        // The first argument is -1, and the returned id is asserted positive, so the row id comes
        // from the database insert.
        Bookmark bookmark = new Bookmark(-1, 24, "Book", null, "some words", 1, null, new Date(), null, 0, "",
                1, 1, 0, 1, 0, 0, true, 0);
        long id = db.saveBookmark(bookmark);
        assertTrue(id > 0);
        assertEquals("some words", db.loadBookmarks(24).get(0).getText());
    }
}
