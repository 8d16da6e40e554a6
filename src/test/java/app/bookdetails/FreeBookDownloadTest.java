/*
 * End-to-end Robolectric test of a signed-in reader taking a free book from its details page. It
 * checks that the download completes, the button turns to Open, and opening starts the reader with
 * a file whose bytes equal the backend's book file. It also checks that the book then has a row in
 * the library. With the looper in PAUSED mode, main-thread work runs only when the test idles it,
 * so the test settles the looper several times after each background step.
 */
package app.bookdetails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.base.app.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.library.Device;
import raven.backend.Backend;
import raven.reader.R;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;

/** A signed-in reader gets a free book from its details page; it is bought, downloaded, opened and listed. */
@RunWith(HostTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FreeBookDownloadTest {

    private Device device;

    @Before
    public void start() throws Exception {
        device = new Device(new Backend());
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void aFreeBookGotFromItsDetailsIsDownloadedOpenedAndInTheLibrary() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        MainActivity main = (MainActivity) device.launch();
        main.openBookDetails(101, "Galpaguchchha");
        // follow builds the details activity from the intent MainActivity started, as the system
        // would.
        Activity details = HostTestRunner.follow(shadowOf(main).getNextStartedActivity());
        TextView button = details.findViewById(R.id.downloadBook);
        assertEquals("Download", button.getText().toString());

        button.performClick();
        // Waits for the background download to record book 101 as downloaded.
        assertTrue(HostTestRunner.until(() -> BaseApplication.isDownloaded(101)));
        // Several rounds, because the button update can take more than one pass of queued
        // main-thread work.
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        assertEquals("Open", button.getText().toString());

        button.performClick();
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        Intent reader = shadowOf(details).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets a file path in bookPath, and its contents must be exactly what the
        // backend serves for 101.
        assertArrayEquals(device.backend.bookFile(101), Files.readAllBytes(Paths.get(reader.getStringExtra("bookPath"))));

        assertNotNull(Device.row(device.openLibrary(main), 101));
    }
}
