/*
 * Lists the bookmarks of the book passed in the intent, loaded from the local database by book id.
 * Tapping one opens the reader at that bookmark and closes this list. Each row shows the bookmark
 * text on the first line and its note on the second.
 */
package com.raven.reader.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raven.reader.db.DBHelperService;
import com.raven.reader.model.Book;
import com.raven.reader.model.Bookmark;
import com.raven.reader.utility.Util;

import java.util.List;

/**
 * The bookmarks and highlights of the book in extra "fbreader.book", with their notes; a tap
 * opens the reader at that bookmark.
 */
public class BookmarksActivity extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Book book = getIntent().getParcelableExtra("fbreader.book");
        // Without a book there is nothing to load, so the activity closes at once and return stops
        // onCreate here.
        if (book == null) {
            finish();
            return;
        }
        setTitle(book.getTitle());
        // Loaded once in onCreate; the list is not refreshed while the activity stays open.
        final List<Bookmark> bookmarks = new DBHelperService(this).loadBookmarkList((int) book.getId());
        // The message is only a notice. The empty adapter is still set, so the screen shows an
        // empty list.
        if (bookmarks.isEmpty()) {
            Util.showMessageText(this, "No bookmarks yet");
        }
        // The stock two-line row, with text1 given to the base adapter. getView then overwrites
        // both lines, so Bookmark.toString never shows.
        setListAdapter(new ArrayAdapter<Bookmark>(this, android.R.layout.simple_list_item_2, android.R.id.text1, bookmarks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final View view = super.getView(position, convertView, parent);
                final Bookmark bookmark = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(bookmark.getText());
                ((TextView) view.findViewById(android.R.id.text2)).setText(bookmark.getNote());
                return view;
            }
        });
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The item comes from the list's adapter, which is the same bookmarks list.
        final Bookmark bookmark = (Bookmark) list.getItemAtPosition(position);
        ReaderActivity.openBookActivity(this, bookmark, bookmark.getId());
        // Finishing right after starting the reader removes this list from the back stack, so Back
        // from the reader does not return here.
        finish();
    }
}
