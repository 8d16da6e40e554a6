/*
 * Drives the library screen: it reads books from the local databases, syncs the purchased-book
 * list from the server page by page, deletes, archives and opens books, and relays download
 * broadcasts to a LibraryView. Database reads run on AsyncTask's thread pool, and results come
 * back through onPostExecute or the Handler. For list type 0, initialLoadBooks sets
 * loadingInProgress so that the first local load starts fetchMyLibraryBooks. Each stored page
 * advances a saved starting position through updateSyncPosition until the purchase total is
 * covered, and then the local list reloads. lastSortType and lastFilterType remember the last
 * applied sort and filter; setting them to -1 forces the next local load to query again.
 */
package app.library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Book;
import com.raven.reader.base.models.MyLibraryBook;
import com.raven.reader.base.models.SimpleApiResponse;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.book.BookStoreDB;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.utils.RetrofitConstants;

import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import raven.reader.task.download.BookDownloadService;
import raven.reader.utils.SBSwap;

import retrofit2.Response;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LibraryPresenterImpl implements LibraryPresenter {

    /**
     * Reads the sorted and filtered local library off the main thread and reports in
     * onPostExecute. AsyncTask orders the two, so the books list filled in doInBackground is
     * complete when it is read.
     */
    @SuppressLint("StaticFieldLeak")
    public class LocalBooksLoadTask extends AsyncTask<Void, Void, Void> {
        public final ArrayList<Book> books = new ArrayList<>();
        public boolean skipped;

        @Override
        public Void doInBackground(Void... voids) {
            int sortBy = BaseApplication.getSbPreferences().getSortType();
            int filterBy = BaseApplication.getSbPreferences().getFilterType();
            // Skips the query when the saved preferences match the last applied pair. The -1
            // resets done elsewhere make this test fail and force a fresh read.
            if (lastSortType == sortBy && lastFilterType == filterBy) {
                skipped = true;
                return null;
            }
            lastSortType = sortBy;
            lastFilterType = filterBy;
            books.clear();
            BookDB db = new BookDB();
            books.addAll(db.getSortedBooks(lastSortType, lastFilterType));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A skipped reload leaves the list shown as it is.
            if (skipped) {
                // the list shown stays
            } else if (books.isEmpty()) {
                if (view != null) {
                    view.localBooksLoadedEmpty();
                }
            } else {
                if (view != null) {
                    view.onBooksLoaded(books);
                }
            }

            // Only a load started by initialLoadBooks for list type 0 finds the flag set, so only
            // that load chains into the remote sync. Clearing it keeps later loads, including the
            // one after the sync ends, from fetching again.
            if (loadingInProgress) {
                fetchMyLibraryBooks();
            }
            loadingInProgress = false;
        }
    }

    /**
     * Stores one fetched page of purchased books in the local database off the main thread. On
     * success it passes the page size to updateSyncPosition, which either asks for the next page
     * or ends the sync. A false or null result reports failure and stops the paging.
     */
    @SuppressLint("StaticFieldLeak")
    public class MyLibraryInsertTask extends AsyncTask<Void, Void, Boolean> {

        public ArrayList books;
        public int totalPurchaseBooks;
        /**
         * The server's sync date for this page. It is saved only once the whole list has been
         * stored.
         */
        public String lastSyncDate;

        public MyLibraryInsertTask(ArrayList books, int totalPurchaseBooks, String lastSyncDate) {
            this.books = books;
            this.totalPurchaseBooks = totalPurchaseBooks;
            this.lastSyncDate = lastSyncDate;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            BookDB bookDB = new BookDB();
            return bookDB.insertMyLibraryBooks(books);
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result != null && result) {
                // successful book insertion and to update sync position
                updateSyncPosition(books.size(), totalPurchaseBooks, lastSyncDate);
            } else {
                notifyBooksLoadFailed("Book insertion failed.");
            }
        }
    }

    /**
     * Kept so stopLoading can cancel a delete still in flight. Only the latest request is held.
     */
    public Call<SimpleApiResponse> deleteBookCall;

    /**
     * Resets the sort and filter to -1 so the next local load queries again instead of skipping,
     * then reads the sample books and hands them to the view.
     */
    public Runnable loadSampleRunnable = new Runnable() {
        @Override
        public void run() {
            lastSortType = -1;
            lastFilterType = -1;
            ArrayList<Book> sampleBooks = new ArrayList<>();
            sampleBooks.clear();
            BookStoreDB bookStoreDB = new BookStoreDB();
            sampleBooks.addAll(bookStoreDB.getSampleBooks());
            if (view != null) {
                view.onSampleBookLoaded(sampleBooks);
            }
        }
    };

    /**
     * Turns download broadcasts into view calls. It is added and removed by registerReceiver and
     * unregisterReceiver with the download service's intent filter. Intents without an action, and
     * unknown actions, are ignored.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            switch (action) {
                case "downloadComplete":
                    if (view != null) {
                        view.unBindBookDownloadService();
                        view.bookDownloaded();
                    }
                    break;
                case "downloadProgress":
                    if (view != null) {
                        view.updateProgress();
                    }
                    break;
                case "downloadError":
                    if (view != null) {
                        view.unBindBookDownloadService();

                        // These defaults apply when the broadcast has no extras: no message and
                        // status 999, which goes to the generic error branch.
                        String message = null;
                        int statusCode = 999;
                        if (bundle != null) {
                            message = bundle.getString("key_message", null);
                            statusCode = bundle.getInt("key_status_code", 999);
                        }
                        // Status 300 alone gets the app-update prompt. Any other code, including
                        // the 999 default, shows the message.
                        if (statusCode == 300) {
                            view.bookDownloadErrorNeedAppUpdate();
                        } else {
                            view.bookDownloadError(message);
                        }
                        view.updateProgress();
                    }
                    break;
                default:
                    return;
            }
        }
    };

    // fetch my library books
    public Call<ApiResponseList<MyLibraryBook>> userBooksCall;

    /**
     * -1 is the reset value. Each reset path assigns it so that the next LocalBooksLoadTask
     * compares unequal and queries again, as long as the preferences never return -1.
     */
    public int lastSortType = -1;
    public int lastFilterType = -1;

    // after initial load, it load my library books due to pagination
    public boolean loadingInProgress = false;
    /**
     * Set by initialLoadBooks: 0 shows the local library with the remote sync, other values show
     * the sample books. sortBook acts only on 0.
     */
    public int listType = 0;
    /**
     * Created with the constructing thread's looper, so posted runnables run on that thread.
     * openBook uses it to get back from the pool.
     */
    public Handler handler = new Handler();
    public LibraryView view;
    /**
     * Reads the recent-book id string from preferences. If the string is non-empty, it loads those
     * books and passes both the string and the list to the view. A null or empty string reports
     * noRecentBook instead.
     */
    public Runnable loadRecentRunnable = new Runnable() {
        @Override
        public void run() {

            if (view == null) {
                return;
            }

            String recentIdString;
            ArrayList<Book> recentBooks = new ArrayList<>();

            recentBooks.clear();
            recentIdString = BaseApplication.getSbPreferences().getRecentBookIdsAsString();
            if (recentIdString != null && !recentIdString.isEmpty()) {
                BookDB db = new BookDB();
                recentBooks.addAll(db.getRecentBooks(recentIdString));
                view.onRecentBookLoaded(recentIdString, recentBooks);
            } else {
                view.noRecentBook();
            }
        }
    };

    public LibraryPresenterImpl(LibraryView view) {
        this.view = view;
    }

    /**
     * Clears the remembered sort and filter and the sync flag, so the reload below queries again
     * without starting a remote sync.
     */
    @Override
    public void changeLanguage() {
        lastSortType = -1;
        lastFilterType = -1;
        loadingInProgress = false;
        if (listType == 1) {
            loadSampleBooks();
        } else {
            loadLocalBooks();
        }
    }

    @Override
    public void doArchive(int bookId, int position) {
        // Only the downloaded file is removed. The row is marked archived and the id dropped from
        // the downloaded set only after the file delete succeeds, so a failed delete leaves the
        // book as it was and reports bookArchivingError.
        BookDB db = new BookDB();
        String bookExtension = db.getExtension(bookId);
        String filePath = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub(bookId, bookExtension);
        if (BaseApplication.getFileUtil().deleteFilePath(filePath)) {
            db.updateAsArchived(bookId);
            BaseApplication.removeDownloadedBookId(bookId);
            loadRecentBooks();
            if (view != null) {
                view.bookArchivedSuccessfully(bookId, position);
            }
        } else {
            if (view != null) {
                view.bookArchivingError();
            }
        }
    }

    @Override
    public void doDelete(int position, boolean isSampleBook, int bookId) {
        // Sample books are removed only locally, with no server call: the sample-downloaded flag
        // is set to 0 and the id is dropped from the application's sample ids.
        if (isSampleBook) {
            BookStoreDB db = new BookStoreDB();
            db.updateAsSampleDownloaded(0, bookId);
            BaseApplication.removeSampleDownloadedBookId(bookId);
            if (view == null) {
                return;
            }
            view.sampleBookDeletedSuccessfully(bookId, position);
        } else {
            // Purchased books are deleted on the server first. The local row goes only when the
            // response body carries status 200 or 204, so a server-side failure keeps the book
            // listed.
            deleteBookCall = RetrofitConstants.deleteBook(bookId);
            deleteBookCall.enqueue(new Callback<SimpleApiResponse>() {
                @Override
                public void onResponse(Call<SimpleApiResponse> call, Response<SimpleApiResponse> response) {
                    if (response.isSuccessful()) {
                        SimpleApiResponse booksResponse = response.body();
                        if (booksResponse != null) {
                            if ((booksResponse.getStatusCode() == HttpsURLConnection.HTTP_OK)
                                    || (booksResponse.getStatusCode() == HttpsURLConnection.HTTP_NO_CONTENT)) {
                                deleteLocalBook(bookId, position);
                            } else {
                                notifyDeletingError(booksResponse.getStatusMessage());
                            }
                            // Returns once a body has been handled, so the line below runs only
                            // for an unsuccessful HTTP response or a null body.
                            return;
                        }
                    }
                    notifyDeletingError(response.message());
                }

                @Override
                public void onFailure(Call<SimpleApiResponse> call, Throwable t) {

                    // Failures are sorted by connection state: not connected, connected but not
                    // available, or otherwise a delete error with the exception's message.
                    if (!NetworkConnection.getInstance().isConnected()) {
                        if (view == null) {
                            return;
                        }
                        view.networkNotConnected();
                    } else if (!NetworkConnection.getInstance().isAvailable()) {
                        if (view == null) {
                            return;
                        }
                        view.networkNotAvailable();
                    } else {
                        notifyDeletingError(t.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void initialLoadBooks(int listType) {
        // listType is kept for changeLanguage and sortBook. The flag is set before loadLocalBooks
        // so that the task's onPostExecute chains into the remote sync.
        this.listType = listType;
        if (listType == 0) {
            loadingInProgress = true;
            loadLocalBooks();
            loadRecentBooks();
        } else {
            loadSampleBooks();
        }
    }

    public void loadLocalBooks() {
        // Runs on the thread pool executor, so the load does not queue behind other AsyncTasks on
        // the default serial executor.
        new LocalBooksLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadRecentBooks() {
        // remove any previous
        handler.removeCallbacks(loadRecentRunnable);
        handler.post(loadRecentRunnable);
    }

    public void loadSampleBooks() {
        // A new Handler binds to the calling thread's looper, so the sample read runs later on
        // that thread. Unlike loadRecentBooks, earlier posts are not removed.
        new Handler().post(loadSampleRunnable);
    }

    @Override
    public void openBook(final int bookId, final String bookTitle, final String bookImagePath) {
        // The lookups and decryption run on the pool, and only the reader launch is posted back
        // through handler. The stored key is passed through SBSwap.myReverseKey, and the file is
        // decrypted only when that returns non-null. Any exception inside the try is printed, and
        // no reader opens.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BookDB db = new BookDB();
                String bookExtension = db.getExtension(bookId);
                String filePath = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub(bookId, bookExtension);
                String key = db.getSecretKey(bookId);
                try {
                    SBSwap sbSwap = new SBSwap();
                    String decryptKey = sbSwap.myReverseKey(key);

                    if (decryptKey != null) {
                        BaseApplication.getFileUtil().decryptFile(filePath, decryptKey, bookExtension);
                    }
                    // An exact, case-sensitive match: any other value, such as ".epub" or ".PDF",
                    // opens the EPUB reader.
                    final boolean isPdf = bookExtension.equals(".pdf");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                if (isPdf) {
                                    view.openPdfReader(bookId, bookTitle, bookImagePath);
                                } else {
                                    view.openEpubReader(bookId, bookTitle, bookImagePath);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void refreshState() {
        // Loads nothing. It only forgets the last applied pair, so the next local load queries
        // again.
        lastSortType = -1;
        lastFilterType = -1;
    }

    @Override
    public void registerReceiver(LocalBroadcastManager evenBus) {
        evenBus.registerReceiver(downloadReceiver, BookDownloadService.getIntentFilter());
    }

    @Override
    public void sortBook() {
        int sortBy = BaseApplication.getSbPreferences().getSortType();
        int filterBy = BaseApplication.getSbPreferences().getFilterType();
        // Reloads only the library tab, when preferences differ from the last applied values, and
        // never starts a remote sync.
        if (listType == 0 && (lastSortType != sortBy || lastFilterType != filterBy)) {
            loadingInProgress = false;
            loadLocalBooks();
        }
    }

    @Override
    public void stopLoading() {
        // Cancels the latest sync and delete calls, if any were made. Database tasks and posted
        // runnables are left running.
        if (userBooksCall != null) {
            userBooksCall.cancel();
        }
        if (deleteBookCall != null) {
            deleteBookCall.cancel();
        }
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unregisterReceiver(LocalBroadcastManager evenBus) {
        evenBus.unregisterReceiver(downloadReceiver);
    }

    @Override
    public void unsubscribe() {
        // The view is cleared before cancelling, so any callback that still arrives finds it null
        // and does not touch the screen.
        view = null;
        stopLoading();
    }

    public final void deleteLocalBook(int bookId, int position) {
        if (view == null) {
            return;
        }
        BookDB db = new BookDB();
        db.deleteBook(bookId);
        // Reports the same id and position that were given to doDelete.
        view.bookDeletedSuccessfully(bookId, position);
    }

    public final void notifyDeletingError(String message) {
        if (view == null) {
            return;
        }
        view.bookDeletingError(message);
    }

    /**
     * Asks for one page starting at the saved position, with 500 and the sync date saved when the
     * previous full sync ended. A non-empty page goes to MyLibraryInsertTask. An empty page, a
     * non-200 status, a null body or an unsuccessful response ends the paging with a report to the
     * view.
     */
    public final void fetchMyLibraryBooks() {
        String lastSyncDate = BaseApplication.getSbPreferences().getMyLibraryLastSyncDate();
        int startingPosition = BaseApplication.getSbPreferences().getMyLibraryStartingPosition();
        userBooksCall = RetrofitConstants.userBooks(startingPosition, 500, lastSyncDate);
        userBooksCall.enqueue(new Callback<ApiResponseList<MyLibraryBook>>() {
            @Override
            public void onFailure(Call<ApiResponseList<MyLibraryBook>> call, Throwable t) {
                if (view == null) {
                    return;
                }
                if (!NetworkConnection.getInstance().isConnected()) {
                    view.networkNotConnected();
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    view.networkNotAvailable();
                } else {
                    notifyBooksLoadFailed(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ApiResponseList<MyLibraryBook>> call, Response<ApiResponseList<MyLibraryBook>> response) {
                if (response.isSuccessful()) {
                    ApiResponseList<MyLibraryBook> remoteBooks = response.body();
                    if (remoteBooks != null) {
                        int totalPurchaseBooks = remoteBooks.getTotalPurchaseBooks();
                        if (remoteBooks.getStatusCode() == HttpsURLConnection.HTTP_OK) {
                            ArrayList<MyLibraryBook> myLibraryBooks = remoteBooks.getData();
                            // Only a non-empty page resets the sort and filter, so the reload
                            // after the sync ends reads the new rows instead of being skipped.
                            if (myLibraryBooks != null && !myLibraryBooks.isEmpty()) {
                                // restore
                                lastSortType = -1;
                                lastFilterType = -1;
                                String lastSyncDate = remoteBooks.getLastSyncDate();
                                MyLibraryInsertTask task = new MyLibraryInsertTask(myLibraryBooks, totalPurchaseBooks, lastSyncDate);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                if (view != null) {
                                    view.remoteBooksLoadedEmpty();
                                }
                            }
                        } else {
                            notifyBooksLoadFailed(remoteBooks.getStatusMessage());
                        }
                    } else {
                        notifyBooksLoadFailed(response.message());
                    }
                } else {
                    notifyBooksLoadFailed(response.message());
                }
            }
        });
    }

    /**
     * Adds the stored page's size to the saved starting position and compares the result with the
     * server's purchase total. Example: with a total of 1200, pages of 500 and 500 give 41.7% and
     * then 83.3%, and each fetches another page. A last page of 200 reaches 100%, so the sync date
     * is saved, the position resets to 0, the flag clears and the local list reloads.
     */
    public final void updateSyncPosition(int fetchedBookCount, int totalPurchaseBooks, String lastSyncDate) {
        // set new starting position for next hit
        BaseApplication.getSbPreferences().setMyLibraryStartingPosition(BaseApplication.getSbPreferences()
                .getMyLibraryStartingPosition() + fetchedBookCount);

        int myLibraryStartingPosition = BaseApplication.getSbPreferences().getMyLibraryStartingPosition();
        float hundredPercent = (float) myLibraryStartingPosition / (float) totalPurchaseBooks * 100;
        // Using >= means a position that overshoots the total also ends the sync.
        if (hundredPercent >= 100) {
            BaseApplication.getSbPreferences().setMyLibraryLastSyncDate(lastSyncDate);
            BaseApplication.getSbPreferences().setMyLibraryStartingPosition(0);
            loadingInProgress = false;
            loadLocalBooks();
        } else {
            fetchMyLibraryBooks();
        }
    }

    /**
     * The sync path uses this for every failure. The saved starting position is left as it is, so
     * a later sync resumes after the last stored page.
     */
    public final void notifyBooksLoadFailed(String message) {
        if (view == null) {
            return;
        }
        view.onBooksLoadFailed(message);
    }
}
