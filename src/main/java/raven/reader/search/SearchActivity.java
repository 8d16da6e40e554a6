/*
 * Shows one search result list on a toolbar screen, driven by the launching intent's extras.
 * onCreate reads the search type, key and title, shows the title through updateTitle, and adds a
 * SearchResultFragment to the content frame only when the frame is empty, so a recreated activity
 * keeps its restored fragment. onResume recolors the system bars and the toolbar's up icon each
 * time the screen returns. Activity results go to the fragment while it is visible.
 */
package raven.reader.search;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import utils.FragmentUtils;

import app.books.list.SearchResultFragment;

import raven.reader.R;
import raven.reader.common.BaseActivity;

public class SearchActivity extends BaseActivity{

    public Toolbar toolbar;
    public TextView titleView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The cast assumes the content frame only ever holds a SearchResultFragment; any other
        // fragment type there would throw ClassCastException.
        SearchResultFragment fragment = (SearchResultFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);

        // A fragment that is present but not visible does not receive the result; the activity's
        // own handling takes it instead.
        if (fragment != null && fragment.isVisible()) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // Clearing the action bar title leaves titleView's text as the only title shown in the
            // toolbar.
            actionBar.setTitle(null);
        }

        titleView = findViewById(R.id.toolbarTitle);

        Intent intent = getIntent();
        // Without a TYPE extra the type falls back to 82; KEY and TITLE come back null when
        // absent.
        int searchType = intent.getIntExtra("TYPE", 82);
        String key = intent.getStringExtra("KEY");
        String title = intent.getStringExtra("TITLE");
        if(title != null)
            updateTitle(title);

        SearchResultFragment searchResultFragment = (SearchResultFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if(searchResultFragment == null){
            searchResultFragment = SearchResultFragment.newInstance(searchType, key);
            FragmentUtils.addFragmentToActivity(getSupportFragmentManager(),
                    searchResultFragment, R.id.contentFrame);
        }

        // Every creation of this screen resets the stored last-read book id to 0.
        sbPreferences.setLastReadBookId(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts exactly like the back button.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setSystemsFlag();
        invalidateOptionsMenu();
    }

    public final void setSystemsFlag() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.navigationBar));
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        }

        // The up icon enabled in onCreate is tinted with toolbar_content; SRC_ATOP keeps the
        // icon's shape and replaces its color.
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(getResources().getColor(R.color.toolbar_content), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void updateTitle(String title){
        // onCreate only calls this with a non-null title; an empty string keeps whatever text the
        // view already shows.
        if(!title.isEmpty())
            titleView.setText(title);
    }
}
