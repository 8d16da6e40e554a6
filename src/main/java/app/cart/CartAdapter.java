/*
 * Binds the cart entries to numbered rows showing title, author, price and cover. The list is the
 * one the adapter is given; its rows report delete and open taps through CartItemListener. Each
 * bind prefers the application's cached copy of a book over the copy embedded in the cart entry.
 * The currency setting decides whether the price is shown directly or converted.
 */
package app.cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.CartWish;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.utils.SheiboiUrlList;

import java.util.ArrayList;

import image.ImageLoader;
import raven.reader.R;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    /**
     * Holds the caller's list itself, so changes the caller makes to it are what the rows and the
     * click handlers see.
     */
    public ArrayList<CartWish> cartItems;
    public CartItemListener listener;

    /**
     * The listener may be null; the row click handlers then do nothing.
     */
    public CartAdapter(ArrayList<CartWish> items, CartItemListener listener){
        this.cartItems = items;
        this.listener = listener;
        ConstantMethods.getBdtSign();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.row_item_cart_list, parent, false);
        return new CartViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        CartWish current = cartItems.get(position);

        // Looks up the book in the application cache by id and falls back to the book stored
        // inside the cart entry when the cache has no match.
        BookStoreBook book = BaseApplication.getSingleBook(current.getBookId());
        if (book == null){
            book = current.getBookStoreBook();
        }

        // Row numbers start at one and are zero-padded to two digits: position 0 shows "01",
        // position 8 shows "09" and position 9 shows "10".
        int loopCount = position + 1;
        String rowNo;

        if (loopCount <= 9){
            rowNo = "0" + loopCount;
        }else {
            rowNo = String.valueOf(loopCount);
        }

        holder.counterText.setText(rowNo);
        holder.titleText.setText(book.getTitle());
        holder.authorText.setText(book.getAuthorName());

        double priceBDT = book.getPrice();
        double convertedBDT = book.getConvertedBDT();
        double priceUSD = book.getPriceUSD();
        // Starts from the currency sign so that in the Bangla currency mode the text is the sign
        // followed by the price. The other mode replaces the whole string with the result of
        // getPriceWithSign.
        String priceStr = ConstantMethods.getBdtSign();

        if (SBConstants.isCurrencyBangla()) {
            priceStr += priceBDT;
        }else {
            priceStr = ConstantMethods.getPriceWithSign(priceUSD, convertedBDT);
        }

        holder.priceText.setText(priceStr);

        String url = SheiboiUrlList.getBookStoreBooksCoverImage(book.getId());

        // A new ImageLoader is built on every bind from the row's context and loads the cover by
        // the book id.
        ImageLoader imgLoader = new ImageLoader(holder.itemView.getContext());
        imgLoader.displayImage(url, holder.bookCover);
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter afterwards.
     */
    public void setData(ArrayList<CartWish> items){
        cartItems = items;
    }

    public class CartViewHolder extends RecyclerView.ViewHolder{

        public TextView counterText;
        public ImageView bookCover;
        public ImageView deleteButton;
        public TextView titleText;
        public TextView authorText;
        public TextView priceText;

        public CartViewHolder(final View itemView) {
            super(itemView);
            this.counterText = itemView.findViewById(R.id.tv_counter);
            this.bookCover = itemView.findViewById(R.id.img_book_cover);
            this.deleteButton = itemView.findViewById(R.id.img_delete_book_from_cart);
            this.titleText = itemView.findViewById(R.id.tv_book_name);
            this.authorText = itemView.findViewById(R.id.tv_author_name);
            this.priceText = itemView.findViewById(R.id.tv_book_price);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // The position is read when the tap happens, so after removals or inserts
                        // it still points at the entry now shown in this row.
                        listener.removeFromCart(getLayoutPosition(), cartItems.get(getLayoutPosition()));
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.openDetails(getLayoutPosition(), cartItems.get(getLayoutPosition()));
                    }
                }
            });


        }
    }

    /**
     * Implemented by the screen that owns the list; both calls pass the row position and its cart
     * entry.
     */
    public interface CartItemListener{
        public void removeFromCart(int position, CartWish cartWish);
        public void openDetails(int position, CartWish cartWish);
    }
}
