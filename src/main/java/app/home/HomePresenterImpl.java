/*
 * Drives the home screen by reading cached banners and categories from the local database, handing
 * them to a HomeView and choosing which waiting or error state the view shows. subscribe registers
 * for the data service's broadcasts and posts a load. unsubscribe clears the view, after which
 * every path that checks it stops reporting. A "homeDataLoaded" broadcast of type 1 rereads the
 * database, so local and remote results reach the view through the same runnable. The other
 * methods load recent books from stored ids and open a downloaded book, running its file through
 * decryptFile when a key is present.
 */
package app.home;

import com.raven.reader.base.models.Banner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Book;
import com.raven.reader.base.models.HomeBookCategory;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.home.HomeDB;

import java.util.ArrayList;

import raven.reader.task.home.HomeDataService;
import raven.reader.utils.SBSwap;

public class HomePresenterImpl implements HomePresenter {


    public HomeView view;

    public HomePresenterImpl(HomeView view) {
        this.view = view;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the presenter, so every
     * posted run happens on that thread.
     */
    public Handler handler = new Handler();

    /**
     * Runs on the main looper through handler, so the database reads happen on the UI thread.
     * Banners and categories must both be non-empty before anything is shown; otherwise the error
     * branch is chosen from HomeDataService.status and the network state.
     */
    public Runnable homeDataRunnable = new Runnable() {
        @Override
        public void run() {
            // unsubscribe may have cleared the view before this posted run is reached.
            if (view == null) {
                return;
            }

            HomeDB homeDB = new HomeDB();
            ArrayList<Banner> bannerList =
                    new ArrayList<Banner>(homeDB.getHomeBanner());

            ArrayList<HomeBookCategory> myDataset =
                    new ArrayList<HomeBookCategory>(homeDB.getHomeCategories());


            if (!bannerList.isEmpty() && !myDataset.isEmpty()) {
                HomeBookCategory popularBook = new HomeBookCategory();
                popularBook.setBookCategoryE("Popular");
                popularBook.setBookCategoryB("পপুলার");
                // The "Popular" row goes at position 3, or before the last row when there are fewer rows
                int index = myDataset.size() > 3 ? 3 : (Math.max(myDataset.size() - 1, 0));
                // With 5 rows the Popular row lands at index 3, with 2 rows at index 1, and with 1
                // row at index 0, the top.
                myDataset.add(index, popularBook);

                // Local data is shown first, and the status checks below only add a waiting or
                // forced-reload signal on top of it.
                view.localHomeDataLoaded(bannerList, myDataset);

                if (HomeDataService.status == 1) {
                    view.waitingForRemoteData();
                } else if (HomeDataService.status == 1000) {
                    view.needToCallForcefullyHomeData();
                }
            } else {
                // Without complete local data, status 1 keeps the view waiting and status 2 goes
                // straight to the unknown-error message. Any other status is explained from
                // connectivity, checking isConnected before isAvailable.
                if (HomeDataService.status == 1) {
                    view.waitingForRemoteData();
                } else {
                    if (HomeDataService.status == 2) {
                        view.remoteHomeDataLoadedEmptyShowUnknownErrorMessage();
                    } else {
                        if (!NetworkConnection.getInstance().isConnected()) {
                            view.homeDataLoadingFailedInternetNotConnected();
                        } else if (!NetworkConnection.getInstance().isAvailable()) {
                            view.homeDataLoadingFailedInternetNotAvailable();
                        } else {
                            view.remoteHomeDataLoadedEmptyShowUnknownErrorMessage();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void loadHomeData() {
        // Dropping a pending copy first means calls made before the run collapse into one database
        // read.
        handler.removeCallbacks(homeDataRunnable);
        handler.post(homeDataRunnable);
    }

    @Override
    public void loadRecentBooks() {
        ArrayList<Book> myDataset = new ArrayList<Book>();
        myDataset.clear();
        String books = BaseApplication.getSbPreferences().getRecentBookIdsAsString();
        // A null or empty id string skips the database, and the view still receives the empty
        // list.
        if (books != null && !books.isEmpty()) {
            BookDB bookDB = new BookDB();
            ArrayList<Book> recentB = new ArrayList<Book>(bookDB.getRecentBooks(books));
            myDataset.addAll(recentB);
        }

        if (view != null) {
            view.recentDataLoaded(myDataset);
        }
    }

    @Override
    public void openBook(final int bookId, final String bookName, final String pageNo) {
        // Posting through a new Handler on the calling thread defers the work to a later pass of
        // that looper instead of running it inline.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                BookDB bookDB = new BookDB();
                String extension = bookDB.getExtension(bookId);
                String path = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub(bookId, extension);
                String key = bookDB.getSecretKey(bookId);
                // An exception from key reversal, decryption or the extension comparison is
                // printed, and no reader is opened.
                try {
                    key = new SBSwap().myReverseKey(key);
                    if (key != null)
                        BaseApplication.getFileUtil().decryptFile(path, key, extension);
                    if (view != null) {
                        // Only the exact ".pdf" extension opens the PDF reader; every other value
                        // opens the EPUB reader.
                        if (extension.equals(".pdf")) {
                            view.openPdfReader(bookId, bookName, pageNo);
                        } else {
                            view.openEpubReader(bookId, bookName, pageNo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void subscribe(LocalBroadcastManager eventBus) {
        eventBus.registerReceiver(homeDataReceiver, HomeDataService.getIntentFilter());
        // loadHomeData posts rather than runs, so the first database read happens after subscribe
        // returns.
        loadHomeData();
    }

    @Override
    public void unsubscribe(LocalBroadcastManager eventBus) {
        // Clearing the view before unregistering makes an already queued run a no-op.
        view = null;
        eventBus.unregisterReceiver(homeDataReceiver);
    }

    public BroadcastReceiver homeDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;

            }

            // A missing extra reads as -1, which matches neither type 1 nor type 0 below.
            int homeBroadcastType = intent.getIntExtra("homeBroadcastType", -1);
            switch (intent.getAction()) {
                // For type 1 the reload is only posted, so remoteHomeDataLoaded reaches the view
                // before the fresh local data does. Any other type reports an empty result first.
                case "homeDataLoaded":
                    if (view != null) {
                        if (homeBroadcastType == 1) {
                            loadHomeData();
                        } else {
                            view.remoteHomeDataLoadedEmpty();
                        }
                        view.remoteHomeDataLoaded();
                    }
                    break;

                case "homeDataError":
                    Log.e("HomePresenter", "SBConstants.homeDataError");
                    if (view != null) {
                        // Type 0 is reported as empty data. Every other type, -1 included, goes
                        // through the same connectivity checks as the runnable's error branch.
                        if (homeBroadcastType == 0) {
                            view.remoteHomeDataLoadedEmpty();
                        } else {
                            if (!NetworkConnection.getInstance().isConnected()) {
                                view.homeDataLoadingFailedInternetNotConnected();
                            } else if (!NetworkConnection.getInstance().isAvailable()) {
                                view.homeDataLoadingFailedInternetNotAvailable();
                            } else {
                                view.remoteHomeDataLoadedEmptyShowUnknownErrorMessage();
                            }
                        }
                    }
                    break;
            }
        }
    };


}
