// Stand-in for the carousel layout manager library (com.azoft.carousellayoutmanager, not served): CarouselScrollListener,
// which settles the nearest item into the centre when a scroll stops.
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

public class CarouselScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof CarouselLayoutManager) {
            CarouselLayoutManager carousel = (CarouselLayoutManager) layoutManager;
            carousel.smoothScrollBy(recyclerView, carousel.distanceToCenter());
        }
    }
}
