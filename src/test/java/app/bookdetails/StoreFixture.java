/*
 * Test fixture for the details-page tests: it serves the seeded Backend and resets the app's
 * static user and download state before and after each test. It also provides helpers to sign in,
 * open a details page the way the app does, wait on asynchronous results, and read the text of
 * views and dialogs. openDetails chains a plain BaseActivity, the DetailsActivity it starts, and a
 * wait for the page's suggestions, so tests begin with a loaded page.
 */
package app.bookdetails;

import raven.reader.dev.HostTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.SBConstants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import raven.backend.Backend;
import raven.reader.R;
import raven.reader.common.BaseActivity;

/** The backend stand-in, a signed-in reader, and screens opened and waited for as the program does. */
public class StoreFixture {

    public final Backend backend;

    public StoreFixture(String currency) throws Exception {
        backend = HostTestRunner.serve(new Backend(new File("stubs/backend/seed.json")));
        // A userId of -1 and a null token leave the app signed out until signIn.
        SBConstants.userId = -1;
        SBConstants.userToken = null;
        SBConstants.userCurrency = currency;
        SBConstants.downloadingBookId = -1;
        // What earlier tests in this JVM downloaded or cached.
        BaseApplication.clearDownloadBookIds();
        BaseApplication.clearSampleDownloadedBookIds();
        BaseApplication.clearStaticBookStores();
    }

    public void stop() {
        backend.stop();
        // Clears the host property so a later test does not keep using this backend.
        System.clearProperty("raven.host");
        SBConstants.userId = -1;
        SBConstants.userToken = null;
        // Always resets to Dollar, whatever currency the constructor was given.
        SBConstants.userCurrency = "Dollar";
    }

    /** Signs in the seed's reader (owns book 102) as the login screen would keep them. */
    public void signIn() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
    }

    /** Idles the main looper until the condition holds (at most ~10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms is about 10 s. The sleep lets background work such as network calls
        // move on, and idling the main looper delivers their callbacks.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "timed out" if the condition never held.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts what the activity started last, with the intent it built. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        // Runs queued main-thread work first, so a start posted by a click is in the queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The activity class comes from the intent's component, and setup takes it to resumed with
        // that intent. If nothing was started, next is null and this throws.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** A book tap anywhere goes through BaseActivity.openBookDetails; waits for the page to load. */
    public static DetailsActivityView openDetails(int bookId, String title) throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set before setup, so the activity inflates its layout with the app theme.
        controller.get().setTheme(R.style.AppTheme);
        BaseActivity opener = controller.setup().get();
        opener.openBookDetails(bookId, title);
        raven.reader.details.DetailsActivity details = follow(opener);
        BookDetailsFragment page = (BookDetailsFragment) details.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // suggestionsLoaded is used as the sign that the page's data has arrived.
        waitFor(() -> page.suggestionsLoaded);
        return new DetailsActivityView(details, page);
    }

    public static class DetailsActivityView {
        public final raven.reader.details.DetailsActivity activity;
        public final BookDetailsFragment page;

        DetailsActivityView(raven.reader.details.DetailsActivity activity, BookDetailsFragment page) {
            this.activity = activity;
            this.page = page;
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest dialog counts, and only while it shows; otherwise null, so dialogMessage
     * throws when no dialog is open.
     */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String dialogMessage() {
        // Reads the standard message view of an AlertDialog.
        return text(dialog().getWindow().getDecorView(), android.R.id.message);
    }
}
