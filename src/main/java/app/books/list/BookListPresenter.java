/*
 * Loads a book list and handles a book list screen's free-book purchases and download events,
 * reporting every result to a BookStoreView. loadBooks turns the list type and query into a
 * Retrofit call, then posts loadBooksRunnable, which shows cached books from BaseApplication
 * before sending that call. handleBooksLoaded saves server results to BookStoreDB and the
 * in-memory cache, and handleLoadError picks a network message. purchaseFreeBook either asks the
 * server or, for guests, counts locally stored free-book ids; both paths end in
 * handlePurchaseSuccess, which marks the book purchased in three stores. Download progress arrives
 * as local broadcasts through downloadReceiver once registerReceiver has been called.
 */
package app.books.list;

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

import retrofit2.Call;
import retrofit2.Callback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import raven.reader.task.download.BookDownloadService;
import raven.reader.utils.SBSwap;
import retrofit2.Response;

public class BookListPresenter implements BookStorePresenter{

    /**
     * Set to null by unsubscribe; every callback checks it, so late network or broadcast results
     * are dropped once the screen is gone.
     */
    private BookStoreView view;
    /**
     * Built by loadBooks and enqueued later by loadBooksRunnable, so loadBooks must run before the
     * runnable or the call is missing.
     */
    private Call<ApiResponseList<BookStoreBook>> booksCall;
    private Call<ApiResponseObject<PurchaseBook>> purchaseCall;
    private String query;
    /**
     * May be rewritten to 82 by loadBooks when the query holds no usable id, so the runnable and
     * title logic follow the text-search branch.
     */
    private int listType;
    /**
     * Parsed from the query in the id branch, -1 when parsing fails; the runnable passes it to the
     * author, publisher and category cache lookups.
     */
    private int categoryId = -1;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that built the
     * presenter.
     */
    private Handler handler = new Handler();
    /**
     * Cleared by each run of loadBooksRunnable, then filled from cached or server books depending
     * on listType.
     */
    private String title = "";

    public BookListPresenter(BookStoreView view) {
        this.view = Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // View is cleared before the calls are cancelled, so if a cancelled call reports a
        // failure, handleLoadError and handlePurchaseError see a null view and return.
        view = null;
        handler.removeCallbacks(loadBooksRunnable);
        if (booksCall != null) {
            booksCall.cancel();
        }
        if (purchaseCall != null) {
            purchaseCall.cancel();
        }
    }

