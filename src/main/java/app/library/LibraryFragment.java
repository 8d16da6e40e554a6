/*
 * Shows the user's book library as a RecyclerView list whose row 0 is a placeholder header book
 * (id -100) and whose last row may be a placeholder loading footer (id -101), with real books in
 * between. LibraryPresenterImpl does the loading, deleting, archiving and opening, then calls back
 * into the LibraryView methods here, which edit the shared books list and send the matching
 * adapter notifications. An alphabetical index strip beside the list maps a touch height to a
 * letter and scrolls to the first book whose starting key begins with it. Downloads go through
 * BookDownloadService, which is started and then bound so that the download begins in
 * onServiceConnected, while SBConstants.downloadingBookId blocks a second download or a purchase
 * until it is reset to -1. Purchases run through PaymentManager, and failed payments are kept per
 * book id so a later tap shows an already-paid dialog instead of a new purchase.
 */
package app.library;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Book;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.db.SQLiteBooksDatabase;
import com.raven.reader.payment.PaymentManager;
import com.ravenuniversalreader.DocumentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import raven.reader.R;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.common.BaseActivity;
import raven.reader.main.MainActivity;
import raven.reader.task.download.BookDownloadService;

/**
 * Fragment that shows the user's library.
 */

public class LibraryFragment extends BaseFragment implements LibraryView {


