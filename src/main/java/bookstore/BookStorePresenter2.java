/*
 * Presents the book store screen: it loads pages of store books over Retrofit, caches them and
 * hands them to the view, runs the free-book purchase flow, opens downloaded books, and relays
 * download-service broadcasts to the view. Every asynchronous path checks the shared view field
 * first, because unsubscribe sets it to null, and the purchase flow also writes the global
 * SBConstants.downloadingBookId. Callers construct it with a non-null view, pair registerReceiver
 * with unregisterReceiver on the same LocalBroadcastManager, and call unsubscribe when the screen
 * goes away.
 */
package bookstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.PurchaseBook;
import com.raven.reader.base.utils.DateUtil;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.book.BookStoreDB;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.models.ApiResponseObject;
import com.raven.reader.network.utils.RetrofitConstants;

import java.util.ArrayList;
import java.util.List;

import app.memo.Preconditions;

import raven.reader.task.download.BookDownloadService;
import raven.reader.utils.SBSwap;
import retrofit2.Response;

public class BookStorePresenter2 implements BookStorePresenter {

    /**
     * Set to null by unsubscribe; every callback and helper checks it, so late network or
     * broadcast results after teardown do nothing.
     */
    public BookStoreView view;
    /**
     * Holds only the most recent page request, so unsubscribe can cancel just that one.
     */
    public retrofit2.Call<ApiResponseList<BookStoreBook>> listCall;
    public retrofit2.Call<ApiResponseObject<PurchaseBook>> purchaseCall;

