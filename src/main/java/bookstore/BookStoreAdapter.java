/*
 * Drives a RecyclerView of store books followed by one status footer row. getItemCount and
 * getItemViewType add the footer after the last book, and onCreateViewHolder picks the layout by
 * that type. The full bind fills each book row with title, author, publisher, cover, rating, a
 * price or status label and a download progress strip. A payload bind with an Integer refreshes
 * only the progress strip. Row taps, the overflow popup and the footer all report through
 * BookActionListener, and the footer's state comes from noMoreBooks and errorMessage, which the
 * footer tap also reads and changes.
 */
package bookstore;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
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
 * Positions 0 to books.size() - 1 are book rows and position books.size() is the footer; an empty
 * list shows nothing, not even the footer.
 */
public class BookStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read at every count and bind, so replacing or changing it must be followed by a RecyclerView
     * notify call before rows change on screen.
     */
    public ArrayList<BookStoreBook> books;
    public BookActionListener listener;
    /**
     * Once set by noMoreBookAvailable, the footer shows the finished state and its tap opens the
     * store; nothing here sets it back to false.
     */
    public boolean noMoreBooks = false;
    /**
     * When not null, the footer shows errorIcon and this text; the footer tap clears it before
     * asking the listener to retry.
     */
    public String errorMessage = null;
    public int errorIcon = R.drawable.ic_internal_server_error;
    public String bdtSign;
    /**
     * Static, so one value is shared by every adapter instance; the full bind writes into it the
     * position of the row whose book matches SBConstants.downloadingBookId.
     */
    public static int downloadingPosition = -1;

    public BookStoreAdapter(ArrayList<BookStoreBook> books, BookActionListener listener) {
        this.books = books;
        this.listener = listener;

        // Read once here, so the currency sign used in price labels stays the same for this
        // adapter's lifetime.
        bdtSign = ConstantMethods.getBdtSign();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // -1 is the footer type from getItemViewType; every other value is a book position, so all
        // of those inflate the book row layout.
        if (viewType == -1) {
            return new FooterViewHolder(inflater.inflate(R.layout.book_cell_footer, parent, false));
        } else {
            return new BookViewHolder(inflater.inflate(R.layout.row_item_books, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Positions below books.size() are books; the only other position getItemCount allows is
        // the footer at books.size().
        if (position < books.size()) {
            final BookViewHolder bookHolder = (BookViewHolder) holder;
            final BookStoreBook clickedBook = books.get(position);

            // Prefers the copy BaseApplication holds for this id and falls back to the list item
            // when there is none; the rest of the bind and the click listeners use that copy.
            BookStoreBook book = BaseApplication.getSingleBook(clickedBook.getId());
            if (book == null) {
                book = clickedBook;
            }

            //book download started

            if (SBConstants.downloadingBookId == book.getId()) {
                // Shown only for the book whose id equals SBConstants.downloadingBookId; other
                // rows hide the strip, which matters because holders are reused.
                BookViewHolder.getDownloadProgressLayout(bookHolder).setVisibility(View.VISIBLE);

                // A downloadedLength of -1 makes the bar spin indeterminately at 0; any other
                // value shows downloadPercent as a determinate bar.
                if (BookDownloadService.downloadedLength == -1) {
                    BookViewHolder.getDownloadProgressBar(bookHolder).setProgress(0);
                    BookViewHolder.getDownloadProgressBar(bookHolder).setIndeterminate(true);
                } else {
                    BookViewHolder.getDownloadProgressBar(bookHolder).setIndeterminate(false);
                    BookViewHolder.getDownloadProgressBar(bookHolder).setProgress(BookDownloadService.downloadPercent);
                }
                downloadingPosition = position;
            } else {
                BookViewHolder.getDownloadProgressLayout(bookHolder).setVisibility(View.GONE);
            }

            //book download ends

            final Context context = bookHolder.itemView.getContext();
            BookViewHolder.getTitleView(bookHolder).setText(book.getTitle());
            String name = "";
            // Books with category id 50 get no subtitle; all others show the author name in it.
            if (book.getCategoryId() == 50) {
                if (BookViewHolder.getSubTitleView(bookHolder).getVisibility() == View.VISIBLE) BookViewHolder.getSubTitleView(bookHolder).setVisibility(View.GONE);
            } else {
                name = book.getAuthorName();
                if (BookViewHolder.getSubTitleView(bookHolder).getVisibility() != View.VISIBLE) {
                    BookViewHolder.getSubTitleView(bookHolder).setVisibility(View.VISIBLE);
                }
                BookViewHolder.getSubTitleView(bookHolder).setText(name);
            }
            String publisherName = book.getPublisherName();
            String bookPublisherTitle = null;
            // A null or empty publisher name hides the line; otherwise it reads the localized
            // publisher label, a colon and the name.
            if (publisherName != null && !publisherName.isEmpty()) {
                if (BookViewHolder.getPublisherView(bookHolder).getVisibility() != View.VISIBLE) {
                    BookViewHolder.getPublisherView(bookHolder).setVisibility(View.VISIBLE);
                }

                bookPublisherTitle = context.getString(R.string.publisher) + ": " + publisherName;
                BookViewHolder.getPublisherView(bookHolder).setText(bookPublisherTitle);
            } else {
                if (BookViewHolder.getPublisherView(bookHolder).getVisibility() == View.VISIBLE) {
                    BookViewHolder.getPublisherView(bookHolder).setVisibility(View.GONE);
                }
            }
            String buttonText = "";
            double clickedBookPrice = 0;
            int priceColor = ContextCompat.getColor(context, R.color.book_price);

            // A null or empty tag line hides the type view.
            if (book.getTagLine() != null && !book.getTagLine().isEmpty()) {
                BookViewHolder.getBookTypeView(bookHolder).setText(book.getTagLine());
            } else {
                BookViewHolder.getBookTypeView(bookHolder).setVisibility(View.GONE);
            }
            final HashMap<Integer, String> popupItemIDAndTitle = new HashMap<>();
            // Resets the discount badge, the original-price view and the strike-through on the
            // price label first, because a reused holder may still carry them from a discounted
            // book; only the discount branch below turns them back on.
            BookViewHolder.getDiscountBadge(bookHolder).setVisibility(View.INVISIBLE);
            BookViewHolder.getDiscountedPriceView(bookHolder).setVisibility(View.GONE);
            BookViewHolder.getFreeLabel(bookHolder).setPaintFlags(BookViewHolder.getFreeLabel(bookHolder).getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // Cases are checked in this order: downloaded beats free, free beats purchased, and
            // only an unpurchased priced book gets a price label and the buy entries. Key 0 is
            // always the first popup entry, and key 1 exists only for Add to cart.
            if (BaseApplication.isDownloaded(book.getId())) {
                buttonText = context.getString(R.string.downloaded);
                popupItemIDAndTitle.put(0, context.getString(R.string.open));
            } else {
                if (book.getPrice() <= 0) {
                    //book is free
                    buttonText = context.getString(R.string.free);
                    popupItemIDAndTitle.put(0, context.getString(R.string.download));
                } else {
                    if (book.isPurchased()) {
                        buttonText = context.getString(R.string.purchased);
                        popupItemIDAndTitle.put(0, context.getString(R.string.download));
                    } else {

                        // The fraction is scaled and truncated to whole percent: 0.255 becomes 25,
                        // and any fraction under 0.01 becomes 0, which takes the undiscounted
                        // path.
                        int discountedPercentage = (int) (book.getDiscountedPercentage() * 100);
                        double priceUSD = book.getPriceUSD();
                        double convertedBDT = book.getConvertedBDT();

                        if (discountedPercentage > 0) {
                            String orgBookPrice;
                            BookViewHolder.getDiscountBadge(bookHolder).setVisibility(View.VISIBLE);
                            BookViewHolder.getDiscountedPriceView(bookHolder).setVisibility(View.VISIBLE);

                            double discountedPrice = book.getDiscountedPrice();
                            double discountedPriceUSD = book.getDiscountedPriceUSD();
                            double discountedConvertedBDT = book.getDiscountedConvertedBDT();
                            // In local currency the label shows the discounted price with the sign
                            // and the original beside it horizontally; otherwise getPriceWithSign
                            // formats both the USD and converted amounts and the layout stacks
                            // vertically.
                            if (SBConstants.isCurrencyBangla()) {
                                buttonText = bdtSign + discountedPrice;
                                orgBookPrice = bdtSign + book.getPrice();
                                BookViewHolder.getPriceLayout(bookHolder).setOrientation(LinearLayout.HORIZONTAL);
                                // The price later passed to onBuyNow is the undiscounted getPrice
                                // here and the undiscounted convertedBDT in the other branch, not
                                // the discounted figures shown on the label.
                                clickedBookPrice = book.getPrice();
                            } else {
                                buttonText = ConstantMethods.getPriceWithSign(discountedPriceUSD, discountedConvertedBDT);
                                orgBookPrice = ConstantMethods.getPriceWithSign(priceUSD, convertedBDT);
                                BookViewHolder.getPriceLayout(bookHolder).setOrientation(LinearLayout.VERTICAL);
                                clickedBookPrice = convertedBDT;
                            }
                            BookViewHolder.getDiscountedPriceView(bookHolder).setText(orgBookPrice);

                            BookViewHolder.getDiscountedPriceView(bookHolder).setTextColor(ContextCompat.getColor(context, R.color.book_price));
                            // For a percentage of 25 the badge reads -25%.
                            String discountStatus = "-" + discountedPercentage + "%";
                            BookViewHolder.getDiscountBadge(bookHolder).setText(discountStatus);
                            // This replaces all paint flags on the shared price label, not just
                            // the strike-through.
                            BookViewHolder.getFreeLabel(bookHolder).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                            // Discounted prices are drawn in red; every other label keeps the
                            // book_price color set before the branches.
                            priceColor = ContextCompat.getColor(context, R.color.red);
                        } else {
                            priceColor = ContextCompat.getColor(context, R.color.book_price);
                            if (SBConstants.isCurrencyBangla()) {
                                buttonText = bdtSign + book.getPrice();
                                clickedBookPrice = book.getPrice();
                            } else {
                                buttonText = ConstantMethods.getPriceWithSign(priceUSD, convertedBDT);
                                clickedBookPrice = convertedBDT;
                            }
                        }
                        // These titles are matched back by their text in showPopupMenu, so they
                        // must come from the same string resources it compares against.
                        popupItemIDAndTitle.put(0, context.getString(R.string.buy_now));
                        popupItemIDAndTitle.put(1, context.getString(R.string.add_to_cart));
                    }
                }
            }
            BookViewHolder.getFreeLabel(bookHolder).setText(buttonText);
            BookViewHolder.getFreeLabel(bookHolder).setTextColor(priceColor);

            String coverUrl = SheiboiUrlList.getBookStoreBooksCoverImage(book.getId());

            // A new ImageLoader is built on every bind and loads the cover for this book id into
            // the row.
            ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.displayImage(coverUrl, BookViewHolder.getCoverImage(bookHolder));
            float rating = (float) book.getBookRating();
            BookViewHolder.getRatingBar(bookHolder).setRating(rating);

            // Final copies let the click listeners below capture this bind's book and price; they
            // also capture this bind's position rather than looking it up at click time.
            final BookStoreBook finalBook = book;
            final double finalClickedBookPrice = clickedBookPrice;
            BookViewHolder.getPopupButton(bookHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view, position, finalBook, BookViewHolder.getCoverImage(bookHolder), popupItemIDAndTitle, finalClickedBookPrice);
                }
            });

            bookHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onOpenDetails(position, finalBook);
                }
            });

            BookViewHolder.getDownloadCancelButton(bookHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onCancelDownload(position, finalBook);
                }
            });

        } else {
            // Footer states take precedence in this order: noMoreBooks first, then errorMessage,
            // then the loading spinner.
            FooterViewHolder foooterHolder = (FooterViewHolder) holder;
            foooterHolder.itemView.setVisibility(View.VISIBLE);
            if (noMoreBooks) {
                FooterViewHolder.getProgressBar(foooterHolder).setVisibility(View.GONE);
                FooterViewHolder.getStatusIcon(foooterHolder).setVisibility(View.VISIBLE);
                FooterViewHolder.getStatusIcon(foooterHolder).setImageResource(R.drawable.ic_book_load_finished);
                FooterViewHolder.getStatusMessage(foooterHolder).setText(R.string.no_more_book_available_tap_here_to_get_more_books);
                return;
            }

            if (errorMessage != null) {
                FooterViewHolder.getProgressBar(foooterHolder).setVisibility(View.GONE);
                FooterViewHolder.getStatusIcon(foooterHolder).setVisibility(View.VISIBLE);
                FooterViewHolder.getStatusIcon(foooterHolder).setImageResource(errorIcon);
                FooterViewHolder.getStatusMessage(foooterHolder).setText(errorMessage);
                return;
            }

            // With neither flag set the footer shows loading, and while the spinner is visible its
            // tap does nothing.
            FooterViewHolder.getProgressBar(foooterHolder).setVisibility(View.VISIBLE);
            FooterViewHolder.getStatusIcon(foooterHolder).setVisibility(View.GONE);
            FooterViewHolder.getStatusMessage(foooterHolder).setText(R.string.books_loading_please_wait);
        }
    }


    /**
     * Partial bind that updates download progress without redrawing the whole row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        if (holder instanceof BookViewHolder) {
            final BookViewHolder bookHolder = (BookViewHolder) holder;

            // Only the first payload is read, and only when it is an Integer; any other payload or
            // an empty list falls through to super, which runs the full bind.
            if (payloads.size() > 0) {
                Object value = payloads.get(0);
                if (value instanceof Integer) {
                    final int readChapterCount = (int) value;

                    // A value above 0 keeps the strip visible; 0 or below hides it.
                    if (readChapterCount > 0) {
                        BookViewHolder.getDownloadProgressLayout(bookHolder).setVisibility(View.VISIBLE);
                        // Above 1 percent the bar turns determinate and the text shows
                        // downloadedLength, totalLength and the percent through
                        // getDownloadProgressMessage; at 1 or below it spins with a plain
                        // downloading text.
                        if (BookDownloadService.downloadPercent > 1) {
                            if (BookViewHolder.getDownloadProgressBar(bookHolder).isIndeterminate()) {
                                BookViewHolder.getDownloadProgressBar(bookHolder).setIndeterminate(false);
                            }
                            BookViewHolder.getDownloadProgressText(bookHolder).setText(ConstantMethods.getDownloadProgressMessage(BookDownloadService.downloadedLength, BookDownloadService.totalLength, BookDownloadService.downloadPercent));
                            BookViewHolder.getDownloadProgressBar(bookHolder).setProgress(BookDownloadService.downloadPercent);

                        } else {
                            if (!BookViewHolder.getDownloadProgressBar(bookHolder).isIndeterminate()) {
                                BookViewHolder.getDownloadProgressBar(bookHolder).setIndeterminate(true);
                            }
                            BookViewHolder.getDownloadProgressBar(bookHolder).setProgress(0);
                            BookViewHolder.getDownloadProgressText(bookHolder).setText(R.string.downloading);
                        }
                    } else {
                        BookViewHolder.getDownloadProgressLayout(bookHolder).setVisibility(View.GONE);
                    }
                    return;
                }
            }
        }

        super.onBindViewHolder(holder, position, payloads);
    }


    /**
     * Builds the overflow menu from the entries chosen in the bind plus a trailing Details entry,
     * then sends a tap to the listener by comparing the item title with the same string resources.
     */
    public final void showPopupMenu(View view, final int position, final BookStoreBook book, final ImageView imageView, final HashMap<Integer, String> popupItemIDAndTitle, final double bookPrice) {
        final Context context = view.getContext();
        PopupMenu popup = new PopupMenu(context, view);

        int id = 0;

        // Each key is used as both item id and order, so key 0 sorts above key 1 whatever order
        // the HashMap yields.
        for (Integer order : popupItemIDAndTitle.keySet()) {
            popup.getMenu().add(0, order, order, popupItemIDAndTitle.get(order)); //order and itemId both are set with order.

            id++;
        }

        // id ends equal to the number of entries, so Details takes the next order and sorts last,
        // for example order 2 after Buy now at 0 and Add to cart at 1.
        popup.getMenu().add(0, id, id, view.getContext().getString(R.string.details));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener the tap is consumed and nothing happens.
                if (listener == null) return true;
                // Matching is by title text, and any title that matches none of the four, Details
                // included, opens the details screen.
                if (context.getString(R.string.open).equals(String.valueOf(item.getTitle())))
                    listener.onOpenBook(position, book);
                else if (context.getString(R.string.download).equals(String.valueOf(item.getTitle())))
                    listener.onDownloadBook(position, book);
                else if (context.getString(R.string.buy_now).equals(String.valueOf(item.getTitle())))
                    listener.onBuyNow(position, book, bookPrice);
                else if (context.getString(R.string.add_to_cart).equals(String.valueOf(item.getTitle())))
                    listener.onAddToCart(position, imageView, book);
                else
                    listener.onOpenDetails(position, book);

                return true;
            }
        });
        popup.show();
    }


    @Override
    public int getItemCount() {
        // For 10 books this returns 11, the last being the footer; an empty list returns 0, so no
        // footer shows until books arrive.
        return books.size() == 0 ? 0 : books.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer gets -1 and each book row gets its own position as its type, which
        // onCreateViewHolder maps back to the book layout.
        return position == books.size() ? -1 : position;
    }

    /**
     * Swaps the list reference only; the caller has to notify the RecyclerView.
     */
    public void setData(ArrayList<BookStoreBook> data) {
        this.books = data;
    }

    /**
     * Stores the footer's error state, which appears at the footer's next full bind.
     */
    public void bookLoadFailed(int drawableRes, String message) {
        this.errorMessage = message;
        this.errorIcon = drawableRes;
    }

    public void noMoreBookAvailable() {
        this.noMoreBooks = true;
    }

    /**
     * Holds the views of one book row, looked up once per inflated row; the static getters return
     * its fields.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView titleView, subTitleView, freeLabel, bookTypeView, discountBadge, discountedPriceView,publisherView;
        public ImageView popupButton;
        public RatingBar ratingBar;
        public LinearLayout downloadProgressLayout, priceLayout;
        public ImageButton downloadCancelButton;
        public TextView downloadProgressText;
        public ProgressBar downloadProgressBar;

        public BookViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.img_book_cover);
            titleView = view.findViewById(R.id.tv_title);
            popupButton = view.findViewById(R.id.img_show_popup);
            subTitleView = view.findViewById(R.id.tv_sub_title);
            publisherView = view.findViewById(R.id.publisherName);
            freeLabel = view.findViewById(R.id.tv_free);
            bookTypeView = view.findViewById(R.id.bookType);
            priceLayout = view.findViewById(R.id.bookPriceLay);
            discountedPriceView = view.findViewById(R.id.tv_discounted_price);
            discountBadge = view.findViewById(R.id.img_discount_book_indication);
            ratingBar = view.findViewById(R.id.rtb);
            downloadProgressLayout = view.findViewById(R.id.downloadProgressLay);
            downloadProgressText = view.findViewById(R.id.downloadProgress);
            downloadProgressBar = view.findViewById(R.id.downloadProgressBar);
            downloadCancelButton = view.findViewById(R.id.downloadCross);
        }

        public static ImageView getCoverImage(BookViewHolder holder) {
            return holder.coverImage;
        }

        public static RatingBar getRatingBar(BookViewHolder holder) {
            return holder.ratingBar;
        }

        public static ImageView getPopupButton(BookViewHolder holder) {
            return holder.popupButton;
        }

        public static ImageButton getDownloadCancelButton(BookViewHolder holder) {
            return holder.downloadCancelButton;
        }

        public static ProgressBar getDownloadProgressBar(BookViewHolder holder) {
            return holder.downloadProgressBar;
        }

        public static LinearLayout getDownloadProgressLayout(BookViewHolder holder) {
            return holder.downloadProgressLayout;
        }

        public static TextView getDownloadProgressText(BookViewHolder holder) {
            return holder.downloadProgressText;
        }

        public static TextView getTitleView(BookViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getSubTitleView(BookViewHolder holder) {
            return holder.subTitleView;
        }

        public static TextView getPublisherView(BookViewHolder holder) {
            return holder.publisherView;
        }

        public static TextView getBookTypeView(BookViewHolder holder) {
            return holder.bookTypeView;
        }

        public static TextView getDiscountBadge(BookViewHolder holder) {
            return holder.discountBadge;
        }

        public static TextView getDiscountedPriceView(BookViewHolder holder) {
            return holder.discountedPriceView;
        }

        public static LinearLayout getPriceLayout(BookViewHolder holder) {
            return holder.priceLayout;
        }

        public static TextView getFreeLabel(BookViewHolder holder) {
            return holder.freeLabel;
        }

    }

    /**
     * Inner rather than static, so its tap handler reads and writes the enclosing adapter's
     * listener, noMoreBooks and errorMessage.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public ImageView statusIcon;
        public TextView statusMessage;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.statusProgress);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            statusMessage = itemView.findViewById(R.id.statusMessage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Taps while the spinner is showing are ignored, so a load already in
                        // progress is not requested again.
                        if (FooterViewHolder.getProgressBar(FooterViewHolder.this).getVisibility() == View.VISIBLE)
                            return;

                        if (noMoreBooks) {
                            listener.goBookStoreForMoreBooks();
                        } else {
                            // Clears the error and switches the footer to loading before calling
                            // onRetryBookLoad, so a later full bind shows the spinner instead of
                            // the old error.
                            errorMessage = null;
                            FooterViewHolder.getProgressBar(FooterViewHolder.this).setVisibility(View.VISIBLE);
                            FooterViewHolder.getStatusIcon(FooterViewHolder.this).setVisibility(View.GONE);
                            FooterViewHolder.getStatusMessage(FooterViewHolder.this).setText(R.string.books_loading_please_wait);
                            listener.onRetryBookLoad();
                        }
                    }
                }
            });
        }

        public static ProgressBar getProgressBar(FooterViewHolder holder) {
            return holder.progressBar;
        }

        public static ImageView getStatusIcon(FooterViewHolder holder) {
            return holder.statusIcon;
        }

        public static TextView getStatusMessage(FooterViewHolder holder) {
            return holder.statusMessage;
        }

    }


    /**
     * Callbacks from rows, the popup menu and the footer; each row callback gets the position
     * captured at bind time and the book copy used for that bind.
     */
    public interface BookActionListener {
        void onBuyNow(int position, BookStoreBook book, double price);

        void onAddToCart(int position, ImageView imageView, BookStoreBook book);

        void onDownloadBook(int position, BookStoreBook book);

        void onOpenBook(int position, BookStoreBook book);

        void onOpenDetails(int position, BookStoreBook book);

        void goBookStoreForMoreBooks();

        void onRetryBookLoad();

        void onCancelDownload(int position, BookStoreBook book);
    }
}
