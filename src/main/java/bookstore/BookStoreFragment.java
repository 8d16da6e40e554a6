/*
 * Shows one tab of the book store as a paged list and handles buying, downloading and opening
 * books from it. A presenter fetches pages and reports back through the view callbacks, which
 * append to the books list the adapter renders. Scrolling near the end, swipe-to-refresh, retry
 * and taps on the status area all lead to the same request for books after the current count.
 * Purchases go through a payment manager. Downloads claim a global downloading id, then start and
 * bind a download service. Opening a book launches a reader.
 */
package bookstore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.payment.PaymentManager;
import com.ravenuniversalreader.DocumentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import base.BaseFragment;

import raven.reader.R;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.common.BaseActivity;
import raven.reader.main.MainActivity;
import raven.reader.task.download.BookDownloadService;

/**
 * Book store fragment for displaying book list.
 */

public class BookStoreFragment extends BaseFragment implements BookStoreView {

    /**
     * Created in onCreate before the adapter, subscribed at the end of onCreate and unsubscribed
     * in onDestroy.
     */
    private BookStorePresenter presenter;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Full-screen status area, used only while the book list is empty. Once books exist, errors
     * are shown in the list row right after the last book.
     */
    private LinearLayout statusLayout;
    private ProgressBar statusProgress;
    private ImageView statusIcon;
    private TextView statusMessage;
    private RecyclerView recyclerView;
    public BookStoreAdapter adapter;

    /**
     * Which tab this fragment shows, read from the arguments. It is compared with selectedTab to
     * decide whether this instance listens for download broadcasts.
     */
    private int tabPosition;
    private int selectedTab = 0;

    /**
     * Maps a book id, as a string, to a payment id whose payment failed. A later purchase of that
     * book shows the already-paid dialog instead of a new buy dialog.
     */
    final private HashMap<String, String> pendingPayments = new HashMap<>();

    /**
     * Paging state written by the scroll listener. loadedCount is the item count at which the last
     * page was requested, and the other three are the layout's latest counts.
     */
    private int loadedCount = 0, visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * True once a load was requested and false once the list has grown past loadedCount. So it is
     * false exactly when a new page has arrived and the next one may be asked for.
     */
    private boolean canLoadMore = true;
    private int loadThreshold = 5; // number of items from the bottom of the list at which more books are loaded

