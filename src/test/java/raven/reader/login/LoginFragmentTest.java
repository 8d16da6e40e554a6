/*
 * Robolectric tests of email, phone and Google sign-in on the login fragment of
 * AuthenticationActivity, run with a paused main looper. Because of that looper mode, asynchronous
 * results are awaited with SignInHost.until or HostTestRunner.settle. A fresh SignInHost per test
 * opens the login screen, supplies mailed and texted codes, and finishes the login by returning
 * the intent that follows it. assertSignedInAs is the common end check. It requires that the next
 * screen is MainActivity and that stored preferences hold a user with the expected id and a
 * non-empty token. Some tests call fragment methods directly to reach dialogs without going
 * through the backend.
 */
package raven.reader.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static raven.reader.login.SignInHost.alertMessage;
import static raven.reader.login.SignInHost.type;
import static raven.reader.login.SignInHost.until;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import raven.reader.R;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;

@RunWith(HostTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginFragmentTest {

    /**
     * Created in setUp and stopped in tearDown, so each test starts with its own host.
     */
    private SignInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static LoginFragment login(AuthenticationActivity auth) {
        // The login fragment is the one placed in the activity's contentFrame container.
        return (LoginFragment) auth.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private void assertSignedInAs(Intent next, int userId) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        User user = BaseApplication.getSbPreferences().getUser();
        // The user is read from stored preferences, not from the screen, so this proves the
        // sign-in was saved.
        assertEquals(userId, user.getUserId());
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void emailSignInFromTheSplashOpensTheMainScreenAsTheUser() throws Exception {
        AuthenticationActivity auth = host.openLogin();
        auth.findViewById(R.id.emailPassLoginButton).performClick();
        type(auth, R.id.emailAddress, "reader@example.com");
        type(auth, R.id.password, "secret123");
        auth.findViewById(R.id.emailPassSubmitButton).performClick();

        assertSignedInAs(host.finishLogin(auth), 1001);
        assertEquals("reader@example.com", BaseApplication.getSbPreferences().getUser().getEmail());
        // A password that comes back with the user is not kept on the device.
        User signedIn = BaseApplication.getSbPreferences().getUser();
        signedIn.setPassword("secret123");
        BaseApplication.getSbPreferences().saveRegisteredUser(signedIn);
        // A user saved with password "secret123" reads back with an empty password, so
        // saveRegisteredUser does not keep it.
        assertEquals("", BaseApplication.getSbPreferences().getUser().getPassword());
    }

    @Test
    public void emailSignInRefusesEmptyMalformedOrWrongInput() throws Exception {
        AuthenticationActivity auth = host.openLogin();
        auth.findViewById(R.id.emailPassLoginButton).performClick();
        EditText email = auth.findViewById(R.id.emailAddress), password = auth.findViewById(R.id.password);

        // Each submit shows one error, in the order empty email, empty password, malformed email,
        // then the server's rejection.
        auth.findViewById(R.id.emailPassSubmitButton).performClick();
        assertEquals(auth.getString(R.string.email_or_phone_can_not_be_empty), email.getError().toString());

        email.setText("reader@example.com");
        auth.findViewById(R.id.emailPassSubmitButton).performClick();
        assertEquals(auth.getString(R.string.enter_password), password.getError().toString());

        email.setText("reader.example.com");
        password.setText("secret123");
        auth.findViewById(R.id.emailPassSubmitButton).performClick();
        assertEquals(auth.getString(R.string.enter_valid_email_address), email.getError().toString());

        email.setText("reader@example.com");
        password.setText("wrong-password");
        auth.findViewById(R.id.emailPassSubmitButton).performClick();
        // until polls until an alert message exists and returns it.
        assertEquals("Wrong email or password", until(SignInHost::alertMessage));
        // A rejected sign-in leaves the login screen open.
        assertFalse(auth.isFinishing());
    }

    @Test
    public void forgotPasswordMailsTheUserOrSaysNoUserFound() throws Exception {
        AuthenticationActivity auth = host.openLogin();
        // The address typed on the login screen is carried into the forgot-password dialog's
        // field.
        type(auth, R.id.emailAddress, "reader@example.com");
        auth.findViewById(R.id.forgetPassword).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("reader@example.com", ((EditText) dialog.findViewById(R.id.etEmail)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(auth.getString(R.string.check_your_email_for_reseting_password, "reader@example.com"),
                until(SignInHost::alertMessage));
        // A non-null mail code shows that the host recorded a reset mail for that address.
        assertTrue(host.mailCode("reader@example.com") != null);

        // Called directly to open the dialog for an address that has no account.
        login(auth).showForgotPasswordDialog("nobody@example.com");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(auth.getString(R.string.no_user_found, "nobody@example.com"),
                until(() -> auth.getString(R.string.no_user_found, "nobody@example.com").equals(alertMessage()) ? alertMessage() : null));
    }

    @Test
    public void phoneSignInWithTheTextedCodeOpensTheMainScreen() throws Exception {
        AuthenticationActivity auth = host.openLogin();
        auth.findViewById(R.id.phoneLoginButton).performClick();
        type(auth, R.id.phoneNumber, "1700000001");
        auth.findViewById(R.id.phoneSubmitButton).performClick();
        LoginFragment fragment = login(auth);
        // verificationDialog is read directly from the fragment and awaited until it is showing.
        until(() -> fragment.verificationDialog != null && fragment.verificationDialog.isShowing());

        // The code the host recorded for the texted number is typed into the dialog.
        SignInHost.enterCode(fragment.verificationDialog, SignInHost.smsCode());

        assertSignedInAs(host.finishLogin(auth), 1001);
    }

    @Test
    public void phoneSignInRefusesAShortNumberAndAWrongCodeAndVerifiesANewNumber() throws Exception {
        AuthenticationActivity auth = host.openLogin();
        LoginFragment fragment = login(auth);
        auth.findViewById(R.id.phoneLoginButton).performClick();
        type(auth, R.id.phoneNumber, "17");
        auth.findViewById(R.id.phoneSubmitButton).performClick();
        // "17" is refused on the field itself, before any code is sent.
        assertEquals(auth.getString(R.string.please_insert_valid_phone_number),
                ((EditText) auth.findViewById(R.id.phoneNumber)).getError().toString());

        type(auth, R.id.phoneNumber, "1711111111");
        auth.findViewById(R.id.phoneSubmitButton).performClick();
        until(() -> fragment.verificationDialog != null && fragment.verificationDialog.isShowing());
        String code = SignInHost.smsCode();
        // The wrong code is chosen to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        SignInHost.enterCode(fragment.verificationDialog, code.equals("000000") ? "111111" : "000000");
        // A wrong code raises an alert mentioning the code and keeps the screen open.
        assertTrue(until(SignInHost::alertMessage).contains("code"));
        assertFalse(auth.isFinishing());

        // The right code: the number has no account yet, so it is made and its phone marked verified.
        SignInHost.enterCode(fragment.verificationDialog, code);
        // A new account's id is not fixed in advance, so it is read back from preferences and only
        // the MainActivity target and token are really checked.
        assertSignedInAs(host.finishLogin(auth), BaseApplication.getSbPreferences().getUser().getUserId());
        assertTrue(BaseApplication.getSbPreferences().getUser().isVerified());
        // The typed 1711111111 is stored with "880" in front.
        assertEquals("8801711111111", BaseApplication.getSbPreferences().getUser().getPhone());
    }

    private static Intent googleResult(String email) {
        // Builds the result Google's sign-in screen would return, carrying only an account and a
        // success status.
        Intent data = new Intent();
        data.putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account(email, "com.google")));
        data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        return data;
    }

    @Test
    public void googleSignInOfAnEmailAccountAsksToLinkAndSignsIn() throws Exception {
        AuthenticationActivity auth = host.openLogin();
        auth.findViewById(R.id.googleLoginButton).performClick();
        // Google's sign-in screen answers with the account the person picked.
        auth.onActivityResult(1020, Activity.RESULT_OK, googleResult("reader@example.com"));

        // Waits for the linking prompt, returned once the latest dialog is a showing AlertDialog.
        AlertDialog merge = until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        // The positive button accepts the link, and sign-in proceeds as the existing email
        // account.
        merge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertSignedInAs(host.finishLogin(auth), 1001);
    }

    @Test
    public void googleSignInOfANewAccountSignsInAndMergeRecoverOffersTheReset() throws Exception {
        AuthenticationActivity auth = host.openLogin();
        // A cancelled result with no data shows the cancelled-login toast and signs nobody in.
        auth.onActivityResult(1020, Activity.RESULT_CANCELED, null);
        assertEquals(auth.getString(R.string.user_canceled_login), ShadowToast.getTextOfLatestToast());

        User existing = new User();
        existing.setEmail("reader@example.com");
        // Called directly with an existing user, to reach the merge prompt without a Google
        // result.
        login(auth).onUserMerge("linked?", existing, null, "1", "googleSignIn");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With the looper paused, the reset dialog opened by the negative button appears only
        // after pending tasks run.
        HostTestRunner.settle();
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reset dialog is prefilled with the existing account's email.
        assertEquals("reader@example.com", ((EditText) reset.findViewById(R.id.etEmail)).getText().toString());
        reset.dismiss();

        // An address with no account signs in without a merge prompt.
        auth.onActivityResult(1020, Activity.RESULT_OK, googleResult("new.reader@example.com"));
        Intent next = host.finishLogin(auth);
        assertSignedInAs(next, BaseApplication.getSbPreferences().getUser().getUserId());
        assertEquals("new.reader@example.com", BaseApplication.getSbPreferences().getUser().getEmail());
        // No alert was raised along the new-account path.
        assertNull(alertMessage());
    }
}
