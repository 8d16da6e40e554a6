/*
 * Shows a mixed list of Author, Category and Publisher objects in one row layout, with a title and
 * a book-count line. The fragment supplies the list and a click listener. Each row's click looks
 * up its item by current layout position in the adapter's list and hands it to that listener, so a
 * list replaced through setData is what later clicks see.
 */
package author.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.models.Author;
import com.raven.reader.base.models.Category;
import com.raven.reader.base.models.Publisher;

import java.util.ArrayList;

import raven.reader.R;

public class AuthorAdapter extends RecyclerView.Adapter<AuthorAdapter.ViewHolder> {
    public ArrayList<Object> data;
    public ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(Object item);
    }

    public AuthorAdapter(ArrayList<Object> data, ItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    /**
     * Returning the position gives every row its own view type, so a recycled holder is only
     * reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_item_authors, parent, false);
        return new ViewHolder(view);
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
    }

    public ArrayList<Object> getData() {
        return this.data;
    }

    /**
     * Items of any other class leave the title unchanged and the count at 0, which selects the
     * no-book text. A count of 1 picks the singular string, and 2 or more picks the plural, both
     * formatted with the number; negative counts also fall to the no-book text.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int count = 0;
        Object obj = data.get(position);
        if (obj instanceof Author) {
            holder.title.setText(((Author) obj).getAuthorName());
            count = ((Author) obj).getTotalBooks();
        } else if (obj instanceof Category) {
            holder.title.setText(((Category) obj).getSubjectName());
            count = ((Category) obj).getTotalBooks();
        } else if (obj instanceof Publisher) {
            holder.title.setText(((Publisher) obj).getPublisherName());
            count = ((Publisher) obj).getTotalBooks();
        }
        if (count == 1) {
            holder.subtitle.setText(holder.subtitle.getContext().getString(R.string.one_book, String.valueOf(count)));
        } else if (count > 1) {
            holder.subtitle.setText(holder.subtitle.getContext().getString(R.string.more_books, String.valueOf(count)));
        } else {
            holder.subtitle.setText(holder.subtitle.getContext().getString(R.string.no_book));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner rather than static, so the click handler reads the adapter's current data and listener
     * when the click happens, not when the holder was created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_title);
            subtitle = v.findViewById(R.id.tv_sub_title);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(data.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

}
