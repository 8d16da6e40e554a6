/*
 * Binds a list of SearchBook items into RecyclerView rows of R.layout.row_item_cat_book. Each row
 * shows the title, the author, a price or status label, an optional discount badge and a cover
 * image. The cover is loaded by ImageLoader from a URL built from the book id. Each BookViewHolder
 * looks up its child views once and routes row taps to onBookClicked. onBookClicked finds the
 * tapped book by layout position and passes it to the optional BookClickListener.
 */
package app.search.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.SearchBook;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.utils.SheiboiUrlList;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import image.ImageLoader;

import raven.reader.R;

public final class SearchBookAdapter extends RecyclerView.Adapter<SearchBookAdapter.BookViewHolder> {

    /**
     * Backing list used as given; item count and binding read it live, so any change to it needs a
     * matching RecyclerView notify call on this adapter.
     */
    public final ArrayList<SearchBook> books;
    /**
     * Currency prefix read once at construction; a later change to it does not reach this adapter.
     */
    public final String currencySign;
    /**
     * May be null, in which case row taps are ignored.
     */
    public final BookClickListener listener;

    public SearchBookAdapter(ArrayList<SearchBook> books, BookClickListener listener) {
        Intrinsics.checkNotNullParameter(books, "books");
        this.books = books;
        this.listener = listener;
        
        String bdtSign = ConstantMethods.getBdtSign();
        Intrinsics.checkNotNullExpressionValue(bdtSign, "getBdtSign()");
        this.currencySign = bdtSign;
    }

    /**
     * Uses the holder's layout position at tap time, not the position it was bound with, so the
     * book passed on matches the row as currently laid out.
     */
    public static final void onBookClicked(SearchBookAdapter searchBookAdapter, BookViewHolder bookViewHolder, View view) {
        Intrinsics.checkNotNullParameter(searchBookAdapter, "this$0");
        Intrinsics.checkNotNullParameter(bookViewHolder, "this$1");
        BookClickListener listener = searchBookAdapter.listener;
        if (listener != null) {
            Object obj = searchBookAdapter.books.get(bookViewHolder.getLayoutPosition());
            Intrinsics.checkNotNullExpressionValue(obj, "books[layoutPosition]");
            listener.onItemClicked((SearchBook)obj);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.books.size();
    }

    /**
     * Picks the price label in priority order. If the book id is reported downloaded, it shows the
     * downloaded string; else a price of zero or less shows the free string; else a formatted
     * price. A formatted price is currencySign plus price when isCurrencyBangla() is true,
     * otherwise "$" plus priceUSD, so a price of 150.0 prints as the sign followed by "150.0".
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(BookViewHolder holder, int position) {
        String priceText;
        Intrinsics.checkNotNullParameter(holder, "holder");

        Object obj = this.books.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "books[position]");
        SearchBook searchBook = (SearchBook) obj;

        holder.getBookName().setText(searchBook.getTitle());
        holder.getAuthorName().setText(searchBook.getAuthor());

        // Hidden on every bind because holders are recycled; without this a row could keep the
        // badge of an earlier discounted book. INVISIBLE keeps its layout space.
        holder.getBookDiscountIndicator().setVisibility(View.INVISIBLE);
        if (BaseApplication.isDownloaded(searchBook.getId())) {
            priceText = holder.itemView.getContext().getString(R.string.downloaded);
            Intrinsics.checkNotNullExpressionValue(priceText, "holder.itemView.context.…ring(R.string.downloaded)");
        } else {
            double price = searchBook.getPrice();
            if (price <= 0.0) {
                priceText = holder.itemView.getContext().getString(R.string.free);
                Intrinsics.checkNotNullExpressionValue(priceText, "holder.itemView.context.getString(R.string.free)");
            } else {
                // The discount is a fraction; show it as a whole percentage
                double discountedPercentage = searchBook.getDiscountedPercentage() * 100;
                // The cast truncates toward zero: 0.255 becomes 25.5 and then 25, shown as "-25%",
                // while 0.004 becomes 0 and shows no badge.
                int discountPercent = (int) discountedPercentage;
                double priceUSD = searchBook.getPriceUSD();
                if (discountPercent > 0) {
                    holder.getBookDiscountIndicator().setVisibility(View.VISIBLE);
                    priceText = SBConstants.isCurrencyBangla() ? Intrinsics.stringPlus(this.currencySign, price) : Intrinsics.stringPlus("$", priceUSD);
                    String discountText = "-" + discountPercent + "%";
                    holder.getBookDiscountIndicator().setText(discountText);
                } else {
                    // Same price text as the discounted branch; only the badge differs.
                    priceText = SBConstants.isCurrencyBangla() ? Intrinsics.stringPlus(this.currencySign, price) : Intrinsics.stringPlus("$", priceUSD);
                }
            }
        }
        holder.getBookPrice().setText(priceText);

        // A new ImageLoader is created on each bind with the row's context.
        String bookCoverUrl = SheiboiUrlList.getBookStoreBooksCoverImage(searchBook.getId());
        new ImageLoader(holder.itemView.getContext()).displayImage(bookCoverUrl, holder.getBookCover());
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies layout params.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_cat_book, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "view");
        return new BookViewHolder(itemView);
    }

    /**
     * Inner class so its click lambda can reach the enclosing adapter's list and listener.
     */
    public final class BookViewHolder extends RecyclerView.ViewHolder {

        public final TextView authorName;
        public final ImageView bookCover;
        public final TextView bookDiscountIndicator;
        public final TextView bookName;
        public final TextView bookPrice;

        public BookViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View coverView = itemView.findViewById(R.id.bookCover);
            Intrinsics.checkNotNullExpressionValue(coverView, "itemView.findViewById(R.id.bookCover)");
            this.bookCover = (ImageView) coverView;

            View discountView = itemView.findViewById(R.id.img_discount_book_indication);
            Intrinsics.checkNotNullExpressionValue(discountView, "itemView.findViewById(R.…discount_book_indication)");
            this.bookDiscountIndicator = (TextView) discountView;

            View nameView = itemView.findViewById(R.id.bookName);
            Intrinsics.checkNotNullExpressionValue(nameView, "itemView.findViewById(R.id.bookName)");
            this.bookName = (TextView) nameView;

            View authorView = itemView.findViewById(R.id.authorName);
            Intrinsics.checkNotNullExpressionValue(authorView, "itemView.findViewById(R.id.authorName)");
            this.authorName = (TextView) authorView;

            View priceView = itemView.findViewById(R.id.bookPrice);
            Intrinsics.checkNotNullExpressionValue(priceView, "itemView.findViewById(R.id.bookPrice)");
            this.bookPrice = (TextView) priceView;

            // Set once per holder; the book is looked up at tap time, so the handler stays correct
            // after the holder is rebound.
            itemView.setOnClickListener(view -> {
                onBookClicked(SearchBookAdapter.this, this, view);
            });
        }

        public final TextView getAuthorName() {
            return this.authorName;
        }

        public final ImageView getBookCover() {
            return this.bookCover;
        }

        public final TextView getBookDiscountIndicator() {
            return this.bookDiscountIndicator;
        }

        public final TextView getBookName() {
            return this.bookName;
        }

        public final TextView getBookPrice() {
            return this.bookPrice;
        }
    }

    /**
     * Receives the SearchBook of the tapped row.
     */
    public interface BookClickListener {
        void onItemClicked(SearchBook searchBook);
    }
}
