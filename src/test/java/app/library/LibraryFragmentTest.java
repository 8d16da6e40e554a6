/*
 * Exercises My Library for a signed-in reader. Setup seeds the backend, signs in, launches the app
 * and opens the library, so every test starts on the list served for that account. Tests find rows
 * by book id through Device.row and fetch them again after each wait instead of reusing an earlier
 * view. They wait with HostTestRunner.until for a condition or with a fixed number of settle
 * passes. The cases covered are a download with progress, cancelling and refusing a download,
 * archiving versus deleting, sort and filter, and samples.
 */
package app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Book;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.book.BookStoreDB;
import com.raven.reader.network.utils.RetrofitConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import raven.reader.R;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;
import raven.reader.task.download.BookDownloadService;

/** My Library as a signed-in reader sees it; the stand-in's reader owns book 102. */
@RunWith(HostTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LibraryFragmentTest {

    private Device device;
    private MainActivity main;
    private LibraryFragment library;

    /**
     * The seed edit picks the second entry of books by position, so it depends on the order of the
     * seed file.
     */
    @Before
    public void start() throws Exception {
        // 102 sells for 50 here, so the server hands its file to its owners only
        device = new Device(Device.seeded(seed -> seed.getAsJsonArray("books").get(1).getAsJsonObject().addProperty("price", 50)));
        // Signing in comes before launch so that the library opened next belongs to this account.
        HostTestRunner.signIn("reader@example.com", "secret123");
        main = (MainActivity) device.launch();
        library = device.openLibrary(main);
    }

    @After
    public void stop() {
        // Restores the default AsyncTask executor before anything else; otherwise a test that
        // failed while tasks were held would leave later tests with an executor that never runs
        // them.
        ShadowPausedAsyncTask.overrideExecutor(null);
        device.stop();
    }

    @Test
    public void theServersBookIsListedAndATapDownloadsItWithProgress() throws Exception {
        // The row is checked before the click, so a missing or mistitled book fails here rather
        // than at the click.
        View row = Device.row(library, 102);
        assertEquals("অগ্নিবীণা", ((TextView) row.findViewById(R.id.title)).getText().toString());
        final List<String> events = new ArrayList<>();
        // The receiver is registered before the click so that no early broadcast is missed; it
        // records every action matching the service's filter in order of arrival.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction());
            }
        }, BookDownloadService.getIntentFilter());

        row.findViewById(R.id.myLibraryView).performClick();
        assertTrue(HostTestRunner.until(() -> events.contains("downloadComplete")));

        // Requiring progress first means at least one progress broadcast came before completion.
        assertEquals("downloadProgress", events.get(0));
        // Reads the notification posted under id 1122 and checks its text only, not its title or
        // icon.
        Notification done = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1122);
        assertEquals("Downloaded", done.extras.getString(Notification.EXTRA_TEXT));
        // The settle passes let the list rebind after completion before the progress layout and
        // the download marker are checked.
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        assertEquals(View.GONE, Device.row(library, 102).findViewById(R.id.downloadProgressLay).getVisibility());
        assertEquals(View.INVISIBLE, Device.row(library, 102).findViewById(R.id.img_download_book_indication).getVisibility());
    }

    @Test
    public void cancellingADownloadAndARefusedDownloadBothEndWithTheReasonAndNoFile() throws Exception {
        // held back so the cancel comes before the download runs
        List<Runnable> held = new ArrayList<>();
        // held::add stores each task without running it, so the download stays queued while the
        // row shows its progress layout.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Device.row(library, 102).findViewById(R.id.myLibraryView).performClick();
        HostTestRunner.settle();
        assertEquals(View.VISIBLE, Device.row(library, 102).findViewById(R.id.downloadProgressLay).getVisibility());
        Device.row(library, 102).findViewById(R.id.downloadCross).performClick();
        // The held tasks are never run; restoring the executor only affects tasks queued after
        // this point.
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertTrue(HostTestRunner.until(() -> "Canceled by user".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, Device.row(library, 102).findViewById(R.id.downloadProgressLay).getVisibility());
        assertFalse(BaseApplication.isDownloaded(102));

        // the book was removed from the library on another device: the server refuses the file
        assertEquals(200, RetrofitConstants.deleteBook(102).execute().body().getStatusCode());
        Device.row(library, 102).findViewById(R.id.myLibraryView).performClick();
        // String.valueOf turns a missing toast into "null", which fails the check instead of
        // throwing.
        assertTrue(HostTestRunner.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("you have not purchased this book")));
        assertFalse(BaseApplication.isDownloaded(102));
        // Checks the epub path, so no partial file is left behind after the refusal.
        assertFalse(new File(BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub(102, ".epub")).exists());
    }

    @Test
    public void archiveDropsOnlyTheFileWhileDeleteDropsTheBookOnTheServerToo() throws Exception {
        download(102);
        Device.row(library, 102).findViewById(R.id.myLibraryView).performLongClick();
        // The book must be downloaded first, because a long press shows this dialog only for
        // downloaded books.
        dialogButton(AlertDialog.BUTTON_POSITIVE); // Archive
        assertTrue(HostTestRunner.until(() -> !BaseApplication.isDownloaded(102)));
        // Archiving removes the file and the downloaded mark but keeps the book's local record.
        assertNotNull(new BookDB().getBook(102));
        assertFalse(new File(BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub(102, ".epub")).exists());
        // a long press offers nothing for a book that is not downloaded
        android.app.Dialog archiveDialog = ShadowDialog.getLatestDialog();
        Device.row(library, 102).findViewById(R.id.myLibraryView).performLongClick();
        assertSame(archiveDialog, ShadowDialog.getLatestDialog());

        // Downloads again because delete is offered from the same dialog, which needs a downloaded
        // book.
        download(102);
        Device.row(library, 102).findViewById(R.id.myLibraryView).performLongClick();
        dialogButton(AlertDialog.BUTTON_NEUTRAL); // Delete
        dialogButton(AlertDialog.BUTTON_POSITIVE); // Yes
        assertTrue(HostTestRunner.until(() -> Device.row(library, 102) == null));
        // After deletion getBook still returns an object, but one whose id is 0.
        assertEquals(0, new BookDB().getBook(102).getId());
        // the server no longer hands the book out
        assertEquals(0, (int) RetrofitConstants.userBooks(0, 500, null).execute().body().getData().stream()
                .filter(b -> b.getId() == 102 && b.getDeleted() == 0).count());
    }

    @Test
    public void sortAndFilterChoicesRegroupAndNarrowTheList() throws Exception {
        Spinner sort = main.findViewById(R.id.sortType);
        Spinner filter = main.findViewById(R.id.filterType);
        View az = main.findViewById(R.id.indexes);
        // Sort position 3 is the default selection when the screen opens.
        assertEquals(3, sort.getSelectedItemPosition()); // recently purchased: no A-Z bar
        assertEquals(View.GONE, az.getVisibility());

        choose(sort, 0); // title
        assertEquals(View.VISIBLE, az.getVisibility());
        // Under title sort the second entry of books must carry the starting key অ.
        assertEquals("অ", library.books.get(1).getStartingKey());
        // a touch on the bar's অ shows it and finds the row
        String[] letters = main.getResources().getStringArray(R.array.indexCharacterArray);
        int letter = Arrays.asList(letters).indexOf("অ");
        // The letter must exist and must not be first in the array, so the position found below is
        // a real jump.
        assertTrue(letter > 0);
        // The y coordinate is the middle of the letter's slot on the bar. With a bar 640 pixels
        // high, 32 letters and letter 5, y is 5.5 × 640 / 32 = 110.
        az.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, (letter + 0.5f) * az.getHeight() / letters.length, 0));
        assertEquals("অ", ((TextView) main.findViewById(R.id.index)).getText().toString());
        assertTrue(library.findIndexItemPosition(letter) > 0);

        // Filter 1 hides 102, which is not downloaded, and shows the empty-list message instead.
        choose(filter, 1); // downloaded only: none yet
        assertTrue(HostTestRunner.until(() -> Device.row(library, 102) == null));
        assertEquals(main.getString(R.string.you_have_no_book_download),
                ((TextView) main.findViewById(R.id.statusMessage)).getText().toString());

        choose(filter, 2); // not downloaded
        assertTrue(HostTestRunner.until(() -> Device.row(library, 102) != null));
    }

    @Test
    public void aDownloadedSampleIsOnTheSampleTabAndThePopupOpensIt() throws Exception {
        // the details page of 103 downloads its sample
        main.openBookDetails(103, "Devdas");
        // follow turns the started intent into a running activity, so its download button can be
        // pressed.
        HostTestRunner.follow(shadowOf(main).getNextStartedActivity()).findViewById(R.id.downloadBook).performClick();
        assertTrue(HostTestRunner.until(() -> BaseApplication.isSampleDownloaded(103)));

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab 1 lists downloaded samples; the settle passes let the list reload before the row is
        // looked up.
        tabs.getTabAt(1).select();
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        View row = Device.row(library, 103);
        assertNotNull(row);
        row.findViewById(R.id.myLibraryView).performClick();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getBooleanExtra("isSampleBook", false));

        tabs.getTabAt(0).select(); // back on All: the bought book again
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        assertNotNull(Device.row(library, 102));

        // bought but not downloaded yet: the row's popup offers the sample
        Book bought = new BookStoreDB().getSampleBooks().get(0);
        new BookDB().insertBook(new BookStoreDB().getSingleBookInfo(bought.getId()), null, 0);
        library.presenter.refreshState();
        library.loadBooks();
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
        Device.row(library, 103).findViewById(R.id.img_show_popup).performClick();
        HostTestRunner.settle();
        // The popup's first title must be Sample open, and that item is also pressed, which starts
        // the reader.
        assertEquals("Sample open", Device.popup(main, "Sample open").get(0));
        reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getBooleanExtra("isSampleBook", false));
        // The path must point into the sample folder, so the sample file is opened and not a full
        // book.
        assertTrue(reader.getStringExtra("bookPath").contains("sampleBooks"));
    }

    /**
     * Taps the row, waits until the book is marked downloaded, then settles so that the row shows
     * its downloaded state.
     */
    private void download(int bookId) throws Exception {
        Device.row(library, bookId).findViewById(R.id.myLibraryView).performClick();
        assertTrue(HostTestRunner.until(() -> BaseApplication.isDownloaded(bookId)));
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
    }

    /**
     * Casts the latest dialog to AlertDialog, so calling this when another kind of dialog is on
     * top throws ClassCastException.
     */
    private void dialogButton(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        HostTestRunner.settle();
    }

    /**
     * The settle passes let the list regroup or reload after the new choice before the test checks
     * it.
     */
    private void choose(Spinner spinner, int position) throws Exception {
        spinner.setSelection(position);
        for (int i = 0; i < 5; i++) HostTestRunner.settle();
    }
}

