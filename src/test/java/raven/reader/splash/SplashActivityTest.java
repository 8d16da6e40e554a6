/*
 * Drives SplashActivity under a paused looper at a fixed phone screen size. Skipping as a guest
 * must reach MainActivity with the backend's home data. The language dialog must relabel the
 * splash as each choice is clicked. An unreachable host must show the retry state. Each test
 * starts the backend through Host, and the After method stops it.
 */
package raven.reader.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import raven.reader.R;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.Host;
import raven.reader.main.MainActivity;

@RunWith(HostTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashActivityTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * The helper returns only once the skip button is shown, because every test below clicks it or
     * reads its label.
     */
    private SplashActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HostTestRunner.until(() -> splash.findViewById(R.id.skipButton).isShown());
        return splash;
    }

    @Test
    public void skipSignsInAsGuestAndOpensHomeWithTheBackendsBannersAndRows() throws Exception {
        Host.startBackend();
        SplashActivity splash = launch();

        splash.findViewById(R.id.skipButton).performClick();
        // next gives the intent the splash started after the click. The MainActivity is then built
        // from that intent by hand, so the test holds the instance.
        Intent next = HostTestRunner.next(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View home = main.getWindow().getDecorView();
        // Home rows arrive over the network, so the test waits for one known title before it
        // checks the carousel count and the row headings.
        HostTestRunner.until(() -> HostTestRunner.find(home, "দেবদাস") != null);
        // The carousel adapter must hold exactly 2 items once the home data has loaded.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.homeCarouselView)).getAdapter().getItemCount());
        assertNotNull(HostTestRunner.find(home, "নতুন বই"));
        assertNotNull(HostTestRunner.find(home, "দেবদাস"));
        assertNotNull(HostTestRunner.find(home, "পপুলার"));
    }

    @Test
    public void theLanguageChoiceRelabelsTheSplash() throws Exception {
        Host.startBackend();
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView skip = splash.findViewById(R.id.skipButton);

        // Each label is read straight after its click, with no wait on the looper, so the relabel
        // must happen during the click itself.
        dialog.findViewById(R.id.radioButtonEnglish).performClick();
        String english = skip.getText().toString();
        dialog.findViewById(R.id.radioButtonBangla).performClick();
        String bangla = skip.getText().toString();
        dialog.findViewById(R.id.nextButton).performClick();

        assertEquals("Skip", english);
        assertEquals("বাদ দিন", bangla);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anUnreachableBackendShowsTheRetryStateAndRetryOffersTheChoiceAgain() throws Exception {
        Host.startBackend();
        // The backend is started and then stopped again before the host property is changed.
        // Requests from the splash then get a connection error rather than any reply.
        Host.stop();
        System.setProperty("raven.host", "http://127.0.0.1:1"); // nothing listens there
        SplashActivity splash = launch();

        splash.findViewById(R.id.skipButton).performClick();
        View retry = splash.findViewById(R.id.retryBtn);
        HostTestRunner.until(retry::isShown);

        assertTrue(retry.isShown());
        assertTrue(((TextView) splash.findViewById(R.id.splashStatus)).getText().length() > 0);
        // No wait follows this click, so retry must bring back the skip button synchronously.
        retry.performClick();
        assertTrue(splash.findViewById(R.id.skipButton).isShown());
    }
}
