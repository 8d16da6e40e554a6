/*
 * Lists store books in a RecyclerView, each row showing cover, title, author and a price label.
 * When BaseApplication holds a copy of a book with the same id, binding uses that copy, so the row
 * shows its purchase and price data. Row taps go back through OnBookClickListener with the book at
 * the tapped position. The list passed in is kept by reference, not copied.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.utils.SheiboiUrlList;

import java.util.ArrayList;

import image.ImageLoader;
import raven.reader.R;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookViewHolder> {

    public ArrayList<BookStoreBook> books;
    public OnBookClickListener listener;
    /**
     * Read once when the adapter is built, and put in front of BDT prices.
     */
    public String bdtSign;

    public BookAdapter(ArrayList<BookStoreBook> books, OnBookClickListener listener) {
        // Kept by reference, so the caller's later edits to this list are what the adapter sees.
        // It may be null (see getItemCount).
        this.books = books;
        this.listener = listener;
        bdtSign = ConstantMethods.getBdtSign();
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView authorText;
        public ImageView coverImage;
        public TextView discountLabel;
        public TextView priceText;

        public BookViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.bookCover);
            discountLabel = view.findViewById(R.id.img_discount_book_indication);
            nameText = view.findViewById(R.id.bookName);
            authorText = view.findViewById(R.id.authorName);
            priceText = view.findViewById(R.id.bookPrice);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (listener != null) {
                        // getLayoutPosition is the row's place in the current layout, used as an
                        // index into books.
                        listener.onItemClicked(books.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface OnBookClickListener {
        void onItemClicked(BookStoreBook book);
    }

    @Override
    public int getItemCount() {

        // A null or empty list reports zero rows instead of throwing.
        if (books != null && !books.isEmpty()) {
            return books.size();
        }

        return 0;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_cat_book, parent, false);
        return new BookViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {

        BookStoreBook book = books.get(position);

        // The shared copy replaces the list entry only for this bind. The adapter's list itself is
        // not changed.
        if (BaseApplication.getSingleBook(book.getId()) != null) {
            book = BaseApplication.getSingleBook(book.getId());
        }


        holder.nameText.setText(book.getTitle());
        holder.authorText.setText(book.getAuthorName());
        String priceText;

        // Order of checks: downloaded wins over free, free over purchased, and only an unpurchased
        // paid book shows a price. INVISIBLE keeps the label's space in the row.
        holder.discountLabel.setVisibility(View.INVISIBLE);
        if (BaseApplication.isDownloaded(book.getId())) {
            priceText = holder.itemView.getContext().getString(R.string.downloaded);
        } else {
            double priceBdt = book.getPrice();
            if (priceBdt <= 0) {
                priceText = holder.itemView.getContext().getString(R.string.free);
            } else if (book.isPurchased() == false) {
                // Turns the fraction into a whole percent, truncated: 0.255 gives 25. Any fraction
                // under 0.01 gives 0, which shows no badge.
                int discount = (int) (book.getDiscountedPercentage() * 100.0);
                double priceUsd = book.getPriceUSD();
                if (discount > 0) {
                    holder.discountLabel.setVisibility(View.VISIBLE);
                    // The currency setting picks BDT or USD. The discount badge is set separately.
                    if (SBConstants.isCurrencyBangla()) {

                        // The double is appended with Java's default formatting, so a price of 150
                        // shows as the sign followed by "150.0".
                        priceText = bdtSign + priceBdt;
                    } else {
                        priceText = "$" + priceUsd;
                    }

                    // Example: a discount of 25 gives "-25%".
                    String discountText = "-" + discount + "%";
                    holder.discountLabel.setText(discountText);
                } else {
                    if (SBConstants.isCurrencyBangla()) {
                        priceText = bdtSign + priceBdt;
                    } else {
                        priceText = "$" + priceUsd;
                    }
                }
            } else {
                // A paid book that is already purchased shows this label instead of a price.
                priceText = holder.itemView.getContext().getString(R.string.purchased);
            }
        }
        holder.priceText.setText(priceText);

        // The cover URL comes from the book id, which may be the shared copy's id.
        String coverUrl = SheiboiUrlList.getBookStoreBooksCoverImage(book.getId());
        ImageLoader loader = new ImageLoader(holder.itemView.getContext());
        loader.displayImage(coverUrl, holder.coverImage);
    }

}
