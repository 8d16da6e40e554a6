/*
 * End-to-end tests of the profile screen reached from the navigation drawer. Before each test the
 * backend is started through AppHost, the account is signed in with HostTestRunner.signIn, and the
 * app is launched from its splash into MainActivity. Input goes into fields through type, and
 * inline validation messages are read back through error. What the backend finally holds is
 * fetched by a fresh login in account. The first test runs the info, phone check, password and
 * subject steps in one sequence, because its final checks need all of the earlier changes. The
 * second test checks that bad input is stopped on the device.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raven.reader.base.models.User;
import com.raven.reader.network.utils.RetrofitConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import raven.reader.R;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;
import raven.reader.splash.AppHost;
import raven.reader.splash.SplashActivity;

@RunWith(HostTestRunner.class)
public class ProfileFragmentTest {

    /**
     * The screen AppHost.launch returns after the splash, built again before each test;
     * openProfile and the drawer header checks read from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        // Sign-in comes after the backend is up, because it logs in over Retrofit, and before
        // launch, so the app starts with a kept user.
        HostTestRunner.signIn("reader@example.com", "secret123");
        main = AppHost.launch(new Intent(Intent.ACTION_MAIN).setClassName("raven.reader", SplashActivity.class.getName()));
    }

    @After
    public void tearDown() throws Exception {
        // Pairs with startBackend in setUp, so each test runs against its own backend start.
        AppHost.stopBackend();
    }

    /** Opens the profile from the drawer header, as a person does. */
    private View openProfile() throws Exception {
        // Tapping the first header view is the drawer's way into the profile; the five settle
        // rounds give the fragment transaction and any load it starts time to finish.
        main.navigationView.getHeaderView(0).performClick();
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        // findFragmentByTag returns null unless a fragment was added under exactly this tag.
        return main.getSupportFragmentManager().findFragmentByTag("ProfileFragment").getView();
    }

    /**
     * Sets the text directly with no key events; the fragment reads it back when a button is
     * clicked.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static CharSequence error(View screen, int id) {
        // The inline error the fragment put on the field, or null when none is set.
        return ((EditText) screen.findViewById(id)).getError();
    }

    /** The account as the backend now holds it. */
    private static User account(String password) throws Exception {
        // A new login with the given password only succeeds with the password the account holds
        // now, so it also checks that password.
        User user = new User();
        user.setEmail("reader@example.com");
        user.setPassword(password);
        return RetrofitConstants.normalLogin(user).execute().body().getData();
    }

    @Test
    public void aPersonEditsInfoVerifiesANewPhoneChangesPasswordAndSubjects() throws Exception {
        View profile = openProfile();
        type(profile, R.id.fullName, "Reader Two");
        type(profile, R.id.bio, "Reads poetry");
        type(profile, R.id.phoneNumber, "1700000002");
        profile.findViewById(R.id.updateInfo).performClick();
        HostTestRunner.settle();
        // The changed phone is verified first: the code sent by SMS goes into the dialog.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // The newest entry under the tag is taken, because earlier steps may have logged others.
        String message = sms.get(sms.size() - 1).msg;
        // The message names the entered local number with the prefix the app adds, so this pins
        // the exact number sent.
        assertTrue(message, message.startsWith("SMS to +8801700000002"));
        // The code is the last six characters of the message, one for each of the six digit boxes
        // below.
        String code = message.substring(message.length() - 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] digits = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6};
        // Each box gets one character in order: for a code 482913, box one gets 4 and box six gets
        // 3.
        for (int i = 0; i < 6; i++) ((EditText) dialog.findViewById(digits[i])).setText(code.substring(i, i + 1));
        dialog.findViewById(R.id.positiveButton).performClick();
        // Confirming starts the verification callback and then the update request, so several
        // rounds are given before the toast is read.
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        assertEquals(main.getString(R.string.information_updated_successfully), ShadowToast.getTextOfLatestToast());
        // The drawer header shows the new name too, not only the backend.
        assertEquals("Reader Two", ((TextView) main.navigationView.getHeaderView(0).findViewById(R.id.title)).getText().toString());

        // Opens the password section whose three fields are filled next.
        profile.findViewById(R.id.updatePassMenu).performClick();
        type(profile, R.id.oldPassword, "secret123");
        type(profile, R.id.newPassword, "secret456");
        type(profile, R.id.reNewPassword, "secret456");
        profile.findViewById(R.id.changePassword).performClick();
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        assertEquals(main.getString(R.string.password_changed_successfully), ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.editPreferredCategories).performClick();
        Dialog subjects = ShadowDialog.getLatestDialog();
        ListView list = subjects.findViewById(R.id.userRecommendationList);
        // The third subject (id 3, after 1 and 2 that the account already has).
        TextView third = (TextView) list.getAdapter().getView(2, null, list);
        String subject = third.getText().toString();
        third.performClick();
        subjects.findViewById(R.id.positiveButton).performClick();
        for (int i = 0; i < 5; i++) HostTestRunner.settle();

        // Logging in with the new password both proves the change and returns the saved fields.
        User held = account("secret456");
        assertEquals("Reader Two", held.getName());
        assertEquals("+8801700000002", held.getPhone());
        assertEquals("Reads poetry", held.getRemarks());
        // Split, sorted and joined again, so the order the backend stores doesn't matter: 3,1,2
        // becomes 1,2,3, and TreeSet also drops duplicates.
        assertEquals("1,2,3", String.join(",", new java.util.TreeSet<>(java.util.Arrays.asList(held.getCategoryRecommendation().split(",")))));
        // The profile opened again shows what was saved.
        main.showHomeFragment();
        HostTestRunner.settle();
        // The checks below run on the newly opened screen, not on the views that were just typed
        // into.
        View again = openProfile();
        assertEquals("Reads poetry", ((EditText) again.findViewById(R.id.bio)).getText().toString());
        // The text lists the chosen subjects together, so the check is contains, not equals.
        assertTrue(((TextView) again.findViewById(R.id.preferredCategories)).getText().toString().contains(subject));
    }

    @Test
    public void invalidNamesAndPasswordsAreRefusedBeforeAnythingIsSent() throws Exception {
        View profile = openProfile();
        // Two letters is one short of the three-letter minimum the message names.
        type(profile, R.id.fullName, "Al");
        profile.findViewById(R.id.updateInfo).performClick();
        assertEquals(main.getString(R.string.please_enter_your_name_name_should_be_at_least_three_characters), error(profile, R.id.fullName));

        String shortPassword = main.getString(R.string.please_enter_at_least_six_characters_in_password_field);
        // Each row holds the old, new and retyped password, the id of the field that should carry
        // the error (as a string), and the expected message. The rows cover, in turn: old too
        // short, new too short, retype too short, new equal to old, and retype different from new.
        String[][] cases = {
                {"secre", "secret456", "secret456", "" + R.id.oldPassword, shortPassword},
                {"secret123", "short", "short", "" + R.id.newPassword, shortPassword},
                {"secret123", "secret456", "12345", "" + R.id.reNewPassword, shortPassword},
                {"secret123", "secret123", "secret123", "" + R.id.newPassword, main.getString(R.string.old_password_and_new_password_is_same)},
                {"secret123", "secret456", "secret789", "" + R.id.reNewPassword, main.getString(R.string.new_password_and_re_type_password_dose_not_match)}};
        for (String[] c : cases) {
            // All three errors are cleared first, so an error left by an earlier row can't satisfy
            // this row's check.
            for (int id : new int[]{R.id.oldPassword, R.id.newPassword, R.id.reNewPassword}) ((EditText) profile.findViewById(id)).setError(null);
            type(profile, R.id.oldPassword, c[0]);
            type(profile, R.id.newPassword, c[1]);
            type(profile, R.id.reNewPassword, c[2]);
            profile.findViewById(R.id.changePassword).performClick();
            // The id is parsed back from its string form, and String.valueOf turns a missing error
            // into the text null, so a failed check shows a readable value.
            assertEquals(c[4], String.valueOf(error(profile, Integer.parseInt(c[3]))));
        }
        // One settle lets any request a click had sent come back and show its toast before the
        // null check.
        HostTestRunner.settle();
        assertNull(ShadowToast.getLatestToast());
        // Logging in with the original password and finding the original name shows that neither
        // the name nor the password reached the backend.
        User held = account("secret123");
        assertEquals("Test Reader", held.getName());
    }
}