    @Override
    public void loadBooks(int listType, String query) {
        this.listType = listType;
        this.query = query;

        // 82: text search; 81/83: comma separated book ids; other types: search by numeric id
        if (listType == 82) {
            booksCall = RetrofitConstants.searchBooks(query);
        } else if (listType == 83 || listType == 81) {
            ArrayList<Integer> ids = new ArrayList<>();
            // Example: "12, 7,x" splits to "12", "7" and "x"; the first two become ids [12, 7] and
            // "x" is only logged. A single non-numeric value leaves the list empty, and the
            // request is still built.
            if (query.contains(",")) {
                String[] parts = query.split(",");
                for (String part : parts) {
                    part = part.trim();
                    if (!part.isEmpty()) {
                        try {
                            ids.add(Integer.parseInt(part));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                try {
                    ids.add(Integer.parseInt(query));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            booksCall = RetrofitConstants.searchBooks(ids);
        } else {
            // Reset first so a failed parse never leaves the previous request's id in place.
            categoryId = -1;

            try {
                categoryId = Integer.parseInt(query);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Zero and negative ids also fall back. Example: query "15" with listType 42 calls
            // searchBooks(42, 15), while query "abc" leaves -1 and becomes a text search for
            // "abc".
            if (categoryId > 0) {
                booksCall = RetrofitConstants.searchBooks(listType, categoryId);
            } else {
                // no usable id, fall back to a text search
                this.listType = 82;
                booksCall = RetrofitConstants.searchBooks(query);
            }
        }

        // Removing a pending post before posting again means several quick loadBooks calls run the
        // runnable once, with the latest booksCall.
        handler.removeCallbacks(loadBooksRunnable);
        handler.post(loadBooksRunnable);
    }

    // Shows the locally cached books first, then requests fresh ones from the server.
    private Runnable loadBooksRunnable = new Runnable() {
        @Override
        public void run() {
            title = "";
            // Cached books for types 81 and 83 are looked up by the raw query string, and no title
            // is set for them.
            ArrayList<BookStoreBook> books = new ArrayList<>();
            books.clear();

            if (listType == 82) {
                books.addAll(BaseApplication.searchBooks(query));
                title = query;
            } else if (listType == 41) {
                books.addAll(BaseApplication.tempAuthorBooks(categoryId));
                title = books.isEmpty() ? "" : books.get(0).getAuthorName();
            } else if (listType == 43) {
                books.addAll(BaseApplication.tempPublisherBooks(categoryId));
                title = books.isEmpty() ? "" : books.get(0).getPublisherName();
            } else if (listType == 42) {
                books.addAll(BaseApplication.tempCategoryBooks(categoryId));
                title = books.isEmpty() ? "" : books.get(0).getCategoryName();
            } else if (listType == 83 || listType == 81) {
                books.addAll(BaseApplication.tempHomeCategoryBooks(query));
            }

            if (view != null) {
                // The false flag marks this list as cached data; the server result later arrives
                // with true.
                view.onBooksLoaded(books, title, false);
            }

            // The request is sent even when the view is gone; its callbacks drop the result.
            enqueueBooksRequest();
        }
    };

    /**
     * Persists received books to BookStoreDB and the per-book cache before showing them, so a
     * later handlePurchaseSuccess can find the book by id.
     */
    private void handleBooksLoaded(ArrayList<BookStoreBook> receivedBooks) {
        if (view == null) {
            return;
        }

        if (receivedBooks != null && !receivedBooks.isEmpty()) {
            BookStoreDB bookStoreDB = new BookStoreDB();
            bookStoreDB.insertBookStore(receivedBooks);

            for (BookStoreBook book : receivedBooks) {
                BaseApplication.insertSingleBook(book);

                // Title comes from the first book that gives a non-empty name. For type 82 it
                // already holds the query, so it is never replaced.
                if (title.isEmpty()) {
                    if (listType == 43) {
                        title = book.getPublisherName();
                    } else if (listType == 42) {
                        title = book.getCategoryName();
                    } else if (listType == 41) {
                        title = book.getAuthorName();
                    }
                }
            }

            view.onBooksLoaded(receivedBooks, title, true);
        } else {
            // Both a null list and an empty list end up here.
            view.searchResultEmpty();
        }
    }

    private void enqueueBooksRequest() {
        booksCall.enqueue(new Callback<ApiResponseList<BookStoreBook>>() {
            @Override
            public void onResponse(Call<ApiResponseList<BookStoreBook>> call, Response<ApiResponseList<BookStoreBook>> response) {
                // An unsuccessful HTTP response is treated like a missing body, so the HTTP reason
                // text is shown.
                ApiResponseList<BookStoreBook> body = response.isSuccessful() ? response.body() : null;

                if (body == null) {
                    handleLoadError(response.message());
                } else if (body.getStatusCode() == 200) {
                    handleBooksLoaded(body.getData());
                } else {
                    handleLoadError(body.getStatusMessage());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseList<BookStoreBook>> call, Throwable t) {
                handleLoadError(t.getMessage());
            }
        });
    }

    private void handleLoadError(String msg) {
        if (view == null) {
            return;
        }

        // Connection state is checked before the message is used, so offline users see a network
        // notice rather than the server text.
        if (!NetworkConnection.getInstance().isConnected()) {
            view.networkNotConnected();
        } else if (!NetworkConnection.getInstance().isAvailable()) {
            view.networkNotAvailable();
        } else {
            msg += ", tap to retry.";
            view.onBooksLoadFailed(msg);
        }
    }

    @Override
    public void openBook(final int id, final String title, final String source) {
        // The lookup and decryption are posted to a new Handler on the calling thread's looper, so
        // they run after the current message finishes.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                BookDB bookDB = new BookDB();
                String extension = bookDB.getExtension(id);
                // The file path is built from the book id and the extension stored in BookDB.
                String dFullPath = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub(id, extension);
                String secretKey = bookDB.getSecretKey(id);

                try {
                    SBSwap sbSwap = new SBSwap();
                    String key = sbSwap.myReverseKey(secretKey);
                    // When no key comes back, decryption is skipped and the reader is still
                    // opened.
                    if (key != null) {
                        BaseApplication.getFileUtil().decryptFile(dFullPath, key, extension);
                    }

                    if (view == null) {
                        return;
                    }

                    // Only the exact ".pdf" extension opens the PDF reader; anything else opens
                    // the EPUB reader.
                    if (extension.equals(".pdf")) {
                        view.openPdfReader(id, title, source);
                    } else {
                        view.openEpubReader(id, title, source);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void purchaseFreeBook(final BookStoreBook book) {
        // Registered users go through the server; guests are limited locally by the stored
        // free-book ids.
        if (SBConstants.isRegisteredUser()) {
            // Marks the book as in progress; each server response or failure resets it to -1.
            SBConstants.downloadingBookId = book.getId();

            if (view != null) {
                view.showIndeterminateDownloadProgress();
            }

            purchaseCall = RetrofitConstants.purchaseFreeBook(book.getId());
            purchaseCall.enqueue(new Callback<ApiResponseObject<PurchaseBook>>() {
                @Override
                public void onResponse(Call<ApiResponseObject<PurchaseBook>> call, Response<ApiResponseObject<PurchaseBook>> response) {
                    SBConstants.downloadingBookId = -1;
                    // The body is read without checking isSuccessful; a null body is reported with
                    // the HTTP message.
                    ApiResponseObject<PurchaseBook> body = response.body();

                    if (body == null) {
                        handlePurchaseError(response.message());
                    } else if (body.getStatusCode() == 200) {
                        PurchaseBook purchaseBook = body.getData();

                        if (purchaseBook != null) {
                            handlePurchaseSuccess(book, purchaseBook);
                        } else {
                            handlePurchaseError(body.getStatusMessage());
                        }
                    } else if (body.getStatusCode() == 204) {
                        PurchaseBook purchaseBook = new PurchaseBook();
                        purchaseBook.setPurchaseDate(DateUtil.getCurrentFormattedDateString());
                        handlePurchaseSuccess(book, purchaseBook);
                    } else {
                        handlePurchaseError(body.getStatusMessage());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseObject<PurchaseBook>> call, Throwable t) {
                    SBConstants.downloadingBookId = -1;
                    handlePurchaseError(t.getMessage());
                }
            });
        } else {
            List<String> freeBookIds = BaseApplication.getSbPreferences().getGuestUserFreeBookIds();

            // guests may download up to five different free books
            if (freeBookIds.size() >= 5 && !freeBookIds.contains(String.valueOf(book.getId()))) {
                if (view != null) {
                    view.showLoginAlertForDownloadMoreBooks();
                }

                SBConstants.downloadingBookId = -1;
                return;
            }

            // The id is stored before the purchase is marked, so the count includes this book from
            // now on.
            BaseApplication.getSbPreferences().setGuestUserFreeBookIds(book.getId());
            PurchaseBook purchaseBook = new PurchaseBook();
            purchaseBook.setPurchaseDate(DateUtil.getCurrentFormattedDateString());
            handlePurchaseSuccess(book, purchaseBook);
        }
    }

    /**
     * Expects the book to be in the BaseApplication per-book cache already, as handleBooksLoaded
     * puts it there. It marks the book purchased, clears the sample flag, writes it to the cache,
     * BookDB and BookStoreDB, then tells the view to start the download.
     */
    private void handlePurchaseSuccess(BookStoreBook book, PurchaseBook purchaseBook) {
        BookStoreBook singleBook = BaseApplication.getSingleBook(book.getId());
        singleBook.setPurchased(true);
        singleBook.setPurchasedDate(purchaseBook.getPurchaseDate());
        singleBook.setIsSampleDownloaded(0);
        BaseApplication.insertSingleBook(singleBook);

        BookDB bookDB = new BookDB();
        bookDB.insertBook(singleBook, null, 0);

        BookStoreDB bookStoreDB = new BookStoreDB();
        bookStoreDB.updateBookStore(singleBook);

        if (view != null) {
            view.onDownloadStart(book);
        }
    }

    /**
     * Same connection checks as handleLoadError, but the message is passed on without a retry
     * hint.
     */
    private void handlePurchaseError(String msg) {
        if (view == null) {
            return;
        }

        if (!NetworkConnection.getInstance().isConnected()) {
            view.networkNotConnected();
        } else if (!NetworkConnection.getInstance().isAvailable()) {
            view.networkNotAvailable();
        } else {
            view.updateViewForBookPurchaseFailed(msg);
        }
    }

    @Override
    public void registerReceiver(LocalBroadcastManager eventBus) {
        // Must be paired with unregisterReceiver on the same manager, since the receiver holds
        // this presenter.
        eventBus.registerReceiver(downloadReceiver, BookDownloadService.getIntentFilter());
    }

    @Override
    public void unregisterReceiver(LocalBroadcastManager eventBus) {
        eventBus.unregisterReceiver(downloadReceiver);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            Bundle bundle = intent.getExtras();

            // Actions other than the three below are ignored.
            switch (intent.getAction()) {
                case "downloadProgress":
                    if (view != null) {
                        view.updateProgress();
                    }
                    break;

                case "downloadComplete":
                    if (view != null) {
                        view.unBindBookDownloadService();
                        view.bookDownloaded();
                    }
                    break;

                case "downloadError":
                    if (view != null) {
                        view.unBindBookDownloadService();
                        String msg = null;
                        // 999 is used when the broadcast has no extras; only code 300 leads to the
                        // app-update prompt.
                        int errorCode = 999;

                        if (bundle != null) {
                            msg = bundle.getString("key_message", null);
                            errorCode = bundle.getInt("key_status_code", 999);
                        }

                        if (errorCode == 300) {
                            view.bookDownloadErrorNeedAppUpdate();
                        } else {
                            view.bookDownloadError(msg);
                        }

                        // the progress view is refreshed after an error as well
                        view.updateProgress();
                    }
                    break;
            }
        }
    };
}
