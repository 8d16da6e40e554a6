/*
 * Binds a list of Book objects to RecyclerView rows that show a cover image and a reading-progress
 * bar, and passes taps and long presses on to a listener. onCreateViewHolder inflates each row,
 * and the holder wires its click handlers once. onBindViewHolder then fills the row for a
 * position: it takes progress from progressMap by book id and loads the cover from a URL built
 * from that id. The books list, progress map and listener are public fields shared with the
 * caller, which may replace them.
 */
package app.library;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.models.Book;
import com.raven.reader.network.utils.SheiboiUrlList;

import java.util.ArrayList;
import java.util.HashMap;

import image.ImageLoader;
import raven.reader.R;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BookViewHolder> {

    public interface OnBookClickListener {
        void onItemClicked(Book book);

        void onItemLongClicked(View view, Book book);
    }

    /**
     * Held by reference, not copied. setBooks only swaps this reference and nothing here notifies
     * the RecyclerView, so the caller must ask for a redraw.
     */
    public ArrayList<Book> books;
    public OnBookClickListener listener;
    /**
     * Maps book id to progress value. It may be null or empty, in which case every row shows 1.
     */
    public HashMap<Integer, Integer> progressMap;

    public BookListAdapter(ArrayList<Book> books, HashMap<Integer, Integer> progressMap, OnBookClickListener listener) {
        this.books = books;
        this.progressMap = progressMap;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before any books are loaded.
        return (books == null || books.isEmpty()) ? 0 : books.size();
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        Book book = books.get(position);
        Integer progress;

        // The assignment inside the condition runs only when the map is non-null and non-empty. A
        // book whose id, say 7, has no entry falls to the else branch and shows 1.
        if (progressMap != null && !progressMap.isEmpty() && (progress = progressMap.get(book.getId())) != null) {
            holder.progressBar.setProgress(progress);
        } else {
            holder.progressBar.setProgress(1);
        }

        String imgUrl = SheiboiUrlList.getBookStoreBooksCoverImage(book.getId());
        // A new ImageLoader is made for every bind, using the row's own context.
        new ImageLoader(holder.itemView.getContext()).displayImage(imgUrl, holder.coverImage);
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_recent_book, parent, false);
        return new BookViewHolder(view);
    }

    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    /**
     * Inner rather than static, so its click handlers read the adapter's current books and
     * listener at click time.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public ProgressBar progressBar;

        public BookViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.bookCover);
            progressBar = itemView.findViewById(R.id.readingProgress);
            itemView.setOnClickListener(this::onItemClick);
            itemView.setOnLongClickListener(this::onItemLongClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION && position < books.size()) {
                // Uses the adapter position so the click maps to the current data; clicks on rows
                // whose position is not yet known are ignored.
                listener.onItemClicked(books.get(position));
            }
        }

        private boolean onItemLongClick(View view) {
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION && position < books.size()) {
                listener.onItemLongClicked(view, books.get(position));
            }
            // Returning true consumes the long press even when no listener is set or the position
            // is stale, so no ordinary click follows it.
            return true;
        }
    }
}
