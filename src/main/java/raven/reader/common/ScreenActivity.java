package raven.reader.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.cart.CartFragment;
import app.search.ui.SearchFragment;
import utils.FragmentUtils;

import raven.reader.R;

/**
 * The screens the toolbar menu opens: the full search (a search box in the toolbar, results in
 * SearchFragment) and the cart (CartFragment). Extra key_screen picks one.
 */
public class ScreenActivity extends BaseActivity {

    public static final String KEY_SCREEN = "key_screen";
    public static final int SCREEN_SEARCH = 1;
    public static final int SCREEN_CART = 2;

    public int screen;
    public Toolbar toolbar;
    public TextView titleView;

    public static Intent intent(Context context, int screen) {
        return new Intent(context, ScreenActivity.class).putExtra(KEY_SCREEN, screen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = setToolbarContent();
        toolbar = findViewById(R.id.toolbar);

        screen = getIntent().getIntExtra(KEY_SCREEN, SCREEN_SEARCH);
        if (screen == SCREEN_CART) {
            titleView.setText(R.string.cart);
            if (savedInstanceState == null)
                FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), CartFragment.newInstance(), R.id.contentFrame);
        } else {
            SearchView searchView = new SearchView(this);
            searchView.setIconified(false);
            searchView.setQueryHint(getString(R.string.action_bar_search_hint));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    showSearchResults(query.trim());
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            titleView.setVisibility(TextView.GONE);
            toolbar.addView(searchView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A new search replaces the results of the previous one.
     */
    public void showSearchResults(String query) {
        if (query.isEmpty())
            return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentFrame, SearchFragment.Companion2.newInstance(query))
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A list opened from here asked to go to the store: hand it on to the main screen.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This screen's own menu item is hidden.
        MenuItem own = menu.findItem(screen == SCREEN_CART ? R.id.menu_badge_add_shopping_cart : R.id.menu_search);
        if (own != null)
            own.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
