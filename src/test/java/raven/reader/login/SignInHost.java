/*
 * Sets up and drives the sign-in tests. The constructor tees System.out into a buffer before
 * serving a Backend seeded from a JSON file, so mailed codes can later be read back with mailCode.
 * The instance methods are meant to be called in order: openLogin starts the splash and builds the
 * AuthenticationActivity the splash asked for, and finishLogin delivers that screen's result back
 * to the splash and returns the next intent. The static helpers poll, type into fields, read SMS
 * codes from the Robolectric log and read alert messages. stop must run after each test to restore
 * System.out and shut the backend.
 */
package raven.reader.login;

import raven.reader.dev.HostTestRunner;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.List;
import java.util.concurrent.Callable;

import raven.backend.Backend;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.splash.SplashActivity;

/**
 * The host for the sign-in tests: the backend stand-in, the splash the program starts with, the
 * login screen it opens, and a bounded wait that lets the network answer.
 */
public class SignInHost {

    public Backend backend;
    /**
     * Kept so that finishLogin can deliver the login result to the same splash that asked for it.
     */
    public SplashActivity splash;
    /**
     * The exact intent the splash started for a result; receiveResult needs the same intent to
     * route the answer.
     */
    public Intent authIntent;
    /**
     * The original stream is captured before System.out is replaced, so the tee can still forward
     * to it and stop can put it back.
     */
    private final PrintStream console = System.out;
    /** What the stand-in wrote to its log (System.out), where its mails go. */
    private final StringBuffer log = new StringBuffer();

    /**
     * Every byte is forwarded to the console and appended to the log as one char, so ASCII text,
     * such as the mail lines mailCode matches, reads back exactly as written. The stream flushes
     * automatically.
     */
    public SignInHost() throws Exception {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                log.append((char) b);
            }
        }, true));
        // The tee is installed before the backend starts, so anything the backend prints from its
        // first line on is captured.
        backend = HostTestRunner.serve(new Backend(new File("stubs/backend/seed.json")));
    }

    public void stop() {
        backend.stop();
        // Clearing raven.host keeps a host address from one test from reaching the next one.
        System.clearProperty("raven.host");
        System.setOut(console);
    }

    /** The code the stand-in last mailed to the address. */
    public String mailCode(String email) {
        // The email is quoted so its dots match only dots. The loop keeps the last match, so after
        // mails with 111111 and then 222222 it returns 222222; with no mail it returns null.
        Matcher m = Pattern.compile("mail to " + Pattern.quote(email) + ": your verification code is (\\d{6})").matcher(log);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Settles until the condition gives a value (not null, not false); fails after a bound. */
    public static <T> T until(Callable<T> condition) throws Exception {
        // The loop makes at most 150 rounds of settling, each followed by one check. Boolean.FALSE
        // counts as not ready, so both boolean checks and value-returning checks work; an
        // exception thrown by the condition ends the wait at once.
        for (int i = 0; i < 150; i++) {
            HostTestRunner.settle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
        }
        throw new AssertionError("timed out waiting");
    }

    /** Starts the splash as the launcher does and waits for its login options. */
    public SplashActivity startSplash() throws Exception {
        // setup runs the splash through create, start and resume; its login button appears only
        // after its start-up work has settled.
        splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        until(() -> splash.findViewById(raven.reader.R.id.loginButton).isShown());
        return splash;
    }

    /** Taps the splash's Login and starts the screen it asks for. */
    public AuthenticationActivity openLogin() throws Exception {
        startSplash().findViewById(raven.reader.R.id.loginButton).performClick();
        // Robolectric only records the start, so the intent is taken from the splash's queue and
        // the activity is built by hand from it.
        ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
        authIntent = next.intent;
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, authIntent).setup().get();
        HostTestRunner.settle();
        return auth;
    }

    /** Hands the login screen's result back to the splash and waits for the screen that follows. */
    public Intent finishLogin(AuthenticationActivity auth) throws Exception {
        // The result code and data can be read only after the login screen has called finish.
        until(auth::isFinishing);
        shadowOf(splash).receiveResult(authIntent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        // Each call to getNextStartedActivity takes an intent off the queue, so a skipped
        // login-screen intent is consumed and the next round sees the one behind it; null keeps
        // the wait going.
        return until(() -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            // the login screen's own start may still be queued: the screen that follows it is wanted
            return next != null && AuthenticationActivity.class.getName().equals(next.getComponent().getClassName()) ? null : next;
        });
    }

    /** The code the stand-in's SMS gateway (firebase-auth) last wrote to the log. */
    public static String smsCode() {
        // Throws if nothing has been logged under PhoneAuthProvider yet. The code is taken as the
        // last six characters of the newest entry.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 6);
    }

    /** Types the code into the six boxes of dialog_verification_code and presses OK. */
    public static void enterCode(Dialog dialog, String code) {
        // The code must have at least six characters; each box gets one character, in order,
        // before OK is pressed.
        int[] boxes = {raven.reader.R.id.code1, raven.reader.R.id.code2, raven.reader.R.id.code3,
                raven.reader.R.id.code4, raven.reader.R.id.code5, raven.reader.R.id.code6};
        for (int i = 0; i < 6; i++) ((TextView) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        dialog.findViewById(raven.reader.R.id.positiveButton).performClick();
    }

    /**
     * Returns any kind of dialog, unlike alertMessage, which looks only at showing alert dialogs.
     */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the newest android.app.AlertDialog, or null. */
    public static String alertMessage() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // a ProgressDialog is an AlertDialog too: its "Loading.." is not the answer
        return d == null || !d.isShowing() || d instanceof android.app.ProgressDialog ? null : shadowOf(d).getMessage().toString();
    }

    /**
     * The view is cast to TextView, so the helper works for EditText fields too; the text is set
     * directly rather than typed key by key.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
