/*
 * Shows one book's details page in the activity's content frame and keeps the toolbar title in
 * step with it. onCreate reads the book id and title from the start intent and shows the title at
 * once. On a first start it adds BookDetailsFragment; the page can later call updateTitle.
 * onActivityResult hands results to whichever fragment is in the frame.
 */
package raven.reader.details;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bookdetails.BookDetailsFragment;
import utils.FragmentUtils;

import raven.reader.R;
import raven.reader.common.BaseActivity;

/**
 * Shows the details page (BookDetailsFragment) of the book in extra key_book_id; key_book_title
 * is the toolbar title until the page sets the loaded one.
 */
public class DetailsActivity extends BaseActivity {

    /**
     * Set in onCreate by setToolbarContent; updateTitle must not be called before then.
     */
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = setToolbarContent();

        Intent intent = getIntent();
        // A missing key_book_id gives 0, which is still passed to the page.
        int bookId = intent.getIntExtra("key_book_id", 0);
        String title = intent.getStringExtra("key_book_title");
        if (title != null)
            updateTitle(title);

        // After a recreation the fragment manager restores the page by itself, so adding it again
        // would stack a second copy in the frame.
        if (savedInstanceState == null) {
            FragmentUtils.addFragmentToActivity(getSupportFragmentManager(),
                    BookDetailsFragment.newInstance(bookId, title), R.id.contentFrame);
        }
    }

    public void updateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Results of what the page started through this activity (login, payment, search) go to the
     * page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The frame holds the page added in onCreate, or the one restored after recreation.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
