/*
 * Shared setup and helpers for the buying tests. start resets the static database singletons and
 * the app-wide download and store state, serves a fresh Backend and creates the books directory.
 * stop shuts the backend and resets the card gateway outcome and the raven.host property. The
 * static helpers find shown dialogs by their visible text and tap buttons in them after waiting.
 * They also finish a bKash checkout by posting to the backend and passing its answer to the page.
 * start has to run before signIn and library, which call the backend.
 */
package com.raven.reader.payment;

import raven.reader.dev.HostTestRunner;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.raven.reader.payment.bkash.BkashPaymentActivity;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.network.utils.RetrofitConstants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import raven.backend.Backend;

/** The buying tests' shared part: the backend stand-in, a signed-in reader, and a host that lets the network answer. */
public final class Shop {
    public static final String EMAIL = "reader@example.com";
    public Backend backend;

    public void start() throws Exception {
        // a fresh device: the store database opens in this test's data directory, and no book counts as downloaded
        for (Class<?> c : new Class<?>[]{com.raven.reader.database.DBHelper.class, com.raven.reader.database.DatabaseManager.class})
            for (java.lang.reflect.Field f : c.getDeclaredFields())
                if (f.getType() == c) { f.setAccessible(true); f.set(null, null); }
        // Tests wait for isDownloaded and isSampleDownloaded to turn true, so both sets start
        // empty.
        BaseApplication.clearDownloadBookIds();
        BaseApplication.clearSampleDownloadedBookIds();
        BaseApplication.clearStaticBookStores();
        com.raven.reader.base.utils.SBConstants.downloadingBookId = -1;
        backend = HostTestRunner.serve(new Backend());
        new java.io.File(BaseApplication.getFileUtil().getBaseDirectory(), "books").mkdirs(); // as SplashActivity does on start
    }

    public void stop() {
        backend.stop();
        // A null outcome puts the card gateway back in its unreachable state, which the tests see
        // as "could not be reached".
        com.sslwireless.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz.setOutcome(null);
        System.clearProperty("raven.host");
    }

    /** Signs the seeded reader in and keeps the user as the sign-in screen does. */
    public static void signIn() throws Exception {
        HostTestRunner.signIn(EMAIL, "secret123");
    }

    /** The ids of the books the backend stand-in holds in the signed-in reader's library. */
    public static java.util.List<Integer> library() throws Exception {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        // Offset 0, page size 100 and no sync date list the whole library, up to 100 books.
        for (com.raven.reader.base.models.MyLibraryBook b : RetrofitConstants.userBooks(0, 100, null).execute().body().getData()) ids.add(b.getId());
        return ids;
    }

    /** Lets what is under way finish (a few rounds). */
    public static void settle() throws Exception {
        // Several rounds let work posted during one round run in the next.
        for (int i = 0; i < 10; i++) HostTestRunner.settle();
    }

    /**
     * Takes the bKash checkout the caller started: opens BkashPaymentActivity with that intent, taps the page's Pay
     * (its request to the stand-in), hands the page's alert to the activity (and closes its error dialog), and
     * returns the activity's result to the caller.
     * Returns the activity's result code.
     */
    public static int payOnBkashPage(Activity caller) throws Exception {
        // Taking the started intent removes it, so a second call without a new checkout fails here
        // with the dialogs then shown.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null) throw new AssertionError("no bKash page was opened; shown: " + shown());
        BkashPaymentActivity page = Robolectric.buildActivity(BkashPaymentActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // Swaps the checkout path for the pay path but keeps the query string, so the backend gets
        // the order parameters the app built.
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace("/bkash/checkout?", "/bkash/pay?")).openConnection();
        c.setRequestMethod("POST");
        String alert = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The response body reaches the page as a JavaScript alert, the channel its chrome client
        // handles.
        shadowOf(web).getWebChromeClient().onJsAlert(web, url, alert, null);
        // A page that has not finished is showing its failure dialog, which is closed so it cannot
        // catch later taps.
        if (!page.isFinishing()) tap("bKash payment failed", "OK"); // the page's refusal, read and closed
        int code = shadowOf(page).getResultCode();
        // Hands the page's code and data to the caller as an activity result, as the framework
        // would on return.
        shadowOf(caller).receiveResult(started.intent, code, shadowOf(page).getResultIntent());
        return code;
    }

    /** The shown dialog whose views hold the text, or null. */
    public static Dialog dialogWith(String text) {
        // The shown-dialogs list also holds dialogs that were dismissed, hence the isShowing
        // check.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && holds(d.getWindow().getDecorView(), text)) return d;
        return null;
    }

    /**
     * Joins the visible texts of every showing dialog, dialogs separated by " | " and texts by
     * ";", for failure messages.
     */
    public static String shown() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) texts(d.getWindow().getDecorView(), sb.append(" | "));
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append(';');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    private static boolean holds(View v, String text) {
        // Only visible text views count, and the match is a substring, so "already paid" finds a
        // longer message.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Waits for a dialog showing the text and taps the view that shows the button's text. */
    public static void tap(String dialogText, String button) throws Exception {
        // If the wait ends without the dialog, the second lookup fails with a message listing what
        // is shown.
        HostTestRunner.until(() -> dialogWith(dialogText) != null);
        Dialog d = dialogWith(dialogText);
        if (d == null) throw new AssertionError("no dialog shows \"" + dialogText + "\"; shown: " + shown());
        View v = HostTestRunner.find(d.getWindow().getDecorView(), button);
        if (v == null) throw new AssertionError("the dialog \"" + dialogText + "\" has no \"" + button + "\"");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // The matched view may be a label inside the button, so the loop above climbs to the first
        // clickable ancestor before clicking.
        v.performClick();
    }

}
