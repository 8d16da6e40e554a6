/*
 * Drives the main screen. On start it asks the server for the latest app build and decides whether
 * an update is mandatory. It routes the launch intent's extras to a screen or reopens the last
 * read book, sets up the navigation header for a guest or signed-in user, and may upload stored
 * tracker records. Each Retrofit call is kept in a field so that unsubscribe can cancel it, and
 * every callback that touches the view first checks it for null, because unsubscribe clears it. A
 * static flag shared by all instances limits tracker uploads to one retry.
 */
package app.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.AppUpdate;
import com.raven.reader.base.models.Book;
import com.raven.reader.base.models.Promo;
import com.raven.reader.base.models.SimpleApiResponse;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.DateUtil;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.analytics.UserTrackerDB;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.network.models.ApiResponseObject;
import com.raven.reader.network.utils.RetrofitConstants;
import com.raven.reader.network.utils.SheiboiUrlList;

import retrofit2.Call;
import retrofit2.Callback;

import java.util.List;

import raven.reader.app.SheiBoiApplication;
import raven.reader.utils.SBSwap;

import retrofit2.Response;

import com.google.gson.JsonObject;

/**
 * Holds its view only between construction and unsubscribe, and any asynchronous result that
 * arrives after that is dropped.
 */
public class MainPresenter implements BasePresenter {

    /**
     * Set by the constructor and cleared by unsubscribe. Callbacks and posted tasks read it and
     * return early when it is null.
     */
    public MainView view;
    public Intent intent;
    /**
     * Each call field holds only the latest request of its kind, because a new request replaces
     * the reference, so unsubscribe cancels only that latest one.
     */
    public Call<ApiResponseObject<Promo>> validateCodeCall, updatePhoneCall;
    public Call<SimpleApiResponse> emailCall;
    public Call<AppUpdate> updateCall;
    public Call<JsonObject> userDataCall;

    /**
     * Static, so it is shared by every presenter instance for the life of the process. Once true,
     * it stops further retries in sendUserLocalData and further attempts in syncUserTrackerData's
     * unavailable-network branch.
     */
    public static boolean trackerSyncPending;

    public MainPresenter(MainView view, Intent intent) {
        this.view = view;
        this.intent = intent;
    }

    @Override
    public void start() {

        // The update check runs asynchronously, so its dialog can appear on top of whatever screen
        // the launch routing below opens.
        checkForAppUpdate();

        Intent intent_ = intent;
        // A null intent, or an intent with no extras, leaves bundle null, which handleLaunchIntent
        // treats as a plain launch.
        Bundle bundle = null;
        if (intent_ != null) {
            bundle = intent_.getExtras();
        }
        handleLaunchIntent(bundle);

        // handleLaunchIntent already returned on a null view, but the header setup below needs its
        // own guard.
        if (view == null) return;

        User user = BaseApplication.getSbPreferences().getUser();
        // A missing user, or a user whose id equals 33, gets the guest header and button, and any
        // other id is treated as signed in.
        if (null == user || user.getUserId() == 33) {
            view.hideNavigationHeader();
            view.changeFloatingButtonAsGuest();
        } else {
            view.changeFloatingButtonAsUser();
            view.showNavigationHeader(user);
        }

        // Tracker sync runs last and does not use the view, and its database reads happen on the
        // calling thread.
        syncUserTrackerData();
    }

    @Override
    public void unsubscribe() {
        // Clearing the view first means that the view-based callbacks return when they run after
        // the cancellations below, which Retrofit reports through onFailure.
        view = null;
        if (emailCall != null) {
            emailCall.cancel();
        }
        if (updatePhoneCall != null) {
            updatePhoneCall.cancel();
        }
        if (validateCodeCall != null) {
            validateCodeCall.cancel();
        }
        if (updateCall != null) {
            updateCall.cancel();
        }
        if (userDataCall != null) {
            userDataCall.cancel();
        }
    }

