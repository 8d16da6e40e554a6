/*
 * Turns a full search result into a vertical list of sections, one row per non-empty group, each
 * row holding its own nested RecyclerView. setData rebuilds the section list from the result,
 * copying each group into an untyped list. onBindViewHolder then picks by the section's type:
 * either a horizontal book row with a see-more link, or a vertical list of names. Every click is
 * routed to the one ClickListener given at construction. setData itself sends no change
 * notification to the RecyclerView.
 */
package app.search.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.models.FullSearch;
import com.raven.reader.base.models.SearchBook;

import java.util.ArrayList;
import java.util.List;

import raven.reader.R;

/**
 * The full search result as sections: books (a horizontal row with "see more"), then authors,
 * categories and publishers (lists). Empty sections are left out.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SectionViewHolder> {

    /** Search types of the result lists the sections open (SearchActivity TYPE). */
    public static final int TYPE_AUTHOR = 41, TYPE_CATEGORY = 42, TYPE_PUBLISHER = 43;

    /**
     * The single receiver of all clicks from every section, including those in the nested lists.
     */
    public final ClickListener listener;
    /**
     * Rebuilt by setData in a fixed order: books, authors, categories, publishers. Its size is the
     * item count.
     */
    public final List<Section> sections = new ArrayList<>();

    public SearchAdapter(FullSearch fullSearch, ClickListener listener) {
        this.listener = listener;
        setData(fullSearch);
    }

    public void setData(FullSearch fullSearch) {
        // Clears first, so a null result leaves no sections and a repeated call never stacks
        // duplicate sections.
        sections.clear();
        if (fullSearch == null)
            return;
        // The books section gets type 0, which onBindViewHolder tests to choose the horizontal
        // book layout. Like addSection, it needs a non-null, non-empty list.
        if (fullSearch.getBookList() != null && !fullSearch.getBookList().isEmpty())
            sections.add(new Section(R.string.books, 0, new ArrayList<Object>(fullSearch.getBookList())));
        addSection(R.string.authors, TYPE_AUTHOR, fullSearch.getAuthorList());
        addSection(R.string.categories, TYPE_CATEGORY, fullSearch.getCategoryList());
        addSection(R.string.publishers, TYPE_PUBLISHER, fullSearch.getPublisherList());
    }

    /**
     * Adds a section only for a non-null, non-empty list, and copies the items so later changes to
     * the result's list do not reach the section.
     */
    private void addSection(int titleId, int type, List<?> items) {
        if (items != null && !items.isEmpty())
            sections.add(new Section(titleId, type, new ArrayList<Object>(items)));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every section uses the same row layout, so one view type is enough.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_suggestion, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        final Section section = sections.get(position);
        holder.title.setText(section.titleId);
        RecyclerView list = holder.list;
        // Turns off nested scrolling on the inner list so it does not take part in the outer
        // list's scroll.
        list.setNestedScrollingEnabled(false);
        // Type 0 marks the books section; every other section carries one of the TYPE_ constants.
        if (section.type == 0) {
            final ArrayList<SearchBook> books = new ArrayList<>();
            StringBuilder ids = new StringBuilder();
            for (Object item : section.items) {
                SearchBook book = (SearchBook) item;
                books.add(book);
                // No comma goes before the first id, so ids 5, 9 and 12 give "5,9,12".
                ids.append(ids.length() == 0 ? "" : ",").append(book.getId());
            }
            final String bookIds = ids.toString();
            // See more passes on the ids of exactly the books this section shows.
            holder.seeMore.setVisibility(View.VISIBLE);
            holder.seeMore.setOnClickListener(v -> listener.onSeeMoreClicked(bookIds));
            list.setLayoutManager(new LinearLayoutManager(list.getContext(), RecyclerView.HORIZONTAL, false));
            // The index comes from indexOf on the section's own list, so with a duplicated book
            // entry it is the position of the first match. String.valueOf turns a null title into
            // the text "null".
            list.setAdapter(new SearchBookAdapter(books, book ->
                    listener.onBookClicked(books.indexOf(book), book.getId(), String.valueOf(book.getTitle()))));
        } else {
            // Both branches set the visibility and the listener because a recycled holder may have
            // been bound to the books section before.
            holder.seeMore.setVisibility(View.GONE);
            holder.seeMore.setOnClickListener(null);
            list.setLayoutManager(new LinearLayoutManager(list.getContext(), RecyclerView.VERTICAL, false));
            // Subtracting TYPE_AUTHOR turns 41, 42, 43 into 0, 1, 2 for SearchFilterAdapter. The
            // click reports the section's own type rather than that index, and drops the image
            // index.
            list.setAdapter(new SearchFilterAdapter(section.items, section.type - TYPE_AUTHOR,
                    (index, imageIndex, id, title) -> listener.onItemClicked(index, section.type, id, title)));
        }
    }

    /**
     * The fields are final, but items is a mutable list stored as given.
     */
    public static class Section {
        public final int titleId;
        /** 0 for books, else the search type of the list an item opens. */
        public final int type;
        public final ArrayList<Object> items;

        Section(int titleId, int type, ArrayList<Object> items) {
            this.titleId = titleId;
            this.type = type;
            this.items = items;
        }
    }

    /**
     * Looks up the title, the see-more link and the nested list once per inflated row, so binding
     * does not search the view tree again.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView seeMore;
        public final RecyclerView list;

        public SectionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            seeMore = itemView.findViewById(R.id.seeMore);
            list = itemView.findViewById(R.id.bookRecyclerView);
        }
    }

    /**
     * index is the position within the section and type is one of the TYPE_ constants. bookIds is
     * the comma-joined id string built in onBindViewHolder.
     */
    public interface ClickListener {
        void onBookClicked(int index, int id, String title);

        void onItemClicked(int index, int type, int id, String title);

        void onSeeMoreClicked(String bookIds);
    }
}