    /**
     * Maps BookDownloadService broadcasts to view calls; each case returns early once the view has
     * been detached.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;

            Bundle bundle = intent.getExtras();
            String message;
            int statusCode;
            switch (intent.getAction()) {
                case "downloadComplete":
                    if (view == null)
                        return;

                    view.unBindBookDownloadService();
                    view.bookDownloaded();

                    break;
                case "downloadError":
                    if (view == null)
                        return;

                    // Unbinds before reporting the error, the same order as on success.
                    view.unBindBookDownloadService();

                    message = null;
                    // 999 is the fallback when the broadcast carries no extras or no status code;
                    // only 300 is treated differently, e.g. status 300 asks for an app update,
                    // while 404 or 999 shows the message.
                    statusCode = 999;
                    if (bundle != null) {
                        message = bundle.getString("key_message", null);
                        statusCode = bundle.getInt("key_status_code", 999);
                    }

                    if (statusCode == 300) {
                        view.bookDownloadErrorNeedAppUpdate();
                    } else {
                        view.bookDownloadError(message);
                    }

                    // Refreshes progress after an error as well, so a stalled progress display is
                    // redrawn.
                    view.updateProgress();

                    break;
                case "downloadProgress":
                    if (view == null)
                        return;

                    view.updateProgress();

                    break;
            }
        }
    };

    public BookStorePresenter2(BookStoreView view) {
        this.view = Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // The view is cleared before cancelling, because Retrofit reports a cancelled call through
        // onFailure; handleLoadError then returns at its null check instead of touching a dead
        // view.
        view = null;

        if (listCall != null)
            listCall.cancel();

        if (purchaseCall != null)
            purchaseCall.cancel();
    }

    @Override
    public void registerReceiver(androidx.localbroadcastmanager.content.LocalBroadcastManager eventBus) {
        // Listens for whatever actions BookDownloadService's filter declares; the receiver handles
        // only the three shown actions and ignores the rest.
        eventBus.registerReceiver(downloadReceiver, BookDownloadService.getIntentFilter());
    }

    @Override
    public void unregisterReceiver(androidx.localbroadcastmanager.content.LocalBroadcastManager eventBus) {
        eventBus.unregisterReceiver(downloadReceiver);
    }

    @Override
    public void loadBooks(int offset, int count) {

        if (view != null) {
            // The spinner is picked by page size, not offset: loadBooks(0, 6) shows the initial
            // progress, while loadBooks(12, 12) shows the next-page progress.
            if (count < 12) {
                view.showInitialProgress();
            } else {
                view.showNextProgress();
            }
        }

        listCall = RetrofitConstants.books(offset, count);
        listCall.enqueue(new retrofit2.Callback<ApiResponseList<BookStoreBook>>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponseList<BookStoreBook>> call, Response<ApiResponseList<BookStoreBook>> response) {
                // A body is used only when the HTTP call succeeded and parsed; an API status other
                // than 200 reports the server's own message, and a missing body or HTTP failure
                // falls through to the HTTP reason phrase.
                if (response.isSuccessful()) {
                    ApiResponseList<BookStoreBook> resultList = response.body();
                    if (resultList != null) {
                        if (resultList.getStatusCode() == 200) {
                            saveAndShowBooks(resultList.getData());
                        } else {
                            handleLoadError(resultList.getStatusMessage());
                        }
                        return;
                    }
                }
                handleLoadError(response.message());
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponseList<BookStoreBook>> call, Throwable t) {
                handleLoadError(t.getMessage());
            }
        });
    }

    public final void handleLoadError(String e) {
        if (view == null)
            return;

        // Connectivity is checked before the error text, so an offline device gets a network
        // prompt rather than the raw message.
        if (!NetworkConnection.getInstance().isConnected()) {
            view.networkNotConnected();

        } else if (!NetworkConnection.getInstance().isAvailable()) {
            view.networkNotAvailable();

        } else {
            // A null message still produces text here, as "null, tap to retry.".
            String msg = e + ", tap to retry.";

            view.onBooksLoadFailed(msg);
        }
    }

    public final void saveAndShowBooks(ArrayList<BookStoreBook> books) {
        if (view == null)
            return;

        // An empty or null page still calls onBooksLoaded, with no list, so the view can end its
        // loading state.
        if (books == null || books.isEmpty()) {
            view.onBooksLoaded();

        } else {
            BookStoreDB bookStoreDB = new BookStoreDB();
            // Books go both to the store table and, one by one, to the application's in-memory
            // book cache, which completePurchase later reads back by id.
            bookStoreDB.insertBookStore(books);

            for (BookStoreBook book : books) {
                BaseApplication.insertSingleBook(book);
            }

            view.onBooksLoaded(books);
        }
    }


    @Override
    public void openBook(final int bookId, final String bookTitle, final String bookAuthor) {
        // The Handler is bound to the calling thread's looper, so the file work runs later on that
        // same thread, not in the background.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                BookDB db = new BookDB();
                String extension = db.getExtension(bookId);
                String filePath = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub(bookId, extension);

                String key = db.getSecretKey(bookId);

                try {
                    SBSwap swap = new SBSwap();
                    // The key read from BookDB is passed through SBSwap first; decryption is
                    // skipped when this returns null, but the reader is still opened.
                    String newKey = swap.myReverseKey(key);

                    if (newKey != null) {
                        BaseApplication.getFileUtil().decryptFile(filePath, newKey, extension);
                    }

                    if (view != null) {
                        // Only the exact extension ".pdf" opens the PDF reader; every other stored
                        // extension opens the EPUB reader.
                        if (extension.equals(".pdf")) {
                            view.openPdfReader(bookId, bookTitle, bookAuthor);

                        } else {
                            view.openEpubReader(bookId, bookTitle, bookAuthor);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while decrypting or opening is only logged, and no reader is
                    // opened.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void purchaseFreeBook(final BookStoreBook book) {
        // Guests never reach the server: up to five free book ids are kept in preferences. With
        // five stored, a sixth new id gets the login alert, while an id already in the list goes
        // through again.
        if (!SBConstants.isRegisteredUser()) {
            List<String> bookIds = BaseApplication.getSbPreferences().getGuestUserFreeBookIds();

            if (bookIds.size() >= 5 && !bookIds.contains(String.valueOf(book.getId()))) {
                if (view != null)
                    view.showLoginAlertForDownloadMoreBooks();

                SBConstants.downloadingBookId = -1;
                return;
            }

            BaseApplication.getSbPreferences().setGuestUserFreeBookIds(book.getId());

            PurchaseBook purchase = new PurchaseBook();
            purchase.setPurchaseDate(DateUtil.getCurrentFormattedDateString());
            completePurchase(book, purchase);
            return;
        }

        // Marks the book as in flight; every response and failure path below resets it to -1.
        SBConstants.downloadingBookId = book.getId();
        if (view != null)
            view.showIndeterminateDownloadProgress();

        purchaseCall = RetrofitConstants.purchaseFreeBook(book.getId());
        purchaseCall.enqueue(new retrofit2.Callback<ApiResponseObject<PurchaseBook>>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponseObject<PurchaseBook>> call, Response<ApiResponseObject<PurchaseBook>> response) {
                SBConstants.downloadingBookId = -1;

                // isSuccessful is not checked, so a missing body, whatever the HTTP status,
                // reports the HTTP reason phrase.
                ApiResponseObject<PurchaseBook> result = response.body();
                if (result == null) {
                    showPurchaseError(response.message());

                } else {
                    // 200 needs purchase data, and if it is missing the status message is shown;
                    // 204 is completed with a locally stamped date instead.
                    if (result.getStatusCode() == 200) {
                        PurchaseBook purchase = result.getData();
                        if (purchase != null) {
                            completePurchase(book, purchase);
                            return;

                        }
                    } else if (result.getStatusCode() == 204) {
                        PurchaseBook purchase = new PurchaseBook();
                        purchase.setPurchaseDate(DateUtil.getCurrentFormattedDateString());
                        completePurchase(book, purchase);
                        return;
                    }
                    showPurchaseError(result.getStatusMessage());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponseObject<PurchaseBook>> call, Throwable t) {
                SBConstants.downloadingBookId = -1;

                if (view == null)
                    return;

                if (!NetworkConnection.getInstance().isConnected()) {
                    view.networkNotConnected();

                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    view.networkNotAvailable();

                } else {
                    showPurchaseError(t.getMessage());

                }
            }
        });
    }

    /**
     * Dropped silently when the view has been detached.
     */
    public final void showPurchaseError(String msg) {
        if (view == null)
            return;

        view.updateViewForBookPurchaseFailed(msg);
    }

    /**
     * Writes the purchase to the cache and both databases even when the view is gone; only the
     * final view call is guarded. The cached copy is marked purchased with the purchase date and
     * its sample flag reset to 0 before being stored again.
     */
    public final void completePurchase(BookStoreBook book, PurchaseBook purchase) {

        BookStoreBook temp = BaseApplication.getSingleBook(book.getId());
        temp.setPurchased(true);
        temp.setPurchasedDate(purchase.getPurchaseDate());
        temp.setIsSampleDownloaded(0);

        BaseApplication.insertSingleBook(temp);

        (new BookDB()).insertBook(temp, null, 0);

        BookStoreDB bookStoreDB = new BookStoreDB();
        // Updates the store row so the store list shows the book as purchased.
        bookStoreDB.updateBookStore(temp);

        if (view != null)
            view.onDownloadStart(book);
    }

}