    public final void checkForAppUpdate() {
        // Retrofit on Android delivers these callbacks on the main thread, so the view can be
        // called from them directly.
        updateCall = RetrofitConstants.checkUpdate();
        updateCall.enqueue(new Callback<AppUpdate>() {
            @Override
            public void onResponse(Call<AppUpdate> call, Response<AppUpdate> response) {
                // A non-2xx response, or a body whose status code is not 200, changes nothing: the
                // stored mandatory flag keeps its old value and no dialog is shown.
                if (response.isSuccessful()) {
                    AppUpdate update = response.body();
                    if (update != null && update.getStatusCode() == 200) {
                        // The installed build number and the server's latest version are compared
                        // as plain numbers, with the int widened to long.
                        int currentVersionNumber = SheiBoiApplication.getVersionNumber();
                        String versionCode_str = update.getLatestVersion();
                        // Fallback used when latestVersion is null or not numeric, since
                        // Long.parseLong throws NumberFormatException in both cases.
                        long versionCode = 20200101L;
                        try {
                            versionCode = Long.parseLong(versionCode_str);
                        } catch (NumberFormatException ignored) {}

                        // Equal or newer builds clear the stored mandatory flag and return here.
                        if (currentVersionNumber >= versionCode) {
                            BaseApplication.getSbPreferences().setIsMandatoryUpdate(false);
                            return;
                        }

                        // check for mandatory update
                        boolean isMandatory = false;
                        // The mandatory ranges arrive as two parallel strings, one of lower bounds
                        // and one of upper bounds, both inclusive.
                        String mandatoryRanges_str_start = update.getMandatoryUpdateForStart();
                        String mandatoryRanges_str_end = update.getMandatoryUpdateForEnd();

                        boolean proceedCheck = true;
                        // If either bound string is null or empty, the range check is skipped and
                        // the update is offered as optional.
                        if (mandatoryRanges_str_start == null || mandatoryRanges_str_end == null) proceedCheck = false;
                        else if (mandatoryRanges_str_start.isEmpty() || mandatoryRanges_str_end.isEmpty()) proceedCheck = false;

                        if (proceedCheck) {
                            // trim for unintentional spaces
                            mandatoryRanges_str_start = mandatoryRanges_str_start.trim();
                            mandatoryRanges_str_end = mandatoryRanges_str_end.trim();
                            // The strings are split into lists only when both contain a comma. If
                            // just one has a comma, the single-range branch parses each string
                            // whole.
                            if ((mandatoryRanges_str_start.contains(",")) && (mandatoryRanges_str_end.contains(","))) {
                                // there is more than 1 range
                                String[] start_priorities = mandatoryRanges_str_start.split(",");
                                String[] end_priorities = mandatoryRanges_str_end.split(",");

                                // The loop length follows the shorter list, so bounds are paired by
                                // index. Example: start "100,300" with end "200,400" gives the
                                // ranges 100..200 and 300..400.
                                int array_count = Math.min(start_priorities.length, end_priorities.length);
                                for (int i=0; i<array_count; i++) {
                                    // Split pieces are not trimmed, so a piece such as " 300"
                                    // fails to parse. After a parse failure the bounds keep
                                    // whatever was set before the exception (both 0 if start
                                    // failed), and the test below still runs on them.
                                    long start = 0, end = 0;
                                    try {
                                        start = Long.parseLong(start_priorities[i]);
                                        end = Long.parseLong(end_priorities[i]);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }  if ((start <= currentVersionNumber && currentVersionNumber <= end)) {
                                        isMandatory = true;
                                        break;
                                    }
                                }
                            }
                            else { // only one
                                // Single inclusive range. Example: start "100" and end "200" make
                                // builds 100 through 200 mandatory.
                                long start = 0, end = 0;
                                try {
                                    start = Long.parseLong(mandatoryRanges_str_start);
                                    end = Long.parseLong(mandatoryRanges_str_end);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                if ((start <= currentVersionNumber && currentVersionNumber <= end)) {
                                    isMandatory = true;
                                }
                            }
                        }

                        // update preference
                        BaseApplication.getSbPreferences().setIsMandatoryUpdate(isMandatory);

                        // The flag is saved before the view check so the outcome is kept even
                        // after the screen has gone, and onFailure later relies on it.
                        if (null == view) return;
                        if (isMandatory) {
                            String message;
                            // Only the message for the current language is read and cached, and
                            // the cached message for the other language keeps its earlier value.
                            if (SBConstants.appIsInBangla) {
                                message = update.getMandatoryUpdateMessageBng();
                                BaseApplication.getSbPreferences().setMandatoryUpdateMessageBng(message);
                            } else {
                                message = update.getMandatoryUpdateMessageEng();
                                BaseApplication.getSbPreferences().setMandatoryUpdateMessageEng(message);
                            }

                            view.showMandatoryUpdateDialog(message);
                        } else {
                            // An older build that falls outside every mandatory range gets the
                            // optional update prompt.
                            view.showNeedToUpdateDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppUpdate> call, final Throwable t) {
                if (null == view) return;

                // When the request fails, the flag and message cached by an earlier successful
                // check keep a mandatory update enforced offline. Without the flag, nothing is
                // shown.
                if (BaseApplication.getSbPreferences().getIsMandatoryUpdate()) {
                    String message;

                    if (SBConstants.appIsInBangla) {
                        message = BaseApplication.getSbPreferences().getMandatoryUpdateMessageBng();
                    } else {
                        message = BaseApplication.getSbPreferences().getMandatoryUpdateMessageEng();
                    }

                    view.showMandatoryUpdateDialog(message);
                }
            }
        });
    }

    /**
     * Shows the home screen, then reads key_request_message_type. A recognised type opens its
     * screen and returns, while no bundle, no type or an unknown type falls through to reopening
     * the last read book.
     */
    public final void handleLaunchIntent(Bundle bundle) {
        if (null == view) return;
        view.showHomeFragment();
        if (null != bundle) {
            String message_type = bundle.getString("key_request_message_type");
            if (null != message_type) {
                if ("New Book Release".equalsIgnoreCase(message_type) || "Single Book".equalsIgnoreCase(message_type)) {
                    // The second argument of getInt is used when the key is absent, so a message
                    // without key_book_id opens book 21.
                    int bookId = bundle.getInt("key_book_id", 21);
                    view.startBookDetails(bookId);
                    return;
                } else if ("BookStore_Tab_Authors_books".equalsIgnoreCase(message_type) || "Author Book".equalsIgnoreCase(message_type)) {
                    int author_id = bundle.getInt("key_author_id", 4);
                    String title = bundle.getString("key_title", null);
                    // The id is passed as a string, together with search kind 41, 42 or 43 in the
                    // three branches here and a title that may be null.
                    view.startBookSearch(String.valueOf(author_id), 41, title);
                    return;
                } else if ("BookStore_Tab_Categorys_books".equalsIgnoreCase(message_type) || "Category Book".equalsIgnoreCase(message_type)) {
                    int cat_id = bundle.getInt("key_category_id", 85);
                    String title = bundle.getString("key_title", null);
                    view.startBookSearch(String.valueOf(cat_id), 42, title);
                    return;
                } else if ("BookStore_Tab_Publishers_books".equalsIgnoreCase(message_type) || "Publisher Book".equalsIgnoreCase(message_type)) {
                    int pub_id = bundle.getInt("key_publisher_id", 4);
                    String title = bundle.getString("key_title", null);
                    view.startBookSearch(String.valueOf(pub_id), 43, title);
                    return;
                } else if ("myLibrary".equalsIgnoreCase(message_type)) {
                    view.showMyLibraryFragment();
                    return;
                } else if ("BookStore_Tab_FreeBooks".equalsIgnoreCase(message_type)) {
                    // Tab indexes 0 to 6 go to the view in the order of these branches.
                    view.displayRequestedBookStoreTab(0);
                    return;
                } else if ("BookStore_Tab_AllBooks".equalsIgnoreCase(message_type)) {
                    view.displayRequestedBookStoreTab(1);
                    return;
                } else if ("Recent".equalsIgnoreCase(message_type) || "BookStore_Tab_RecentBooks".equalsIgnoreCase(message_type)) {
                    view.displayRequestedBookStoreTab(2);
                    return;
                } else if ("BookStore_Tab_TopRatedBooks".equalsIgnoreCase(message_type)) {
                    view.displayRequestedBookStoreTab(3);
                    return;
                } else if ("BookStore_Tab_Authors".equalsIgnoreCase(message_type)) {
                    view.displayRequestedBookStoreTab(4);
                    return;
                } else if ("BookStore_Tab_Categorys".equalsIgnoreCase(message_type)) {
                    view.displayRequestedBookStoreTab(5);
                    return;
                } else if ("BookStore_Tab_Publishers".equalsIgnoreCase(message_type)) {
                    view.displayRequestedBookStoreTab(6);
                    return;
                } else if ("Help".equalsIgnoreCase(message_type)) {
                    // Help, privacy and terms open the in-app browser with fixed titles, while
                    // About uses the info screen with 9002.
                    String url = SheiboiUrlList.getHelpMenu();
                    String listing_title = "FAQ";
                    view.startSbBrowserActivity(url, listing_title);
                    return;
                } else if ("Info_About".equalsIgnoreCase(message_type)) {
                    view.startInfoActivity(9002);
                    return;
                } else if ("Info_Privacy".equalsIgnoreCase(message_type)) {
                    view.startSbBrowserActivity(SheiboiUrlList.getPrivacyPolicy(), "Privacy Policy");
                    return;
                } else if ("Info_Terms_Of_Uses".equalsIgnoreCase(message_type)) {
                    view.startSbBrowserActivity(SheiboiUrlList.getTermsAndCondition(), "Terms of Use");
                    return;
                } else if ("External URL".equalsIgnoreCase(message_type)) {
                    // An External URL message returns even when key_url is missing or empty, so
                    // the last read book is not reopened in that case either.
                    String url = bundle.getString("key_url");
                    if (url != null && !url.isEmpty()) {
                        view.openExternalUrl(url);
                    }
                    return;
                }
            }
        }

        // load last read book
        int book_id = BaseApplication.getSbPreferences().getLastReadBookId();
        // A stored id of 0 or less means there is no last read book, so nothing is opened.
        if (book_id > 0) {
            openBook(book_id);
        }

    }

    /**
     * new Handler() binds to the calling thread's Looper and throws if that thread has none, so
     * this must be called from a Looper thread such as the main thread.
     */
    @Override
    public void openBook(int bookId) {
        // Posted to the Handler of the current thread's Looper so that the decrypt and open start
        // after the current message, such as the fragment transaction above, has finished. The
        // decrypt runs on a worker thread.
        new Handler().post(() -> new Thread(() -> decryptAndOpenBook(bookId)).start());
    }

    /**
     * Runs on the worker thread started by openBook. All database and file work happens here, and
     * only the final view call moves back to the main thread.
     */
    private void decryptAndOpenBook(int bookId) {
        BookDB BDB = new BookDB();
        Book book = BDB.getBook(bookId);
        String extension = BDB.getExtension(bookId);
        // The path is built from the book id and the stored extension, and the extension also
        // chooses the reader below.
        String filePath = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub(bookId, extension);
        String encriptedKey = BDB.getSecretKey(bookId);

        try {
            SBSwap swap = new SBSwap();
            // The stored key is converted by SBSwap before use. A null result skips decryption,
            // but the reader is still opened.
            String key = swap.myReverseKey(encriptedKey);
            if (null != key) {
                BaseApplication.getFileUtil().decryptFile(filePath, key, extension);
            }

            // Any exception from the lookups, the decryption or these reads is caught below, and
            // then no reader is opened.
            final String title = book.getTitle();
            final String author = book.getAuthorNameL();
            // The comparison is exact and case-sensitive: only ".pdf" opens the PDF reader, and
            // every other extension opens the EPUB reader.
            final boolean isPdf = extension.equals(".pdf");
            // View methods must run on the main thread, and the null check inside covers an
            // unsubscribe that happened during decryption.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (null == view) return;
                if (isPdf) {
                    view.openPdfReader(bookId, title, author);
                } else {
                    view.openEpubReader(bookId, title, author);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both notify methods drop the result once unsubscribe has cleared the view.
     */
    public final void notifyVerificationFailed(String message) {
        if (view == null) return;
        view.onVerificationFailed(message);
    }

    public final void notifyVerificationSucceed(String type, Promo promo) {
        if (view == null) return;
        view.onVerificationSucceed(type, promo);
    }

    @Override
    public void requestEmailVerification(final String email) {
        // A 200 status opens the code-entry dialog for the same email, with false as its first
        // argument.
        emailCall = RetrofitConstants.emailVerification(email);
        emailCall.enqueue(new Callback<SimpleApiResponse>() {
            @Override
            public void onResponse(Call<SimpleApiResponse> call, final Response<SimpleApiResponse> response) {
                if (response.isSuccessful()) {
                    SimpleApiResponse body = response.body();
                    if (body != null) {
                        if (body.getStatusCode() == 200) {
                            if (view == null) return;
                            view.showVerificationCodeAlertDialog(false, email);
                        } else {
                            // A non-200 status reports the server's message, while an empty body
                            // or an HTTP error reports the HTTP status message instead.
                            dispatchVerificationFailed(MainPresenter.this, body.getStatusMessage());
                        }
                    } else {
                        dispatchVerificationFailed(MainPresenter.this, response.message());
                    }
                } else {
                    dispatchVerificationFailed(MainPresenter.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<SimpleApiResponse> call, final Throwable t) {
                if (view == null) return;
                // The failure text is chosen in this order: not connected, connected but not
                // available, then the exception's own message.
                if (!NetworkConnection.getInstance().isConnected()) {
                    view.onVerificationFailed(view.networkNotConnected());
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    view.onVerificationFailed(view.networkNotAvailable());
                } else {
                    view.onVerificationFailed(t.getMessage());
                }
            }
        });
    }

    @Override
    public void updatePhone(String phone) {
        // Success is reported as type "Phone" with the first promo, or with null when the list is
        // absent or empty.
        updatePhoneCall = RetrofitConstants.updatePhone(phone);
        updatePhoneCall.enqueue(new Callback<ApiResponseObject<Promo>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<Promo>> call, final Response<ApiResponseObject<Promo>> response) {
                if (response.isSuccessful()) {
                    ApiResponseObject<Promo> response1 = response.body();
                    if (response1 != null) {
                        if (response1.getStatusCode() == 200) {
                            List<Promo> list = response1.getPromos();
                            if (list != null && !list.isEmpty()) {
                                dispatchVerificationSucceed(MainPresenter.this, "Phone", list.get(0));
                            } else {
                                dispatchVerificationSucceed(MainPresenter.this, "Phone", null);
                            }
                        } else {
                            dispatchVerificationFailed(MainPresenter.this, response1.getStatusMessage());
                        }
                    } else {
                        dispatchVerificationFailed(MainPresenter.this, response.message());
                    }
                } else {
                    dispatchVerificationFailed(MainPresenter.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseObject<Promo>> call, final Throwable t) {
                if (view == null) return;
                if (!NetworkConnection.getInstance().isConnected()) {
                    view.onVerificationFailed(view.networkNotConnected());
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    view.onVerificationFailed(view.networkNotAvailable());
                } else {
                    view.onVerificationFailed(t.getMessage());
                }
            }
        });
    }

    @Override
    public void validateVerificationCode(String verificationCode, final String type) {
        // Same flow as updatePhone, but success is always reported as type "Email", whatever type
        // was passed in.
        validateCodeCall = RetrofitConstants.validateVerificationCode(verificationCode, type);
        validateCodeCall.enqueue(new Callback<ApiResponseObject<Promo>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<Promo>> call, final Response<ApiResponseObject<Promo>> response) {
                if (response.isSuccessful()) {
                    ApiResponseObject<Promo> response1 = response.body();
                    if (response1 != null) {
                        if (response1.getStatusCode() == 200) {
                            List<Promo> list = response1.getPromos();
                            if (list != null && !list.isEmpty()) {
                                dispatchVerificationSucceed(MainPresenter.this, "Email", list.get(0));
                            } else {
                                dispatchVerificationSucceed(MainPresenter.this, "Email", null);
                            }
                        } else {
                            dispatchVerificationFailed(MainPresenter.this, response1.getStatusMessage());
                        }
                    } else {
                        dispatchVerificationFailed(MainPresenter.this, response.message());
                    }
                } else {
                    dispatchVerificationFailed(MainPresenter.this, response.message());
                }
            }
            @Override
            public void onFailure(Call<ApiResponseObject<Promo>> call, final Throwable t) {
                if (view == null) return;
                if (!NetworkConnection.getInstance().isConnected()) {
                    view.onVerificationFailed(view.networkNotConnected());
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    view.onVerificationFailed(view.networkNotAvailable());
                } else {
                    view.onVerificationFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Tracker
     * */
    public final void syncUserTrackerData() {
        // Sends local tracker records only when the network allows and either at least 2000
        // records are stored or a week (604800000 ms) has passed since the tracker time. Trimming
        // the table and starting the tracker time happen first, even offline.
        UserTrackerDB db = new UserTrackerDB();
        final JsonObject obj = db.getLocalUserDataAsJsonObject();
        if (obj == null) { // no data present
            return;
        }

        // first usage: start the tracker period now
        if (BaseApplication.getSbPreferences().getTrackerDateTime() == 0) {
            BaseApplication.getSbPreferences().setTrackerDateTime(System.currentTimeMillis());
        }

        // if exceed max_allowed, delete the over-limit records
        int recordCount = db.totalDataCount();
        // At 3000 or more records the over-limit rows are deleted. recordCount is not read again,
        // so the thresholds below use the count from before deletion.
        if (recordCount >= 3000) {
            db.deleteOverLimitData();
        }

        if (!NetworkConnection.getInstance().isConnected()) {
            // since there is no NetworkInfo/connection, we will send later.
            return;
        }

        if (NetworkConnection.getInstance().isAvailable()) {
            // wait until enough records are stored or a week has passed
            long now = System.currentTimeMillis();
            long lastTime = BaseApplication.getSbPreferences().getTrackerDateTime();
            long timeElapsed = now - lastTime;
            // Example: 500 records three days after the tracker time returns without sending,
            // while 2500 records, or 500 records after eight days, falls through to send.
            if (recordCount < 2000 && timeElapsed < 604800000L) {
                return;
            }
        } else {
            // only a single attempt while the network is not available
            if (trackerSyncPending) return;
            // The flag is set before the availability check, so once any call reaches this branch,
            // later calls return at the line above.
            trackerSyncPending = true;
            if (!NetworkConnection.getInstance().isAvailable()) return;
        }

        // The whole local dataset is sent as one JSON string.
        sendUserLocalData(obj.toString());
    }

    public final void sendUserLocalData(final String localUserData) {
        // Each send replaces userDataCall, so unsubscribe cancels only the latest upload.
        userDataCall = RetrofitConstants.getUserLocalData(localUserData);
        userDataCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // retry once
                if (!isTrackerSyncPending()) {
                    // The static flag is set before retrying, so a second failure finds it true
                    // and stops. This retry also needs an available network, while the retry after
                    // an HTTP error does not.
                    MainPresenter.setTrackerSyncPending(true);
                    if (NetworkConnection.getInstance().isAvailable()) {
                        dispatchUserLocalData(MainPresenter.this, localUserData);
                    }
                }
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // remove synced data
                    String date = DateUtil.getFormattedDateForTracker(DateUtil.getCurrentDateWithMillisecond());
                    // Logs are deleted using the current time as formatted by DateUtil, and the
                    // tracker time is reset so the next week-long wait starts now.
                    UserTrackerDB db = new UserTrackerDB();
                    BaseApplication.getSbPreferences().setTrackerDateTime(System.currentTimeMillis());
                    db.deleteLog(date);
                } else {
                    // retry once
                    if (!isTrackerSyncPending()) {
                        MainPresenter.setTrackerSyncPending(true);
                        dispatchUserLocalData(MainPresenter.this, localUserData);
                    }
                }
            }
        });
    }

    /**
     * Accessor pair for the shared static flag, and the setter returns the value it just stored.
     */
    public static boolean isTrackerSyncPending() {
        return trackerSyncPending;
    }

    public static boolean setTrackerSyncPending(boolean flag) {
        trackerSyncPending = flag;
        return trackerSyncPending;
    }


    /**
     * These static helpers only forward to the instance methods, which the anonymous callbacks
     * reach by passing MainPresenter.this.
     */
    public static void dispatchUserLocalData(MainPresenter presenter, String localUserData) {
        presenter.sendUserLocalData(localUserData);
    }

    public static void dispatchVerificationSucceed(MainPresenter presenter, String type, Promo promo) {
        presenter.notifyVerificationSucceed(type, promo);
    }

    public static void dispatchVerificationFailed(MainPresenter presenter, String message) {
        presenter.notifyVerificationFailed(message);
    }

    /**
     * Returns null after unsubscribe has run.
     */
    public static MainView getView(MainPresenter presenter) {
        return presenter.view;
    }
}
