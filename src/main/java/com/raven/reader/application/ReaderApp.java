/*
 * Drives an Android e-book reader: it owns a main text view and a footnote view, opens a book on a
 * background task, restores and saves the reading position, and keeps bookmark highlights in step
 * with stored bookmarks. openBook saves the book and starts a BookOpener, which extracts the
 * epub's images, builds the model in openBookInternal, then deletes the downloaded epub.
 * openBookInternal caches image bitmaps, attaches the model, and jumps to the stored position and
 * any bookmark. Position and progress writes are queued as PositionSaver tasks on one low-priority
 * SaverThread. Model, myStoredPositionBook and myStoredPosition are shared between the UI thread
 * and the background opener.
 */
package com.raven.reader.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.FileUtil;
import com.raven.reader.db.DBHelperService;
import com.raven.reader.exception.BookReadingException;
import com.raven.reader.formats.ExternalFormatPlugin;
import com.raven.reader.model.Book;
import com.raven.reader.model.BookEvent;
import com.raven.reader.model.BookModel;
import com.raven.reader.model.Bookmark;
import com.raven.reader.model.BookmarkHighlighting;
import com.raven.reader.model.NativeBookModel;
import com.raven.reader.model.TOCTree;
import com.raven.reader.model.TextWordCursor;
import com.raven.reader.options.ImageOptions;
import com.raven.reader.options.MiscOptions;
import com.raven.reader.options.PageTurningOptions;
import com.raven.reader.options.ViewOptions;
import com.raven.reader.utility.UnzipUtility;
import com.raven.reader.utility.Util;
import com.raven.reader.view.RavenTextView;
import com.raven.reader.view.ReaderView;
import com.raven.reader.zlibrary.core.drm.EncryptionMethod;
import com.raven.reader.zlibrary.core.drm.FileEncryptionInfo;
import com.raven.reader.zlibrary.core.image.ZLImage;
import com.raven.reader.zlibrary.core.util.MiscUtil;
import com.raven.reader.zlibrary.core.util.RationalNumber;
import com.raven.reader.zlibrary.text.hyphenation.ZLTextHyphenator;
import com.raven.reader.zlibrary.text.model.ZLTextModel;
import com.raven.reader.zlibrary.text.view.ZLTextFixedPosition;
import com.raven.reader.zlibrary.text.view.ZLTextPosition;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.resources.StringResources;

public final class ReaderApp extends ReaderApplication {

    private static final String TAG = "ReaderApp";

    public final MiscOptions MiscOptions = new MiscOptions();
    public final ImageOptions ImageOptions = new ImageOptions();
    public final ViewOptions ViewOptions = new ViewOptions();
    public final PageTurningOptions PageTurningOptions = new PageTurningOptions();

    /**
     * BookTextView shows the book's main text model and FootnoteView shows one footnote model
     * chosen by id; the current view is switched with setView.
     */
    public final ReaderView BookTextView;
    public final ReaderView FootnoteView;

    /**
     * Volatile because openBookInternal replaces it on the AsyncTask thread while UI code reads
     * it; it is null from the moment it is cleared until createModel succeeds.
     */
    public volatile BookModel Model;
    /**
     * Returned by getCurrentBook only when Model is null; cleared on every non-trivial open.
     */
    public volatile Book ExternalBook;

    /**
     * Id of the last footnote model that loaded, used by tryUpdateBook to re-highlight that view;
     * a failed lookup leaves the previous id in place.
     */
    private String myFootnoteModelId;

    /**
     * Set together by gotoStoredPosition; storePosition writes only when the current model's book
     * is this same object, so a position taken from one book is never stored under another.
     */
    private volatile Book myStoredPositionBook;
    private volatile ZLTextPosition myStoredPosition;
    /**
     * Started lazily by savePosition; its run loop never returns, so after the first start isAlive
     * stays true and start is not called again.
     */
    private final SaverThread mySaverThread = new SaverThread();
    public Activity activity;
    public DBHelperService service;
    private FileUtil fileUtil = BaseApplication.getFileUtil();

