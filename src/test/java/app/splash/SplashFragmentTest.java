/*
 * Drives sign-in from the splash screen against a SignInHost whose backend reports a carrier
 * number. The test starts the splash and waits for a showing alert dialog that names that number,
 * then confirms it. It then waits for the next started activity and checks three things: it is the
 * main screen, the stored user holds the number, and the user is verified. Each test builds a
 * fresh host in setUp, and tearDown stops it.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import raven.reader.dev.HostTestRunner;
import raven.reader.login.SignInHost;
import raven.reader.main.MainActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashFragmentTest {

    private SignInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void signInWithTheNumberTheCarrierFindsVerifiesItAndOpensTheMainScreen() throws Exception {
        host.backend.setCarrierMsisdn("8801722222222");
        host.startSplash();
        AlertDialog found = SignInHost.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog counts only while it is showing and its message contains the carrier
            // number; otherwise the lambda answers null and the wait goes on.
            return d != null && d.isShowing() && shadowOf(d).getMessage().toString().contains("8801722222222") ? d : null;
        });
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Robolectric's getNextStartedActivity answers null until the splash has started
        // something, so the wait ends on the first started intent.
        Intent next = SignInHost.until(() -> shadowOf(host.splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        User user = BaseApplication.getSbPreferences().getUser();
        assertEquals("8801722222222", user.getPhone());
        assertTrue(user.isVerified());
    }
}
