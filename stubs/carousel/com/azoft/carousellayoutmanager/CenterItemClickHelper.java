// Stand-in for the carousel layout manager library (com.azoft.carousellayoutmanager, not served): CenterItemClickHelper.
// A click on the centre item goes to the listener; a click on a side item scrolls it into the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CenterItemClickHelper {

    public interface OnCenterItemClickListener {
        void onCenterItemClicked(RecyclerView recyclerView, CarouselLayoutManager carouselLayoutManager, View v);
    }

    public static void initCenterItemListener(final OnCenterItemClickListener listener, final RecyclerView recyclerView,
                                              final CarouselLayoutManager carouselLayoutManager) {
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (position == carouselLayoutManager.centerItemPosition()) {
                    listener.onCenterItemClicked(recyclerView, carouselLayoutManager, v);
                } else {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }
}
