/*
 * Binds the user's library to a RecyclerView: an optional header row with two tabs, sort and
 * filter spinners and a horizontal strip of recent books, then one row per book, then an optional
 * footer row that leads to the store. Header and footer are marked by sentinel book entries with
 * negative ids at the first and last positions of the same books list. Each row decides from
 * BaseApplication and the purchase date whether a book is downloaded, sample-only or neither, and
 * picks its tap action, menu entries and download indicator from that. The selected tab, the
 * recent list and the download progress in static fields of BookDownloadService and SBConstants
 * are shared state read on each bind, and partial payload binds refresh only the progress bar or
 * the recent strip. User actions go out through BookActionListener, except the archive and delete
 * confirmation dialogs, which the adapter shows itself.
 */
package app.library;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Book;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.utils.SheiboiUrlList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import image.ImageLoader;
import raven.reader.R;
import raven.reader.task.download.BookDownloadService;

/**
 * It will perform user library functionality.
 */
public class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type sentinels for the header and footer rows; they are negative so they cannot clash
     * with book rows, whose view type is their own non-negative position.
     */
    private static final int HEADER_VIEW = -100;
    private static final int FOOTER_VIEW = -101;
    /**
     * Only recentBooks gets an initial empty list; books is whatever the constructor or setBooks
     * passes, and it also holds the header and footer sentinel entries, so its size is the row
     * count.
     */
    public ArrayList<Book> books, recentBooks = new ArrayList<>();
    /**
     * Static, so it is shared by every adapter instance; each full bind of the row whose book id
     * equals SBConstants.downloadingBookId stores that row's position here, and nothing in this
     * class resets it.
     */
    public static int downloadingPosition = -1;
    /**
     * 0 is the all-books tab and 1 the sample tab; it survives rebinds, so the header reselects
     * the same tab and book rows switch to the buy-now layout while it is 1.
     */
    public int selectedTab = 0;
    /**
     * Null until setPositionMap is called; the adapter only hands it on to each BookListAdapter it
     * builds for the recent strip.
     */
    public HashMap<Integer, Integer> positionMap;
    /**
     * May be null; each call into it is guarded, so without a listener taps only open this
     * adapter's own dialogs.
     */
    public BookActionListener listener;

    public LibraryAdapter(ArrayList<Book> books, BookActionListener listener) {
        this.books = books;
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to be redrawn.
     */
    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    /**
     * Archiving is offered only for a downloaded book that is not a sample-only copy; a downloaded
     * sample with no purchase date, or a book that is not downloaded, returns without any dialog.
     */
    public void bookArchiveAlert(Context context, int position, Book selectedBook) {
        boolean isSample = BaseApplication.isSampleDownloaded(selectedBook.getId());
        boolean isPurchased = selectedBook.getPurchaseDate() != null && !selectedBook.getPurchaseDate().isEmpty();
        if (isSample && !isPurchased) return;
        if (!BaseApplication.isDownloaded(selectedBook.getId())) return;
        // Position 0 comes from the recent list, so look up the book's place in the library list.
        if (position == 0) {
            // If no library entry has the same id, no dialog is shown.
            position = -1;
            for (int i = 0; i < books.size(); i++) {
                Book book = books.get(i);
                if (selectedBook.getId() == book.getId()) {
                    position = i;
                    break;
                }
            }
            if (position < 0) return;
        }
        // Copied into a final local because the dialog lambdas capture it. The three buttons
        // re-download, delete through a second confirmation, or archive the book at this library
        // position.
        final int selectedPosition = position;
        new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(R.string.alert)
                .setMessage(R.string.do_you_want_to_archive_this_book)
                .setNegativeButton(R.string.re_download, (dialog, which) -> {
                    if (listener != null) {
                        listener.downloadBook(selectedPosition, selectedBook);
                    }
                }).setNeutralButton(R.string.delete, (dialogInterface, i) -> {
                    // bookDeleteAlert reads books at selectedPosition again, so the index must
                    // still be valid when this button is pressed.
                    bookDeleteAlert(context, selectedPosition);
                }).setPositiveButton(R.string.archive, (dialog, which) -> {
                    if (listener != null) {
                        listener.doArchiveBook(selectedPosition, selectedBook);
                    }
                }).create().show();
    }

    /**
     * Reads the book from books at position, so position must be a library index, not an index in
     * the recent strip.
     */
    public void bookDeleteAlert(Context context, int position) {
        // It will show alert for removing book.
        Book selectedBook = books.get(position);
        // A book counts as a sample only if a sample is downloaded and it has no purchase date;
        // such a book gets the sample wording and the listener receives true for isSample.
        boolean isSample = BaseApplication.isSampleDownloaded(selectedBook.getId());
        boolean isPurchased = selectedBook.getPurchaseDate() != null && !selectedBook.getPurchaseDate().isEmpty();
        String deleteBookMessage = context.getString(R.string.do_you_want_to_delete_this_book);
        if (isSample && !isPurchased) {
            deleteBookMessage = context.getString(R.string.do_you_want_to_delete_this_sample_book);
        }
        // No does nothing; Yes forwards the deletion with the position and book captured when the
        // dialog was built.
        new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(R.string.alert)
                .setMessage(deleteBookMessage)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    if (listener != null) {
                        listener.deleteBook(position, (isSample && !isPurchased), selectedBook);
                    }
                }).create().show();
    }

    public void setPositionMap(HashMap<Integer, Integer> positionMap) {
        this.positionMap = positionMap;
    }

    @Override
    public int getItemCount() {
        // Counts the header and footer sentinel entries too, because they sit in books like any
        // book.
        return books.size();
    }

    /**
     * Header only when the first entry has a negative id, footer only when the last does; any
     * other row returns its position, so each book row has its own view type. Example: a header,
     * three books and a footer at positions 0 to 4 give -100, 1, 2, 3, -101.
     */
    @Override
    public int getItemViewType(int position) {
        Book book = books.get(position);
        if (position == 0 && book.getId() < 0) {
            return HEADER_VIEW;
        }
        if (position == books.size() - 1 && book.getId() < 0) {
            return FOOTER_VIEW;
        }
        return position;
    }

    /**
     * Only stores the list; the header shows it on its next full bind or on a Boolean true
     * payload.
     */
    public void setRecentBooks(ArrayList<Book> recentBooks) {
        this.recentBooks = recentBooks;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Book book = books.get(position);
        if (position == 0 && book.getId() == -100) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Added on each bind of the header. Tab 1 hides sorting, the recent-books title and
            // the strip; tab 0 shows sorting and shows the recent part only when recentBooks is
            // not empty.
            headerViewHolder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    // Stops a selection that matches the stored tab, such as the select() call
                    // later in this bind, from notifying the listener again.
                    if (selectedTab == position) return;
                    selectedTab = position;
                    if (selectedTab == 1) {
                        headerViewHolder.sortingLayout.setVisibility(View.GONE);
                        headerViewHolder.headerTextView.setVisibility(View.GONE);
                        headerViewHolder.recentRecyclerView.setVisibility(View.GONE);
                    } else {
                        headerViewHolder.sortingLayout.setVisibility(View.VISIBLE);
                        if (!recentBooks.isEmpty()) {
                            headerViewHolder.headerTextView.setVisibility(View.VISIBLE);
                            headerViewHolder.recentRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            headerViewHolder.headerTextView.setVisibility(View.GONE);
                            headerViewHolder.recentRecyclerView.setVisibility(View.GONE);
                        }
                    }
                    if (listener != null) {
                        listener.changeTab(selectedTab);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Tabs are looked up by index and null-checked before their texts are set on top of
            // those given in the HeaderViewHolder constructor.
            TabLayout.Tab allBookTab = headerViewHolder.tabLayout.getTabAt(0);
            if (allBookTab != null) {
                allBookTab.setText(R.string.all_book);
            }
            TabLayout.Tab sampleTab = headerViewHolder.tabLayout.getTabAt(1);
            if (sampleTab != null) {
                sampleTab.setText(R.string.sample_book);
            }
            // Restores the stored tab and the matching sorting visibility after the header is
            // rebound.
            if (selectedTab == 1) {
                if (sampleTab != null) {
                    sampleTab.select();
                }
                headerViewHolder.sortingLayout.setVisibility(View.GONE);
            } else {
                if (allBookTab != null) {
                    allBookTab.select();
                }
                headerViewHolder.sortingLayout.setVisibility(View.VISIBLE);
            }

            // The stored sort and filter choices come from preferences and are used as spinner
            // indexes, so they must lie within the sortArray and filterArray resources.
            int sortType = BaseApplication.getSbPreferences().getSortType();
            int filterType = BaseApplication.getSbPreferences().getFilterType();
            String[] sortArrayItems = headerViewHolder.itemView.getContext().getResources().getStringArray(R.array.sortArray);
            final ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(headerViewHolder.itemView.getContext(), android.R.layout.simple_spinner_item, sortArrayItems);
            sortAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            headerViewHolder.sortTypeSpinner.setAdapter(sortAdapter);
            // Each spinner change only reports the selected index to the listener; no local state
            // is kept.
            headerViewHolder.sortTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.changeSortType(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Set after the listener is attached, so restoring the stored choice can itself be
            // reported through changeSortType.
            headerViewHolder.sortTypeSpinner.setSelection(sortType);

            String[] filterArrayItems = headerViewHolder.itemView.getContext().getResources().getStringArray(R.array.filterArray);
            final ArrayAdapter<String> filterAdapter = new ArrayAdapter<>(headerViewHolder.itemView.getContext(), android.R.layout.simple_spinner_item, filterArrayItems);
            filterAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            headerViewHolder.filterTypeSpinner.setAdapter(filterAdapter);
            headerViewHolder.filterTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.changeFilterType(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // As with sorting, the restored filter index can reach the listener through
            // changeFilterType.
            headerViewHolder.filterTypeSpinner.setSelection(filterType);
            headerViewHolder.headerTextView.setText(R.string.lastAction);
            headerViewHolder.sortByText.setText(R.string.sort_by);
            headerViewHolder.filterByText.setText(R.string.filter_by);
            // The recent strip gets a new horizontal BookListAdapter on each bind. A tap opens the
            // book with position -1, since it is not a library index; a long press calls
            // bookArchiveAlert with position 0, which makes it find the book's library index by
            // id.
            if (selectedTab != 1 && !recentBooks.isEmpty()) {
                headerViewHolder.headerTextView.setVisibility(View.VISIBLE);
                headerViewHolder.recentRecyclerView.setVisibility(View.VISIBLE);
                BookListAdapter bookListAdapter = new BookListAdapter(recentBooks, positionMap, new BookListAdapter.OnBookClickListener() {
                    @Override
                    public void onItemClicked(Book book) {
                        if (listener != null) {
                            listener.openBook(-1, book);
                        }
                    }

                    @Override
                    public void onItemLongClicked(View view, Book book) {
                        bookArchiveAlert(view.getContext(), 0, book);
                    }
                });
                headerViewHolder.recentRecyclerView.setLayoutManager(new LinearLayoutManager(headerViewHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                headerViewHolder.recentRecyclerView.setAdapter(bookListAdapter);
            } else {
                headerViewHolder.headerTextView.setVisibility(View.GONE);
                headerViewHolder.recentRecyclerView.setVisibility(View.GONE);
            }
        } else if (position == books.size() - 1 && book.getId() == -101) {
            ((FooterViewHolder) holder).itemView.setVisibility(View.VISIBLE);
        } else {
            // A book row: title, author and, for the book whose starting id is 1, the starting key
            // shown in an extra label.
            BookViewHolder bookViewHolder = (BookViewHolder) holder;

            String bookTitle = SBConstants.percentageCutOff(book.getTitle());
            bookViewHolder.titleView.setText(bookTitle);
            bookViewHolder.subtitleView.setText(book.getAuthorNameL());
            if (book.getStartingId() == 1) {
                bookViewHolder.itemTitleView.setVisibility(View.VISIBLE);
                bookViewHolder.itemTitleView.setText(book.getStartingKey());
            } else {
                bookViewHolder.itemTitleView.setVisibility(View.GONE);
            }

            // Only key 0 is used, as the first menu entry: a downloaded book gets Open, a
            // sample-only copy gets Sample open, anything else gets Download and shows the
            // download indicator.
            final HashMap<Integer, String> menuItems = new HashMap<>();
            boolean isPurchased = book.getPurchaseDate() != null && !book.getPurchaseDate().isEmpty();
            boolean isDownloaded = BaseApplication.isDownloaded(book.getId());
            boolean isSampleDownloaded = BaseApplication.isSampleDownloaded(book.getId());
            if (isDownloaded) {
                menuItems.put(0, bookViewHolder.itemView.getContext().getString(R.string.open));
                bookViewHolder.downloadIndicator.setVisibility(View.INVISIBLE);
            } else if (isSampleDownloaded && !isPurchased) {
                menuItems.put(0, bookViewHolder.itemView.getContext().getString(R.string.sample_open));
                bookViewHolder.downloadIndicator.setVisibility(View.INVISIBLE);
            } else {
                menuItems.put(0, bookViewHolder.itemView.getContext().getString(R.string.download));
                bookViewHolder.downloadIndicator.setVisibility(View.VISIBLE);
            }

            // Only the book being downloaded shows the progress area; a downloadedLength of -1
            // means no length is known yet, so the bar spins, otherwise it shows downloadPercent.
            if (SBConstants.downloadingBookId == book.getId()) {
                bookViewHolder.downloadProgressLayout.setVisibility(View.VISIBLE);
                if (BookDownloadService.downloadedLength == -1) {
                    bookViewHolder.downloadProgressBar.setProgress(0);
                    bookViewHolder.downloadProgressBar.setIndeterminate(true);
                } else {
                    bookViewHolder.downloadProgressBar.setIndeterminate(false);
                    bookViewHolder.downloadProgressBar.setProgress(BookDownloadService.downloadPercent);
                }
                downloadingPosition = position;
            } else {
                bookViewHolder.downloadProgressLayout.setVisibility(View.GONE);
            }

            // On the sample tab key 0 is overwritten with Buy now, so the first menu entry buys
            // instead of opening or downloading, and the buy button appears.
            if (selectedTab == 1) {
                menuItems.put(0, bookViewHolder.itemView.getContext().getString(R.string.buy_now));
                bookViewHolder.buyNowButton.setVisibility(View.VISIBLE);
            } else {
                bookViewHolder.buyNowButton.setVisibility(View.GONE);
            }

            // The price is worked out once per bind and captured with the bound position by both
            // click handlers; buy-now reads books at that position when tapped.
            final double price = ConstantMethods.getRequirePrice(book);
            bookViewHolder.showPopupButton.setOnClickListener(v -> showBookMenu(v, position, book, isDownloaded, menuItems, price));

            bookViewHolder.buyNowButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.buyNowClick(position, books.get(position), price);
                }
            });

            // The cover URL is built from the book id and loaded with a new ImageLoader per bind.
            String imagePath = SheiboiUrlList.getBookStoreBooksCoverImage(book.getId());
            ImageLoader imageLoader = new ImageLoader(bookViewHolder.itemView.getContext());
            imageLoader.displayImage(imagePath, bookViewHolder.coverImage);
        }
    }

    /**
     * Builds the popup: each menuItems entry with its key as id and order, then Details, then
     * Archive if downloaded or Delete if not. With the single key 0, ids are 0 for the first
     * entry, 1 for Details and 2 for Archive or Delete.
     */
    public final void showBookMenu(View v, int position, Book book, boolean isDownloaded, HashMap<Integer, String> menuItems, double requirePrice) {
        final int[] menuIndex = {0};
        Context context = v.getContext();
        PopupMenu popupMenu = new PopupMenu(context, v);
        for (Integer grpId : menuItems.keySet()) {
            int itemId = grpId;
            popupMenu.getMenu().add(0, itemId, itemId, menuItems.get(itemId));
            menuIndex[0] = menuIndex[0] + 1;
        }
        popupMenu.getMenu().add(0, menuIndex[0], menuIndex[0], v.getContext().getString(R.string.details));
        menuIndex[0] = menuIndex[0] + 1;
        if (isDownloaded) {
            popupMenu.getMenu().add(0, menuIndex[0], menuIndex[0], v.getContext().getString(R.string.archive));
        } else {
            popupMenu.getMenu().add(0, menuIndex[0], menuIndex[0], v.getContext().getString(R.string.delete));
        }

        // Clicks are matched by comparing the item title with string resources, not by id, so the
        // titles must stay distinct; a title matching none of them, which is Details, opens the
        // details screen. Without a listener nothing happens, but the click still counts as
        // handled.
        popupMenu.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                if (context.getString(R.string.open).equals(String.valueOf(item.getTitle()))) {
                    listener.openBook(position, book);
                } else if (context.getString(R.string.sample_open).equals(String.valueOf(item.getTitle()))) {
                    listener.openSampleBook(position, book, requirePrice);
                } else if (context.getString(R.string.download).equals(String.valueOf(item.getTitle()))) {
                    listener.downloadBook(position, book);
                } else if (context.getString(R.string.buy_now).equals(String.valueOf(item.getTitle()))) {
                    listener.buyNowClick(position, book, requirePrice);
                } else if (context.getString(R.string.archive).equals(String.valueOf(item.getTitle()))) {
                    // bookArchiveAlert can still return without a dialog for a sample-only or
                    // not-downloaded book.
                    bookArchiveAlert(context, position, books.get(position));
                } else if (context.getString(R.string.delete).equals(String.valueOf(item.getTitle()))) {
                    bookDeleteAlert(context, position);
                } else {
                    listener.openDetails(position, book.getId(), book.getTitle());
                }
            }
            return true;
        });
        popupMenu.show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof BookViewHolder) {
                BookViewHolder bookViewHolder = (BookViewHolder) holder;
                Object object = payloads.get(0);
                if (object instanceof Integer) {
                    Integer i = (Integer) object;
                    // A positive Integer refreshes progress if this row's book is the one
                    // downloading; zero or less hides the progress area.
                    if (i > 0) {
                        if (books.get(position).getId() == SBConstants.downloadingBookId) {
                            bookViewHolder.downloadProgressLayout.setVisibility(View.VISIBLE);
                            // Above 1 percent the bar becomes determinate and the text comes from
                            // ConstantMethods.getDownloadProgressMessage; at 1 or below it spins
                            // at 0 with the plain downloading text. isIndeterminate is checked so
                            // the mode is switched only when it differs.
                            if (BookDownloadService.downloadPercent > 1) {
                                if (bookViewHolder.downloadProgressBar.isIndeterminate()) {
                                    bookViewHolder.downloadProgressBar.setIndeterminate(false);
                                }
                                bookViewHolder.downloadProgressText.setText(ConstantMethods.getDownloadProgressMessage(BookDownloadService.downloadedLength, BookDownloadService.totalLength, BookDownloadService.downloadPercent));
                                bookViewHolder.downloadProgressBar.setProgress(BookDownloadService.downloadPercent);
                            } else {
                                if (!bookViewHolder.downloadProgressBar.isIndeterminate()) {
                                    bookViewHolder.downloadProgressBar.setIndeterminate(true);
                                }
                                bookViewHolder.downloadProgressBar.setProgress(0);
                                bookViewHolder.downloadProgressText.setText(R.string.downloading);
                            }
                        }
                    } else {
                        bookViewHolder.downloadProgressLayout.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                Object obj = payloads.get(0);
                if (obj instanceof Boolean) {
                    boolean updateBookList = (boolean) obj;
                    // true rebuilds the recent strip from recentBooks with the same tap and
                    // long-press handling as the full bind, or hides the strip and its title when
                    // the list is empty.
                    if (updateBookList) {
                        if (recentBooks.size() > 0) {
                            headerViewHolder.headerTextView.setVisibility(View.VISIBLE);
                            headerViewHolder.recentRecyclerView.setVisibility(View.VISIBLE);
                            BookListAdapter bookListAdapter = new BookListAdapter(recentBooks, positionMap, new BookListAdapter.OnBookClickListener() {
                                @Override
                                public void onItemClicked(Book book) {
                                    if (listener != null) {
                                        listener.openBook(-1, book);
                                    }
                                }

                                @Override
                                public void onItemLongClicked(View view, Book book) {
                                    bookArchiveAlert(view.getContext(), 0, book);
                                }
                            });
                            headerViewHolder.recentRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                            headerViewHolder.recentRecyclerView.setAdapter(bookListAdapter);
                        } else {
                            headerViewHolder.headerTextView.setVisibility(View.GONE);
                            headerViewHolder.recentRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == HEADER_VIEW) {
            Log.e("LibraryAdapter", "HEADER_VIEW");
            return new HeaderViewHolder(inflater.inflate(R.layout.library_header, parent, false));
        } else if (viewType == FOOTER_VIEW) {
            Log.e("LibraryAdapter", "FOOTER_VIEW");
            return new FooterViewHolder(inflater.inflate(R.layout.library_footer, parent, false));
        } else {
            return new BookViewHolder(inflater.inflate(R.layout.row_item_library, parent, false));
        }
    }

    /**
     * Callbacks for the user actions the adapter does not finish itself. The position is the row
     * index in books, or -1 for opens from the recent strip.
     */
    public interface BookActionListener {

        void doArchiveBook(int position, Book book);

        void downloadBook(int position, Book book);

        void openSampleBook(int position, Book book, double price);

        /**
         * Sent by the cross button on a book row.
         */
        void cancelDownload(int position, Book book);

        void openBook(int position, Book book);

        void deleteBook(int position, boolean isSample, Book book);

        void openDetails(int position, int bookId, String bookTitle);

        void changeSortType(int position);

        void changeFilterType(int position);

        void buyNowClick(int position, Book book, double price);

        void changeTab(int selectedTab);

        /**
         * Sent when the footer row is tapped.
         */
        void goToBookStore();
    }

    /**
     * Click handlers are set once here and read getLayoutPosition at click time, so they act on
     * the row's current position rather than the one at creation.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView coverImage;
        public ImageView downloadIndicator;
        public TextView titleView;
        public TextView itemTitleView;
        public TextView subtitleView;
        public LinearLayout downloadProgressLayout;
        public TextView downloadProgressText;
        public ProgressBar downloadProgressBar;
        public ImageButton cancelDownloadButton;
        public ImageView buyNowButton;
        public ImageView showPopupButton;

        public BookViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.myLibraryView);
            coverImage = itemView.findViewById(R.id.meat_image);
            downloadIndicator = itemView.findViewById(R.id.img_download_book_indication);
            titleView = itemView.findViewById(R.id.title);
            itemTitleView = itemView.findViewById(R.id.itemTitle);
            subtitleView = itemView.findViewById(R.id.subtitle);
            downloadProgressLayout = itemView.findViewById(R.id.downloadProgressLay);
            downloadProgressText = itemView.findViewById(R.id.downloadProgress);
            downloadProgressBar = itemView.findViewById(R.id.downloadProgressBar);
            cancelDownloadButton = itemView.findViewById(R.id.downloadCross);
            buyNowButton = itemView.findViewById(R.id.buyNowBtn);
            showPopupButton = itemView.findViewById(R.id.img_show_popup);

            // A tap follows the same three cases as the first menu entry but ignores the selected
            // tab, so on the sample tab it still opens or downloads.
            itemLayout.setOnClickListener(view -> {
                Book book = books.get(getLayoutPosition());
                boolean isPurchased = book.getPurchaseDate() != null && !book.getPurchaseDate().isEmpty();
                boolean isDownloaded = BaseApplication.isDownloaded(book.getId());
                boolean isSampleDownloaded = BaseApplication.isSampleDownloaded(book.getId());
                if (listener != null) {
                    if (isDownloaded) {
                        listener.openBook(getLayoutPosition(), book);
                    } else if (isSampleDownloaded && !isPurchased) {
                        listener.openSampleBook(getLayoutPosition(), book, ConstantMethods.getRequirePrice(book));
                    } else {
                        listener.downloadBook(getLayoutPosition(), book);
                    }
                }
            });

            // Long press offers archive, re-download or delete, and reports the event as consumed.
            itemLayout.setOnLongClickListener(v -> {
                bookArchiveAlert(v.getContext(), getLayoutPosition(), books.get(getLayoutPosition()));
                return true;
            });

            cancelDownloadButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.cancelDownload(getLayoutPosition(), books.get(getLayoutPosition()));
                }
            });
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TabLayout tabLayout;
        public Spinner sortTypeSpinner, filterTypeSpinner;
        public TextView sortByText, filterByText, headerTextView;
        public LinearLayout sortingLayout;
        public RecyclerView recentRecyclerView;

        /**
         * The two tabs are added once per holder; onBindViewHolder later finds them at index 0 and
         * 1.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            tabLayout = itemView.findViewById(R.id.tabLayout);
            tabLayout.addTab(tabLayout.newTab().setText(itemView.getContext().getString(R.string.all_book)));
            tabLayout.addTab(tabLayout.newTab().setText(itemView.getContext().getString(R.string.sample_book)));
            sortingLayout = itemView.findViewById(R.id.bookSortingLay);
            sortTypeSpinner = itemView.findViewById(R.id.sortType);
            filterTypeSpinner = itemView.findViewById(R.id.filterType);
            headerTextView = itemView.findViewById(R.id.headerTextView);
            sortByText = itemView.findViewById(R.id.sortBy);
            filterByText = itemView.findViewById(R.id.filterBy);
            recentRecyclerView = itemView.findViewById(R.id.recentRecyclerView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * The footer has no bound data; a tap anywhere on it asks the listener to go to the store.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.goToBookStore();
                }
            });
        }
    }
}
