/*
 * Drives the splash screen from launch to the home screen by chaining asynchronous steps that hand
 * off to each other. readyToLaunch settles the user currency from the SIM country or a background
 * lookup, then routeToLogin either loads home data for a stored token or fetches a phone number
 * and shows the login view. The guest, stored-user and phone-number logins all end in persistUser,
 * which saves the user and calls loadHomeData. That pages the user's library into the local
 * database and finishes in prepareLocalData. The int state field records the furthest step reached
 * so readyToLaunch and retryAgain resume there, and unsubscribe detaches the view and cancels
 * every pending network call.
 */
package app.splash;

import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.GuestAuth;
import com.raven.reader.base.models.MobileNumber;
import com.raven.reader.base.models.MyLibraryBook;
import com.raven.reader.base.models.Promo;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.book.BookStoreDB;
import com.raven.reader.network.currency.GetCountry;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.models.ApiResponseObject;
import com.raven.reader.network.utils.NetworkConstants;
import com.raven.reader.network.utils.RetrofitConstants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import app.memo.Preconditions;
import retrofit2.Response;

public class SplashPresenterImpl implements SplashPresenter {

    public SplashView view;
    /**
     * Created in the constructor, so posted work runs on the thread that built the presenter;
     * database work in insertLibraryBooks and prepareLocalData runs there too.
     */
    public Handler handler;
    /**
     * Stays -1 until the first launch, becomes 1 during currency and routing, 2 once
     * authentication starts and 4 once a library download begins; readyToLaunch checks 2 and 4 to
     * resume, and any other value restarts from the currency step.
     */
    public int state = -1;

    /**
     * Each pending request is kept in a field so unsubscribe can cancel it; guestLogin also
     * cancels robiNumberCall before it starts.
     */
    public Call<ApiResponseObject<GuestAuth>> guestLoginCall;
    public Call<ApiResponseObject<User>> normalLoginCall;
    public Call<ApiResponseList<MyLibraryBook>> userBooksCall;

    public Call<MobileNumber> robiNumberCall;

    /**
     * Set only by a successful requestRobiNumber response; routeToLogin starts a new lookup only
     * while this is still null.
     */
    public String phoneNumber = null;
    /**
     * Set true when requestRobiNumber completes, whether or not a number came back.
     */
    public boolean numberLookupDone;

    public Call<ApiResponseObject<User>> phoneLoginCall;
    public Call<ApiResponseObject<Promo>> updatePhoneCall;

    /**
     * new Handler() takes the calling thread's Looper, so construction must happen on a thread
     * that has one, normally the main thread.
     */
    public SplashPresenterImpl(SplashView view) {
        this.view = Preconditions.checkNotNull(view);
        handler = new Handler();
    }

    /**
     * Resumes authentication for state 2 or the library download for state 4; otherwise it runs
     * the currency step, which either routes right away or hands off to detectCountry and returns,
     * leaving routeToLogin to handleCurrencyResult.
     */
    @Override
    public void readyToLaunch() {
        if (state == 2) {
            startAuthentication();
        } else if (state == 4) {
            loadHomeData();
        } else {
            state = 1;

            long lastCheck;
            boolean flag = true;

            // A readable SIM country always wins and skips both the daily check and the network
            // lookup.
            String user_country = getSimCountry();
            if(user_country != null){
                saveCurrency(user_country);

            }else{
                // A lastCheck of zero or below never skips detection; for example a check 3 hours
                // ago gives 10,800,000 ms, within 86,400,000, so flag is false and routing goes
                // straight on, while one 25 hours ago triggers a new lookup.
                lastCheck = BaseApplication.getSbPreferences().getLastCurrencyCheck();
                // the currency is checked again once a day
                if(lastCheck > 0 && (System.currentTimeMillis() - lastCheck) <= 86400000L){
                    flag = false;
                }else{
                    flag = true;
                }

                MyAnalytics.sendError("simStateError", "deviceName: " + SBConstants.userDeviceName);

                if (!flag) {
                    BaseApplication.getSbPreferences().isCurrencyBangla();
                } else {
                    // The location counter is reset before each fresh detection run.
                    NetworkConstants.counterForLocationApi = 0;
                    if (view != null) {
                        view.loadingSplashScreenCurrency();
                    }
                    detectCountry();
                    // Returning here keeps routeToLogin from running twice, since
                    // handleCurrencyResult calls it once the lookup ends.
                    return;
                }
            }

            routeToLogin();
        }
    }

