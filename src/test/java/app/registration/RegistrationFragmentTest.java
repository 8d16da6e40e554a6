/*
 * Drives registration from the login screen against the backend set up by SignInHost. Setup opens
 * the login screen, presses register and keeps the RegistrationFragment. Each test submits the
 * form through fill. The valid cases then pass through the method chooser dialog, the fragment's
 * verificationDialog and the subjects dialog, in that order. Codes come from the host's mail and
 * SMS records, so tests can enter the real code or one sure to be wrong.
 */
package app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static raven.reader.login.SignInHost.type;
import static raven.reader.login.SignInHost.until;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.raven.reader.base.app.BaseApplication;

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
import raven.reader.login.SignInHost;
import raven.reader.main.MainActivity;

@RunWith(HostTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegistrationFragmentTest {

    /**
     * A fresh host per test; tearDown stops it so that no backend outlives its test.
     */
    private SignInHost host;
    private AuthenticationActivity auth;
    private RegistrationFragment fragment;

    @Before
    public void setUp() throws Exception {
        host = new SignInHost();
        auth = host.openLogin();
        auth.findViewById(R.id.registerButton).performClick();
        HostTestRunner.settle();
        // The fragment is looked up by tag after one settle pass, so a test that touches it
        // assumes the register click has already swapped it in.
        fragment = (RegistrationFragment) auth.getSupportFragmentManager().findFragmentByTag("RegistrationFragment");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Sets every field, the checkbox included, and presses register, so each call is a full new
     * submission, not an edit of the previous one.
     */
    private void fill(String name, String email, String phone, String password, String again, boolean agree) {
        type(auth, R.id.edt_name, name);
        type(auth, R.id.edt_email, email);
        type(auth, R.id.phoneNumber, phone);
        type(auth, R.id.edt_password, password);
        type(auth, R.id.edt_re_password, again);
        ((CheckBox) auth.findViewById(R.id.privacyCheckbox)).setChecked(agree);
        auth.findViewById(R.id.register).performClick();
    }

    /**
     * The lambda returns null until the latest dialog is showing and contains the chooser's radio
     * group, so an earlier dialog is never mistaken for it.
     */
    private Dialog chooser() throws Exception {
        return until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.verificationChooserRadioGroup) != null ? d : null;
        });
    }

    @Test
    public void registrationVerifiedByEmailWithPreferredSubjectsOpensTheMainScreen() throws Exception {
        fill("New Reader", "new@example.com", "1733333333", "secret123", "secret123", true);
        Dialog chooser = chooser();
        ((RadioButton) chooser.findViewById(R.id.emailChoose)).setChecked(true);
        chooser.findViewById(R.id.positiveButton).performClick();
        until(() -> fragment.verificationDialog != null && fragment.verificationDialog.isShowing());
        // The code is read from the host's mail for this address, so a correct entry proves the
        // round trip.
        SignInHost.enterCode(fragment.verificationDialog, host.mailCode("new@example.com"));

        // Waits for the dialog that holds the recommendation list, which appears only after
        // verification succeeds.
        Dialog subjects = until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d.findViewById(R.id.userRecommendationList) != null ? d : null;
        });
        ListView list = subjects.findViewById(R.id.userRecommendationList);
        // getView builds a fresh view for position 1 and clicks it, which ticks that subject
        // before confirming.
        list.getAdapter().getView(1, null, list).performClick();
        subjects.findViewById(R.id.positiveButton).performClick();

        Intent next = host.finishLogin(auth);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new@example.com", BaseApplication.getSbPreferences().getUser().getEmail());
        assertTrue(BaseApplication.getSbPreferences().getUser().isVerified());
        // Novel (1) comes ticked from the stored defaults; Poetry (2) is added.
        assertEquals("1,2", BaseApplication.getSbPreferences().getPreferredItems());
    }

    @Test
    public void phoneVerificationTakesTheTextedCodeAndRefusesAWrongOne() throws Exception {
        fill("New Reader", "phone@example.com", "1744444444", "secret123", "secret123", true);
        Dialog chooser = chooser();
        ((RadioButton) chooser.findViewById(R.id.phoneChoose)).setChecked(true);
        chooser.findViewById(R.id.positiveButton).performClick();
        until(() -> fragment.verificationDialog != null && fragment.verificationDialog.isShowing());
        // The real texted code is read first so that the wrong code below can be chosen to differ
        // from it.
        String code = SignInHost.smsCode();

        // If the real code is 000000 the test enters 111111, and otherwise 000000, so the entry
        // never matches.
        SignInHost.enterCode(fragment.verificationDialog, code.equals("000000") ? "111111" : "000000");
        assertTrue(until(SignInHost::alertMessage).contains("code"));

        // The same dialog then takes the right code; success shows as the subjects dialog
        // appearing.
        SignInHost.enterCode(fragment.verificationDialog, code);
        until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d.findViewById(R.id.userRecommendationList) != null;
        });
        assertTrue(BaseApplication.getSbPreferences().getUser().isVerified());
    }

    @Test
    public void registrationRefusesBadFieldsAnExistingEmailAndAWrongEmailCode() throws Exception {
        EditText name = auth.findViewById(R.id.edt_name), email = auth.findViewById(R.id.edt_email),
                phone = auth.findViewById(R.id.phoneNumber), password = auth.findViewById(R.id.edt_password);
        // Each call breaks one rule and checks the message it produces. A two-letter name, an
        // address without @, an empty phone and a five-character password set field errors. A
        // mismatched retype and the unticked checkbox raise alerts.
        fill("Al", "al@example.com", "1755555555", "secret123", "secret123", true);
        assertEquals(auth.getString(R.string.please_enter_your_name_name_should_be_at_least_three_characters), name.getError().toString());
        fill("Alan", "al.example.com", "1755555555", "secret123", "secret123", true);
        assertEquals(auth.getString(R.string.enter_valid_email_address), email.getError().toString());
        fill("Alan", "al@example.com", "", "secret123", "secret123", true);
        assertEquals(auth.getString(R.string.please_enter_phone_number), phone.getError().toString());
        fill("Alan", "al@example.com", "1755555555", "12345", "12345", true);
        assertEquals(auth.getString(R.string.please_enter_at_least_six_characters_in_password_field), password.getError().toString());
        fill("Alan", "al@example.com", "1755555555", "secret123", "secret124", true);
        assertEquals(auth.getString(R.string.password_and_re_type_dose_not_match), SignInHost.alertMessage());
        fill("Alan", "al@example.com", "1755555555", "secret123", "secret123", false);
        assertEquals(auth.getString(R.string.policy_agreement), SignInHost.alertMessage());

        fill("Alan", "reader@example.com", "1755555555", "secret123", "secret123", true);
        assertEquals("This email is already registered",
                until(() -> "This email is already registered".equals(SignInHost.alertMessage()) ? SignInHost.alertMessage() : null));

        fill("Alan", "al@example.com", "1755555555", "secret123", "secret123", true);
        Dialog chooser = chooser();
        ((RadioButton) chooser.findViewById(R.id.emailChoose)).setChecked(true);
        chooser.findViewById(R.id.positiveButton).performClick();
        until(() -> fragment.verificationDialog != null && fragment.verificationDialog.isShowing());
        String code = host.mailCode("al@example.com");
        // Same wrong-code rule as in the phone test: the entered code always differs from the
        // mailed one.
        SignInHost.enterCode(fragment.verificationDialog, code.equals("000000") ? "111111" : "000000");
        assertEquals("Invalid verification code", until(ShadowToast::getTextOfLatestToast));
        // A refused code leaves the stored user unverified.
        assertFalse(BaseApplication.getSbPreferences().getUser().isVerified());
    }
}
