/*
 * Shows search results for one book type and search key in a swipe-to-refresh list, and drives
 * buying, downloading and opening the listed books. A presenter loads the books and reports back
 * through the BookStoreView callbacks. While nothing is loaded, those callbacks fill a status
 * panel with a spinner, icon and message; once books exist, errors and the end of the list go to
 * the adapter's row at index books.size() instead. Downloads share global state with the adapter:
 * SBConstants.downloadingBookId above zero marks a running download, and
 * BookStoreAdapter.downloadingPosition names its row. A free book is first purchased through the
 * presenter and a paid one through a PaymentManager dialog; either then reaches a bound download
 * service.
 */
package app.books.list;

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
import bookstore.BookStoreAdapter;

import raven.reader.R;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.common.BaseActivity;
import raven.reader.search.SearchActivity;
import raven.reader.task.download.BookDownloadService;

public class SearchResultFragment extends BaseFragment implements BookStoreView {

    private BookStorePresenter presenter;
    private int bookType;
    private PaymentManager paymentManager;
    /**
     * Stays null if the arguments lack "KEY"; onCreate then shows an error and closes the host
     * activity.
     */
    private String searchKey = null;
    /**
     * buyBook looks this up by the book id as a string; a hit leads to the already-paid dialog
     * instead of a new purchase.
     */
    private final HashMap<String, String> paymentIds = new HashMap<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Pull-to-refresh and loadBooks both go through this listener, so every reload asks the
     * presenter for the same type and key fixed at creation.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadBooks(bookType, searchKey);
        }
    };

    private RecyclerView recyclerView;
    private BookStoreAdapter adapter;
    /**
     * Holds the same items handed to the adapter; whether it is empty decides if errors go to the
     * status panel or to the adapter's end row.
     */
    private final ArrayList<BookStoreBook> books = new ArrayList<>();
    private LinearLayout statusLayout;
    private ProgressBar statusProgress;
    private ImageView statusIcon;
    private TextView statusMessage;

    /**
     * Book id and title handed to the service once it connects; onDownloadStart must set them
     * before binding, or the service would start with -1 and "".
     */
    private int downloadingBookId = -1;
    private String downloadingTitle = "";
    /**
     * True only between onServiceConnected and either disconnection or unBindBookDownloadService;
     * it guards the call to unbindService.
     */
    private boolean bound = false;
    private BookDownloadService downloadService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            BookDownloadService.LocalBinder localBinder = (BookDownloadService.LocalBinder) binder;
            downloadService = localBinder.getService();
            bound = true;
            // Binding is asynchronous, so the download actually begins only here, once the binder
            // arrives, and the downloading row is then redrawn.
            downloadService.downloadStart(downloadingBookId, downloadingTitle, false);
            updateProgress();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    /**
     * The arguments live in a Bundle so they survive fragment recreation; onCreate reads them back
     * under the same "TYPE" and "KEY" keys.
     */
    public static SearchResultFragment newInstance(int type, String key) {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putString("KEY", key);
        searchResultFragment.setArguments(args);
        return searchResultFragment;
    }

    @Override
    public void bookDownloadError(String message) {
        showToast(message);
    }

    @Override
    public void bookDownloadErrorNeedAppUpdate() {

    }

    @Override
    public void bookDownloaded() {
        // Redraws only the row recorded in the shared downloadingPosition, not the whole list.
        adapter.notifyItemChanged(BookStoreAdapter.downloadingPosition);
    }

    /**
     * setRefreshing(true) shows the spinner but does not call the listener, so the listener is
     * invoked by hand to start the load.
     */
    private void loadBooks() {
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    /**
     * With nothing loaded, the full-screen status panel shows the no-internet icon and message.
     * Otherwise the panel is hidden and the failure goes to the adapter row at books.size(), one
     * past the last book, so the loaded books stay visible.
     */
    @Override
    public void networkNotAvailable() {
        refreshLayout.setRefreshing(false);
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

    /**
     * Handled the same way as networkNotAvailable, differing only in the message text.
     */
    @Override
    public void networkNotConnected() {
        refreshLayout.setRefreshing(false);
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Request code 10003 passes the result data on to the host activity and closes it; 10004 tells
     * the payment manager the payment finished. Any other code, or a result other than RESULT_OK,
     * falls through to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10003) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                return;
            } else if (requestCode == 10004) {
                paymentManager.completedBkashPayment();
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Works like the network callbacks, except that with an empty list the status icon is made
     * visible but keeps whatever image it last had; the adapter row gets the server-error icon.
     */
    @Override
    public void onBooksLoadFailed(String message) {
        refreshLayout.setRefreshing(false);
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

    /**
     * Replaces the whole list rather than appending to it. For example, an empty list with
     * finished false means the search is still running, so the spinner and loading text stay.
     * Empty with finished true shows the no-books message. Three books with finished true hide the
     * panel and mark the row at index 3 as the end of the list.
     */
    @Override
    public void onBooksLoaded(ArrayList<BookStoreBook> list, String title, boolean finished) {
        refreshLayout.setRefreshing(false);
        books.clear();
        books.addAll(list);
        adapter.setData(list);
        adapter.notifyDataSetChanged();

        // The title reaches the screen only when the host is a SearchActivity.
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).updateTitle(title);
        }

        if (list.isEmpty()) {
            statusLayout.setVisibility(View.VISIBLE);
            if (finished) {
                statusProgress.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_internal_server_error);
                statusMessage.setText(R.string.no_book_available);
            } else {
                statusProgress.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
                statusMessage.setText(R.string.loading_please_wait);
            }
        } else {
            statusLayout.setVisibility(View.GONE);
            if (finished) {
                adapter.noMoreBookAvailable();
                adapter.notifyItemChanged(list.size());
            }
        }
    }

    /**
     * The presenter and adapter are built here, before the view exists, so that initViews can
     * attach the adapter and onResume can load into it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BookListPresenter(this);

        Bundle args = getArguments();
        if (args != null) {
            bookType = args.getInt("TYPE", 0);
            searchKey = args.getString("KEY", null);
        }

        if (searchKey == null) {
            showToast(R.string.unknown_error);
            getActivity().finish();
        }

        adapter = new BookStoreAdapter(books, new BookStoreAdapter.BookActionListener() {
            @Override
            public void goBookStoreForMoreBooks() {
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onAddToCart(int position, ImageView imageView, BookStoreBook book) {
                if (getActivity() instanceof BaseActivity)
                    ((BaseActivity) getActivity()).addToCart(book.getId(), imageView);
            }

            // Purchases are refused while any download runs, shown by the shared downloadingBookId
            // being above zero.
            @Override
            public void onBuyNow(int position, BookStoreBook book, double price) {
                if (SBConstants.downloadingBookId > 0) {
                    showToast(R.string.wait_while_download_is_in_progress);
                } else {
                    buyBook(position, book, price);
                }
            }

            // The shared id is cleared before the cancel, so the row redraws at once with payload
            // -1 and new buy or download taps are accepted again.
            @Override
            public void onCancelDownload(int position, BookStoreBook book) {
                BookStoreAdapter.downloadingPosition = position;
                SBConstants.downloadingBookId = -1;
                updateProgress();
                BookDownloadService.cancelDownload();
            }

            @Override
            public void onDownloadBook(int position, BookStoreBook book) {
                downloadBook(position, book);
            }

            // The progress dialog stays up until the presenter calls openEpubReader or
            // openPdfReader, which close it.
            @Override
            public void onOpenBook(int position, BookStoreBook book) {
                showProgressDialog();
                presenter.openBook(book.getId(), book.getTitle(), book.getAuthorName());
            }

            @Override
            public void onOpenDetails(int position, BookStoreBook book) {
                if (getActivity() instanceof BaseActivity)
                    ((BaseActivity) getActivity()).openBookDetails(book.getId(), book.getTitle());
            }

            @Override
            public void onRetryBookLoad() {
                loadBooks();
            }
        });

        // Pairs with unsubscribe in onDestroy.
        presenter.subscribe();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
        if (paymentManager != null)
            paymentManager.destroyPaymentView();
    }

    /**
     * From API 26 (Android 8.0) an app must use startForegroundService to start a service from the
     * background, and that service must then promote itself to the foreground. The service is also
     * bound so onServiceConnected can hand it the book; BIND_AUTO_CREATE creates the service if it
     * is not running.
     */
    @Override
    public void onDownloadStart(BookStoreBook book) {
        Intent intent = new Intent(getActivity(), BookDownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(intent);
        } else {
            getActivity().startService(intent);
        }
        downloadingBookId = book.getId();
        downloadingTitle = book.getTitle();
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The broadcast receiver is registered only while the fragment is resumed: it is added in
     * onResume and removed here before the superclass call.
     */
    @Override
    public void onPause() {
        presenter.unregisterReceiver(LocalBroadcastManager.getInstance(getContext()));
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyAnalytics.sendScreen("SearchFragment");
        presenter.registerReceiver(LocalBroadcastManager.getInstance(getContext()));
        // Loads only when nothing is held yet, so coming back to the screen keeps the current
        // results without a reload.
        if (books.isEmpty())
            loadBooks();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Opens the reader on the downloaded file, whose path the file helper builds from the book id
     * and the .epub extension, and records the book as recently opened.
     */
    @Override
    public void openEpubReader(int bookId, String bookName, String authorName) {
        closeProgressDialog();
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("authorName", authorName);
        intent.putExtra("bookPath", BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, ".epub"));
        bookPreferences.addRecentBookIds(bookId);
        startActivity(intent);
    }

    /**
     * Works like the EPUB path but uses the .pdf extension, and also passes the file as a file Uri
     * with ACTION_VIEW alongside the extras.
     */
    @Override
    public void openPdfReader(int bookId, String bookName, String authorName) {
        closeProgressDialog();
        Intent intent = new Intent(getContext(), DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        String bookPath = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, ".pdf");
        intent.setData(Uri.fromFile(new File(bookPath)));
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("authorName", authorName);
        intent.putExtra("bookPath", bookPath);
        bookPreferences.addRecentBookIds(bookId);
        startActivity(intent);
    }

    /**
     * When results already exist, an empty page only marks the end of the list in the adapter row
     * at books.size(); the status panel is left unchanged.
     */
    @Override
    public void searchResultEmpty() {
        refreshLayout.setRefreshing(false);
        if (books.isEmpty()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusProgress.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_internal_server_error);
            statusMessage.setText(R.string.no_book_available);
        } else {
            adapter.noMoreBookAvailable();
            adapter.notifyItemChanged(books.size());
        }
    }

    @Override
    public void showIndeterminateDownloadProgress() {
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
                        // Started through the activity, so the 10001 result goes to the activity
                        // rather than to this fragment's onActivityResult.
                        getActivity().startActivityForResult(new Intent(getContext(), AuthenticationActivity.class), 10001);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Unbinds only if a connection was actually made; bound is cleared either way, so a second
     * call does nothing.
     */
    @Override
    public void unBindBookDownloadService() {
        if (bound && serviceConnection != null && downloadService != null) {
            getActivity().unbindService(serviceConnection);
        }
        bound = false;
    }

    /**
     * The book id travels as the change payload, so the adapter can redraw just the progress of
     * the downloading row; after a cancel or failure the payload is -1.
     */
    @Override
    public void updateProgress() {
        adapter.notifyItemChanged(BookStoreAdapter.downloadingPosition, SBConstants.downloadingBookId);
    }

    /**
     * Frees the shared download slot so another purchase or download can start, then reports the
     * message and redraws the row.
     */
    @Override
    public void updateViewForBookPurchaseFailed(String message) {
        SBConstants.downloadingBookId = -1;
        bookDownloadError(message);
        updateProgress();
    }

    /**
     * Claims the shared download slot before any network call, so a second tap is turned away. For
     * example, tapping book 42 at row 5 sets downloadingBookId to 42 and downloadingPosition to 5.
     * An unpurchased book then goes to the presenter's free purchase, and a purchased one goes
     * straight to onDownloadStart.
     */
    private void downloadBook(int position, BookStoreBook book) {
        if (NetworkConnection.getInstance().isConnected()) {
            if (SBConstants.downloadingBookId > 0) {
                showToast(R.string.wait_while_download_is_in_progress);
            } else {
                SBConstants.downloadingBookId = book.getId();
                BookStoreAdapter.downloadingPosition = position;
                if (!book.isPurchased()) {
                    presenter.purchaseFreeBook(book);
                } else {
                    onDownloadStart(book);
                }
            }
        } else {
            showToast(R.string.no_connectivity);
        }
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        statusLayout = view.findViewById(R.id.statusLay);
        statusProgress = view.findViewById(R.id.statusProgress);
        statusIcon = view.findViewById(R.id.statusIcon);
        statusMessage = view.findViewById(R.id.statusMessage);
        // Tapping the status panel retries the load, just like a pull-to-refresh.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBooks();
            }
        });

        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh1),
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh2),
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh3)
        );
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Builds a new PaymentManager on each call, replacing any earlier one; onDestroy releases
     * whichever is current. Unregistered users are sent to login instead.
     */
    private void buyBook(int position, BookStoreBook book, double price) {
        if (SBConstants.isRegisteredUser()) {
            final String paymentId = paymentIds.get(String.valueOf(book.getId()));
            paymentManager = new PaymentManager(getActivity(), new PaymentManager.PaymentListener() {
                @Override
                public void paymentFailed(String message, String paymentId) {
                    showPaymentRetryDialog(message, paymentManager);
                    paymentIds.put(paymentId, message);
                }

                @Override
                public void paymentSucceed(int... ids) {
                    // The book is marked purchased before downloadBook runs, so downloadBook skips
                    // the free-purchase path and starts the download directly.
                    adapter.notifyItemChanged(position);
                    book.setPurchased(true);
                    downloadBook(position, book);
                    // The stored payment is dropped once used, so the next buy of this book opens
                    // a fresh payment dialog.
                    if (paymentId != null) {
                        paymentIds.remove(String.valueOf(book.getId()));
                    }
                }
            });

            if (paymentId == null)
                paymentManager.showBuyNowDialog(price, book.getTitle(), book.getId());
            else
                showAlreadyPaidDialog(paymentManager, paymentId);
        } else {
            showToast(R.string.please_login_or_registration_first_to_purchase_book);
            Intent intent = new Intent(getContext(), AuthenticationActivity.class);
            getActivity().startActivityForResult(intent, 10001);
        }
    }
}
