/*
 * Shows a mixed list of category, publisher and author search results in rows of
 * R.layout.row_item_author_search. Each row has a title, a book count and one of five placeholder
 * images. onBindViewHolder reads the id, count and title from whichever of the three types the
 * item is. It picks the image from the row position shifted by iconOffset. It then sets a click
 * handler that reports the bound position, iconOffset, id and title to the required
 * ItemClickListener.
 */
package app.search.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.models.SearchAuthor;
import com.raven.reader.base.models.SearchCategory;
import com.raven.reader.base.models.SearchPublisher;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import raven.reader.R;

public final class SearchFilterAdapter extends RecyclerView.Adapter<SearchFilterAdapter.FilterViewHolder> {

    /**
     * Elements are read as SearchCategory, SearchPublisher or SearchAuthor; any other type binds
     * as a row with id -1, count 0 and a blank title.
     */
    public final ArrayList<Object> items;
    /**
     * Shifts which placeholder image the first row gets; it is also passed to the listener on
     * every tap.
     */
    public final int iconOffset;
    public final ItemClickListener clickListener;

    public SearchFilterAdapter(ArrayList<Object> arrayList, int iconOffset, ItemClickListener itemClickListener) {
        Intrinsics.checkNotNullParameter(arrayList, "arrayList");
        Intrinsics.checkNotNullParameter(itemClickListener, "clickListener");
        this.items = arrayList;
        this.iconOffset = iconOffset;
        this.clickListener = itemClickListener;
    }

    /**
     * Passes iconOffset as the listener's imageIndex argument, not the per-row index computed
     * during binding.
     */
    public static final void notifyItemClicked(SearchFilterAdapter adapter, int layoutPosition, int authorId, String authorName, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(authorName, "$title");
        adapter.clickListener.onItemClicked(layoutPosition, adapter.iconOffset, authorId, authorName);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder viewHolder, int position) {
        int itemId;
        int totalBooks;
        String itemTitle;

        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Object obj = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "arrayList[position]");
        
        if (obj instanceof SearchCategory) {
            SearchCategory searchCategory = (SearchCategory)obj;
            itemId = searchCategory.getCategoryId();
            totalBooks = searchCategory.getTotalBooks();
            itemTitle = searchCategory.getCategory();
        } else if (obj instanceof SearchPublisher) {
            SearchPublisher searchPublisher = (SearchPublisher)obj;
            itemId = searchPublisher.getPublisherId();
            totalBooks = searchPublisher.getTotalBooks();
            itemTitle = searchPublisher.getPublisher();
        } else if (obj instanceof SearchAuthor) {
            SearchAuthor searchAuthor = (SearchAuthor)obj;
            itemId = searchAuthor.getAuthorId();
            totalBooks = searchAuthor.getTotalBooks();
            itemTitle = searchAuthor.getAuthor();
        } else {
            itemId = -1;
            totalBooks = 0;
            itemTitle = "";
        }

        FilterViewHolder holder = viewHolder;
        holder.getTitle().setText(itemTitle);
        // Plural only above one: 1 gives "1 Book", 0 gives "0 Book" and 3 gives "3 Books".
        String suffix = totalBooks > 1 ? " Books" : " Book";
        String bookCountText = totalBooks + suffix;
        holder.getCount().setText(bookCountText);

        // Cycle through the five placeholder images, shifted by the offset
        int imageIndex = (this.iconOffset + position) % 5;
        // Example: iconOffset 2 and position 4 give (2+4)%5 = 1, so popular_image2. A negative sum
        // leaves a negative remainder, which matches no case and falls through to popular_image5.
        int drawableRes = imageIndex == 0 ? R.drawable.popular_image1 :
                imageIndex == 1 ? R.drawable.popular_image2 :
                imageIndex == 2 ? R.drawable.popular_image3 :
                imageIndex == 3 ? R.drawable.popular_image4 : R.drawable.popular_image5;
        
        holder.getIcon().setImageResource(drawableRes);

        // Replaced on every bind and captures this bind's position and values, so a row moved
        // without rebinding reports its old position.
        viewHolder.itemView.setOnClickListener(view -> {
            notifyItemClicked(this, position, itemId, itemTitle, view);
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_item_author_search, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "view");
        return new FilterViewHolder(itemView);
    }

    public interface ItemClickListener {
        /**
         * Receives the row position, the adapter's iconOffset, the item id (-1 for unknown types)
         * and its title.
         */
        void onItemClicked(int position, int imageIndex, int authorId, String authorName);
    }

    /**
     * Looks up the icon, title and count views once per inflated row.
     */
    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView count;
        public ImageView icon;
        public TextView title;

        public FilterViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View viewIcon = view.findViewById(R.id.icon);
            Intrinsics.checkNotNullExpressionValue(viewIcon, "itemView.findViewById(R.id.icon)");
            this.icon = (ImageView)viewIcon;
            View viewTitle = view.findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(viewTitle, "itemView.findViewById(R.id.title)");
            this.title = (TextView)viewTitle;
            View viewCount = view.findViewById(R.id.count);
            Intrinsics.checkNotNullExpressionValue(viewCount, "itemView.findViewById(R.id.count)");
            this.count = (TextView)viewCount;
        }

        public final TextView getCount() {
            return this.count;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getTitle() {
            return this.title;
        }
    }
}
