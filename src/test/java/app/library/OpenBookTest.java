/*
 * Covers opening a PDF book end to end. The backend is seeded with book 104 free, and the test
 * signs in and claims the book through the API before launch, so the library lists it from the
 * server. The first tap downloads the book and the second opens it. The test compares the file
 * behind the viewer's intent with the backend's bytes and checks the viewer's text. Then it sets
 * the reopen flag and relaunches. Teardown resets the static flag so that it cannot carry into
 * later tests.
 */
package app.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.network.utils.RetrofitConstants;
import com.ravenuniversalreader.DocumentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import raven.reader.R;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;

/** A bought PDF is downloaded, decrypted with its stored key and shown in the PDF viewer; the main screen reopens it. */
@RunWith(HostTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OpenBookTest {

    private Device device;

    @Before
    public void start() throws Exception {
        device = new Device(Device.withFreePdf());
    }

    @After
    public void stop() {
        // needToReopenLastBook is static, so it would survive into the next test unless it is
        // cleared here.
        ReaderActivity.needToReopenLastBook = false;
        device.stop();
    }

    @Test
    public void aBoughtPdfOpensDecryptedInThePdfViewerAndIsReopenedAsTheLastBook() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        // The book is claimed through the API rather than the store screens, so the library must
        // get it from the server list.
        assertEquals(200, RetrofitConstants.purchaseFreeBook(104).execute().body().getStatusCode()); // got on another device
        MainActivity main = (MainActivity) device.launch();
        LibraryFragment library = device.openLibrary(main);
        Device.row(library, 104).findViewById(R.id.myLibraryView).performClick();
        assertTrue(HostTestRunner.until(() -> BaseApplication.isDownloaded(104)));
        for (int i = 0; i < 5; i++) HostTestRunner.settle();

        // A second tap on a row that is now downloaded opens the book instead of downloading it
        // again.
        Device.row(library, 104).findViewById(R.id.myLibraryView).performClick();
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), pdf.getComponent().getClassName());
        File file = new File(pdf.getData().getPath());
        // The file named by the intent must match the backend's original bytes exactly, which
        // shows that the opened copy is fully decrypted.
        assertArrayEquals(device.backend.bookFile(104), Files.readAllBytes(file.toPath()));
        ArrayList<View> pages = new ArrayList<>(), failed = new ArrayList<>();
        View viewer = HostTestRunner.follow(pdf).getWindow().getDecorView();
        // The viewer passes only if at least one view shows page text and none shows the failure
        // text.
        viewer.findViewsWithText(pages, "page", View.FIND_VIEWS_WITH_TEXT);
        viewer.findViewsWithText(failed, "can't be opened", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(failed.isEmpty());
        assertFalse(pages.isEmpty());

        // the reader asked for the last book to be reopened (after buying it from its sample)
        BaseApplication.getSbPreferences().setLastReadBookId(104);
        ReaderActivity.needToReopenLastBook = true;
        MainActivity again = (MainActivity) device.launch();
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        Intent reopened = shadowOf(again).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(104, reopened.getIntExtra("bookId", 0));
    }
}
