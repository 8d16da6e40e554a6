/*
 * Hosts one of several settings-related screens (settings, feedback, info, about, wallet) in a
 * single content frame under a toolbar. onCreate reads key_type from the intent and, only while
 * the frame is empty, hands it to a NavigationMenuPresenter built with this activity as its
 * FragmentNavigator. Each show method adds one new fragment to the frame through FragmentUtils.
 * onResume recolors the system bars and up icon and invalidates the menu, so onPrepareOptionsMenu
 * runs again and hides the search and cart items.
 */
package raven.reader.settings;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import wallet.recharge.WalletRechargeFragment;

import app.navigation.FragmentNavigator;
import app.navigation.NavigationMenuPresenter;

import app.settings.AboutFragment;
import app.settings.InfoFragment;

import feedback.FeedbackFragment;

import preferences.SettingsFragment;

import utils.FragmentUtils;

import raven.reader.R;
import raven.reader.common.BaseActivity;

public class SettingsActivity extends BaseActivity implements FragmentNavigator {

    public Toolbar toolbar;
    public TextView titleView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Unlike the search screen, any fragment in the frame receives the result, whether or not
        // it is visible.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (fragment != null) {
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
        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(null);
        }

        // Each creation of settings stores -1 as the last-read book id, where the search screen
        // stores 0.
        sbPreferences.setLastReadBookId(-1);
        titleView = findViewById(R.id.toolbarTitle);

        Intent intent = getIntent();
        // -1 is passed to the presenter when the intent carries no key_type.
        int settingType = intent.getIntExtra("key_type", -1);

        // Only an empty frame triggers the presenter, so a fragment restored after recreation is
        // left as it is.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            NavigationMenuPresenter presenter = new NavigationMenuPresenter(this);
            presenter.prepareView(settingType);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            // Up closes the whole activity with finish() instead of going through onBackPressed.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showSettingsFragment() {
        SettingsFragment fragment = new SettingsFragment();
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame);
    }

    @Override
    public void showFeedbackFragment() {
        FeedbackFragment fragment = new FeedbackFragment();
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame);
    }

    @Override
    public void showInfoFragment() {
        InfoFragment fragment = new InfoFragment();
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame);
    }

    @Override
    public void showAboutFragment() {
        AboutFragment fragment = new AboutFragment();
        // Only this screen is added with a tag, "AboutFragment"; the other show methods use the
        // untagged overload.
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame, "AboutFragment");
    }

    @Override
    public void showWalletFragment() {
        WalletRechargeFragment fragment = new WalletRechargeFragment();
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame);
    }

    @Override
    public void onResume() {
        super.onResume();
        setSystemsFlag();
        // Invalidating makes the menu rebuild, so onPrepareOptionsMenu hides its items again after
        // the screen returns.
        invalidateOptionsMenu();
    }

    public final void setSystemsFlag() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status and navigation bar colors are only set from Lollipop on; older versions keep
            // the theme's bars.
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.navigationBar));
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        }

        // The up icon enabled in onCreate is tinted with toolbar_content; SRC_ATOP keeps its shape
        // and replaces its color.
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(getResources().getColor(R.color.toolbar_content), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void updateTitle(String title){
        // Unlike the search screen's version, an empty title is set as-is and clears the text.
        titleView.setText(title);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Either item may be absent from the menu, hence the null checks; each item found is
        // hidden on every menu rebuild.
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        if(menuItem != null)
            menuItem.setVisible(false);

        menuItem = menu.findItem(R.id.menu_badge_add_shopping_cart);
        if(menuItem != null)
            menuItem.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }
}
