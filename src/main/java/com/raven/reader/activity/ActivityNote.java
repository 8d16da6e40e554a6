/*
 * Shows the passage of a bookmark received in the launching intent and lets the user type a note
 * of up to 200 characters for it. onCreate reads the bookmark and an "existing" flag, and fills in
 * the field only for an existing bookmark. onClick then handles the cancel and save buttons.
 * Saving marks the bookmark as having a note and hands it to the application object to store.
 */
package com.raven.reader.activity;

import android.app.Activity;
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

public class ActivityNote extends Activity {
    private EditText noteView;
    public Bookmark myBookmark;

    /**
     * Any other view id returns early and leaves the screen open. Cancel and save both reach
     * finish below, including a save with blank text, which only shows a message and logs the
     * failure before closing.
     */
    public void onClick(View view) {
        final int id = view.getId();
        if (id == ResourceIds.btn_cancel) {
            MyAnalytics.sendError("noteInsertion", "canceled");
        } else if (id == ResourceIds.btn_save) {
            // Trimming makes input of only spaces count as empty.
            final String text = noteView.getText().toString().trim();
            if (!text.equals("")) {
                myBookmark.setHasNote(1);
                myBookmark.setNote(text);
                ((ReaderApp) ReaderApplication.Instance()).saveBookMark(myBookmark);

            } else {
                Util.showMessageText(this, "Please enter a note");
                MyAnalytics.sendError("noteInsertion", "failed, empty");
            }
        } else {
            return;
        }
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isExistingBookmark = false;
        if (getIntent().getBooleanExtra("existing.bookmark", false)) {
            isExistingBookmark = true;
        }
        // Without a bookmark nothing can be shown or saved, so the screen closes before any layout
        // is set.
        myBookmark = getIntent().getParcelableExtra("fbreader.bookmark");

        if (myBookmark == null) {
            finish();
            return;
        }
        // The title bar must be removed before setContentView is called, so this step has to come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_note);

        TextView rvSearchText = findViewById(ResourceIds.tv_search_text);
        rvSearchText.setEllipsize(TextUtils.TruncateAt.END);
        rvSearchText.setText(myBookmark.getText());
        noteView = findViewById(ResourceIds.txt_note);
        if (isExistingBookmark) {
            noteView.setText(myBookmark.getNote());
        }
        InputFilter[] filters = new InputFilter[1];
        // setFilters replaces any filters the layout gave the field, so this 200-character cap is
        // the only one left.
        filters[0] = new InputFilter.LengthFilter(200);
        noteView.setFilters(filters);
    }
}
