/*
 * Lets the user change or remove the note on a bookmark received in the launching intent. onCreate
 * shows the bookmarked passage. When the intent marks the bookmark as existing, it also fills the
 * field with the note and puts the cursor after it. onClick handles cancel, edit and delete. Edits
 * are trimmed, must be non-empty and are saved through the application object, while delete acts
 * only when the bookmark is flagged as having a note.
 */
package com.raven.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import raven.reader.R;
import app.resources.ResourceIds;

import com.raven.reader.application.ReaderApp;
import com.raven.reader.application.ReaderApplication;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.model.Bookmark;
import com.raven.reader.utility.Util;

public class ActivityNoteEdit extends Activity {
	private EditText noteView;
	public Bookmark bookmark;
	
	/**
	 * Cancel, edit and a completed delete all fall through to finish, including an edit with blank
	 * text, which only shows a message. A delete on a bookmark without a note, and any other id,
	 * return and keep the screen open.
	 */
	public void onClick(View view) {
		final int id = view.getId();
		if (id == ResourceIds.btn_cancel) {
			MyAnalytics.sendError("noteUpdating", "canceled");
		} else if (id == ResourceIds.btn_edit) {
			final String text = noteView.getText().toString().trim();
			if (!text.equals("")) {
				bookmark.setHasNote(1);
				bookmark.setNote(text);
				((ReaderApp) ReaderApplication.Instance()).saveBookMark(bookmark);
			} else {
				Util.showMessageText(this, "Please enter a note");
				MyAnalytics.sendError("noteUpdating", "failed, empty");
			}
		} else if (id == ResourceIds.btn_delete) {
			// The note flag is an int, with 1 meaning a note is present, as set by the edit branch
			// above.
			if (bookmark.isHasNote() == 1) {
				((ReaderApp) ReaderApplication.Instance()).deleteBookMark(bookmark);
			} else {
				return;
			}
		} else {
			return;
		}
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		boolean isExitingBookMark = intent.getBooleanExtra("existing.bookmark", false);
		
		bookmark = intent.getParcelableExtra("fbreader.bookmark");
		if (bookmark == null) {
			finish();
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_note_edit);
		
		TextView rvSearchText = findViewById(ResourceIds.tv_search_text);
		rvSearchText.setEllipsize(TextUtils.TruncateAt.END);
		rvSearchText.setText(bookmark.getText());
		noteView = findViewById(ResourceIds.txt_note);
		
		if (isExitingBookMark) {
			String s = bookmark.getNote();
			noteView.setText(s);
			// Placing the cursor after the last character lets typing continue the existing note.
			noteView.setSelection(s.length());
		}

		InputFilter filters[] = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(200);
		noteView.setFilters(filters);
	}
}
