/*
 * Builds the home screen's vertical list, where each row has a title, a "see more" link and its
 * own horizontal RecyclerView. onBindViewHolder picks the inner adapter for each row. A category's
 * books go to a BookAdapter. A row with no books instead gets a CategoryAdapter of five fixed
 * shortcut labels, and its link is hidden. Every tap in an inner list or on the link goes to the
 * one CategoryListener, and is skipped when that listener is null.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.HomeBookCategory;

import java.util.ArrayList;

import raven.reader.R;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.CategoryViewHolder> {
    public CategoryListener listener;
    public ArrayList<HomeBookCategory> categories;

    public HomeCategoryAdapter(ArrayList<HomeBookCategory> dataList, CategoryListener listener) {
        categories = dataList;
        this.listener = listener;
    }

    /**
     * Only the list reference is swapped; no change notification is sent here, so rows already
     * bound keep what they show.
     */
    public void setData(ArrayList<HomeBookCategory> c) {
        categories = c;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        HomeBookCategory category = categories.get(position);
        final String title = category.getBookCategory();
        holder.titleView.setText(title);

        final ArrayList<BookStoreBook> data = category.getBooks();
        // A new horizontal layout manager and a new inner adapter are made on every bind, so a
        // recycled holder never keeps the previous row's items.
        holder.bookRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        RecyclerView.Adapter adapter;
        // Null and empty book lists take the same branch, and INVISIBLE keeps the hidden link's
        // space in the row layout.
        if (data == null || data.isEmpty()) {
            holder.seeMoreView.setVisibility(View.INVISIBLE);
            ArrayList<String> staticItems = new ArrayList<>();
            staticItems.add(holder.itemView.getContext().getString(R.string.all_free_books));
            staticItems.add(holder.itemView.getContext().getString(R.string.all_categories));
            staticItems.add(holder.itemView.getContext().getString(R.string.all_authors));
            staticItems.add(holder.itemView.getContext().getString(R.string.all_publishers));
            staticItems.add(holder.itemView.getContext().getString(R.string.all_books));

            // The reported index follows the order the labels were added, from 0 for all free
            // books to 4 for all books, so 2 means all authors.
            adapter = new CategoryAdapter(staticItems, new CategoryAdapter.OnCategoryClickListener() {
                @Override
                public void onItemClicked(int position) {
                    if (listener != null) {
                        listener.onStaticItemClicked(position);
                    }
                }
            });
        } else {
            holder.seeMoreView.setVisibility(View.VISIBLE);
            holder.seeMoreView.setText(R.string.see_more);

            adapter = new BookAdapter(data, new BookAdapter.OnBookClickListener() {
                @Override
                public void onItemClicked(BookStoreBook book) {
                    if (listener != null) {
                        listener.onBookClicked(book);
                    }
                }
            });
        }

        holder.bookRecyclerView.setAdapter(adapter);

        // This listener is set even while the link is invisible, and it captures this bind's title
        // and category, so a recycled holder reports the row it was last bound to.
        holder.seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeeMoreClicked(title, category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return categories != null ? categories.size() : 0;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView,seeMoreView;
        public RecyclerView bookRecyclerView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            bookRecyclerView = itemView.findViewById(R.id.bookRecyclerView);
            seeMoreView = itemView.findViewById(R.id.seeMore);
        }
    }

    /**
     * onStaticItemClicked receives the index into the five fixed labels, not a book or category.
     */
    public interface CategoryListener {
        void onBookClicked(BookStoreBook book);

        void onSeeMoreClicked(String title, HomeBookCategory category);

        void onStaticItemClicked(int position);
    }
}
