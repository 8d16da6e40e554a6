/*
 * Tests the settings screens reached from the main screen's drawer. Before each test the backend
 * is started, a user signs in and the app is launched from the splash to MainActivity. open picks
 * a drawer item, builds the SettingsActivity that main asked for and keeps that intent, so that a
 * result can later be delivered back to main by hand. The tests cover the info, about and feedback
 * pages, recreating a settings screen, and how language and theme choices reach the store tabs and
 * the app-wide night mode.
 */
package raven.reader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.SBPreferences;
import com.raven.reader.network.utils.SheiboiUrlList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.bookstore.BookStoreFragment;
import raven.reader.R;
import raven.reader.browser.SbBrowserActivity;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;
import raven.reader.splash.AppHost;
import raven.reader.splash.SplashActivity;

@RunWith(HostTestRunner.class)
public class SettingsActivityTest {

    private MainActivity main;
    /**
     * The intent behind the latest settings screen, needed to hand its result back to main through
     * receiveResult.
     */
    private Intent asked;

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        // Sign-in comes before the launch, so the app starts as this user.
        HostTestRunner.signIn("reader@example.com", "secret123");
        main = AppHost.launch(new Intent(Intent.ACTION_MAIN).setClassName("raven.reader", SplashActivity.class.getName()));
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stopBackend();
        // The night mode is a process-wide setting, so the dark-theme choice is undone here or it
        // would carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Picks the drawer item and starts the settings screen it asks for. */
    private SettingsActivity open(int item) throws Exception {
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        // Takes the intent main started for the drawer item; the screen is then built from it by
        // hand, since Robolectric does not start activities itself.
        asked = HostTestRunner.next(main);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, asked).setup().get();
        HostTestRunner.settle();
        return settings;
    }

    private static String title(SettingsActivity settings) {
        return settings.titleView.getText().toString();
    }

    @Test
    public void infoHelpAboutAndFeedbackScreensOpenFromTheDrawer() throws Exception {
        SettingsActivity info = open(R.id.infoAction);
        assertEquals(info.getString(R.string.information), title(info));
        // Help opens the browser on the help-menu URL; About changes the page and title in place,
        // with a version that ends in 1.0.
        info.findViewById(R.id.infoHelp).performClick();
        Intent help = shadowOf(info).getNextStartedActivity();
        assertEquals(SbBrowserActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(SheiboiUrlList.getHelpMenu(), help.getStringExtra("key_url"));
        info.findViewById(R.id.infoAbout).performClick();
        HostTestRunner.settle();
        assertEquals(info.getString(R.string.about_sheiboi), title(info));
        assertTrue(((TextView) info.findViewById(R.id.aboutVersion)).getText().toString().endsWith("1.0"));

        SettingsActivity feedback = open(R.id.feedbackAction);
        assertEquals(feedback.getString(R.string.feedback), title(feedback));
        // After the issue type is chosen and a message is typed, Send starts a chooser. Its inner
        // mail intent's text starts with the message, then a blank line, then the user's email.
        feedback.findViewById(R.id.feedbackIssueContent).performClick();
        ((TextView) feedback.findViewById(R.id.feedbackMessage)).setText("A page is missing");
        feedback.findViewById(R.id.feedbackSend).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@bookshop.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("A page is missing\n\nreader@example.com"));
    }

    @Test
    public void aRecreatedScreenKeepsItsPageOnce() throws Exception {
        main.navigationView.getMenu().performIdentifierAction(R.id.infoAction, 0);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, HostTestRunner.next(main)).setup();
        // The page shown before recreation must not be added to the back stack again afterwards.
        settings.recreate();
        HostTestRunner.settle();
        // Back leaves the screen: no second copy of the page waits behind the first.
        assertEquals(0, settings.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aLanguageChangeRelabelsTheStoreTabsAndTheModeFollowsTheChoice() throws Exception {
        // English is stored first so the store's first tab reads "Free" before the switch.
        BaseApplication.getSbPreferences().addLanguage(SBPreferences.englishLanguage); // chosen on the splash
        main.displayRequestedBookStoreTab(0);
        HostTestRunner.settle();
        BookStoreFragment store = (BookStoreFragment) main.getSupportFragmentManager().findFragmentByTag("BookStoreFragment");
        assertEquals("Free", store.tabLayout.getTabAt(0).getText().toString());

        SettingsActivity settings = open(R.id.settingsAction);
        settings.findViewById(R.id.languageBangla).performClick();
        HostTestRunner.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The result goes back with null data; main relabels the existing tabs of the same store
        // fragment, which the checks below read through the reference kept earlier.
        shadowOf(main).receiveResult(asked, shadowOf(settings).getResultCode(), null);
        assertEquals("ফ্রি", store.tabLayout.getTabAt(0).getText().toString());
        assertEquals("প্রকাশক", store.tabLayout.getTabAt(6).getText().toString());

        settings = open(R.id.settingsAction);
        // Choosing the dark theme sets the app-wide night mode to on right away and also sets an
        // OK result.
        settings.findViewById(R.id.themeDark).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
