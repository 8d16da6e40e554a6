/*
 * Tests the main screen of a signed-in user, a guest and an unverified user against a Backend
 * restarted for each test. Each test signs in or registers first, builds the screen with
 * Host.main, and then works the navigation drawer, the floating action menu, back navigation and
 * the app-update dialog. It checks the intents that get started, the toasts and the stored
 * preferences. The update tests change the backend's version answer between runs of
 * checkForAppUpdate and finally restart offline to show that a stored mandatory answer still
 * blocks.
 */
package raven.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.github.clans.fab.FloatingActionButton;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.User;
import com.raven.reader.network.utils.RetrofitConstants;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.home.HomeFragment;
import app.bookstore.BookStoreFragment;
import app.start.MainPresenter;
import raven.reader.R;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.browser.SbBrowserActivity;
import raven.reader.dev.HostTestRunner;
import raven.reader.settings.SettingsActivity;
import raven.reader.splash.SplashActivity;

@RunWith(HostTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Alert-dialog tracking is static, so it is cleared first, or a dialog from an earlier
        // test could be read as the latest.
        ShadowAlertDialog.reset();
        Host.startBackend();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static View header(MainActivity main, int id) {
        return main.navigationView.getHeaderView(0).findViewById(id);
    }

    /**
     * Finds the menu's own toggle, which is a FloatingActionButton without an id; the item buttons
     * such as sync and invite all have ids. Returns null if no such button exists.
     */
    private static View menuButton(MainActivity main) {
        for (int i = 0; i < main.floatingActionMenu.getChildCount(); i++) {
            View v = main.floatingActionMenu.getChildAt(i);
            if (v instanceof FloatingActionButton && v.getId() == View.NO_ID) return v;
        }
        return null;
    }

    @Test
    public void logoutFromTheDrawerClearsTheUserAndRestartsAtTheSplash() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        MainActivity main = Host.main();

        // For a signed-in user the login item logs out, after a confirmation dialog.
        main.navigationView.getMenu().performIdentifierAction(R.id.loginAction, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostTestRunner.settle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(BaseApplication.getSbPreferences().isLoggedRegUser());
    }

    @Test
    public void drawerOpensScreensAndBackOnHomeAsksForARating() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        MainActivity main = Host.main();
        assertEquals("Test Reader", ((TextView) header(main, R.id.title)).getText().toString());
        assertEquals("reader@example.com", ((TextView) header(main, R.id.subtitle)).getText().toString());

        main.drawerLayout.openDrawer(GravityCompat.START);
        HostTestRunner.settle();
        // Picking the recent-release item closes the drawer and opens the store on tab index 2.
        main.navigationView.getMenu().performIdentifierAction(R.id.recentReleaseAction, 0);
        HostTestRunner.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof BookStoreFragment);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(2, ((BookStoreFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame)).tabLayout.getSelectedTabPosition());

        main.navigationView.getMenu().performIdentifierAction(R.id.helpAction, 0);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(SbBrowserActivity.class.getName(), help.getComponent().getClassName());
        // Help opens the in-app browser on a URL ending in the FAQ page.
        assertTrue(help.getStringExtra("key_url").endsWith("/pages/faq.html"));

        main.navigationView.getMenu().performIdentifierAction(R.id.homeAction, 0);
        HostTestRunner.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof HomeFragment);
        assertEquals("Home", main.toolbarTitle.getText().toString());

        // Back on the home screen shows a rating dialog instead of leaving; "don't ask again"
        // finishes the screen and stores that the dialog should not be shown again.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btn_dont_ask_again).performClick();
        assertTrue(main.isFinishing());
        assertFalse(BaseApplication.getSbPreferences().isDisplayRateDialog());
    }

    @Test
    public void floatingButtonsInviteSyncAndGiveFeedbackForAUser() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        MainActivity main = Host.main();

        // The menu has to be opened before the item buttons are pressed; sync answers with a
        // success toast.
        menuButton(main).performClick();
        HostTestRunner.settle();
        assertTrue(main.floatingActionMenu.isOpened());
        main.findViewById(R.id.syncButton).performClick();
        assertEquals(main.getString(R.string.synced_successfully_completed), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.inviteButton).performClick();
        Intent invite = shadowOf(main).getNextStartedActivity();
        // The invite is wrapped in a chooser; the inner send intent's text ends with the invite
        // URL.
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        Intent send = invite.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.invite_url)));

        main.findViewById(R.id.feedbackButton).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), feedback.getComponent().getClassName());
        // Feedback opens the settings screen with key_type set to 9004.
        assertEquals(9004, feedback.getIntExtra("key_type", 0));
    }

    @Test
    public void aGuestGetsNoProfileAndTheFloatingButtonAndUserItemsAskForLogin() throws Exception {
        Host.guest();
        MainActivity main = Host.main();

        // A guest's profile header is made invisible rather than gone, so it still takes up its
        // space in the layout.
        assertEquals(View.INVISIBLE, header(main, R.id.profileLay).getVisibility());
        assertFalse(main.navigationView.getMenu().findItem(R.id.profileAction).isVisible());
        assertEquals(main.getString(R.string.nv_drawer_item_login), main.navigationView.getMenu().findItem(R.id.loginAction).getTitle().toString());

        // A guest who picks wallet recharge gets only a warning toast; no screen starts.
        main.navigationView.getMenu().performIdentifierAction(R.id.walletRechargeAction, 0);
        assertEquals(main.getString(R.string.guest_user_warning_for_check_wallet_recharse), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // For a guest the toggle does not open the menu; it starts the login screen for a result
        // with request code 10001.
        menuButton(main).performClick();
        assertFalse(main.floatingActionMenu.isOpened());
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AuthenticationActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10001, login.requestCode);
    }

    @Test
    public void aNewerVersionOffersAnUpdateThatCanWait() throws Exception {
        // With empty start and end ranges the update is optional: its negative button reads
        // "later" and only closes the dialog.
        Host.backend.setAppUpdate("2", "", "");
        MainActivity main = Host.main();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.later), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HostTestRunner.settle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    /** The build is version 1. */
    @Test
    public void mandatoryRangesDecideWhetherTheUpdateMayWaitAndHoldOffline() throws Exception {
        // With the backend's default answer no update dialog is shown, or only one that is not
        // showing.
        MainActivity main = Host.main();
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("latest is 1: no update", none == null || !none.isShowing());
        // The start and end lists are split on commas and paired by position, with both bounds
        // inclusive. Build 1 makes an update mandatory when any pair holds it: for "5,1" and "9,1"
        // the pairs are 5–9 and 1–1, and 1–1 holds 1. Lists of different lengths give no pairs at
        // all.
        String[][] cases = {
                // start, end, mandatory?
                {"5,1", "9,1", "true"},   // the second range holds 1
                {"2", "9", "false"},      // one range without 1
                {"0", "3", "true"},
                {"0,5", "3", "false"},    // a comma on one side only: no range is read
        };
        for (String[] c : cases) {
            // Reset first, so the wait below ends on the dialog from this check and not on the one
            // before it.
            ShadowAlertDialog.reset();
            Host.backend.setAppUpdate("2", c[0], c[1]);
            ((MainPresenter) main.presenter).checkForAppUpdate();
            HostTestRunner.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A mandatory update offers Exit and cannot be cancelled; an optional one offers Later
            // and can be.
            String negative = main.getString(Boolean.parseBoolean(c[2]) ? R.string.exit : R.string.later);
            assertEquals(c[0] + " / " + c[1], negative, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            assertEquals(!Boolean.parseBoolean(c[2]), shadowOf(dialog).isCancelable());
        }

        // Once the build is the latest, a mandatory answer stored before is dropped.
        Host.backend.setAppUpdate("2", "1", "1");
        ((MainPresenter) main.presenter).checkForAppUpdate();
        // A mandatory answer is stored in preferences, which the wait polls.
        assertTrue(HostTestRunner.until(() -> BaseApplication.getSbPreferences().getIsMandatoryUpdate()));
        // Once the latest version equals the build, the stored mandatory flag is cleared.
        Host.backend.setAppUpdate("1", "1", "1");
        ((MainPresenter) main.presenter).checkForAppUpdate();
        assertTrue(HostTestRunner.until(() -> !BaseApplication.getSbPreferences().getIsMandatoryUpdate()));

        // A mandatory answer is kept: without the backend the next start still blocks.
        ShadowAlertDialog.reset();
        Host.backend.setAppUpdate("2", "1", "1");
        ((MainPresenter) main.presenter).checkForAppUpdate();
        HostTestRunner.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The backend is stopped before raven.host is set, because stop clears that property and
        // would wipe the new value.
        Host.stop();
        System.setProperty("raven.host", "http://127.0.0.1:1");
        ShadowAlertDialog.reset();
        // The new screen cannot reach any backend, so only the stored mandatory flag can bring up
        // the blocking dialog with Exit.
        MainActivity offline = Host.main();
        HostTestRunner.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(offline.getString(R.string.exit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HostTestRunner.settle();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void phoneVerificationFromTheDrawerHeaderVerifiesTheUser() throws Exception {
        // A user registered through the registration call is not yet verified, so the header shows
        // the verify button.
        User user = new User();
        user.setName("New Reader");
        user.setEmail("new@example.com");
        user.setUserName("new@example.com");
        user.setPassword("secret123");
        BaseApplication.getSbPreferences().saveRegisteredUser(
                RetrofitConstants.registration(user, new ArrayList<>()).execute().body().getData());
        MainActivity main = Host.main();
        View verify = header(main, R.id.verifyButton);
        assertEquals(View.VISIBLE, verify.getVisibility());

        verify.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.phoneChoose).performClick();
        ((EditText) chooser.findViewById(R.id.phoneNumber)).setText("1712345678");
        chooser.findViewById(R.id.positiveButton).performClick();
        // The wait ends when the latest dialog has the first code box, meaning the code dialog has
        // replaced the chooser.
        HostTestRunner.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.code1) != null);
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        String code = null;
        // The loop keeps the last six characters of the newest PhoneAuthProvider entry, which is
        // the code sent to this number.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthProvider")) code = item.msg.substring(item.msg.length() - 6);
        int[] fields = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6};
        for (int i = 0; i < 6; i++) ((EditText) codeDialog.findViewById(fields[i])).setText(code.substring(i, i + 1));
        codeDialog.findViewById(R.id.positiveButton).performClick();
        // The header updates asynchronously once the code is accepted: the verify button goes
        // GONE, a verified message appears and the chooser closes.
        HostTestRunner.until(() -> verify.getVisibility() != View.VISIBLE);

        assertEquals(View.GONE, verify.getVisibility());
        assertEquals(main.getString(R.string.you_are_verified_user), ((TextView) header(main, R.id.userVerificationMessage)).getText().toString());
        assertTrue(BaseApplication.getSbPreferences().getUser().isVerified());
        assertFalse(chooser.isShowing());
    }
}