    /**
     * In state 2 a retry only returns the user to the login view instead of repeating the failed
     * login; in any other state the launch sequence is run again.
     */
    @Override
    public void retryAgain() {
        if (state == 2) {
            if (view != null) {
                view.showLoginInitialView();
            }
        } else {
            readyToLaunch();
        }
    }

    /**
     * Returns null when the view is gone or no TelephonyManager is available; any SIM state except
     * ABSENT counts as ready, so a SIM that is locked or still loading is still asked for its
     * country.
     */
    public final String getSimCountry() {
        String simCountry = null;
        if (view == null) {
            return null;
        }
        TelephonyManager tm = view.getTelephonyManager();
        if (tm != null) {
            int simState = tm.getSimState();
            boolean isReady = simState != TelephonyManager.SIM_STATE_ABSENT;
            // The SIM state is sent to analytics on every call, not only when the SIM is absent.
            MyAnalytics.sendError("simState", "simState: " + simState + ", deviceName: " + SBConstants.userDeviceName);
            if (isReady) {
                simCountry = tm.getSimCountryIso();
            }
        }
        return simCountry;
    }

    /**
     * The lookup runs on the shared thread pool executor rather than the default serial one, and
     * its callback passes both values to handleCurrencyResult.
     */
    public final void detectCountry() {
        new GetCountry((success, countryCode) -> handleCurrencyResult(success, countryCode)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * On failure the flow halts only when the stored last check is negative and the device is
     * offline or has no usable network; in every other case it goes on to routeToLogin without
     * saving a currency.
     */
    private void handleCurrencyResult(boolean success, String countryCode) {
        if (success) {
            BaseApplication.getSbPreferences().setLastCurrencyCheck();
            saveCurrency(countryCode);
        } else {
            long lastCheck = BaseApplication.getSbPreferences().getLastCurrencyCheck();
            if (lastCheck < 0) {
                if (!NetworkConnection.getInstance().isConnected()) {
                    if (view != null) {
                        view.loadingSplashScreenStopNetworkNotConnected();
                    }
                    return;
                }
                if (!NetworkConnection.getInstance().isAvailable()) {
                    if (view != null) {
                        view.loadingSplashScreenStopNetworkNotAvailable();
                    }
                    return;
                }
            }
        }
        routeToLogin();
    }

    /**
     * The last-check time is stamped first on every call, then the match is case-insensitive, so
     * "BD" or "bd" gives Taka, while null, blank or any other code such as "us" gives Dollar.
     */
    public final void saveCurrency(String countryCode) {
        BaseApplication.getSbPreferences().setLastCurrencyCheck();
        if (countryCode != null && !countryCode.trim().isEmpty() && countryCode.equalsIgnoreCase("bd")) {
            BaseApplication.getSbPreferences().setUserCurrency("Taka");
        } else {
            BaseApplication.getSbPreferences().setUserCurrency("Dollar");
        }
    }

    /**
     * A stored non-empty token skips login entirely; without one the phone number lookup starts in
     * the background while the login view is shown at once.
     */
    public final void routeToLogin() {
        User user = BaseApplication.getSbPreferences().getUser();
        if (user != null && user.getToken() != null && !user.getToken().isEmpty()) {
            loadHomeData();
        } else {
            if (phoneNumber == null) {
                requestRobiNumber();
            }
            if (view != null) {
                view.showLoginInitialView();
            }
        }
    }

    /**
     * Setting state 2 first means a later readyToLaunch or retryAgain treats the app as already in
     * authentication.
     */
    @Override
    public void startAuthentication() {
        state = 2;

        User normalUser = BaseApplication.getSbPreferences().getUser();
        // A stored user with no token and an id other than 0 and 33 logs in again with its saved
        // details; a user with a token goes straight to home data; everyone else, including a
        // stored guest or id 0 without a token, gets a new guest login.
        if (normalUser != null
                && (normalUser.getToken() == null || normalUser.getToken().isEmpty())
                && (normalUser.getUserId() != 0 && normalUser.getUserId() != 33)) {
            normalLogin(normalUser);
        } else if (normalUser != null && normalUser.getToken() != null && !normalUser.getToken().isEmpty()) {
            loadHomeData();
        } else {
            guestLogin();
        }
    }

    /**
     * A stored last sync date means the library was fully synced before, so only local caches are
     * rebuilt after a 500 ms delay; without one the download resumes from the stored starting
     * position, so an interrupted sync continues where it stopped.
     */
    public final void loadHomeData() {
        if (view != null) {
            view.startHomeLoadingData();
        }
        String lastSyncDate = BaseApplication.getSbPreferences().getMyLibraryLastSyncDate();
        if (lastSyncDate != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareLocalData();
                }
            }, 500);
        } else {
            if (view != null) {
                view.loadingSplashScreenUserBooks();
            }
            state = 4;
            int startingPosition = BaseApplication.getSbPreferences().getMyLibraryStartingPosition();
            fetchUserBooks(startingPosition, null);
        }
    }

    /**
     * Cancelling the number lookup first keeps a late phone-number result from reaching the view
     * once the guest path has been taken.
     */
    public final void guestLogin() {
        if (view != null) {
            view.loadingSplashScreenGuestUser();
        }

        if (robiNumberCall != null) {
            robiNumberCall.cancel();
        }

        guestLoginCall = RetrofitConstants.guestLogin();
        guestLoginCall.enqueue(new Callback<ApiResponseObject<GuestAuth>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<GuestAuth>> call, Response<ApiResponseObject<GuestAuth>> response) {
                // errorMessage starts as the server status message and is cleared only on success,
                // so a non-200 code or a payload that is not a GuestAuth reports that message; if
                // the message is null nothing is shown.
                String errorMessage = null;
                if (response.isSuccessful()) {
                    ApiResponseObject<GuestAuth> result = response.body();
                    if (result != null) {
                        int code = result.getStatusCode();
                        errorMessage = result.getStatusMessage();
                        if (code == 200) {
                            Object objData = result.getData();
                            if (objData instanceof GuestAuth) {
                                GuestAuth guestAuth = (GuestAuth) objData;
                                String token = guestAuth.getToken();
                                if (token != null && !token.trim().isEmpty()) {
                                    User user = new User();
                                    // Id 33 marks the user as a guest, which persistUser and
                                    // startAuthentication both rely on.
                                    user.setUserId(33);
                                    user.setToken(token);
                                    user.setName(guestAuth.getName());
                                    persistUser(user);
                                    MyAnalytics.guestLoginCompleted();
                                    errorMessage = null;
                                } else {
                                    showUserFailure("user token empty");
                                    MyAnalytics.sendError("guestLoginFailed", "user token empty");
                                    return;
                                }
                            }
                        }
                    } else {
                        errorMessage = response.message();
                    }
                } else {
                    errorMessage = response.message();
                }
                if (errorMessage != null) {
                    MyAnalytics.sendError("guestLoginFailed", errorMessage);
                    showUserFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseObject<GuestAuth>> call, Throwable t) {
                String errorMessage = t.getMessage();
                MyAnalytics.sendError("guestLoginFailed", errorMessage);
                // Transport failures check connectivity before showing the raw error text.
                reportLoginFailure(errorMessage);
            }
        });
    }

    /**
     * Guest and registered users are saved through different preference calls chosen by the id 33
     * marker, and both then continue into loadHomeData.
     */
    public final void persistUser(User user) {
        if (user.getUserId() == 33) {
            BaseApplication.getSbPreferences().saveGuestUser(user);
        } else {
            BaseApplication.getSbPreferences().saveRegisteredUser(user);
        }
        loadHomeData();
    }

    /**
     * Follows the same response handling as guestLogin, but saves the returned user as-is rather
     * than building a guest.
     */
    public final void normalLogin(User user) {
        if (view != null) {
            view.loadingSplashScreenNormalUser();
        }
        normalLoginCall = RetrofitConstants.normalLogin(user);
        normalLoginCall.enqueue(new Callback<ApiResponseObject<User>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<User>> call, Response<ApiResponseObject<User>> response) {
                String errorMessage = null;
                if (response.isSuccessful()) {
                    ApiResponseObject<User> result = response.body();
                    if (result != null) {
                        int code = result.getStatusCode();
                        errorMessage = result.getStatusMessage();
                        if (code == 200) {
                            Object objUser = result.getData();
                            if (objUser instanceof User) {
                                User tappUser = (User) objUser;
                                String token = tappUser.getToken();
                                if (token != null && !token.trim().isEmpty()) {
                                    persistUser(tappUser);
                                    errorMessage = null;
                                } else {
                                    showUserFailure("user token empty");
                                    MyAnalytics.sendError("normalLoginFailed", "user token empty");
                                    return;
                                }
                            }
                        }
                    } else {
                        errorMessage = response.message();
                    }
                } else {
                    errorMessage = response.message();
                }
                if (errorMessage != null) {
                    MyAnalytics.sendError("normalLoginFailed", errorMessage);
                    showUserFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseObject<User>> call, Throwable t) {
                String errorMessage = t.getMessage();
                MyAnalytics.sendError("normalLoginFailed", errorMessage);
                reportLoginFailure(errorMessage);
            }
        });
    }

    /**
     * The initial loading screen is shown only for the very first page with no sync date; later
     * pages leave the percentage shown by advanceBookSync in place.
     */
    public final void fetchUserBooks(final int startingPosition, final String lastSyncDate) {
        if (view != null) {
            if (startingPosition <= 0 && lastSyncDate == null) {
                view.loadingSplashScreenUserBooks();
            }
        }
        userBooksCall = RetrofitConstants.userBooks(startingPosition, 500, lastSyncDate);
        userBooksCall.enqueue(new Callback<ApiResponseList<MyLibraryBook>>() {
            @Override
            public void onResponse(Call<ApiResponseList<MyLibraryBook>> call, Response<ApiResponseList<MyLibraryBook>> response) {
                if (response.isSuccessful()) {
                    // valid response
                    ApiResponseList<MyLibraryBook> libraryBookList = response.body();
                    if (libraryBookList != null) {
                        int totalBooks = libraryBookList.getTotalPurchaseBooks();
                        int code = libraryBookList.getStatusCode();
                        if (code == 200) {
                            ArrayList<MyLibraryBook> purchaseBooks = libraryBookList.getData();
                            String syncDate = libraryBookList.getLastSyncDate();

                            // An empty or null page ends the sync here, but in this branch the
                            // last sync date is not saved and the starting position is not reset.
                            if (purchaseBooks == null || purchaseBooks.isEmpty()) {
                                // Book Sync is already complete
                                if (view != null) {
                                    view.loadingSplashScreenUserBooksSuccess();
                                }
                                prepareLocalData();
                            } else {
                                // Book Sync is not yet completed
                                insertLibraryBooks(purchaseBooks, totalBooks, syncDate);
                            }
                        } else {
                            // Both a non-200 code and a missing or unsuccessful body go through
                            // handleBooksFailure, which may still continue into local data.
                            handleBooksFailure(libraryBookList.getStatusMessage());
                        }
                        return;
                    }
                }
                handleBooksFailure(response.message());
            }

            @Override
            public void onFailure(Call<ApiResponseList<MyLibraryBook>> call, Throwable t) {
                String errorMessage = t.getMessage();
                // Network loss shows the matching stop screen and does not count as a book
                // failure.
                if (!NetworkConnection.getInstance().isConnected()) {
                    if (view != null) {
                        view.loadingSplashScreenStopNetworkNotConnected();
                    }
                    return;
                }
                if (!NetworkConnection.getInstance().isAvailable()) {
                    if (view != null) {
                        view.loadingSplashScreenStopNetworkNotAvailable();
                    }
                    return;
                }
                handleBooksFailure(errorMessage);
            }
        });
    }

    /**
     * Builds the downloaded and sample-downloaded book id caches from the database and preferences
     * on the handler thread, then tells the view loading is complete.
     */
    public final void prepareLocalData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BookDB db = new BookDB();
                db.prepareDownloadedBookIds();
                BaseApplication.getSbPreferences().prepareNeedToDownloadBookIds();

                BookStoreDB dbStore = new BookStoreDB();
                dbStore.prepareSampleDownloadedBookIds();
                if (view != null) {
                    view.splashLoadingComplete(null);
                }
            }
        });
    }

    /**
     * The database write runs on the handler thread; a false result from insertMyLibraryBooks
     * becomes a book failure and the sync stops.
     */
    public final void insertLibraryBooks(final ArrayList<MyLibraryBook> books, final int totalBooks, final String lastSyncDate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BookDB db = new BookDB();
                if (db.insertMyLibraryBooks(books)) {
                    // Book inserted
                    advanceBookSync(books.size(), totalBooks, lastSyncDate);
                } else {
                    handleBooksFailure("Book insertion failed into database");
                }
            }
        });
    }

    /**
     * The stored position moves by the number of books actually inserted; for example with 1,200
     * books and pages of 500 it goes 500 (41%), 1,000 (83%), then 1,200 (100%), which saves the
     * sync date, resets the position to 0 and prepares local data. A totalBooks of 0 divides to
     * infinity, which also counts as complete.
     */
    public final void advanceBookSync(int indent, int totalBooks, String lastSyncDate) {
        int start = BaseApplication.getSbPreferences().getMyLibraryStartingPosition();
        start += indent;
        BaseApplication.getSbPreferences().setMyLibraryStartingPosition(start);
        float percentage = ((float) ((float) start / (float) totalBooks)) * 100;
        if (percentage >= 100) {
            BaseApplication.getSbPreferences().setMyLibraryLastSyncDate(lastSyncDate);
            BaseApplication.getSbPreferences().setMyLibraryStartingPosition(0);
            prepareLocalData();
        } else {
            if (view != null) {
                view.loadingSplashScreenUserBooks((int) percentage);
            }
            // The stored last sync date is still null mid-sync, because loadHomeData reaches this
            // download only when none is stored.
            fetchUserBooks(start, BaseApplication.getSbPreferences().getMyLibraryLastSyncDate());
        }
    }

    /**
     * When isSplashLoadedFirstTime returns true, the failure is not shown and the app goes on with
     * the local data it already has; otherwise the view shows the error.
     */
    public final void handleBooksFailure(String error) {
        if (BaseApplication.getSbPreferences().isSplashLoadedFirstTime()) {
            prepareLocalData();
        } else {
            if (view != null) {
                view.loadingSplashScreenUserBooksFailed(error);
            }
        }
    }

    /**
     * Used by the login paths for transport failures: no connection and an unavailable network
     * each get their own screen before the raw message is shown.
     */
    public final void reportLoginFailure(String errorMessage) {
        if (!NetworkConnection.getInstance().isConnected()) {
            if (view != null) {
                view.loadingSplashScreenStopNetworkNotConnected();
            }
            return;
        }
        if (!NetworkConnection.getInstance().isAvailable()) {
            if (view != null) {
                view.loadingSplashScreenStopNetworkNotAvailable();
            }
            return;
        }
        showUserFailure(errorMessage);
    }

    public final void showUserFailure(String error) {
        if (view != null) {
            view.loadingSplashScreenUserFailed(error);
        }
    }

    /**
     * The view is cleared before cancelling so any callback that still arrives skips every view
     * update; preference writes in those callbacks still happen.
     */
    @Override
    public void unsubscribe() {
        view = null;

        if (guestLoginCall != null) {
            guestLoginCall.cancel();
        }
        if (normalLoginCall != null) {
            normalLoginCall.cancel();
        }
        if (userBooksCall != null) {
            userBooksCall.cancel();
        }
        if (robiNumberCall != null) {
            robiNumberCall.cancel();
        }
        if (phoneLoginCall != null) {
            phoneLoginCall.cancel();
        }
        if (updatePhoneCall != null) {
            updatePhoneCall.cancel();
        }
    }

    /**
     * Clears the previous number before asking again; a response without a non-empty number leaves
     * phoneNumber null, so the next routeToLogin starts another lookup.
     */
    public final void requestRobiNumber() {
        phoneNumber = null;
        robiNumberCall = RetrofitConstants.robiNumber();
        robiNumberCall.enqueue(new Callback<MobileNumber>() {
            @Override
            public void onResponse(Call<MobileNumber> call, Response<MobileNumber> response) {
                MobileNumber number = response.body();
                if (number != null && number.getMsisdn() != null && !number.getMsisdn().isEmpty()) {
                    phoneNumber = number.getMsisdn();
                    if (view != null) {
                        view.foundPhoneNumber(phoneNumber);
                    }
                }
                numberLookupDone = true;
            }

            @Override
            public void onFailure(Call<MobileNumber> call, Throwable t) {
                numberLookupDone = true;
            }
        });
    }

    /**
     * The token is copied into the shared SBConstants field before either branch; a verified user
     * is saved at once, and an unverified one must first pass verifyPhoneNumber.
     */
    @Override
    public void loginWithNumber(String number) {
        phoneLoginCall = RetrofitConstants.phoneNumberLogin(number);
        phoneLoginCall.enqueue(new Callback<ApiResponseObject<User>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<User>> call, Response<ApiResponseObject<User>> response) {
                if (response.isSuccessful()) {
                    ApiResponseObject<User> result = response.body();
                    if (result != null) {
                        int code = result.getStatusCode();
                        if (code == 200) {
                            Object objUser = result.getData();
                            if (objUser instanceof User) {
                                User user = (User) objUser;
                                String token = user.getToken();
                                if (token != null && !token.trim().isEmpty()) {
                                    SBConstants.userToken = token;
                                    // got token
                                    if (user.isVerified()) {
                                        persistUser(user);
                                    } else {
                                        verifyPhoneNumber(number, user);
                                    }
                                } else {
                                    showUserFailure("user token empty");
                                }
                                return;
                            }
                        }
                        // A non-200 code or a payload that is not a User reports the server status
                        // message.
                        showUserFailure(result.getStatusMessage());
                        return;
                    }
                }
                showUserFailure(response.message());
            }

            @Override
            public void onFailure(Call<ApiResponseObject<User>> call, Throwable t) {
                String errorMessage = t.getMessage();
                showUserFailure(errorMessage);
            }
        });
    }

    /**
     * On a 200 response the user is marked verified both on the object and in preferences with the
     * Phone method, then saved, which continues into loading home data.
     */
    public final void verifyPhoneNumber(String number, User user) {
        updatePhoneCall = RetrofitConstants.updatePhone(number);
        updatePhoneCall.enqueue(new Callback<ApiResponseObject<Promo>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<Promo>> call, Response<ApiResponseObject<Promo>> response) {
                if (response.isSuccessful()) {
                    ApiResponseObject<Promo> result = response.body();
                    if (result != null) {
                        int code = result.getStatusCode();
                        if (code == 200) {
                            List<Promo> promos = result.getPromos();
                            // A null or empty promo list is skipped. Only the first promo is saved.
                            if (promos != null && !promos.isEmpty()) {
                                BaseApplication.getSbPreferences().savePromo(promos.get(0));
                            }
                            user.setVerified(true);
                            BaseApplication.getSbPreferences().setUserVerification(true, "Phone");
                            persistUser(user);
                        } else {
                            // Any other status code shows the server message and the user is
                            // neither marked verified nor saved.
                            showUserFailure(result.getStatusMessage());
                        }
                        return;
                    }
                }
                showUserFailure(response.message());
            }

            @Override
            public void onFailure(Call<ApiResponseObject<Promo>> call, Throwable t) {
                String errorMessage = t.getMessage();
                showUserFailure(errorMessage);
            }
        });
    }
}
