/*
 * Checks that the two links in the registration screen's privacy text open SbBrowserActivity with
 * the right title and page. SignInHost opens the login screen, the register button shows the form,
 * and the LinkSpan spans are read from the text. Each span is clicked, and the intent it starts is
 * built into the browser activity, whose title and loaded WebView address are then compared.
 */
package raven.reader.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;

import raven.reader.R;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.dev.HostTestRunner;
import raven.reader.login.SignInHost;
import ui.LinkSpan;

@RunWith(HostTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SbBrowserActivityTest {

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
    public void termsAndPrivacyLinksOfTheRegistrationOpenTheirPagesInTheBrowser() throws Exception {
        AuthenticationActivity auth = host.openLogin();
        auth.findViewById(R.id.registerButton).performClick();
        HostTestRunner.settle();
        TextView privacy = auth.findViewById(R.id.privacyTextView);
        // The expected table assumes the order getSpans returns: terms first, privacy second.
        LinkSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), LinkSpan.class);
        String[][] expected = {
                {auth.getString(R.string.terms_of_uses), "/Pages/mTermsandConditions.html"},
                {auth.getString(R.string.privacy_policy), "/Pages/mPrivacyPolicy.html"}};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(privacy);
            // getNextStartedActivity takes the intent off the queue, so the second click's intent
            // is the next one returned.
            Intent intent = shadowOf(auth).getNextStartedActivity();
            SbBrowserActivity browser = Robolectric.buildActivity(SbBrowserActivity.class, intent).setup().get();
            assertEquals(expected[i][0], ((TextView) browser.findViewById(R.id.toolbarTitle)).getText().toString());
            // The address is the raven.host property followed by the page path, so the page
            // follows whichever host the run points the app at.
            assertEquals(System.getProperty("raven.host") + expected[i][1], shadowOf(browser.webView).getLastLoadedUrl());
        }
    }
}