    /**
     * Created in onCreate before the adapter and subscribed at the end of onCreate; unsubscribed
     * in onDestroy.
     */
    public LibraryPresenter presenter;

    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pull-to-refresh resets the presenter's state first and then reloads whichever tab is
     * currently selected.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.refreshState();
            presenter.initialLoadBooks(currentTab);
        }
    };

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Selected tab; 0 is the only tab for which onBooksLoaded applies results, and tab 1 skips
     * recent-book loading in onResume.
     */
    public int currentTab = 0;

    public LinearLayout statusLayout;
    public ProgressBar statusProgress;
    public ImageView statusIcon;
    public TextView statusMessage;

    public LibraryAdapter adapter;
    public LinearLayout footerLayout;
    public TextView footerMessage;

    public LinearLayout indexesLayout;
    public TextView indexText;
    public String[] indexCharacters;
    /**
     * Number of index characters loaded from resources, not the number of letter views actually
     * shown, which can be smaller.
     */
    public int indexCount;
    /**
     * Last touch coordinates on the index strip; only touchY is used to pick the letter.
     */
    public float touchX, touchY;

    /**
     * Adapter backing list shared with LibraryAdapter: row 0 is always the -100 header, an
     * optional final -101 row is the loading footer, and the rest are books.
     */
    public final ArrayList<Book> books = new ArrayList<>();
    /**
     * Failed payment messages keyed by book id as a string; a present entry makes purchaseBook
     * show the already-paid dialog instead of the buy dialog.
     */
    public final HashMap<String, String> pendingPayments = new HashMap<>();

    /**
     * Book id and title handed from onDownloadStart to onServiceConnected, because the download
     * can only start once the service connection is established.
     */
    public int downloadingBookId = -1;
    public String downloadingBookTitle = "";

    public PaymentManager paymentManager;


    public static LibraryFragment newInstance() {

        LibraryFragment fragment = new LibraryFragment();

        return fragment;
    }


    @Override
    public void bookArchivingError() {
        showToast(getString(R.string.unable_to_archive_due_to_technical_difficulties));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before the adapter callbacks below can run, since each of them
        // calls into it.
        presenter = new LibraryPresenterImpl(this);

        // The header row is inserted before the adapter is built, so the adapter sees row 0 from
        // its first bind.
        addHeaderItem();

        adapter = new LibraryAdapter(books, new LibraryAdapter.BookActionListener() {
            @Override
            public void openSampleBook(int position, Book book, double bookPrice) {
                openSampleBook2(book, bookPrice);
            }

            @Override
            public void openBook(int position, Book book) {
                showProgressDialog();
                presenter.openBook(book.getId(), book.getTitle(), book.getAuthorNameL());
            }

            @Override
            public void doArchiveBook(int position, Book book) {
                presenter.doArchive(book.getId(), position);
            }

            @Override
            public void openDetails(int position, int bookId, String bookTitle) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).openBookDetails(bookId, bookTitle);
                }
            }

            @Override
            public void downloadBook(int position, Book book) {
                // The connectivity check comes first, so no global download state is changed when
                // offline.
                if (!NetworkConnection.getInstance().isConnected()) {
                    showToast(R.string.no_connectivity);
                    return;
                }

                // Any positive global id means a download is running; only one download at a time
                // is allowed.
                if (SBConstants.downloadingBookId > 0){
                    showToast(R.string.wait_while_download_is_in_progress);
                    return;
                }

                // The global id and adapter row are set before the service starts, so a second tap
                // is rejected at once and the row redraws with its progress state via
                // updateProgress.
                SBConstants.downloadingBookId = book.getId();
                LibraryAdapter.downloadingPosition = position;
                updateProgress();

                onDownloadStart(book);
            }

            @Override
            public void cancelDownload(int position, Book book) {
                LibraryAdapter.downloadingPosition = position;
                // Resetting to -1 releases the single-download lock checked in downloadBook and
                // buyNowClick.
                SBConstants.downloadingBookId = -1;
                BookDownloadService.cancelDownload();
                updateProgress();
            }

            @Override
            public void buyNowClick(int position, Book book, double bookPrice) {
                if (SBConstants.downloadingBookId > 0){
                    showToast(R.string.wait_while_download_is_in_progress);
                } else {
                    purchaseBook(position, bookPrice, book.getTitle(), book.getId());
                }
            }

            @Override
            public void deleteBook(int position, boolean isSampleBook, Book book) {
                showProgressDialog();
                presenter.doDelete(position, isSampleBook, book.getId());
            }

            @Override
            public void goToBookStore() {
                if (getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).onNavigationItemSelected(((MainActivity)getActivity()).navigationView.getMenu().findItem(R.id.bookStoreAction));
                }
            }

            @Override
            public void changeSortType(int sortType) {
                // The alphabetical index bar is hidden for sort type 3
                if (sortType == 3){
                    // The visibility checks avoid redundant setVisibility calls when the index
                    // strip is already in the wanted state.
                    if (indexesLayout.getVisibility() == View.VISIBLE){
                        indexesLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (indexesLayout.getVisibility() != View.VISIBLE){
                        indexesLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The chosen sort type is stored in preferences before presenter.sortBook() is
                // asked to re-sort.
                preferences.setSortType(sortType);
                presenter.sortBook();
            }

            @Override
            public void changeFilterType(int filterType) {
                preferences.setFilterType(filterType);
                presenter.sortBook();
            }

            @Override
            public void changeTab(int position) {
                showLog();

                // Tapping the already selected tab does nothing; otherwise any in-flight load is
                // stopped before the tab index changes and the new tab loads.
                if (currentTab == position) {
                    return;
                }

                presenter.stopLoading();

                footerLayout.setVisibility(View.VISIBLE);
                currentTab = position;

                loadBooks();
            }
        });

        // Subscribing is the last step, after the presenter and the adapter both exist.
        presenter.subscribe();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onViewCreated has already bound the views, so load results can be shown.
        loadBooks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_library, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        bindIndexViews(view);
    }

    public final void bindViews(View rootView) {

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh);


        recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter was created in onCreate, which runs before the view exists, so it can be
        // attached here directly.
        recyclerView.setAdapter(adapter);

        statusLayout = rootView.findViewById(R.id.statusLay);
        // Tapping the status area retries the load for the current tab.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBooks();
            }
        });
        statusProgress = rootView.findViewById(R.id.statusProgress);
        statusIcon = rootView.findViewById(R.id.statusIcon);
        statusMessage = rootView.findViewById(R.id.statusMessage);
        // The status area starts visible and is hidden by onBooksLoaded once books arrive.
        statusLayout.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.swipeRefresh1),
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh2),
                ContextCompat.getColor(getActivity(), R.color.swipeRefresh3));
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        footerLayout = rootView.findViewById(R.id.footerLay);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the footer and the adapter's goToBookStore select the bookstore item
                // through MainActivity's navigation menu; with any other host activity the tap is
                // ignored.
                if (getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).onNavigationItemSelected(((MainActivity)getActivity()).navigationView.getMenu().findItem(R.id.bookStoreAction));
                }
            }
        });

        footerMessage = rootView.findViewById(R.id.footerMessage);
    }

    public final void bindIndexViews(View rootView) {
        indexesLayout = rootView.findViewById(R.id.indexes);
        indexText = rootView.findViewById(R.id.index);
        indexesLayout.setVisibility(View.VISIBLE);
        // Built during onViewCreated, when the strip may not have been laid out yet, so its height
        // can still be 0.
        setupIndexes();
    }

    public final void setupIndexes() {
        // The characters come from resources, so calling this again after a language change
        // reloads them in the new language.
        indexCharacters = getResources().getStringArray(R.array.indexCharacterArray);
        indexCount = 0;
        indexesLayout.removeAllViews();
        indexCount = indexCharacters.length;

        // One slot per 20 pixels of strip height, using integer division; for example a 300 px
        // strip gives 15 slots and a strip that is not yet laid out gives 0.
        int linearLayoutHeight = (int) (Math.floor(indexesLayout.getHeight() / 20));

        int countTemp = indexCount;
        int heightTemp = linearLayoutHeight;
        // Halves the character count until it fits the slots: with 26 characters and 15 slots, 26
        // becomes 13; with 0 slots it goes 26, 13, 6, 3, 1, 0.
        while (countTemp > heightTemp) {
            countTemp /= 2;
        }

        double leap;
        if (countTemp > 0) {
            // Integer division before widening, so the step is whole: 26 / 13 gives 2, showing
            // characters 1, 3, 5, up to 25 (13 views); when countTemp reaches 0 the step is 1 and
            // all characters are shown.
            leap = indexCount / countTemp;
        } else {
            leap = 1;
        }
        for (double j = 1; j <= indexCount; j += leap) {

            // j starts at 1 and runs up to indexCount, so subtracting 1 keeps the array index in
            // range.
            String currentCharacter = indexCharacters[((int) j) - 1];

            TextView indexCharacterView = new TextView(getActivity());
            indexCharacterView.setText(currentCharacter);
            indexCharacterView.setGravity(Gravity.CENTER);
            indexCharacterView.setTextSize(8);
            indexCharacterView.setTextColor(ContextCompat.getColor(getContext(), R.color.title));

            // Zero height with weight 1 lets the shown letters share the strip's height equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
            indexCharacterView.setLayoutParams(params);

            indexesLayout.addView(indexCharacterView);
        }

        indexesLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Lifting the finger hides the letter bubble; any other action records the touch
                // and scrolls. Returning true consumes the event so that later move events keep
                // arriving.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    indexText.setVisibility(View.INVISIBLE);
                    return true;
                } else {
                    touchX = event.getX();
                    touchY = event.getY();
                }

                scrollToIndexPosition();

                return true;
            }
        });
    }

    public final void scrollToIndexPosition() {

        // Divides the strip by the full character count, not the number of letters shown: with a
        // 600 px strip and 26 characters each slot is about 23 px, so touchY 100 gives position 4.
        int position = (int) (touchY / (indexesLayout.getHeight() / (double) indexCount));

        // Touches above or below the strip give positions outside the array and are ignored.
        if (position < indexCharacters.length && position >= 0) {
            indexText.setVisibility(View.VISIBLE);
            indexText.setText(indexCharacters[position]);

            int index = findIndexItemPosition(position);
            // A -1 result means no book starts with the letter, so the list does not move.
            if (index >= 0){
                recyclerView.scrollToPosition(index);
            }
        }
    }

    public final int findIndexItemPosition(int indexPosition){
        // With no books, or the first letter touched, the result is the top row.
        if (books.isEmpty()){
            return 0;
        }

        if (indexPosition == 0){
            return 0;
        }

        // The last index character always jumps to the last row, whatever it holds.
        if (indexPosition == indexCharacters.length - 1){
            return books.size() - 1;
        }

        int index = 0;
        boolean isItemFound = false;
        for (int i = 0; i < books.size(); i++) {
            String startingKey = books.get(i).getStartingKey();
            // Matches the first book in list order whose starting key begins with the letter; the
            // equals check is covered by startsWith.
            if (startingKey.equals(indexCharacters[indexPosition]) || startingKey.startsWith(indexCharacters[indexPosition])){
                isItemFound = true;
                index = i;
                break;
            }
        }

        if (isItemFound) {
            // A match returns the row one past the matched book, and no match returns -1, so
            // scrollToIndexPosition leaves the list where it is.
            index++;
        } else {
            index = -1;
        }

        return index;
    }

    public void loadBooks() {
        presenter.initialLoadBooks(currentTab);
    }

    public final void showStatus(String msg, int iconResId) {
        // Always stops the refresh spinner, whether or not the message is shown.
        swipeRefreshLayout.setRefreshing(false);

        // Fewer than two rows means only the header is present, so the message and icon are shown;
        // with real books listed, the status area is hidden instead.
        if (books.size() < 2) {
            statusLayout.setVisibility(View.VISIBLE);
            statusProgress.setVisibility(View.GONE);
            statusMessage.setText(msg);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(iconResId);
        } else {
            statusLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void localBooksLoadedEmpty() {
        // Clearing removes the header too, so it is put back to keep row 0 as the header.
        books.clear();
        addHeaderItem();
        adapter.notifyDataSetChanged();

        remoteBooksLoadedEmpty();
    }

    @Override
    public void remoteBooksLoadedEmpty() {
        int filterType = preferences.getFilterType();

        String msg;
        // Filter type 1 and 2 get their own empty messages; any other value gets the generic one.
        // onBooksLoaded repeats the same choice.
        if (filterType == 1){
            msg = getString(R.string.you_have_no_book_download);
        } else if (filterType == 2){
            msg = getString(R.string.you_have_no_book_in_archive);
        } else {
            msg = getString(R.string.library_no_book_available);
        }
        showStatus(msg, R.drawable.ic_internal_server_error);
    }

    @Override
    public void networkNotConnected() {
        showStatus(getString(R.string.network_not_connected), R.drawable.ic_no_internet);
    }

    @Override
    public void networkNotAvailable() {
        showStatus(getString(R.string.network_not_available), R.drawable.ic_no_internet);
    }

    @Override
    public void onBooksLoaded(final ArrayList<Book> books) {
        // Results are applied only while tab 0 is selected; for any other tab the call returns
        // without touching the list or the spinner.
        if (currentTab != 0) {
            return;
        }

        // Keeps the header and removes every other row: with 5 rows, rows 1 to 4 are removed and
        // notifyItemRangeRemoved(1, 4) is sent.
        if (this.books.size() > 1){
            int count = this.books.size();
            this.books.subList(1, count).clear();
            adapter.notifyItemRangeRemoved(1, count - 1);
        }

        if (books.size() > 0) {
            this.books.addAll(books);
            adapter.setBooks(this.books);
            // Announces rows 1 through the end after the new books are added, then checks whether
            // the footer row or static footer is needed.
            adapter.notifyItemRangeChanged(1, this.books.size() - 1);
            scheduleVisibilityCheck();

            statusLayout.setVisibility(View.INVISIBLE);
        } else {
            int filterType = preferences.getFilterType();

            String msg;
            if (filterType == 1){
                msg = getString(R.string.you_have_no_book_download);
            } else if (filterType == 2){
                msg = getString(R.string.you_have_no_book_in_archive);
            } else {
                msg = getString(R.string.library_no_book_available);
            }
            showStatus(msg, R.drawable.ic_internal_server_error);
        }

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSampleBookLoaded(ArrayList<Book> books) {
        // Unlike onBooksLoaded this applies whatever tab is selected, and it redraws the whole
        // list after dropping every row but the header.
        if (this.books.size() > 1){
            int count = this.books.size();
            this.books.subList(1, count).clear();
            adapter.notifyDataSetChanged();
        }

        if (books.size() > 0) {
            this.books.addAll(books);
            // Reports the new books as inserted starting at row 1, just after the header.
            adapter.notifyItemRangeInserted(1, this.books.size() - 1);
            scheduleVisibilityCheck();
        } else {
            showStatus(getString(R.string.no_sample_book_availabe), R.drawable.ic_internal_server_error);
        }

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onBooksLoadFailed(String msg) {
        showStatus(msg, R.drawable.ic_internal_server_error);
    }

    public final void scheduleVisibilityCheck(){
        // Posted to the main looper 100 ms later, so the layout manager has positioned the new
        // rows before visible positions are read.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // Runs only while the list is at the top with the first row fully visible; any
                // scrolled state leaves the footers alone.
                if (firstVisibleItemPosition != 0 || firstCompletelyVisibleItemPosition != 0){
                    return;
                }

                // When the whole list fits on screen, the loading footer row, if present, is
                // removed and the static footer is shown. This runs only while the footer is not
                // visible, so repeated checks do not keep removing rows.
                if (lastVisibleItemPosition == lastCompletelyVisibleItemPosition){
                    if (footerLayout.getVisibility() != View.VISIBLE){
                        if (books.get(lastVisibleItemPosition).getId() == -101){
                            books.remove(lastVisibleItemPosition);
                            adapter.notifyItemRemoved(lastVisibleItemPosition);
                        }
                        footerLayout.setVisibility(View.VISIBLE);
                    }
                } else if (lastVisibleItemPosition > lastCompletelyVisibleItemPosition){
                    footerLayout.setVisibility(View.GONE);
                    if (addLoadingFooter()){
                        adapter.notifyItemInserted(books.size() - 1);
                    }
                }
            }
        }, 100);
    }

    // The header row is a placeholder book with id -100
    public final boolean addHeaderItem(){
        // Idempotent: returns false and adds nothing when row 0 is already the header.
        if (this.books.size() > 0 && this.books.get(0).getId() == -100){
            return false;
        }

        Book book = new Book();
        book.setId(-100);

        this.books.add(0, book);

        return true;
    }

    // The loading footer row is a placeholder book with id -101
    public final boolean addLoadingFooter(){
        // Needs at least the header plus one book, and never adds a second footer row; returns
        // whether a row was added.
        if (books.size() < 2 || books.get(books.size()-1).getId() == -101){
            return false;
        }

        Book book = new Book();
        book.setId(-101);

        books.add(book);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        MyAnalytics.sendScreen("LibraryFragment");

        // Registered here and unregistered in onPause, so broadcasts are only handled while the
        // fragment is resumed.
        presenter.registerReceiver(LocalBroadcastManager.getInstance(getContext()));

        if (currentTab != 1) {
            presenter.loadRecentBooks();
        }

        if (getActivity() instanceof MainActivity){
            MainActivity activity = (MainActivity) getActivity();
            // Marks the third navigation menu item as selected and sets the library title when
            // hosted by MainActivity.
            activity.navigationView.getMenu().getItem(2).setChecked(true);
            activity.updateTitle(getString(R.string.nv_drawer_item_my_library));
        }

        // Re-checks the footers on return, since the list may have changed while paused.
        scheduleVisibilityCheck();
    }

    @Override
    public void onPause() {
        presenter.unregisterReceiver(LocalBroadcastManager.getInstance(getActivity()));

        super.onPause();
    }

    @Override
    public void onRecentBookLoaded(String msg, ArrayList<Book> books) {
        // The msg value is passed to getBookProgress, and the resulting map goes to the adapter
        // together with the recent books.
        HashMap<Integer, Integer> bookProgress = SQLiteBooksDatabase.getInstance(getActivity()).getBookProgress(msg);
        adapter.setRecentBooks(books);
        adapter.setPositionMap(bookProgress);
        // Only the header row is redrawn, with a payload so that the adapter can do a partial
        // update of the recent-books area.
        adapter.notifyItemChanged(0, true);
    }

    @Override
    public void noRecentBook() {
        adapter.setRecentBooks(new ArrayList<>());
        adapter.notifyItemChanged(0, true);
    }

    @Override
    public void openEpubReader(int bookId, String bookName, String authorName) {
        // Closes the progress dialog shown by the adapter's openBook before the reader starts.
        closeProgressDialog();

        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("authorName", authorName);
        intent.putExtra("isSampleBook", false);

        // The EPUB path is derived from the book id and ".epub"; the PDF variant below uses the
        // same method with ".pdf".
        String path = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, ".epub");
        intent.putExtra("bookPath", path);

        // Records the book in the recent list kept in preferences; sample books opened through
        // openSampleBook2 are not recorded.
        preferences.addRecentBookIds(bookId);

        startActivity(intent);
    }

    @Override
    public void openPdfReader(int bookId, String bookName, String authorName) {
        closeProgressDialog();

        Intent intent = new Intent(getContext(), DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The PDF viewer is given the file as a file Uri in the intent data with ACTION_VIEW, as
        // well as the path extra.
        intent.setAction(Intent.ACTION_VIEW);

        String path = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, ".pdf");
        intent.setData(Uri.fromFile(new File(path)));
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("authorName", authorName);
        intent.putExtra("isSampleBook", false);
        intent.putExtra("bookPath", path);

        preferences.addRecentBookIds(bookId);

        startActivity(intent);
    }

    public final void openSampleBook2(Book book, double price) {
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bookId", book.getId());
        intent.putExtra("bookName", book.getTitle());
        intent.putExtra("authorName", book.getAuthorNameL());
        intent.putExtra("isSampleBook", true);

        // Samples also carry the price, and their path comes from the sample download location
        // instead of the full-book one.
        intent.putExtra("bookPrice", price);

        String path = BaseApplication.getFileUtil()
                .getSampleDownloadedBookPathWithExtensionEpub(book.getId(), ".epub");
        intent.putExtra("bookPath", path);

        startActivity(intent);
    }

    @Override
    public void bookDownloaded() {
        // On tab 0 only the downloading row and the header's recent books are refreshed; any other
        // tab reloads its whole list.
        if (currentTab == 0) {
            adapter.notifyItemChanged(LibraryAdapter.downloadingPosition);

            presenter.loadRecentBooks();
        } else {
            loadBooks();
        }

        scheduleVisibilityCheck();
    }

    @Override
    public void bookDownloadErrorNeedAppUpdate() {

    }

    @Override
    public void bookDownloadError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void bookDeletedSuccessfully(int bookId, int bookPosition) {

        // Update start id for label if deleted or archived book start with label
        Book modifiedBook = null;
        // A startingId of 1 marks a book that carries a group label; when such a book is removed
        // and the next book has no label, the next book takes over the label. For example, if row
        // 3 has startingId 1 and row 4 has 0, row 4 is set to 1.
        Book removedBook = this.books.get(bookPosition);
        int bookStartPosition = removedBook.getStartingId();
        if (bookStartPosition == 1 && bookPosition + 1 < this.books.size()){
            removedBook = this.books.get(bookPosition + 1);
            if (removedBook.getStartingId() != 1) {
                removedBook.setStartingId(bookStartPosition);
                modifiedBook = removedBook;
            }
        }

        preferences.removeRecentBookId(bookId);

        // After removal the next book shifts into bookPosition, so the set below writes the same
        // object back there and the notifyItemChanged redraws it with its new label.
        this.books.remove(bookPosition);
        adapter.notifyItemRemoved(bookPosition);

        scheduleVisibilityCheck();

        if (modifiedBook != null){
            this.books.set(bookPosition, modifiedBook);
            adapter.notifyItemChanged(bookPosition);
        }

        // Clears the id from the application's set of downloaded books, then reloads the recent
        // books so the header no longer shows the deleted one.
        BaseApplication.removeDownloadedBookId(bookId);

        presenter.loadRecentBooks();

        closeProgressDialog();
    }

    @Override
    public void bookDeletingError(String errorMsg) {
        showToast(getString(R.string.unable_to_delete_due_to_technical_difficulties));

        closeProgressDialog();
    }

    @Override
    public void sampleBookDeletedSuccessfully(int bookId, int bookPosition) {
        // Sample deletions reload the whole current tab instead of removing the single row.
        loadBooks();

        closeProgressDialog();
    }

    @Override
    public void bookArchivedSuccessfully(int bookId, int bookPosition) {
        // Position 0 is the header, so every visible row from the first visible position is
        // redrawn as well.
        if (bookPosition == 0){
            int min = layoutManager.findFirstVisibleItemPosition();
            int max = layoutManager.findLastVisibleItemPosition();
            adapter.notifyItemRangeChanged(min, max - min);
        }
        adapter.notifyItemChanged(bookPosition);

        scheduleVisibilityCheck();
    }

    @Override
    public void updateProgress() {
        // The global downloading id is sent as the payload, letting the adapter redraw only the
        // progress state of the downloading row.
        adapter.notifyItemChanged(LibraryAdapter.downloadingPosition, SBConstants.downloadingBookId);
    }

    public final void purchaseBook(final int position, double bookPrice, String bookTitle, final int bookId) {
        // Unregistered users are sent to sign in with request code 10001, and no payment is
        // started.
        if (!SBConstants.isRegisteredUser()) {
            showToast(R.string.please_login_or_registration_first_to_purchase_book);

            Intent intent = new Intent(getContext(), AuthenticationActivity.class);
            getActivity().startActivityForResult(intent, 10001);
            return;
        }

        // The pending status is read before the listener is built, so the callbacks use this
        // snapshot.
        final String status = pendingPayments.get(String.valueOf(bookId));

        paymentManager = new PaymentManager(getActivity(), new PaymentManager.PaymentListener() {
            @Override
            public void paymentSucceed(int... bookIds) {
                // The row index was captured when the buy button was tapped; the row is removed,
                // then the book is read from BookDB and its download is started.
                books.remove(position);
                adapter.notifyItemRemoved(position);

                BookDB bookDB = new BookDB();
                Book book = bookDB.getBook(bookId);
                onDownloadStart(book);

                if (status != null) {
                    pendingPayments.remove(String.valueOf(bookId));
                }
            }

            @Override
            public void paymentFailed(String message, String id) {
                showPaymentRetryDialog(message, paymentManager);
                // Failed payments are stored under the id reported by the payment manager, so the
                // next purchase attempt of that book shows the already-paid dialog.
                pendingPayments.put(id, message);
            }

        });

        if (status == null) {
            paymentManager.showBuyNowDialog(bookPrice, bookTitle, bookId);
        } else {
            showAlreadyPaidDialog(paymentManager, status);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.unsubscribe();

        if (paymentManager != null){
            // The payment manager exists only after a purchase attempt, hence the null check.
            paymentManager.destroyPaymentView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled here: 10004 completes a payment through the payment
        // manager, 10001 and 2006 refresh the language. Anything else goes to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10004:
                    paymentManager.completedBkashPayment();
                    return;
                case 10001:
                    presenter.changeLanguage();
                    return;
                case 2006:
                    refreshLanguage();
                    return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void refreshLanguage(){
        // Redraws the header, asks the presenter to change language, and rebuilds the index
        // letters so that they match the new language's resources.
        adapter.notifyItemChanged(0);
        presenter.changeLanguage();

        setupIndexes();

        if (footerLayout.getVisibility() == View.VISIBLE){
            footerMessage.setText(R.string.tap_here_to_go_bookstore_to_download);
        }
    }

    public void onDownloadStart(Book book) {
        Intent intent = new Intent(getActivity(), BookDownloadService.class);

        // From Android 8.0 (API 26) the service is started as a foreground service; earlier
        // versions use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(intent);
        } else {
            getActivity().startService(intent);
        }

        // These must be set before binding, because onServiceConnected reads them to start the
        // download.
        downloadingBookId = book.getId();
        downloadingBookTitle = book.getTitle();

        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public BookDownloadService downloadService;
    public boolean serviceBound = false;

    @Override
    public void unBindBookDownloadService() {
        // Unbinds only when a connection was made and a service reference exists; the bound flag
        // is cleared in every case.
        if (serviceBound && serviceConnection != null && downloadService != null) {
            getActivity().unbindService(serviceConnection);
        }

        serviceBound = false;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // Bound to the download service; start the pending download
            BookDownloadService.LocalBinder binder = (BookDownloadService.LocalBinder) service;
            downloadService = binder.getService();
            serviceBound = true;

            // Starts the download saved by onDownloadStart and then redraws the downloading row.
            downloadService.downloadStart(downloadingBookId, downloadingBookTitle, false);
            updateProgress();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared, and the service reference is kept.
            serviceBound = false;
        }
    };
}
