/*
 * Shows category titles in a RecyclerView, each row with a fixed local drawable as its icon. A tap
 * reports only the row position through OnCategoryClickListener, so the receiver maps it back to
 * its own data. The titles list is kept by reference, so changes the caller makes to it show up in
 * the adapter.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import raven.reader.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public ArrayList<String> titles;
    public OnCategoryClickListener listener;

    public CategoryAdapter(ArrayList<String> categories, OnCategoryClickListener listener) {
        // Stored as given, not copied.
        this.titles = categories;
        this.listener = listener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView titleText;

        public CategoryViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            titleText = view.findViewById(R.id.title);
            // The holder itself is the click handler for its whole row.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Only the position is passed on. Changes to titles between bind and tap change
                // which title it points to.
                listener.onItemClicked(getLayoutPosition());
            }
        }
    }

    public interface OnCategoryClickListener {
        /**
         * The position is an index into titles.
         */
        void onItemClicked(int position);
    }


    @Override
    public int getItemCount() {
        // Requires a non-null titles list.
        return titles.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout. viewType is not used.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_cat_static, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // The first five categories get their own image; the rest reuse the first one.
        switch (position) {
            case 0:
                holder.icon.setImageResource(R.drawable.popular_image1);
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.popular_image2);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.popular_image3);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.popular_image4);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.popular_image5);
                break;
            // Example: position 7 falls here and shows popular_image1.
            default:
                holder.icon.setImageResource(R.drawable.popular_image1);
                break;

        }
        // The title comes from titles at the same position as the icon choice above.
        holder.titleText.setText(titles.get(position));
    }
}