    public ReaderApp(Activity activity, DBHelperService service) {
        this.activity = activity;
        this.service = service;
        BookTextView = new ReaderView(this);
        FootnoteView = new ReaderView(this);
        setView(BookTextView);
    }

    /**
     * Runs after openBookInternal in BookOpener, by which point extractImages has already unpacked
     * the images into the sibling images folder.
     */
    private void deleteBook() {
        String path1 = fileUtil.getDownloadedBookPathWithExtentionEpub1(ReaderActivity.id);
        File file = new File(path1);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Unzips the whole epub for ReaderActivity.id into an images folder beside it, e.g.
     * /dir/book.epub into /dir/images; storeImagesArray later loads bitmaps from there by image
     * id. mkdirs runs first so the destination exists before unzip.
     */
    private synchronized void extractImages() {
        String path = fileUtil.getDownloadedBookPathWithExtentionEpub1(ReaderActivity.id);
        File epubFile = new File(path);
        String epubParentDirectory = epubFile.getParent();
        String destDirPath = epubParentDirectory + "/images";
        File destFile = new File(destDirPath);
        destFile.mkdirs();
        UnzipUtility.unzip(path, destDirPath);
    }

    /**
     * Falls back to the all-zero position, the start of the text, when the database has no
     * position for this book id.
     */
    private ZLTextFixedPosition getStoredPosition(Book book) {
        ZLTextFixedPosition position = service.getStoredPosition(book.getId());
        if (position == null) {
            position = new ZLTextFixedPosition(0, 0, 0);
        }
        return position;
    }

    /**
     * A null ModelId means the bookmark is in the main text; otherwise the matching footnote model
     * is loaded first. With exactly the view jumps straight to the position, otherwise it goes to
     * a highlighting built from the bookmark. It ends with a repaint and a position store.
     */
    private void gotoBookmark(Bookmark bookmark, boolean exactly) {
        final String modelId = bookmark.ModelId;
        if (modelId == null) {
            addInvisibleBookmark();
            if (exactly) {
                BookTextView.gotoPosition(bookmark);
            } else {
                BookTextView.gotoHighlighting(new BookmarkHighlighting(BookTextView, bookmark, service));
            }
            setView(BookTextView);
        } else {
            setFootnoteModel(modelId);
            if (exactly) {
                FootnoteView.gotoPosition(bookmark);
            } else {
                FootnoteView.gotoHighlighting(new BookmarkHighlighting(FootnoteView, bookmark, service));
            }
            setView(FootnoteView);
        }
        getViewWidget().repaint();
        storePosition();
    }

    /**
     * Records which book the position belongs to before jumping, so storePosition can later tell
     * whether the same book is still open; savePosition then queues the write of position and
     * progress.
     */
    private void gotoStoredPosition() {
        myStoredPositionBook = Model != null ? Model.Book : null;
        if (myStoredPositionBook == null) {
            return;
        }
        myStoredPosition = getStoredPosition(myStoredPositionBook);
        BookTextView.gotoPosition(myStoredPosition);
        savePosition();
    }

    /**
     * Synchronized because it runs on the AsyncTask thread. If the same book is already open and
     * force is false, it only moves to the bookmark; otherwise the old position is stored before
     * both views and caches are dropped.
     */
    private synchronized void openBookInternal(Context context, Book book, Bookmark bookmark, boolean force) {
        if (!force && Model != null && book.equals(Model.Book)) {
            if (bookmark != null) {
                Log.i("goto bookmark:before:", "checklog");
                gotoBookmark(bookmark, false);
                Log.i("goto bookmark:after:", "checklog");
            }
            return;
        }
        storePosition();
        BookTextView.setModel(null);
        FootnoteView.setModel(null);
        clearTextCaches();
        Model = null;
        ExternalBook = null;
        System.gc();
        try {
            // Returning here leaves Model null and also skips the reset and repaint at the end.
            if (book == null) {
                Toast.makeText(context, StringResources.unknown_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Order matters: images are cached only once Model exists, the hyphenator is loaded
            // for the book's language before the view lays out text, and highlightings need the
            // text model attached.
            Model = BookModel.createModel(book);
            storeImagesArray();
            service.saveBook(book);

            ZLTextHyphenator.Instance().load(book.getLanguage());
            BookTextView.setModel(Model.getTextModel());
            setBookmarkHighlightings(BookTextView, null);

            // The stored position is applied first so a supplied bookmark, handled next, takes
            // precedence.
            gotoStoredPosition();

            if (bookmark == null) {
                setView(BookTextView);
            } else {
                gotoBookmark(bookmark, false);
            }
            setTitle(book.getTitle());
        } catch (BookReadingException e) {
            processException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getViewWidget().reset();
        getViewWidget().repaint();

        try {
            final Collection<FileEncryptionInfo> infos =
                    book.getPlugin().readEncryptionInfos(book);
            for (FileEncryptionInfo info : infos) {
                if (info == null) {
                    continue;
                }
                // stop at the first unsupported encryption method
                if (!EncryptionMethod.isSupported(info.Method)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets force so openBookInternal reloads even though the book equals the open one; without it
     * only a bookmark jump would happen.
     */
    private void reloadBook(Context context) {
        final Book book = getCurrentBook();
        if (book != null) {
            BookOpener bookOpener = new BookOpener(book, null, context);
            bookOpener.force = true;
            bookOpener.execute();
        }
    }

    /**
     * Progress, book and position are read now, so later reassignment of myStoredPosition does not
     * change the queued task. Starting the thread and adding the task under one lock keeps
     * concurrent callers from both calling start.
     */
    private void savePosition() {
        final RationalNumber progress = BookTextView.getProgress();
        synchronized (mySaverThread) {
            if (!mySaverThread.isAlive()) {
                mySaverThread.start();
            }
            mySaverThread.add(new PositionSaver(myStoredPositionBook, myStoredPosition, progress));
        }
    }

    /**
     * Old bookmark highlights are removed first so repeated calls do not stack them. Bookmarks
     * without an end get one computed against this view, and only those whose ModelId matches
     * modelId are highlighted; callers pass null for the main text.
     */
    private void setBookmarkHighlightings(RavenTextView view, String modelId) {
        view.removeHighlightings(BookmarkHighlighting.class);
        for (Bookmark bookmark : service.loadBookmarkList((int) Model.Book.getId())) {
            if (bookmark.getEnd() == null) {
                bookmark.findEnd(view);
            }
            if (MiscUtil.equals(modelId, bookmark.ModelId)) {
                view.addHighlighting(new BookmarkHighlighting(view, bookmark, service));
            }
        }
    }

    /**
     * When the id has no footnote model the view is given a null model and no highlights are set.
     */
    private void setFootnoteModel(String modelId) {
        final ZLTextModel model = Model.getFootnoteModel(modelId);
        FootnoteView.setModel(model);
        if (model != null) {
            myFootnoteModelId = modelId;
            setBookmarkHighlightings(FootnoteView, modelId);
        }
    }

    /**
     * Fills the static ReaderActivity.bookImages cache from the extracted files, keyed by image
     * id. The reload is skipped when the sizes already match, e.g. 5 model images and 5 cached
     * bitmaps; files that yield no bitmap are left out.
     */
    private void storeImagesArray() {
        String path = fileUtil.getDownloadedBookPathWithExtentionEpub1(ReaderActivity.id);
        File epubFile = new File(path);
        String epubParentDirectory = epubFile.getParent();
        String destDirPath = epubParentDirectory + "/images";
        if (Model != null) {
            HashMap<String, ZLImage> ImagesMaps = ((NativeBookModel) Model).getMyImageMap();
            if (ImagesMaps.size() != ReaderActivity.bookImages.size()) {
                for (String imgId : ImagesMaps.keySet()) {
                    Bitmap imgBitmap = Util.getBitmap(destDirPath + "/" + imgId);
                    if (imgBitmap != null)
                        ReaderActivity.bookImages.put(imgId, imgBitmap);
                }
            }
        }

    }


    public void addInvisibleBookmark() {
        if (Model.Book != null)
            getTextView();
    }

    public void clearSelection() {
        final ReaderView view = getTextView();
        view.clearSelection();
    }

    public void clearTextCaches() {
        BookTextView.clearCaches();
        FootnoteView.clearCaches();
    }

    /**
     * Returns null when the view's start cursor is null; the bookmark records the current view's
     * model id, so a footnote bookmark carries that footnote's id.
     */
    public Bookmark createBookmark(int color, boolean temporary) {

        final ReaderView view = getTextView();
        final TextWordCursor cursor = view.getStartCursor();
        if (cursor.isNull()) {
            return null;
        }
        return Bookmark.createBookmark(Model.Book, view.getModel().getId(), cursor, color, temporary);
    }

    public void deleteBookMark(Bookmark bookmark) {
        service.deleteBookmark(bookmark);
    }

    public Activity getActivity() {
        return activity;
    }

    public Book getCurrentBook() {
        return Model != null ? Model.Book : ExternalBook;
    }

    /**
     * Walks the TOC in order and keeps the last entry whose paragraph index is not past the
     * cursor, stopping at the first one beyond it. With references at 0, 10 and 25 and the cursor
     * in paragraph 12, the entry at 10 is chosen; a cursor at the end of paragraph 9 counts as 10
     * and also selects it.
     */
    public TOCTree getCurrentTOCElement() {
        TOCTree treeToSelect = null;
        final TextWordCursor cursor = BookTextView.getStartCursor();
        if (Model == null || cursor == null) {
            return treeToSelect;
        }

        int index = cursor.getParagraphIndex();
        if (cursor.isEndOfParagraph()) {
            ++index;
        }
        for (TOCTree tree : Model.TOCTree) {
            final TOCTree.Reference reference = tree.getReference();
            if (reference == null) {
                continue;
            }
            if (reference.ParagraphIndex > index) {
                break;
            }
            treeToSelect = tree;
        }
        return treeToSelect;
    }

    /**
     * Builds a bookmark from the current selection range and text in the active view's model, then
     * clears the selection.
     */
    public Bookmark getSelectedBookmark() {
        final ReaderView view = getTextView();
        final String text = view.getSelectedText();
        Log.i("getselectedModel", "seelog:" + view.getModel().getId());
        final Bookmark bm = new Bookmark(Model.Book, view.getModel().getId(), view.getSelectionStartPosition(), view.getSelectionEndPosition(), text, true);
        view.clearSelection();
        return bm;
    }

    public String getSelectedText() {
        final ReaderView view = getTextView();
        final String text = view.getSelectedText();
        return text;
    }

    /**
     * Returns 0 when there is no model or no start cursor, matching the guard in
     * getCurrentTOCElement.
     */
    public int getTOCCount() {
        final TextWordCursor cursor = BookTextView.getStartCursor();
        if (Model == null || cursor == null) {
            return 0;
        }

        return Model.TOCTree.getSize();
    }

    public ReaderView getTextView() {
        return (ReaderView) getCurrentView();
    }

    public void hideMenuOptions() {
    }

    /**
     * Ignores updates for any book other than the open one. Both encodings are read before
     * updateFrom overwrites the old one. A new non-null encoding that differs, e.g. old utf-8 and
     * new windows-1251, forces a full reload; otherwise only the hyphenator and caches are
     * refreshed.
     */
    public void onBookUpdated(Book book, Context context) {
        final BookModel model = Model;
        if (model == null || model.Book == null || !model.Book.equals(book)) {
            return;
        }

        final String newEncoding = book.getEncodingNoDetection();
        final String oldEncoding = model.Book.getEncodingNoDetection();
        model.Book.updateFrom(book);

        if (newEncoding != null && !newEncoding.equals(oldEncoding)) {
            reloadBook(context);
        } else {
            ZLTextHyphenator.Instance().load(model.Book.getLanguage());
            clearTextCaches();
            getViewWidget().repaint();
        }
    }

    @Override
    public void onWindowClosing() {
        storePosition();
    }

    public void openBook(Book book, Bookmark bookmark, Context context) {
        service.saveBook(book);
        BookOpener bookOpener = new BookOpener(book, bookmark, context);
        bookOpener.execute();

    }

    public void saveBookMark(Bookmark bookmark) {
        service.saveBookmark(bookmark);
    }

    public void showBookTextView() {
        setView(BookTextView);
    }

    /**
     * The book is compared by reference with myStoredPositionBook, and a write is queued only when
     * the start cursor has moved since the last stored position.
     */
    public void storePosition() {
        final Book book = Model != null ? Model.Book : null;
        if (book == null || book != myStoredPositionBook ||
                myStoredPosition == null || BookTextView == null) {
            return;
        }
        final ZLTextFixedPosition position = new ZLTextFixedPosition(BookTextView.getStartCursor());
        if (!myStoredPosition.equals(position)) {
            myStoredPosition = position;
            savePosition();
        }
    }

    /**
     * Bookmark events re-apply highlights to the main view and, if one is loaded, the footnote
     * view, then also run onBookUpdated.
     */
    public void tryUpdateBook(BookEvent bookEvent, Book book, Context context) {

        switch (bookEvent) {
            case Updated:
                onBookUpdated(book, context);
                break;
            case BookmarksUpdated:
            case BookmarkStyleChanged:
                // A null book passes this check and refreshes the open book's highlights.
                if (Model == null || (book != null && !book.equals(Model.Book))) {
                    return;
                }
                if (BookTextView.getModel() != null) {
                    setBookmarkHighlightings(BookTextView, null);
                }
                if (FootnoteView.getModel() != null && myFootnoteModelId != null) {
                    setBookmarkHighlightings(FootnoteView, myFootnoteModelId);
                }
                onBookUpdated(book, context);
                break;
        }
    }

    /**
     * onPreExecute shows a non-cancelable indeterminate dialog on the UI thread; doInBackground
     * extracts images, opens the book and deletes the epub in that order; onPostExecute dismisses
     * the dialog and tells a ReaderActivity context that loading finished.
     */
    @SuppressLint("StaticFieldLeak")
    public class BookOpener extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private Book bookToOpen;
        private Bookmark bookmark;
        private Context context;
        /**
         * False unless set by reloadBook before execute.
         */
        private boolean force;

        private BookOpener(Book book, Bookmark bookmark, Context context) {
            this.bookToOpen = book;
            this.bookmark = bookmark;
            this.context = context;
        }

        @Override
        public String doInBackground(String... strings) {
            extractImages();
            openBookInternal(context, bookToOpen, bookmark, force);
            deleteBook();
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (context instanceof ReaderActivity) {
                ((ReaderActivity) context).bookLoaded();
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog = ProgressDialog.show(context, null, context.getString(StringResources.opening_book_please_wait), true, false);
            super.onPreExecute();
        }
    }

    /**
     * The position is written only when present; the progress is always set on the Book and saved.
     */
    public class PositionSaver implements Runnable {
        private final Book myBook;
        private final ZLTextPosition myPosition;
        private final RationalNumber myProgress;

        public PositionSaver(Book book,
                             ZLTextPosition position,
                             RationalNumber progress) {
            myBook = book;
            myPosition = position;
            myProgress = progress;
        }

        @Override
        public void run() {
            if (myPosition != null) {
                service.storePosition(myBook.getId(), myPosition);
            }
            myBook.setProgress(myProgress);
            service.saveBookProgress(myBook.getId(), myProgress);
        }
    }

    /**
     * Polls every 500 ms and runs all queued tasks while holding the list's lock, which is also
     * the lock synchronizedList uses for add, so an add waits until the current batch finishes.
     */
    public class SaverThread extends Thread {
        private final List<Runnable> myTasks =
                Collections.synchronizedList(new LinkedList<Runnable>());

        public SaverThread() {
            setPriority(Thread.MIN_PRIORITY);
        }

        public void add(Runnable task) {
            myTasks.add(task);
        }

        @Override
        public void run() {
            while (true) {
                synchronized (myTasks) {
                    while (!myTasks.isEmpty()) {
                        myTasks.remove(0).run();
                    }
                }
                try {
                    // An interrupt is ignored and the loop continues, so the thread never ends.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Callback for opening a book through an external format plugin, with an optional bookmark.
     */
    public interface ExternalFileOpener {
        void openFile(ExternalFormatPlugin plugin, Book book, Bookmark bookmark);
    }
}
