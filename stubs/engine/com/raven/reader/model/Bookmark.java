// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raven.reader.view.RavenTextView;
import com.raven.reader.zlibrary.text.view.ZLTextFixedPosition;
import com.raven.reader.zlibrary.text.view.ZLTextPosition;

import java.util.Date;
import java.util.List;

/** A highlight or note: it starts at this position and ends at getEnd(). Id -1 = not saved. */
public final class Bookmark extends ZLTextPosition implements Parcelable {
    public final String ModelId;
    public final boolean IsVisible;
    private long myId;
    private final long myBookId;
    private final String myText;
    private final Date myCreationDate;
    private final Date myAccessDate;
    private Date myModificationDate;
    private final int myAccessCount;
    private String myNote;
    private int myHasNote;
    private int myStyleId;
    private final int[] myStart;
    private ZLTextFixedPosition myEnd;

    public Bookmark(Book book, String modelId, ZLTextPosition start, ZLTextPosition end, String text, boolean visible) {
        this(-1, book.getId(), book.getTitle(), modelId, text, 1, null, new Date(), null, 0, "",
                start.getParagraphIndex(), end != null ? end.getParagraphIndex() : -1,
                start.getElementIndex(), end != null ? end.getElementIndex() : -1,
                start.getCharIndex(), end != null ? end.getCharIndex() : -1, visible, 0);
    }

    /** A negative end paragraph: the end is not known yet (see findEnd). */
    public Bookmark(long id, long bookId, String bookTitle, String modelId, String text, int styleId,
                    Date accessDate, Date creationDate, Date modificationDate, int accessCount, String note,
                    int paragraph, int endParagraph, int word, int endWord, int ch, int endChar,
                    boolean visible, int isSynced) {
        myId = id;
        myBookId = bookId;
        ModelId = modelId;
        myText = text;
        myStyleId = styleId;
        myAccessDate = accessDate;
        myCreationDate = creationDate;
        myModificationDate = modificationDate;
        myAccessCount = accessCount;
        myNote = note != null ? note : "";
        myHasNote = myNote.isEmpty() ? 0 : 1;
        myStart = new int[]{paragraph, word, ch};
        myEnd = endParagraph >= 0 ? new ZLTextFixedPosition(endParagraph, endWord, endChar) : null;
        IsVisible = visible;
    }

    /** The first maxWords words from the cursor on, within its paragraph. */
    public static Bookmark createBookmark(Book book, String modelId, TextWordCursor cursor, int maxWords, boolean visible) {
        final String paragraph = cursor.Model.getParagraph(cursor.getParagraphIndex());
        final List<int[]> words = TextWordCursor.words(paragraph);
        final int first = Math.min(cursor.getElementIndex(), Math.max(words.size() - 1, 0));
        final int last = Math.min(first + maxWords, words.size()) - 1;
        final String text = last >= first ? paragraph.substring(words.get(first)[0], words.get(last)[1]) : "";
        return new Bookmark(book, modelId, cursor,
                new ZLTextFixedPosition(cursor.getParagraphIndex(), Math.max(last, first), 0), text, visible);
    }

    public long getId() {
        return myId;
    }

    public void setId(long id) {
        myId = id;
    }

    public long getBookId() {
        return myBookId;
    }

    public String getText() {
        return myText;
    }

    public String getNote() {
        return myNote;
    }

    public void setNote(String note) {
        myNote = note != null ? note : "";
        myModificationDate = new Date();
    }

    public int isHasNote() {
        return myHasNote;
    }

    public void setHasNote(int hasNote) {
        myHasNote = hasNote;
    }

    public int getStyleId() {
        return myStyleId;
    }

    public void setStyleId(int styleId) {
        myStyleId = styleId;
        myModificationDate = new Date();
    }

    public Date getCreationDate() {
        return myCreationDate;
    }

    public Date getModificationDate() {
        return myModificationDate;
    }

    public Date getAccessDate() {
        return myAccessDate;
    }

    public int getAccessCount() {
        return myAccessCount;
    }

    public ZLTextFixedPosition getEnd() {
        return myEnd;
    }

    /** Without a stored end, the bookmark covers as many words as its text has. */
    public void findEnd(RavenTextView view) {
        if (myEnd == null) {
            final int count = TextWordCursor.words(myText != null ? myText : "").size();
            myEnd = new ZLTextFixedPosition(myStart[0], myStart[1] + Math.max(count - 1, 0), 0);
        }
    }

    public int getParagraphIndex() {
        return myStart[0];
    }

    public int getElementIndex() {
        return myStart[1];
    }

    public int getCharIndex() {
        return myStart[2];
    }

    public int describeContents() {
        return 0;
    }

    private static long time(Date date) {
        return date != null ? date.getTime() : -1;
    }

    private static Date date(long time) {
        return time < 0 ? null : new Date(time);
    }

    public void writeToParcel(Parcel out, int flags) {
        final ZLTextFixedPosition end = myEnd != null ? myEnd : new ZLTextFixedPosition(-1, -1, -1);
        out.writeLongArray(new long[]{myId, myBookId, time(myAccessDate), time(myCreationDate), time(myModificationDate)});
        out.writeStringArray(new String[]{ModelId, myText, myNote});
        out.writeIntArray(new int[]{myStyleId, myAccessCount, myStart[0], end.ParagraphIndex, myStart[1], end.ElementIndex,
                myStart[2], end.CharIndex, IsVisible ? 1 : 0, myHasNote});
    }

    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
        public Bookmark createFromParcel(Parcel in) {
            final long[] l = in.createLongArray();
            final String[] s = in.createStringArray();
            final int[] n = in.createIntArray();
            final Bookmark bookmark = new Bookmark(l[0], l[1], null, s[0], s[1], n[0], date(l[2]), date(l[3]), date(l[4]),
                    n[1], s[2], n[2], n[3], n[4], n[5], n[6], n[7], n[8] == 1, 0);
            bookmark.myHasNote = n[9];
            return bookmark;
        }

        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };
}
