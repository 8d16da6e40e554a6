/*
 * The order of steps matters. The test signs in, claims book 101, and stores its details in
 * BookDB. Only then does it run the service, wait for a non-progress broadcast, and decrypt with
 * the key read back from BookDB. The backend is a fresh instance for each test, and afterwards the
 * host property is cleared.
 */
package raven.reader.task.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookDetails;
import com.raven.reader.base.models.PurchaseBook;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.network.models.ApiResponseObject;
import com.raven.reader.network.utils.RetrofitConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import raven.reader.dev.HostTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import raven.backend.Backend;
import raven.reader.utils.SBSwap;

/** A free book bought through RetrofitConstants, downloaded by the service and decrypted as the reader does. */
@RunWith(HostTestRunner.class)
public class BookDownloadServiceTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = HostTestRunner.serve(new Backend());
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("raven.host");
    }

    @Test
    public void freePurchaseThenDownloadDecryptsToTheServedBook() throws Exception {
        // kept as the sign-in screen keeps it: the service reads the signed-in user back from the preferences
        HostTestRunner.signIn("reader@example.com", "secret123");

        // The claim has to succeed before the download, because the download is requested for the
        // same signed-in user.
        ApiResponseObject<PurchaseBook> purchase = RetrofitConstants.purchaseFreeBook(101).execute().body();
        assertEquals(200, purchase.getStatusCode());
        BookDetails details = RetrofitConstants.bookDetails(101).execute().body();
        // The details go into BookDB before the service runs, and the secret key for this id is
        // read back from BookDB further down.
        new BookDB().insertBook(details.getData(), null, 0);

        new File(BaseApplication.getFileUtil().getBaseDirectory(), "books").mkdirs(); // as SplashActivity does on start
        // A one-element array lets the anonymous receiver hand its intent back to the test thread.
        final Intent[] result = new Intent[1];
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress broadcasts are skipped. The first broadcast with any other action ends
                // the wait and is checked below, whatever that action is.
                if (!"downloadProgress".equals(intent.getAction())) result[0] = intent;
            }
        }, BookDownloadService.getIntentFilter());
        Robolectric.buildService(BookDownloadService.class).create().get().downloadStart(101, "Galpaguchchha", false);
        // The loop runs up to 600 rounds. Each round idles the main looper, so local broadcasts
        // are delivered, and sleeps 20 ms so the download thread can run. That gives about 12
        // seconds before the null check fails.
        for (int i = 0; i < 600 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no download result", result[0]);
        assertEquals("downloadComplete", result[0].getAction());

        // The stored key goes through SBSwap.myReverseKey before use. The test then expects the
        // decrypted copy at the path that getDownloadedBookPathWithExtensionEpub1 returns, which
        // differs from the downloaded file's path.
        String key = new SBSwap().myReverseKey(new BookDB().getSecretKey(101));
        String file = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub(101, ".epub");
        BaseApplication.getFileUtil().decryptFile(file, key, ".epub");
        byte[] decrypted = Files.readAllBytes(Paths.get(BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(101, ".epub")));
        // bookFile gives the bytes the backend built before encrypting them. Equality therefore
        // shows that the download and decryption round-trip exactly.
        assertArrayEquals(backend.bookFile(101), decrypted);
    }
}
