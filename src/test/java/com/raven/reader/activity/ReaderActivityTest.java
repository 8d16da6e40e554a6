/*
 * Exercises the reader screen end to end. Each test signs in or saves a guest, then opens a book
 * through open(). For a full book, open() writes the file; for a sample, it runs the download
 * service. It then builds ReaderActivity with the expected extras and settles until the engine has
 * paginated and, for a registered user, synced. Gestures go to the page view as raw MotionEvents,
 * popup buttons are found by label, and results are read from the ReaderApp singleton, its
 * bookmark service and the backend's highlight API. settle() is the shared wait. Each test gets a
 * fresh backend, and the raven.host property is cleared after it.
 */
package com.raven.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raven.reader.application.ReaderApp;
import com.raven.reader.application.ReaderApplication;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookHighlight;
import com.raven.reader.base.models.BookReadingProgress;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.FileUtil;
import com.raven.reader.model.Bookmark;
import com.raven.reader.network.utils.RetrofitConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.resources.ResourceIds;
import raven.backend.Backend;
import raven.reader.dev.HostTestRunner;
import raven.reader.task.download.BookDownloadService;

/** A book from the library in the reader, on the backend stand-in and the engine stand-in. */
@RunWith(HostTestRunner.class)
public class ReaderActivityTest {
    /**
     * Made through HostTestRunner.serve before each test; tests also seed it directly, e.g. with
     * wallet balance.
     */
    private Backend backend;
    /**
     * Controller of the reader now open; tests drive its pause, stop and destroy to run the
     * close-time work and to reopen a book.
     */
    private ActivityController<ReaderActivity> reader;

    @Before
    public void startBackend() throws Exception {
        backend = HostTestRunner.serve(new Backend());
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("raven.host");
    }

    /**
     * A condition for settle that may throw, so it can call the backend synchronously.
     */
    interface Check {
        boolean done() throws Exception;
    }

    /**
     * Polls at most 300 times, 20 ms apart, about 6 seconds in all. Each round sleeps so
     * background threads can progress, runs everything queued on the main looper, then asks the
     * condition. When time runs out it returns silently, so callers assert afterwards. settle(()
     * -> true) is exactly one sleep and one idle.
     */
    private static void settle(Check done) throws Exception {
        for (int i = 0; i < 300; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (done.done()) return;
        }
    }