    /**
     * Swipe-to-refresh and loadBooks both use this listener. It asks for books starting at the
     * current count, so a refresh appends the next page rather than reloading the list.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadBooks(tabPosition, books.size());
            // Re-arms the scroll listener so the next growth of the list is noticed.
            canLoadMore = true;
        }
    };

    private final ArrayList<BookStoreBook> books = new ArrayList<>();
    private PaymentManager paymentManager;

    /**
     * Written by onDownloadStart before binding and read in onServiceConnected, which starts the
     * download with these values. -1 means no book has been set yet.
     */
    private int downloadingBookId = -1;
    private String downloadingBookTitle = "";
    private BookDownloadService downloadService;
    private boolean serviceBound = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes the bound service returns its local binder, which is the case when
            // it runs in this process.
            BookDownloadService.LocalBinder binder = (BookDownloadService.LocalBinder) iBinder;
            downloadService = binder.getService();
            serviceBound = true;
            // The download starts only once the binding is live. The service is started
            // separately, so it keeps running after unbinding.
            downloadService.downloadStart(
                    downloadingBookId,
                    downloadingBookTitle,
                    false);
            updateProgress();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceBound = false;
        }
    };

    /**
     * Arguments go into a bundle so the platform can restore them when it recreates the fragment.
     * onCreate reads them back, defaulting to 0.
     */
    public static BookStoreFragment newInstance(int tabPosition, int selectedTab) {
        BookStoreFragment fragment = new BookStoreFragment();

        Bundle args = new Bundle();
        args.putInt("TAB_POSITION", tabPosition);
        args.putInt("SELECTED_TAB", selectedTab); // current value of tab selected in container activity
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new BookStorePresenter2(this);

        Bundle args = getArguments();
        if (args != null) {
            tabPosition = args.getInt("TAB_POSITION", 0);
            selectedTab = args.getInt("SELECTED_TAB", 0);
        }

        adapter = new BookStoreAdapter(books, new BookStoreAdapter.BookActionListener() {
            @Override
            public void onBuyNow(int position, BookStoreBook book, double price) {
                // check if any book is already being downloaded
                if (SBConstants.downloadingBookId > 0) {
                    showToast(R.string.wait_while_download_is_in_progress);
                    return;
                }

                startPurchase(position, book, price);
            }

            @Override
            public void onDownloadBook(int position, BookStoreBook book) {
                startDownload(position, book);
            }

            @Override
            public void onOpenBook(int position, BookStoreBook book) {
                showProgressDialog();
                presenter.openBook(book.getId(), book.getTitle(), book.getAuthorName());
            }

            @Override
            public void onCancelDownload(int position, BookStoreBook book) {
                // Points the adapter at the cancelled row and clears the global id before
                // refreshing, so the row redraws in its idle state before the service is told to
                // cancel.
                BookStoreAdapter.downloadingPosition = position;
                SBConstants.downloadingBookId = -1;
                updateProgress();
                BookDownloadService.cancelDownload();
            }

            @Override
            public void onAddToCart(int position, ImageView imageView, BookStoreBook book) {
                // Cart and details screens are reached through the hosting activity. If the host
                // is not a BaseActivity, the tap does nothing.
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.addToCart(book.getId(), imageView);
                }
            }

            @Override
            public void goBookStoreForMoreBooks() {
                showToast(R.string.you_are_already_in_book_store);
            }

            @Override
            public void onRetryBookLoad() {
                loadBooks();
            }

            @Override
            public void onOpenDetails(int position, BookStoreBook book) {
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.openBookDetails(book.getId(), book.getTitle());
                }
            }
        });
        presenter.subscribe();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_common_list, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);
    }

    private void setupViews(final View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The layout manager is kept final so the scroll listener can read item counts and the
        // first visible position from it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads are triggered only when scrolling stops, and only after a new page has
                // arrived (canLoadMore false). Example: 20 items, 8 visible, first visible 8 gives
                // 20-8=12 <= 8+5=13, so it loads. With first visible 6, 12 <= 11 fails and nothing
                // happens.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!canLoadMore) {
                        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + loadThreshold))
                            loadBooks();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = BookStoreFragment.this.recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Example: loadedCount 0 and a first page makes 20 items, so the flag flips to
                // false and loadedCount becomes 20. The next load sets the flag true again, and it
                // stays true until the count passes 20. This allows one request per new page.
                if (canLoadMore) {
                    if (totalItemCount > loadedCount) {
                        canLoadMore = false;
                        loadedCount = totalItemCount;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        statusLayout = view.findViewById(R.id.statusLay);
        statusProgress = view.findViewById(R.id.statusProgress);
        statusIcon = view.findViewById(R.id.statusIcon);
        statusMessage = view.findViewById(R.id.statusMessage);

        // Tapping the status area, for example after a network error, retries the load.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBooks();
            }
        });

        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh1),
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh2),
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh3)
        );

        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first page is requested here, after the views exist, because the presenter's
        // callbacks touch the status views and the swipe layout.
        loadBooks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.unsubscribe();
        // Only the most recently created payment manager is kept in the field, so that is the one
        // destroyed here.
        if (paymentManager != null)
            paymentManager.destroyPaymentView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers on every resume, paired with the unregister in onPause, so only a visible
        // fragment of the selected tab gets download broadcasts.
        registerDownloadReceiver(selectedTab);
        MyAnalytics.sendScreen("BookTabFragment tabPosition: " + tabPosition);
        // Rebinds all rows because download or purchase state may have changed while the fragment
        // was paused.
        refreshAdapter();
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 10004 is passed to the payment manager and not to
        // super. Every other result falls through to the default handling.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10004:
                    paymentManager.completedBkashPayment();
                    return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        presenter.unregisterReceiver(LocalBroadcastManager.getInstance(getActivity()));
        super.onPause();
    }

    /**
     * Starts the service first so it outlives this screen. On API 26 and later it is started as a
     * foreground service.
     */
    @Override
    public void onDownloadStart(BookStoreBook book) {
        Intent intent = new Intent(getActivity(), BookDownloadService.class);

        // to start service even if activity closes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getActivity().startForegroundService(intent);
        else
            getActivity().startService(intent);

        // These must be set before bindService, because the connection callback reads them to
        // start the download.
        this.downloadingBookId = book.getId();
        this.downloadingBookTitle = book.getTitle();
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unBindBookDownloadService() {
        // The unbind happens only after a successful connection. Otherwise the flag is just
        // cleared.
        if (serviceBound && serviceConnection != null && downloadService != null)
            getActivity().unbindService(serviceConnection);

        serviceBound = false;
    }

    /**
     * Records the currently selected tab even when it is not this fragment's tab. In that case
     * nothing is registered.
     */
    public void registerDownloadReceiver(int streamId) {
        this.selectedTab = streamId;
        if (tabPosition == streamId) // register only the current tab fragment
            presenter.registerReceiver(LocalBroadcastManager.getInstance(getContext()));
    }

    public void unregisterDownloadReceiver() {
        presenter.unregisterReceiver(LocalBroadcastManager.getInstance(getActivity()));
    }

    @Override
    public void networkNotAvailable() {
        swipeRefreshLayout.setRefreshing(false);

        // With no books loaded, the full-screen status shows the error. Otherwise the error goes
        // into the row at position books.size(), just past the last book.
        if (books.isEmpty()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusProgress.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_no_internet);
            statusMessage.setText(R.string.network_not_available);
        } else {
            statusLayout.setVisibility(View.INVISIBLE);
            adapter.bookLoadFailed(R.drawable.ic_no_internet, getString(R.string.network_not_available));
            adapter.notifyItemChanged(books.size());
        }
    }

    @Override
    public void networkNotConnected() {
        swipeRefreshLayout.setRefreshing(false);

        if (books.isEmpty()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusProgress.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_no_internet);
            statusMessage.setText(R.string.network_not_connected);
        } else {
            statusLayout.setVisibility(View.INVISIBLE);
            adapter.bookLoadFailed(R.drawable.ic_no_internet, getString(R.string.network_not_connected));
            adapter.notifyItemChanged(books.size());
        }
    }

    @Override
    public void showInitialProgress() {
        // Used for the first page only. Later pages call showNextProgress, which hides this area.
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        statusProgress.setVisibility(View.VISIBLE);
        statusMessage.setText(R.string.books_loading_please_wait);
    }

    @Override
    public void onBooksLoadFailed(String message) {
        swipeRefreshLayout.setRefreshing(false);

        // This follows the same empty-versus-footer split as the network handlers, but the icon
        // stays whatever it was before and only the message is set.
        if (books.isEmpty()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusProgress.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusMessage.setText(message);
        } else {
            statusLayout.setVisibility(View.INVISIBLE);
            adapter.bookLoadFailed(R.drawable.ic_internal_server_error, message);
            adapter.notifyItemChanged(books.size());
        }
    }

    @Override
    public void onBooksLoaded(ArrayList<BookStoreBook> responseBooks) {
        statusLayout.setVisibility(View.INVISIBLE);
        swipeRefreshLayout.setRefreshing(false);

        // The new books are appended. Example: 20 existing books and 10 new ones give size 30, so
        // rows are inserted starting at 20, with a count of 10.
        books.addAll(responseBooks);
        adapter.setData(books);
        adapter.notifyItemRangeInserted(books.size() - responseBooks.size(), responseBooks.size());
    }

    @Override
    public void onBooksLoaded() {
        swipeRefreshLayout.setRefreshing(false);

        // The end-of-list marker is shown in the row right after the last book. The scroll
        // listener still requests pages when scrolling stops near the end.
        adapter.noMoreBookAvailable();
        adapter.notifyItemChanged(books.size());
    }

    @Override
    public void showNextProgress() {
        statusLayout.setVisibility(View.INVISIBLE);
    }

    private void startDownload(int downloadingPosition, BookStoreBook book) {
        // The network check comes first, so no global state changes while offline.
        if (!NetworkConnection.getInstance().isConnected()) {
            showToast(R.string.no_connectivity);
            return;
        }

        if (SBConstants.downloadingBookId > 0) {
            showToast(R.string.wait_while_download_is_in_progress);
            return;
        }

        // The global id and the adapter position are claimed before the asynchronous purchase or
        // start. This blocks other downloads and lets progress updates find the row.
        // updateViewForBookPurchaseFailed and onCancelDownload reset the id to -1.
        SBConstants.downloadingBookId = book.getId();
        BookStoreAdapter.downloadingPosition = downloadingPosition;

        // Books not marked purchased go through the presenter's free-book purchase. Purchased
        // books start downloading at once.
        if (!book.isPurchased()) { // free book
            presenter.purchaseFreeBook(book);
        } else
            onDownloadStart(book);
    }

    /**
     * Shows download progress while the percentage is not yet known.
     */
    @Override
    public void showIndeterminateDownloadProgress() {
        updateProgress();
    }

    /**
     * Updates the progress of the downloading book item.
     */
    @Override
    public void updateProgress() {
        // Passes the global id as the change payload, so the row can tell whether it is the active
        // download. After a cancel or failure the id is -1.
        adapter.notifyItemChanged(BookStoreAdapter.downloadingPosition, SBConstants.downloadingBookId);
    }

    /**
     * Book downloaded successfully. Update the book view state.
     */
    @Override
    public void bookDownloaded() {
        // Uses the position stored when the download was claimed, not a position looked up again.
        adapter.notifyItemChanged(BookStoreAdapter.downloadingPosition);
    }

    @Override
    public void bookDownloadErrorNeedAppUpdate() {
        showToast(R.string.app_latest_update_download_continue);
    }

    /**
     * Shows a book download error.
     */
    @Override
    public void bookDownloadError(String message) {
        showToast(message);
    }

    @Override
    public void updateViewForBookPurchaseFailed(String message) {
        // Releases the global download claim so another download or purchase can begin.
        SBConstants.downloadingBookId = -1;
        bookDownloadError(message);
        updateProgress();
    }

    @Override
    public void showLoginAlertForDownloadMoreBooks() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.alert)
                .setMessage(R.string.free_book_more)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The login button works only when the host is MainActivity. Otherwise the
                        // dialog just closes.
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).gotoLoginView();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Open Epub book in epub reader
     *
     * @param bookId     BookId to store it's recent use info
     * @param bookName   book name
     * @param authorName book author's name
     */
    @Override
    public void openEpubReader(int bookId, String bookName, String authorName) {
        // Closes the dialog opened in onOpenBook.
        closeProgressDialog();

        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("authorName", authorName);
        // The epub path comes from the shared file utility, keyed by book id with the ".epub"
        // extension.
        intent.putExtra("bookPath", BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, ".epub"));
        // The book is recorded as recently opened before the reader starts.
        recentBooks.addRecentBookIds(bookId);
        startActivity(intent);
    }

    /**
     * Open PDF book in pdf reader
     *
     * @param bookId     BookId to store it's recent use info
     * @param bookName   book name
     * @param authorName book author's name
     */
    @Override
    public void openPdfReader(int bookId, String bookName, String authorName) {
        closeProgressDialog();

        Intent intent = new Intent(getContext(), DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The PDF viewer receives the file both as the intent's data URI and as the bookPath
        // extra. The path uses the same helper with ".pdf".
        intent.setAction(Intent.ACTION_VIEW);
        String bookPath = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, ".pdf");
        File file = new File(bookPath);
        intent.setData(Uri.fromFile(file));
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("authorName", authorName);
        intent.putExtra("bookPath", bookPath);
        recentBooks.addRecentBookIds(bookId);
        startActivity(intent);
    }

    private void startPurchase(int position, BookStoreBook book, double bookPrice) {

        // Unregistered users see a toast and are sent to authentication. The request goes through
        // the activity, so its result goes to the activity's onActivityResult.
        if (!SBConstants.isRegisteredUser()) {
            showToast(R.string.please_login_or_registration_first_to_purchase_book);
            Intent intent = new Intent(getContext(), AuthenticationActivity.class);
            getActivity().startActivityForResult(intent, 10001);
            return;
        }

        // The pending payment is looked up before the manager is created. The success callback
        // captures this value to decide whether to clear the entry.
        String paymentId = pendingPayments.get(String.valueOf(book.getId()));
        paymentManager = new PaymentManager(getActivity(), new PaymentManager.PaymentListener() {
            @Override
            public void paymentFailed(String paymentID, String bookId) {
                // The failed payment id is stored so a retry of the same book goes to the
                // already-paid path.
                showPaymentRetryDialog(paymentID, paymentManager);
                pendingPayments.put(bookId, paymentID);
            }

            @Override
            public void paymentSucceed(int... successResults) {
                adapter.notifyItemChanged(position);
                // The book is marked purchased before startDownload, so startDownload skips the
                // free-book purchase and calls onDownloadStart. It still refuses if another
                // download holds the global id.
                book.setPurchased(true);
                startDownload(position, book);

                // remove payment id from pending list if anyone exist
                if (paymentId != null)
                    pendingPayments.remove(String.valueOf(book.getId()));
            }
        });

        // A new buy dialog appears only when no failed payment is pending for this book.
        if (paymentId == null)
            paymentManager.showBuyNowDialog(bookPrice, book.getTitle(), book.getId());
        else
            showAlreadyPaidDialog(paymentManager, paymentId);
    }

    // request to load more books
    private void loadBooks() {
        // Goes through the refresh listener so every load path uses the same offset and re-arms
        // scrolling.
        refreshListener.onRefresh();
    }
}
