/*
 * Drives a book details screen: it binds any locally stored copy of the book to the view at once,
 * then requests fresh details from the server, caches them in BookStoreDB and the in-memory store,
 * and builds rows of suggested books. It also runs free purchases with a guest-user limit, review
 * submit/update/delete, download start, opening a downloaded file, and relays download-service
 * broadcasts for the shown book. The view field is the shared state: unsubscribe sets it to null,
 * and the asynchronous callbacks check it before touching the screen. The in-flight Retrofit calls
 * are kept in fields so unsubscribe can cancel them, and subscribe must run before a download
 * starts for progress broadcasts to reach the screen.
 */
package app.bookdetails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookDetails;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.Feedback;
import com.raven.reader.base.models.HomeBookCategory;
import com.raven.reader.base.models.MobileNumber;
import com.raven.reader.base.models.PurchaseBook;
import com.raven.reader.base.models.Reviews;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.DateUtil;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.book.BookStoreDB;
import com.raven.reader.network.models.ApiResponseObject;
import com.raven.reader.network.utils.RetrofitConstants;

import java.util.ArrayList;
import java.util.List;

import raven.reader.task.download.BookDownloadService;
import raven.reader.utils.SBSwap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BookDetailsPresenterImpl implements BookDetailsPresenter {

    /**
     * Id of the book this presenter shows; download broadcasts carrying any other id are ignored.
     */
    public int bookId;
    /**
     * Set to null by unsubscribe, which is how late network and broadcast callbacks know the
     * screen is gone.
     */
    public BookDetailsView view;
    /**
     * Each in-flight request is held here only so unsubscribe can cancel it.
     */
    public Call<BookDetails> bookDetailsCall;
    public Call<ApiResponseObject<PurchaseBook>> purchaseCall;
    public Call<MobileNumber> phoneNumberCall;
    public Call<ApiResponseObject<Reviews>> reviewCall;

    /**
     * Null means no number is known yet, which makes startDetailsLoading request it again.
     */
    public String phoneNumber = null;
    /**
     * Becomes true once the phone-number request finishes, on success or failure, whether or not a
     * number came back.
     */
    public boolean numberFetched;

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;

            Bundle bundle = intent.getExtras();
            // With -1 as the default, a broadcast without extras only passes the id check if this
            // presenter's bookId is also -1.
            int bookId = -1;
            boolean isSampleBook = false;

            if (bundle != null)
                bookId = bundle.getInt("key_book_id", -1);

            if (bookId != BookDetailsPresenterImpl.this.bookId)
                return;
            if (view == null)
                return;

            // Actions other than these three fall through the switch and are ignored.
            switch (intent.getAction()) {
                case "downloadProgress":
                    view.updateProgress();
                    break;
                case "downloadComplete":
                    view.unBindBookDownloadService();
                    if (bundle != null)
                        isSampleBook = bundle.getBoolean("keySampleBook", false);
                    view.hideDownloadProgressView();
                    view.updateDownloadStatus(isSampleBook, true);
                    break;
                case "downloadError":
                    view.unBindBookDownloadService();
                    // 999 is only a fallback so that missing extras lead to the generic error
                    // branch rather than the app-update one.
                    int statusCode = 999;
                    String message = null;
                    if (bundle != null) {
                        message = bundle.getString("key_message", null);
                        statusCode = bundle.getInt("key_status_code", 999);
                        isSampleBook = bundle.getBoolean("keySampleBook", false);
                    }

                    // 300 means the installed app version is too old for this book
                    if (statusCode == 300)
                        view.bookDownloadErrorNeedAppUpdate();
                    else
                        view.bookDownloadError(message);
                    // The false flag tells the view the download did not complete, mirroring the
                    // true passed on downloadComplete.
                    view.updateDownloadStatus(isSampleBook, false);
                    break;
            }
        }
    };

    public BookDetailsPresenterImpl(BookDetailsView view, int bookId) {
        this.view = view;
        this.bookId = bookId;
    }

    @Override
    public void downloadBook(int bookId) {
        BaseApplication.getSbPreferences().setNeedToDownloadBookId(bookId, false);
        if (view != null)
            view.onDownloadStart(false);
    }

    @Override
    public void downloadSampleBook(int bookId) {
        // Same as downloadBook but flags the sample copy.
        BaseApplication.getSbPreferences().setNeedToDownloadBookId(bookId, true);
        view.onDownloadStart(true);
    }

    @Override
    public void giveReview(final Feedback feedback, final int reviewMode) {
        // reviewMode selects the outcome: 2 deletes, 1 reports an update and any other value
        // reports a new submission; for example mode 1 with review data in the reply ends in
        // reviewUpdateSucceed with the server's values copied into feedback.
        reviewCall = RetrofitConstants.submitBookReviews(feedback, reviewMode);
        reviewCall.enqueue(new Callback<ApiResponseObject<Reviews>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<Reviews>> call, Response<ApiResponseObject<Reviews>> response) {
                if (view == null) return;
                ApiResponseObject<Reviews> body = response.body();
                if (body != null) {
                    // mode 2 removes the previous review
                    if (reviewMode == 2) {
                        if (body.getStatusCode() == 200)
                            view.deletePreviousReview();
                        else
                            view.reviewSubmissionFailed(body.getStatusMessage());
                        return;
                    }
                    // The instanceof test is also false when the data is null, so a reply without
                    // review data counts as a failure.
                    if (body.getData() instanceof Reviews) {
                        Reviews reviews = body.getData();
                        feedback.setId(reviews.getId());
                        feedback.setBookId(reviews.getBookId());
                        feedback.setUserId(reviews.getUserId());
                        feedback.setDate(DateUtil.getReviewDateS(reviews.getDate()));
                        // The cast truncates, so a rating of 4.7 is stored as 4.
                        feedback.setRating((int) reviews.getRating());
                        feedback.setTitle(reviews.getTitle());
                        feedback.setDescription(reviews.getDescription());

                        if (reviewMode == 1)
                            view.reviewUpdateSucceed(feedback);
                        else
                            view.reviewSubmissionSucceed(feedback);
                    } else
                        view.reviewSubmissionFailed(body.getStatusMessage());
                } else
                    view.reviewSubmissionFailed(response.message());
            }

            @Override
            public void onFailure(Call<ApiResponseObject<Reviews>> call, Throwable t) {
                if (view == null) return;

                // Connectivity is checked before blaming the server, so offline users get a
                // network message instead of the throwable's text.
                if (!NetworkConnection.getInstance().isConnected())
                    view.networkNotConnected();
                else if (!NetworkConnection.getInstance().isAvailable())
                    view.networkNotAvailable();
                else
                    view.reviewSubmissionFailed(t.getMessage());
            }
        });
    }

    public final void reportBookDetailsFailed(int responseCode, String errorMessage) {
        if (view == null)
            return;
        view.bookDetailsLoadFailed(responseCode, errorMessage);
    }

    /**
     * Even when the main book data is missing and the failure is reported, the suggestion rows
     * below are still built from the same reply.
     */
    public final void showBookDetails(BookDetails bookDetails) {
        if (view == null)
            return;

        BookStoreBook bookData = bookDetails.getData();
        if (bookData == null) {
            MyAnalytics.sendError("bookDetailsLoadingError", bookDetails.getStatusCode(), bookDetails.getStatusMessage());
            view.bookDetailsLoadFailed(bookDetails.getStatusCode(), bookDetails.getStatusMessage());
        } else {
            // The store row is updated before binding, and the book is cached in memory after, so
            // later lookups by id find the fresh data; true here binds the review list too.
            new BookStoreDB().updateBookStore(bookData);
            bindBookToView(bookData, true);
            BaseApplication.insertSingleBook(bookData);
        }

        BookStoreDB bookStoreDB = new BookStoreDB();
        ArrayList<HomeBookCategory> listData = new ArrayList<>();
        ArrayList<BookStoreBook> bookList = bookDetails.getBookAuthorData();

        // Each suggestion row is also written to BookStoreDB so those books have local data when
        // opened; the author row uses type 41 and sorts by the first book's author id.
        if (bookList != null && !bookList.isEmpty()) {
            HomeBookCategory homeBookCategory = new HomeBookCategory();
            homeBookCategory.setBookCategoryB("এই লেখকের অন্যান্য বই");
            homeBookCategory.setBookCategoryE("Other books of the Author");
            homeBookCategory.setBooks(bookList);
            homeBookCategory.setType(41);
            homeBookCategory.setSortOrder(bookList.get(0).getAuthorID());
            bookStoreDB.insertBookStore(bookList);
            listData.add(homeBookCategory);
        }

        bookList = bookDetails.getBookCategoryData();
        // The category row uses type 42 and sorts by the first book's category id.
        if (bookList != null && !bookList.isEmpty()) {
            HomeBookCategory homeBookCategory = new HomeBookCategory();
            homeBookCategory.setBookCategoryB("এই ক্যাটাগরির অন্যান্য বই");
            homeBookCategory.setBookCategoryE("Same category books");
            homeBookCategory.setBooks(bookList);
            homeBookCategory.setType(42);
            homeBookCategory.setSortOrder(bookList.get(0).getCategoryId());
            bookStoreDB.insertBookStore(bookList);
            listData.add(homeBookCategory);
        }

        // Recent books are a fallback only: with, say, three author books and no category books,
        // one row is shown and the recent list is not used.
        if (listData.isEmpty()) {
            bookList = bookDetails.getBookRecentData();
            if (bookList == null || bookList.isEmpty()) {
                // With no rows at all, the suggestions failure is reported and showSuggestions is
                // not called.
                reportSuggestionsFailed(bookDetails.getStatusMessage());
                return;
            }
            HomeBookCategory homeBookCategory = new HomeBookCategory();
            homeBookCategory.setBookCategoryB("অন্যান্য আরও ভালো বই");
            homeBookCategory.setBookCategoryE("Other books you may like");
            homeBookCategory.setBooks(bookList);
            homeBookCategory.setType(81);
            bookStoreDB.insertBookStore(bookList);
            listData.add(homeBookCategory);
        }

        showSuggestions(listData);
    }

    public final void fetchPhoneNumber() {
        // Any earlier number is cleared before the new request, so phoneNumber stays null until a
        // non-empty number arrives.
        if (phoneNumber != null)
            phoneNumber = null;
        phoneNumberCall = RetrofitConstants.robiNumber();
        phoneNumberCall.enqueue(new Callback<MobileNumber>() {
            @Override
            public void onResponse(Call<MobileNumber> call, Response<MobileNumber> response) {
                MobileNumber mobileNumber = response.body();
                // A null or empty number leaves phoneNumber null, so the next startDetailsLoading
                // asks again.
                if (mobileNumber != null && mobileNumber.getMsisdn() != null && !mobileNumber.getMsisdn().isEmpty()) {
                    phoneNumber = mobileNumber.getMsisdn();
                    if (view != null)
                        view.foundPhoneNumber(phoneNumber);
                }
                numberFetched = true;
            }

            @Override
            public void onFailure(Call<MobileNumber> call, Throwable t) {
                numberFetched = true;
            }
        });
    }

    /**
     * Fills every detail field from one BookStoreBook; the price block picks a layout and strings
     * by currency setting, and the flag decides whether reviews are bound.
     */
    public final void bindBookToView(BookStoreBook bookData, boolean needToBindReviewList) {
        if (view == null)
            return;
        view.bookDetailsLoaded();

        view.setBookTitle(bookData.getTitle());
        String bookAuth = bookData.getAuthorName();
        String bookPub = bookData.getPublisherName();

        if (bookData.getCategoryId() == 50)
            view.setAuthorName(8, bookAuth);
        else
            view.setAuthorName(0, bookAuth);
        view.setPublisherName(bookPub);
        view.setCategory(bookData.getCategoryName());

        double realPrice = bookData.getPrice();
        boolean isDownloaded = BaseApplication.isDownloaded(bookData.getId());
        boolean isSampleDownloaded = BaseApplication.isSampleDownloaded(bookData.getId());

        // A price of zero or less is treated as a free book, both here and in the download buttons
        // below.
        if (realPrice > 0) {
            double priceDol = bookData.getPriceUSD();
            double priceCurrency = bookData.getConvertedBDT();
            double pricerealBdt = bookData.getDiscountedPrice();
            double priceDiscountDol = bookData.getDiscountedPriceUSD();
            double priceDiscountCurrency = bookData.getDiscountedConvertedBDT();
            String currencySign = ConstantMethods.getBdtSign();
            // The discount fraction becomes a truncated whole percentage, e.g. 0.25 gives 25 and
            // 0.333 gives 33.
            int discountRatio = (int) (bookData.getDiscountedPercentage() * 100);
            String realPriceString;
            String priceDiscountString;

            // In this branch the first string is the discounted amount and the second the list
            // price: price 200, discounted 150 and fraction 0.25 give realPriceString sign+150.0,
            // priceDiscountString sign+200.0, ratio 25 and priceCurrency 200.
            if (SBConstants.isCurrencyBangla()) {
                view.setBookPriceLayoutHorizontal();
                realPriceString = currencySign + pricerealBdt;
                priceDiscountString = currencySign + realPrice;

                if (discountRatio > 0)
                    priceCurrency = realPrice;
                else
                    priceCurrency = pricerealBdt;

            } else {
                view.setBookPriceLayoutVertical();
                // Both strings combine the dollar and converted amounts through getPriceWithSign;
                // priceCurrency keeps the converted list price when discounted and takes the
                // discounted converted price otherwise.
                realPriceString = ConstantMethods.getPriceWithSign(priceDiscountDol, priceDiscountCurrency);
                priceDiscountString = ConstantMethods.getPriceWithSign(priceDol, priceCurrency);

                if (discountRatio <= 0)
                    priceCurrency = priceDiscountCurrency;
            }

            view.setRealPrice(priceCurrency, realPriceString);

            // The discount row is shown only for a whole-percent discount of at least 1, so a
            // fraction under 0.01 hides it.
            if (discountRatio > 0)
                view.setDiscountPrice(discountRatio, realPriceString, priceDiscountString);
            else
                view.hideDiscountPrice();

        } else
            view.setPriceAsFree();
        boolean isPurchased = bookData.isPurchased();
        view.updateDownloadButtons(isDownloaded, isSampleDownloaded, realPrice <= 0, isPurchased);

        view.setRate((float) bookData.getBookRating());
        view.setRateCount(bookData.getTotalRated());
        // The rating prompt is hidden once the book already has feedback from the user.
        view.setRatingLayVisibility(bookData.isHasFeedback() ? View.GONE : View.VISIBLE);

        String summary = bookData.getSampleText();

        // A summary of only whitespace counts as missing.
        if (summary == null || summary.trim().isEmpty())
            view.summaryNotFound();
        else {
            summary = summary.trim();
            view.setSummary(summary);
        }

        // The cached bind in startDetailsLoading passes false, so the review list is filled only
        // from server data.
        if (!needToBindReviewList)
            return;

        List<Feedback> feedbackList = bookData.getUserFeedbacks();

        if (feedbackList == null || feedbackList.isEmpty())
            view.reviewNotFound();
        else
            view.setReviews(feedbackList);
    }

    /**
     * Updates the view first, then persists the purchase; if the book is neither in the memory
     * cache nor in BookStoreDB, nothing is saved and no download starts.
     */
    public final void markBookPurchased(int bookId) {
        if (view != null)
            view.updateViewForBookPurchased();

        BookStoreBook bookStoreBook = BaseApplication.getSingleBook(bookId);
        BookStoreDB bookStoreDB = new BookStoreDB();

        if (bookStoreBook == null)
            bookStoreBook = bookStoreDB.getSingleBookInfo(bookId);

        if (bookStoreBook == null)
            return;

        bookStoreBook.setPurchased(true);
        bookStoreBook.setPurchasedDate(DateUtil.getCurrentFormattedDateString());
        // The sample flag is reset so the purchased book is not shown as a sample copy.
        bookStoreBook.setIsSampleDownloaded(0);
        // The purchase is written to the memory cache, BookDB and BookStoreDB before downloadBook
        // starts fetching the full book.
        BaseApplication.insertSingleBook(bookStoreBook);
        new BookDB().insertBook(bookStoreBook, null, 0);
        bookStoreDB.updateBookStore(bookStoreBook);
        downloadBook(bookId);
    }

    public final void reportPurchaseFailure(String message) {
        if (view == null)
            return;
        view.updateViewForBookPurchaseFailed(message);
    }

    @Override
    public void openBook(final int bookId) {
        // A Handler built with no arguments posts to the calling thread's Looper, so this work
        // runs later on that same thread and needs a thread that has one.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                BookDB bookDB = new BookDB();
                String extension = bookDB.getExtension(bookId);
                String path = BaseApplication.getFileUtil()
                        .getDownloadedBookPathWithExtensionEpub(bookId, extension);
                String formattedKey = bookDB.getSecretKey(bookId);
                try {
                    String key = new SBSwap().myReverseKey(formattedKey);
                    // A null key skips decryption but still opens the reader.
                    if (key != null)
                        BaseApplication.getFileUtil().decryptFile(path, key, extension);

                    if (view != null) {
                        // Only the ".pdf" extension picks the PDF reader; every other extension
                        // opens the EPUB reader.
                        if (extension.equals(".pdf"))
                            view.openPdfReader(bookId);
                        else
                            view.openEpubReader(bookId);
                    }
                } catch (Exception e) {
                    // Any exception is only printed, so no reader opens when a step before it
                    // throws.
                    e.printStackTrace();
                }
            }
        });
    }

    public final void reportSuggestionsFailed(String message) {
        if (view == null)
            return;
        view.suggestionsLoadFailed(message);
    }

    @Override
    public void purchaseFreeBook(final int bookId) {

        // Guests may claim up to five free books; with five ids stored, a sixth book gets the
        // login alert, while one of those five can be claimed again.
        if (!SBConstants.isRegisteredUser()) {
            List<String> freeBooks = BaseApplication.getSbPreferences().getGuestUserFreeBookIds();
            if (freeBooks.size() >= 5 && !freeBooks.contains(String.valueOf(bookId))) {
                if (view != null)
                    view.showLoginAlertForDownloadMoreBooks();

                // Clearing the id stops startDetailsLoading from showing progress for a download
                // that never began.
                SBConstants.downloadingBookId = -1;
                return;
            }

            // For guests the book is recorded locally and marked purchased without any server
            // call.
            BaseApplication.getSbPreferences().setGuestUserFreeBookIds(bookId);
            markBookPurchased(bookId);
            return;
        }

        // The id is set so startDetailsLoading can show progress for this book, and every response
        // or failure below resets it to -1.
        SBConstants.downloadingBookId = bookId;

        if (view != null)
            view.showIndeterminateDownloadProgress();

        purchaseCall = RetrofitConstants.purchaseFreeBook(bookId);
        purchaseCall.enqueue(new Callback<ApiResponseObject<PurchaseBook>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<PurchaseBook>> call, Response<ApiResponseObject<PurchaseBook>> response) {
                SBConstants.downloadingBookId = -1;

                if (response.isSuccessful()) {
                    ApiResponseObject<PurchaseBook> body = response.body();
                    String failureMessage = null;
                    if (body != null) {
                        // Status 200 needs purchase data, while 204 counts as purchased with no
                        // data; any other status is a failure.
                        if (body.getStatusCode() == 200) {
                            PurchaseBook purchaseBook = body.getData();
                            if (purchaseBook != null)
                                markBookPurchased(bookId);
                            else
                                failureMessage = body.getStatusMessage();
                        } else if (body.getStatusCode() == 204) {
                            PurchaseBook purchaseBook = new PurchaseBook();
                            purchaseBook.setPurchaseDate(DateUtil.getCurrentFormattedDateString());
                            markBookPurchased(bookId);
                        } else
                            failureMessage = body.getStatusMessage();
                    } else
                        failureMessage = response.message();

                    // Only failures inside a successful HTTP reply are sent to analytics; a
                    // non-successful HTTP reply is only shown to the user.
                    if (failureMessage != null) {
                        reportPurchaseFailure(failureMessage);
                        MyAnalytics.sendError("purchaseFreeBook", failureMessage);
                    }

                } else
                    reportPurchaseFailure(response.message());
            }

            @Override
            public void onFailure(Call<ApiResponseObject<PurchaseBook>> call, Throwable t) {
                // The id is reset before the view check so the shared state is cleared even after
                // unsubscribe.
                SBConstants.downloadingBookId = -1;
                if (view == null) return;
                String message;
                if (!NetworkConnection.getInstance().isConnected())
                    message = view.networkNotConnected();
                else if (!NetworkConnection.getInstance().isAvailable())
                    message = view.networkNotAvailable();
                else
                    message = t.getMessage();

                view.updateViewForBookPurchaseFailed(message);
            }
        });
    }

    public final void showSuggestions(ArrayList<HomeBookCategory> listData) {
        if (view == null)
            return;
        view.suggestionsLoaded(listData);
    }

    @Override
    public void startDetailsLoading() {
        if (phoneNumber == null)
            fetchPhoneNumber();

        BookStoreBook bookData = new BookStoreDB().getSingleBookInfo(bookId);
        if (bookData == null)
            bookData = new BookDB().getSingleBookInfo(bookId);

        if (bookData != null)
            bindBookToView(bookData, false);
        // When a different book is downloading, the progress view is left as it is.
        if (view != null)
            if (SBConstants.isDownloading) {
                if (SBConstants.downloadingBookId == bookId) {
                    // A percentage above zero means progress has been reported, so the determinate
                    // bar is used; otherwise the indeterminate one.
                    if (BookDownloadService.downloadPercent > 0)
                        view.updateProgress();
                    else
                        view.showIndeterminateDownloadProgress();
                }
            } else
                view.hideDownloadProgressView();

        // The stored user is reloaded from preferences when the id or token is missing, before the
        // request is built.
        if (SBConstants.userId < 0 || SBConstants.userToken == null)
            BaseApplication.getSbPreferences().getUser();

        bookDetailsCall = RetrofitConstants.bookDetails(bookId);
        bookDetailsCall.enqueue(new Callback<BookDetails>() {
            @Override
            public void onResponse(Call<BookDetails> call, Response<BookDetails> response) {
                // A non-successful reply or an empty body both fall through to analytics and a
                // failure carrying the HTTP code.
                if (response.isSuccessful()) {
                    BookDetails bookDetails = response.body();
                    if (bookDetails != null) {
                        showBookDetails(bookDetails);
                        return;
                    }
                }

                MyAnalytics.sendError("bookDetailsLoadingError", response.code(), response.message());
                reportBookDetailsFailed(response.code(), response.message());
            }

            @Override
            public void onFailure(Call<BookDetails> call, Throwable t) {
                if (view == null)
                    return;
                // Connectivity failures are reported with code 500 and the view's own message;
                // other failures use 404 and the throwable's text.
                if (!NetworkConnection.getInstance().isConnected())
                    view.bookDetailsLoadFailed(500, view.networkNotConnected());
                else if (!NetworkConnection.getInstance().isAvailable())
                    view.bookDetailsLoadFailed(500, view.networkNotAvailable());
                else
                    reportBookDetailsFailed(404, t.getMessage());
            }
        });
    }

    @Override
    public void subscribe(LocalBroadcastManager appEventBus) {
        appEventBus.registerReceiver(downloadReceiver, BookDownloadService.getIntentFilter());
    }

    @Override
    public void unsubscribe(LocalBroadcastManager appEventBus) {
        // The view is cleared first, so callbacks that still arrive, including onFailure from the
        // cancelled calls, leave the screen untouched.
        view = null;

        appEventBus.unregisterReceiver(downloadReceiver);

        if (phoneNumberCall != null)
            phoneNumberCall.cancel();
        if (bookDetailsCall != null)
            bookDetailsCall.cancel();
        if (purchaseCall != null)
            purchaseCall.cancel();
        if (reviewCall != null)
            reviewCall.cancel();
    }

    @Override
    public void updateBookPurchaseStatus(int bookId) {
        BookStoreBook bookData = BaseApplication.getSingleBook(bookId);
        if (bookData == null) {
            bookData = new BookStoreDB().getSingleBookInfo(bookId);
            if (bookData == null)
                bookData = new BookDB().getSingleBookInfo(bookId);
        }

        if (bookData == null)
            return;

        double price = bookData.getPrice();
        boolean isDownloaded = BaseApplication.isDownloaded(bookData.getId());
        boolean isSampleDownloaded = BaseApplication.isSampleDownloaded(bookData.getId());
        boolean isPurchased = bookData.isPurchased();

        view.updateDownloadButtons(isDownloaded, isSampleDownloaded, price <= 0, isPurchased);
    }
}