    /** The book as the library leaves it (decrypted, or the downloaded sample), opened with the intent LibraryFragment builds. */
    private ReaderActivity open(int bookId, boolean sample) throws Exception {
        FileUtil files = BaseApplication.getFileUtil();
        // Full books take the decrypted download path and samples the sample path, both ending in
        // .epub.
        String path = sample ? files.getSampleDownloadedBookPathWithExtensionEpub(bookId, ".epub")
                : files.getDownloadedBookPathWithExtensionEpub1(bookId, ".epub");
        // A sample goes through the real download service; a full book's bytes are written
        // straight from the backend, skipping it.
        if (sample) {
            download(bookId, true);
        } else {
            Files.write(new File(path).toPath(), backend.bookFile(bookId));
        }
        Intent intent = new Intent(BaseApplication.getContext(), ReaderActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", "Book " + bookId);
        intent.putExtra("authorName", "Author");
        intent.putExtra("isSampleBook", sample);
        if (sample) intent.putExtra("bookPrice", 135.0);
        intent.putExtra("bookPath", path);
        reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        // Read before waiting: a guest never gets a sync date, so without this the wait would use
        // up all 300 rounds.
        boolean guest = !BaseApplication.getSbPreferences().isLoggedRegUser();
        // Opening is done once the engine reports a nonzero page total and, for a registered user,
        // a sync date for this book has been stored.
        settle(() -> app().BookTextView.pagePosition().Total > 0
                && (guest || BaseApplication.getSbPreferences().getReaderLastSyncDate(bookId) != null));
        return reader.get();
    }

    private static void download(int bookId, boolean sample) throws Exception {
        // A one-element array lets the anonymous receiver hand its intent back to this method.
        final Intent[] result = new Intent[1];
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress broadcasts are skipped; any other action is kept, ends the wait, and
                // must be downloadComplete.
                if (!"downloadProgress".equals(intent.getAction())) result[0] = intent;
            }
        }, BookDownloadService.getIntentFilter());
        new File(BaseApplication.getFileUtil().getBaseDirectory(), "books").mkdirs(); // as SplashActivity does on start
        // The service is only created, not started; downloadStart is called on it directly.
        Robolectric.buildService(BookDownloadService.class).create().get().downloadStart(bookId, "Book", sample);
        settle(() -> result[0] != null);
        assertEquals("downloadComplete", result[0].getAction());
    }

    private static ReaderApp app() {
        return (ReaderApp) ReaderApplication.Instance();
    }

    private static void touch(View v, int action, int x, int y) {
        // Both the down time and the event time are the current uptime, with meta state 0.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Down, one move at the midpoint, then up, all at y = 200. A swipe from 250 to 50 goes right
     * to left and turns forward, e.g. page 1 to 2 in the first test.
     */
    private static void swipe(View page, int fromX, int toX) throws Exception {
        touch(page, MotionEvent.ACTION_DOWN, fromX, 200);
        touch(page, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200);
        touch(page, MotionEvent.ACTION_UP, toX, 200);
        settle(() -> true);
    }

    /** Swipes on, up to twice, until the reader asks to buy the book; answers yes. */
    private static void swipeToBuy(View page) throws Exception {
        // Swipes at most twice while the latest dialog is a progress dialog or not showing, so a
        // loading step before the prompt gets a second try. The latest dialog is then taken as the
        // buy AlertDialog and answered yes.
        for (int i = 0; i < 2 && (ShadowDialog.getLatestDialog() instanceof ProgressDialog || !ShadowDialog.getLatestDialog().isShowing()); i++)
            swipe(page, 250, 50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> true);
    }

    /** Long press on a word of the drawn page, drag to another, release. */
    private static void select(View page, int x, int y, int toX) throws Exception {
        // Draws the page into a throwaway bitmap of the view's size before touching it.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(page, MotionEvent.ACTION_DOWN, x, y);
        // 700 ms of looper time between down and move makes a long press, which starts the
        // selection; the move then extends it to toX.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        touch(page, MotionEvent.ACTION_MOVE, toX, y);
        touch(page, MotionEvent.ACTION_UP, toX, y);
        settle(() -> true);
    }

    private static void tap(View page, int x, int y) throws Exception {
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(page, MotionEvent.ACTION_DOWN, x, y);
        // Down and up at once make a tap; on a highlight it opens that highlight's popup, as the
        // Delete step below shows.
        touch(page, MotionEvent.ACTION_UP, x, y);
        settle(() -> true);
    }

    /**
     * Scans the popup's direct children for a TextView whose text equals the label exactly.
     * Returns null when none matches, which tests use to assert that a button is absent.
     */
    private static View button(ReaderActivity activity, String text) {
        for (int i = 0; i < activity.popupWindow.getChildCount(); i++) {
            View child = activity.popupWindow.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return child;
        }
        return null;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesTurnBySeekBarAndBySwipe() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        ReaderActivity activity = open(102, false);
        SeekBar seekBar = activity.findViewById(ResourceIds.seekBar);
        // Calls the listener directly with fromUser true, as a drag would; the 100 ms idle lets
        // the posted page change run.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 0, true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The info reads page/total; this book has 2 pages, and progress 0 shows "1/2".
        assertEquals("1/2", text(activity, ResourceIds.seekBarInfo));

        swipe(activity.findViewById(ResourceIds.main_view), 250, 50);
        assertEquals(2, app().BookTextView.pagePosition().Current);
        assertEquals("2/2", text(activity, ResourceIds.seekBarInfo));

        // The bar shows page 1 at progress 1.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1, true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, app().BookTextView.pagePosition().Current);
    }

    @Test
    public void fontSizeStopsAtItsLimitsAndDisplaySettingsAreKept() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        ReaderActivity activity = open(102, false);
        activity.findViewById(ResourceIds.fontOption).performClick();
        View larger = activity.findViewById(ResourceIds.increaseBtn), smaller = activity.findViewById(ResourceIds.decreaseBtn);
        while (larger.isEnabled()) larger.performClick();
        // Clicking until the button disables stops at the largest size, 144. The smaller button
        // stops at 25, and that last value is what preferences keep.
        assertEquals("Font size: 144", text(activity, ResourceIds.fontSize));
        while (smaller.isEnabled()) smaller.performClick();
        assertEquals("Font size: 25", text(activity, ResourceIds.fontSize));
        assertEquals(25, BaseApplication.getSbPreferences().getReaderFontSize());

        activity.findViewById(ResourceIds.displayModeOption).performClick();
        activity.findViewById(ResourceIds.displayModeNight).performClick();
        assertEquals("defaultDark", BaseApplication.getSbPreferences().getReaderMode());

        activity.findViewById(ResourceIds.brightnessOption).performClick();
        SeekBar seekBar = activity.findViewById(ResourceIds.seekBar);
        // Progress 30 becomes window brightness 0.3, i.e. progress / 100, and the label "30%".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30, true);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("30%", text(activity, ResourceIds.seekBarInfo));

        // Closing and reopening the same book checks that night mode, size 25 and brightness 0.3
        // come back into the engine's ViewOptions and the window.
        reader.pause().stop().destroy();
        ReaderActivity again = open(102, false);
        assertEquals("defaultDark", app().ViewOptions.ColorProfileName);
        assertEquals(25, app().ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.getValue());
        assertEquals(0.3f, again.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void theChapterListGoesToAChapterButNotForASample() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        ReaderActivity activity = open(102, false);
        activity.findViewById(ResourceIds.chaptersOption).performClick();
        // Robolectric only records started activities, so the chapter list is built here from the
        // intent the reader started.
        ChapterListActivity chapters = Robolectric.buildActivity(ChapterListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(2, chapters.getListView().getAdapter().getCount());
        // Position 1 is the second of the 2 chapters; choosing it moves the reader to page 2 and
        // closes the list.
        chapters.getListView().performItemClick(null, 1, 1);
        assertEquals(2, app().BookTextView.pagePosition().Current);
        assertTrue(chapters.isFinishing());
        reader.pause().stop().destroy();

        // Book 103 opens as a sample, so it is downloaded through the service first.
        ReaderActivity sample = open(103, true);
        sample.findViewById(ResourceIds.chaptersOption).performClick();
        // For a sample, no activity is started and a toast with the chapter-unavailable text is
        // shown instead.
        assertNull(shadowOf(sample).getNextStartedActivity());
        assertEquals(sample.getString(app.resources.StringResources.chapter_unavailable_for_sample), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoteOnSelectedTextIsSavedEditedAndDeleted() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        ReaderActivity activity = open(102, false);
        View page = activity.findViewById(ResourceIds.main_view);
        // Long press at (40, 100), dragged to x = 120; getSelectedText then yields the text that
        // later identifies the bookmark.
        select(page, 40, 100, 120);
        String selected = app().getSelectedText();
        button(activity, "Note").performClick();

        ActivityNote note = Robolectric.buildActivity(ActivityNote.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(selected, text(note, ResourceIds.tv_search_text));
        ((TextView) note.findViewById(ResourceIds.txt_note)).setText("a thought");
        note.findViewById(ResourceIds.btn_save).performClick();
        assertTrue(note.isFinishing());
        // find matches bookmarks by exact text, so the note saved for the selection is found again
        // through it.
        Bookmark saved = find(selected);
        assertEquals("a thought", saved.getNote());

        // The editor gets the saved bookmark as an extra, with existing.bookmark set to true.
        Intent edit = new Intent(activity, ActivityNoteEdit.class).putExtra("fbreader.bookmark", saved).putExtra("existing.bookmark", true);
        ActivityNoteEdit editor = Robolectric.buildActivity(ActivityNoteEdit.class, edit).setup().get();
        assertEquals("a thought", text(editor, ResourceIds.txt_note));
        ((TextView) editor.findViewById(ResourceIds.txt_note)).setText("a second thought");
        editor.findViewById(ResourceIds.btn_edit).performClick();
        assertEquals("a second thought", find(selected).getNote());

        // The intent is reused with the bookmark as now stored, so the delete acts on the record
        // that holds the second note.
        editor = Robolectric.buildActivity(ActivityNoteEdit.class, edit.putExtra("fbreader.bookmark", find(selected))).setup().get();
        editor.findViewById(ResourceIds.btn_delete).performClick();
        assertNull(find(selected));
    }

    /**
     * Returns the first bookmark of book 102 whose text equals the argument, or null; the book id
     * is fixed at 102.
     */
    private static Bookmark find(String text) {
        for (Bookmark bookmark : app().service.loadBookmarkList(102))
            if (text.equals(bookmark.getText())) return bookmark;
        return null;
    }

    @Test
    public void selectedTextIsSharedAndLookedUp() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        File dictionary = new File(BaseApplication.getFileUtil().getBaseDirectory(), "dictionary/dictionary.txt");
        dictionary.getParentFile().mkdirs();
        // The dictionary file is one tab-separated line, word then meaning, written before the
        // book opens.
        Files.write(dictionary.toPath(), "chapter\ta main division of a book\n".getBytes("UTF-8"));
        ReaderActivity activity = open(102, false);
        View page = activity.findViewById(ResourceIds.main_view);
        select(page, 40, 100, 200);
        String selected = app().getSelectedText();
        // The longer selection, x 40 to 200, offers no Dictionary button.
        assertNull(button(activity, "Dictionary"));
        button(activity, "Share").performClick();
        // The started intent wraps the share in EXTRA_INTENT, so the selected text is read from
        // the inner intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(selected, share.getStringExtra(Intent.EXTRA_TEXT));

        // A press released where it began selects a single word, and now the Dictionary button is
        // shown; its dialog gives that word's meaning from the file.
        select(page, 20, 40, 20);
        button(activity, "Dictionary").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("a main division of a book", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aHighlightTakesAStyleAndIsDeletedFromItsPanel() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        ReaderActivity activity = open(102, false);
        View page = activity.findViewById(ResourceIds.main_view);
        select(page, 40, 100, 120);
        String selected = app().getSelectedText();
        button(activity, "Highlight").performClick();
        // Child 2 of the style popup gives style id 3.
        activity.popupWindow.getChildAt(2).performClick();
        assertEquals(3, find(selected).getStyleId());

        // A tap at the highlight's own point opens its popup, where Delete removes the bookmark.
        tap(page, 40, 100);
        button(activity, "Delete").performClick();
        assertNull(find(selected));

        select(page, 40, 100, 120);
        button(activity, "Highlight").performClick();
        activity.popupWindow.getChildAt(0).performClick();
        activity.findViewById(ResourceIds.bookmarkPage).performClick();
        BookmarksActivity list = Robolectric.buildActivity(BookmarksActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // bookmarkPage opens the bookmark list, which holds at least the highlight just made with
        // style child 0.
        assertTrue(list.getListView().getAdapter().getCount() >= 1);
    }

    @Test
    public void highlightsAndTheReadingPageArePulledOnOpenAndADeletionIsPushedOnClose() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        // what another device of this user left on the server
        BookHighlight there = new BookHighlight();
        there.setBookId(102);
        there.setBookmarkText("from another device");
        there.setStyleId(2);
        there.setVisible(1);
        // The server id from creation is compared at the end, so the deletion must mark this same
        // record.
        long serverId = RetrofitConstants.updateHighlight(there).execute().body().getData().getServerId();
        BookReadingProgress progress = new BookReadingProgress();
        progress.setBookId(102);
        progress.setAlreadyReadingPage(2);
        progress.setTotalPage(2);
        RetrofitConstants.updateReadingProgress(progress).execute();

        open(102, false);
        assertNotNull(find("from another device"));
        assertEquals(2, app().BookTextView.pagePosition().Current);

        app().deleteBookMark(find("from another device"));
        reader.pause().stop().destroy();
        // The deletion is sent only after close, so the server record is polled until it is marked
        // deleted.
        settle(() -> serverHighlight(102, "from another device").isDelete());
        assertTrue(serverHighlight(102, "from another device").isDelete());
        assertEquals(serverId, serverHighlight(102, "from another device").getServerId());
    }

    @Test
    public void aNewHighlightAndTheReadingPageArePushedOnClose() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        // Book 101 is first bought as a free book.
        RetrofitConstants.purchaseFreeBook(101).execute();
        ReaderActivity activity = open(101, false);
        View page = activity.findViewById(ResourceIds.main_view);
        swipe(page, 250, 50);
        select(page, 40, 100, 120);
        String selected = app().getSelectedText();
        button(activity, "Highlight").performClick();
        activity.popupWindow.getChildAt(0).performClick();
        // Pause and stop come first, and destroy waits until the stored progress shows page 2 from
        // the one swipe.
        reader.pause().stop();
        settle(() -> app().service.getBookReadingProgress(101) != null && app().service.getBookReadingProgress(101).getAlreadyReadingPage() == 2); // the position saver's turn
        reader.destroy();

        settle(() -> serverHighlight(101, selected) != null);
        assertNotNull(serverHighlight(101, selected));
        // The reading progress reaches the server after destroy, so it is polled before being
        // read.
        settle(() -> RetrofitConstants.getHighlight(101, null).execute().body().getBookReadingDetails() != null);
        BookReadingProgress there = RetrofitConstants.getHighlight(101, null).execute().body().getBookReadingDetails();
        assertEquals(2, there.getAlreadyReadingPage());
        // The pushed total is 3, this book's page count in the engine.
        assertEquals(3, there.getTotalPage());
    }

    @Test
    public void eachBookKeepsItsOwnSyncDate() {
        // Ids 1, 2 and 12 are written in that order and read back separately, so a write for one
        // book leaves another's value unchanged.
        BaseApplication.getSbPreferences().setReaderLastSyncDate(12, "2024-03-12");
        BaseApplication.getSbPreferences().setReaderLastSyncDate(1, "2024-03-01");
        BaseApplication.getSbPreferences().setReaderLastSyncDate(2, "2024-03-02");
        assertEquals("2024-03-12", BaseApplication.getSbPreferences().getReaderLastSyncDate(12));
        assertEquals("2024-03-02", BaseApplication.getSbPreferences().getReaderLastSyncDate(2));
    }

    /**
     * Fetches a book's highlights from the server, with null as the second argument, and returns
     * the first whose text matches, or null.
     */
    private static BookHighlight serverHighlight(int bookId, String text) throws Exception {
        for (BookHighlight h : RetrofitConstants.getHighlight(bookId, null).execute().body().getHighlight())
            if (text.equals(h.getBookmarkText())) return h;
        return null;
    }

    @Test
    public void aGuestReadsASampleWithoutSyncAndMayNotBuyIt() throws Exception {
        // The guest is saved with user id 33 and a guest-login token; open() waits on the sync
        // date only when isLoggedRegUser is true.
        User guest = new User();
        guest.setUserId(33);
        guest.setToken(RetrofitConstants.guestLogin().execute().body().getData().getToken());
        BaseApplication.getSbPreferences().saveGuestUser(guest);
        ReaderActivity activity = open(103, true);
        View page = activity.findViewById(ResourceIds.main_view);
        select(page, 40, 100, 120);
        String selected = app().getSelectedText();
        button(activity, "Highlight").performClick();
        activity.popupWindow.getChildAt(0).performClick();

        swipeToBuy(page);
        // Answering yes to the buy prompt gives a guest only the guest-purchase toast.
        assertEquals(activity.getString(app.resources.StringResources.guest_user_book_purchase_by_bKash_button), ShadowToast.getTextOfLatestToast());

        reader.pause().stop().destroy();
        // Ten single rounds let close-time work run before checking that no sync happened.
        for (int i = 0; i < 10; i++) settle(() -> true);
        assertNull(BaseApplication.getSbPreferences().getReaderLastSyncDate(103));
        boolean unsent = false;
        // The highlight is still in local storage for book 103, having never been sent.
        for (BookHighlight h : app().service.getBookHighlights(103)) unsent |= selected.equals(h.getBookmarkText());
        assertTrue(unsent);
    }

    @Test
    public void theFullBookIsBoughtFromASamplesLastPage() throws Exception {
        HostTestRunner.signIn("reader@example.com", "secret123");
        // 500 added to the wallet is more than the 135.0 passed as this sample's bookPrice.
        backend.addBalance("reader@example.com", 500);
        ReaderActivity activity = open(103, true);
        View page = activity.findViewById(ResourceIds.main_view);
        swipeToBuy(page);
        // Chooses wallet payment in the payment dialog, then waits for a confirmation AlertDialog
        // that is not a progress dialog and confirms it.
        ShadowDialog.getLatestDialog().findViewById(com.raven.reader.payment.R.id.buyWalletLay).performClick();
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the purchase the reader finishes, sets needToReopenLastBook, records 103 as the
        // last read book, and removes the sample file.
        settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(ReaderActivity.needToReopenLastBook);
        assertEquals(103, BaseApplication.getSbPreferences().getLastReadBookId());
        assertFalse(new File(BaseApplication.getFileUtil().getSampleDownloadedBookPathWithExtensionEpub(103, ".epub")).exists());
    }
}
